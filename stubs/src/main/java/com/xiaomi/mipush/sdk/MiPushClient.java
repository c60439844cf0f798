// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), not the real SDK: no push service runs here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Push registration. There is no push service on this device, so registration answers the app's
 * PushMessageReceivers (those its manifest declares) with a failed "register" command result.
 */
public class MiPushClient {
    private static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    /** Registers the app for pushes (the app's call carries no app id or key). */
    public static void registerPush(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result = new MiPushCommandMessage("register", ERROR_SERVICE_UNAVAILABLE,
                "push service unavailable");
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
