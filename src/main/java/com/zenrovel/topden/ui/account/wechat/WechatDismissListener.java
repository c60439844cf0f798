/*
 * Closes the WeChat screen when its bind success dialog is dismissed, returning RESULT_OK to the
 * caller with the bind extra set to true.
 */
package com.zenrovel.topden.ui.account.wechat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class WechatDismissListener implements DialogInterface.OnDismissListener {

    final WechatActivity activity;

    WechatDismissListener(WechatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("bind", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
