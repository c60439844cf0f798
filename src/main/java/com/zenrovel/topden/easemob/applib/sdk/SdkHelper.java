/*
 * Sets up the chat SDK once per app process as a singleton: the latest constructed subclass is
 * what getInstance returns. init stores the context, asks the subclass for its model and continues
 * only in the main process. It then initialises the SDK, applies the chat options, creates the
 * notifier and registers the listeners, in that order. Subclasses supply the model and decide what
 * an account conflict or forced logout shows. The logout path clears the stored password and
 * forwards the SDK's outcome.
 */
package com.zenrovel.topden.easemob.applib.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.zenrovel.topden.easemob.applib.message.MessageNotifier;
import com.zenrovel.topden.easemob.applib.message.PreferenceStore;

import java.util.Iterator;
import java.util.List;

public abstract class SdkHelper {

    /**
     * Set by the constructor, so getInstance returns the most recently constructed helper, or null
     * before any exists.
     */
    private static SdkHelper instance = null;
    public Context context = null;
    protected PreferenceStore model = null;
    protected EMConnectionListener connectionListener = null;
    protected String username = null;
    /**
     * Set only at the end of an init that gets through the process check. A call that stops in
     * another process leaves it false, so a later call checks again.
     */
    private boolean initialized = false;

    protected MessageNotifier notifier = null;
    /**
     * Scans the running processes for the given pid. It returns null when the list is empty or
     * unavailable, or when no entry matches. It reads context, so init sets that first.
     */
    private String findProcessName(int pid) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = am
                .getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return null;
        }

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes
                .iterator();

        PackageManager pm = context.getPackageManager();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = iterator.next();

            try {
                if (process.pid == pid) {

                    // Throws for a process name that is not a package name, such as one with a ":"
                    // suffix. The catch skips that entry, so such a process returns null and init
                    // stops.
                    ApplicationInfo info = pm.getApplicationInfo(
                            process.processName, PackageManager.GET_META_DATA);

                    pm.getApplicationLabel(info);
                    return process.processName;
                }
            } catch (Exception e) {
                // 查询失败时继续检查下一个进程
            }
        }
        return null;
    }

    public static SdkHelper getInstance() {
        return instance;
    }

    public SdkHelper() {
        instance = this;
    }

    private static final String TAG = "HXSDKHelper";

    /**
     * The first non-null username read from the model is cached and returned from then on. While
     * the model returns null, each call reads it again.
     */
    public String getUsername() {
        if (username == null) {
            username = model.getUsername();
        }

        return username;
    }
    public MessageNotifier getNotifier() {
        return notifier;
    }
    /**
     * 配置环信SDK的各种属性
     */
    protected void configureOptions() {
        Log.d(TAG, "install HuanXin Options");
        // EMChat is initialised before this runs. Roster use follows the model, and DemoModel
        // turns it off.
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();

        options.setAcceptInvitationAlways(false);
        options.setUseRoster(model.isUseRoster());
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setNumberOfMessagesLoaded(1);
        // getNotifier returns null until init reaches this step.
        notifier = new MessageNotifier().init(context);
    }

    /**
     * 程序中实现监听,主要实现方法可参考demo
     */
    protected void registerListeners() {
        Log.d(TAG, "install listener");
        // 注册连接监听
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                if (error == -1023) {
                    // 显示帐号已经被移除

                    onForceLogout();

                } else if (error == -1014) {
                    // 显示帐号在其他设备登陆
                    onAccountConflict();
                }
            }

            @Override
            public void onConnected() {
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * logout
     *
     * @param callback callback
     */
    public void logout(final EMCallBack callback) {
        // The stored password is cleared first, whether or not the SDK logout later succeeds.
        model.savePassword(null);
        // Each SDK outcome is forwarded to the caller's callback, which may be null.
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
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
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * init helper
     *
     * @param context application context
     */
    public synchronized boolean init(Context context) {
        // After one successful init, later calls return true and do nothing.
        if (initialized) {
            return true;
        }

        this.context = context;
        // The model must exist before the process check, because its package name is what the
        // process name is compared with, ignoring case.
        model = createModel();

        int pid = android.os.Process.myPid();
        String processAppName = findProcessName(pid);

        Log.d(TAG, "process app name : " + processAppName);

        // 如果app启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process
        // name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase(model.getPackageName())) {
            Log.e(TAG, "enter the service process!");

            // 则此application::onCreate 是被service 调用的，直接返回
            return false;
        }

        // 初始化环信SDK,一定要先调用init()

        EMChat.getInstance().init(context);
        // debugmode设为true后，就能看到sdk打印的log了
        if (model.isDebugMode()) {
            EMChat.getInstance().setDebugMode(true);
        }
        Log.d(TAG, "initialize EMChat SDK");
        // 初始化各种配置
        configureOptions();

        // Registered after configureOptions, so the notifier and options exist before any event or
        // connection callback can arrive.
        registerListeners();

        initialized = true;
        return true;
    }

    /**
     * Called on each init that gets past the initialized check, so repeated calls outside the main
     * process build a new model each time.
     */
    protected abstract PreferenceStore createModel();

    /**
     * Both hooks are called from the connection listener's onDisconnected.
     */
    protected abstract void onAccountConflict();

    protected abstract void onForceLogout();
}
