/*
 * Application singleton that, only in the app's main process, starts config, networking, the
 * Easemob chat SDK, analytics, the dictionary database, push and location. Token errors from
 * NetThorHelper and forced disconnects from the chat SDK both end in logout. Logout stops syncing,
 * leaves IM, unregisters the chat listener and resets the repositories, then unloads the account.
 * It also keeps a newest-first list of pushed activities so that all of them, or one by index, can
 * be finished.
 */
package com.zenrovel.topden;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenrovel.common.support.LocationHelper;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.context.SharePreferencesConfig;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.repository.ConversationRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.repository.RelationTagRepository;
import com.zenrovel.topden.easemob.applib.DemoHelper;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.helper.SingletonHelper;
import com.zenrovel.topden.sal.NetThorHelper;
import com.zenrovel.topden.task.sync.SyncDataService;
import com.zenrovel.topden.utils.rx.RxBus;
import com.pt.ptbase.Utils.PTTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pk.daldevia.LibraryConfig.PTProjectLibraryConfig;

public class MainApplication extends Application {

    /**
     * pushActivity inserts at index 0, so index 0 holds the most recently pushed activity still in
     * the list.
     */
    private final List<Activity> activityList = new LinkedList<>();
    public static final String APP_NAME = "TopDen";
    /**
     * Created in onCreate before startConnectListener registers it, and removed again by
     * stopConnectListener.
     */
    private ConnectionListener connectionListener;

    /**
     * Set first thing in onCreate, even in non-main processes, and null before that.
     */
    public static MainApplication context;

    public static MainApplication getInstance() {
        return context;
    }

