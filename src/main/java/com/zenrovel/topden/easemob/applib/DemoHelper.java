/*
 * Concrete chat SDK helper that fills in the base class's hooks. It supplies a DemoModel and adds
 * an incoming-call receiver and a ChatEventListener after the base connection listener. On logout
 * it closes the per-user database. An account conflict or forced logout opens MainActivity with an
 * ACTION extra. It also keeps a list of activities that callers add and remove.
 */
package com.zenrovel.topden.easemob.applib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.easemob.applib.call.IncomingCallReceiver;
import com.zenrovel.topden.easemob.applib.message.PreferenceStore;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DemoHelper extends SdkHelper {

    /**
     * Keeps a reference to the ChatEventListener instance registered with the chat manager.
     */
    protected EMEventListener eventListener = null;
    private IncomingCallReceiver incomingCallReceiver;

    /**
     * Newest first and without duplicates, because addActivity inserts at index 0 only when the
     * activity is not already present.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    protected PreferenceStore createModel() {

        return new DemoModel(context);
    }

    @Override
    protected void configureOptions() {
        super.configureOptions();

    }

    @Override
    protected void registerListeners() {
        // The base version runs first, so the connection listener is installed before the call
        // receiver and the chat event listener.
        super.registerListeners();
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
                .getIncomingCallBroadcastAction());
        // The receiver object is reused. init calls registerListeners only once per helper, so it
        // is registered once.
        if (incomingCallReceiver == null) incomingCallReceiver = new IncomingCallReceiver();
        context.registerReceiver(incomingCallReceiver, callFilter);

        //注册透传消息监听
        eventListener = new ChatEventListener(this);
        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    @Override
    public void logout(final EMCallBack callback) {
        // Wraps the caller's callback so the per-user database is closed after the SDK logout
        // succeeds and before the caller's onSuccess runs. Progress and errors pass through
        // unchanged, and a null callback is allowed.
        super.logout(new EMCallBack() {

            @Override
            public void onSuccess() {

                getModel().closeDatabase();

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    @Override
    protected void onAccountConflict() {
        // MainActivity 的 "ACTION" 参数: 3
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ACTION", 3);
        // The helper's context is the one given to init, which need not be an Activity. Starting
        // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onForceLogout() {
        // MainActivity 的 "ACTION" 参数: 4
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ACTION", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public DemoModel getModel() {
        // The cast holds because createModel returns a DemoModel and init stores that result in
        // model. Before init this returns null.
        return (DemoModel) model;
    }


    /**
     * Removing an activity that is not in the list does nothing.
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }
}
