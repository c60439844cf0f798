/*
 * Runs after a share from the clinic share board: it logs a share event tagged with the channel
 * and sets the activity's result to RESULT_OK.
 */
package com.zenrovel.topden.ui.account.sharemulclinic;

import android.app.Activity;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements CustomShareBoard.PostListener {
    final ShareMulClinicActivity activity;

    ShareResultListener(ShareMulClinicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void post(SHARE_MEDIA shareMedia) {
        String channel;
        String location;

        // Only the two WeChat targets get a channel name; any other media is logged as "-". The
        // location is "-" in every case.
        if (SHARE_MEDIA.WEIXIN == shareMedia) {
            channel = "wechat";
            location = "-";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
            channel = "timeline";
            location = "-";
        } else {
            channel = "-";
            location = "-";
        }

        BlinkTracker.getInstance().track(BlinkFunction.share, BlinkAction.profile, channel, location);
        // The result is set without an Intent, so the caller receives only RESULT_OK.
        this.activity.setResult(Activity.RESULT_OK);
    }
}
