/*
 * Broadcast receiver for incoming calls that ignores every broadcast while the SDK reports no
 * logged-in user, and otherwise reads the caller and call type extras and logs the call.
 */
package com.zenrovel.topden.easemob.applib.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;

public class IncomingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SdkHelper.getInstance().isLoggedIn()) {
            return;
        }
        // 拨打方username
        String from = intent.getStringExtra("from");
        // call type
        String type = intent.getStringExtra("type");
		EMLog.d("CallReceiver", "app received a incoming call");

    }

}
