/*
 * Reports an invite share to the tracker once a channel is picked on the share board: post maps
 * the chosen platform to a short share-type label and sends it with the share function and invite
 * action.
 */
package com.zenrovel.topden.ui.account.recommend;

import android.app.Activity;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;

class InviteShareListener implements CustomShareBoard.PostListener {

    final Activity activity;

    InviteShareListener(RecommendActivity owner, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void post(SHARE_MEDIA share_media) {
        String shareType;
        if (SHARE_MEDIA.WEIXIN == share_media) {
            shareType = "wechat";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
            shareType = "timeline";
        } else {
            shareType = "-";
        }
        BlinkTracker.getInstance().track(BlinkFunction.share, BlinkAction.invite, shareType, "-");
    }
}
