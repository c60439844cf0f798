// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK: no push service runs here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collections;

/**
 * Push registration. There is no push service on this device, so registration answers the app's
 * PushMessageReceivers (those its manifest declares) with a failed "register" command result.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final long RESULT_SUCCESS = 0L;
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ERROR_SERVICE_UNAVAILABLE,
                "push service unavailable", Collections.<String>emptyList());
        deliver(app, PushMessageReceiver.TYPE_REGISTER, result);
    }

    /** Sends a command result to every PushMessageReceiver the app declares. */
    static void deliver(Context context, int type, MiPushCommandMessage command) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo r : info.receivers) {
            try {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(r.name, false, context.getClassLoader()))) {
                    Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setClassName(context, r.name)
                            .putExtra(PushMessageReceiver.MESSAGE_TYPE, type)
                            .putExtra(PushMessageReceiver.KEY_COMMAND, command);
                    context.sendBroadcast(intent);
                }
            } catch (ClassNotFoundException ignored) {
                // a receiver of another kind
            }
        }
    }
}