    /**
     * Single screen-side listener for forced logouts; each setConnectListener call replaces the
     * previous one, and stopConnectListener clears it.
     */
    private com.zenrovel.topden.chat.ConnectionListener mConnectionListener;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // 只在主进程中初始化
        Context application = getApplication();
        // A process counts as main when its pid matches ours and its name equals the package name;
        // other processes of the app return early with nothing initialized.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == myPid && packageName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }
        }
        if (!isMainProcess) {
            return;
        }
        connectionListener = new ConnectionListener();
        // Config version 1; when the stored version differs, the upgrade callback wipes all stored
        // settings instead of migrating them.
        AppConfig.getInstance().init(getApplication(), APP_NAME, 1, new SharePreferencesConfig.OnConfigListener() {
            @Override
            public void onUpgrade(SharePreferencesConfig cfg, int before, int after) {
                cfg.clear();
            }
        });

        NetThorHelper.getInstance().init(false);

        PTProjectLibraryConfig.initProjectConfig(this);

        // 初始化环信
        DemoHelper sdkHelper = new DemoHelper();
        sdkHelper.init(getApplication());
        EMChat.getInstance().setDebugMode(false);
        startConnectListener();
        AccountHelper.getInstance().initAnalytics();
        DictDBHelper.getInstance().initDatabase(getApplication(), "topden_dict");

        MiPushClient.registerPush(getApplication());

        // Token events are ignored unless someone is logged in and the event's optId equals the
        // current account's; a null optId is ignored as well.
        NetThorHelper.getInstance().setOnTokenListener(new NetThorHelper.TokenListener() {
            @Override
            public void onTokenChange(Long optId, String token) {
                AccountHelper accountHelper = AccountHelper.getInstance();
                if (!accountHelper.hasLogin()) {
                    return;
                }
                if (optId != null && optId.longValue() == accountHelper.getOptId().longValue()) {
                    accountHelper.setNewToken(token);
                }
            }

            @Override
            public void onTokenError(Long optId) {
                AccountHelper accountHelper = AccountHelper.getInstance();
                if (!accountHelper.hasLogin()) {
                    return;
                }
                if (optId != null && optId.longValue() == accountHelper.getOptId().longValue()) {
                    // Logout runs before the bus event, so subscribers to rx_token_failed already
                    // see the account unloaded.
                    logout();
                    RxBus.get().post("rx_token_failed");
                }
            }
        });

        SingletonHelper.getInstance().init(getApplication());

        // A failure to start location is logged and swallowed, so it cannot abort application
        // startup.
        try {
            LocationHelper.getInstance().startLocation(getApplication());
        } catch (Exception e) {
            if (PTTools.isDebugTest) e.printStackTrace();
            PTTools.loge(e.getMessage());
        }
    }

    public void clearAccountInfo() {
        // 停止同步服务
        Context application = getInstance().getApplication();
        // Asks SyncDataService to stop by starting it with the stop_service extra set to true.
        Intent intent = new Intent();
        intent.putExtra("stop_service", true);
        intent.setClass(application, SyncDataService.class);
        application.startService(intent);
        if (AccountHelper.getInstance().needIM()) {
            SdkHelper.getInstance().logout(null);
        }
        stopConnectListener();
        ConversationRepository.clearInstance();
        RelationRepository.reset();
        RelationTagRepository.clearInstance();
    }

    /**
     * Returns the static instance set in onCreate rather than doing a framework lookup; it is null
     * if called before onCreate.
     */
    public MainApplication getApplication() {
        return context;
    }

    public void clearActivity() {
        PTTools.loge("finish2");
        synchronized (activityList)
        {
            // Finishes a snapshot copy, so removals from activityList during the loop do not
            // disturb it. Activities already finishing are skipped, and the list itself is left
            // for popActivity to empty.
            List<Activity> array = new ArrayList<Activity>();
            array.addAll(activityList);
            for (int i = 0; i < array.size(); i++) {
                Activity activity = array.get(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            array.clear();
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void popActivityAndClose(int index) {
        PTTools.loge("finish1");
        // An index at or past the end is ignored: with two activities, index 2 returns without
        // closing anything, while index 0 closes the newest.
        if (activityList.size() <= index) {
            return;
        }
        Activity activity = activityList.remove(index);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void pushActivity(Activity activity) {
        activityList.add(0, activity);
    }

    /**
     * Reconciles account and IM login and returns whether the user counts as logged in. With no
     * account, IM is logged out and the result is false. An account that needs no IM has IM logged
     * out and gives true. An account that needs IM but has no IM session is unloaded and gives
     * false.
     */
    public boolean hasLogin() {
        if (!AccountHelper.getInstance().hasLogin()) {
            if (SdkHelper.getInstance().isLoggedIn()) {
                SdkHelper.getInstance().logout(null);
            }
            return false;
        } else {
            if (!AccountHelper.getInstance().needIM()) {
                if (SdkHelper.getInstance().isLoggedIn()) {
                    SdkHelper.getInstance().logout(null);
                }
                return true;
            } else {
                if (!SdkHelper.getInstance().isLoggedIn()) {
                    AccountHelper.getInstance().loadOut();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Clears the screen listener as well as unregistering from the chat SDK, so no screen hears of
     * later disconnects.
     */
    private void stopConnectListener() {
        mConnectionListener = null;
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    public void startConnectListener() {
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    public void logout() {
        clearAccountInfo();
        AccountHelper.getInstance().loadOut();
    }

    private class ConnectionListener implements EMConnectionListener {
        ConnectionListener() {
        }

        @Override
        public void onDisconnected(int error) {
            // Taken before logout, which clears it, so the screen on top still hears of it.
            com.zenrovel.topden.chat.ConnectionListener listener = mConnectionListener;
            // Only the two codes named in the comments below lead to logout; any other disconnect
            // code is ignored.
            if (error == -1023) {
                // 显示帐号已经被移除
                MainApplication.getInstance().logout();
                if (listener != null) {
                    listener.onUserRemoved();
                }
            } else if (error == -1014) {
                // 显示帐号在其他设备登陆
                MainApplication.getInstance().logout();
                if (listener != null) {
                    listener.onConnectionConflict();
                }
            }
        }

        @Override
        public void onConnected() {
        }
    }

    public void setConnectListener(com.zenrovel.topden.chat.ConnectionListener connectListener) {
        this.mConnectionListener = connectListener;
    }
}
