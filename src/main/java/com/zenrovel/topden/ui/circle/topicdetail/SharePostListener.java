/*
 * When a share is posted from the share board, records a share-tracking event for the activity's
 * current topic, labelled with the channel that was chosen.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SharePostListener implements CustomShareBoard.PostListener {

    final TopicDetailActivity activity;

    SharePostListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void post(SHARE_MEDIA share_media) {

        // WEIXIN maps to "wechat", WEIXIN_CIRCLE maps to "timeline", and every other platform maps
        // to "-", so tracking does not tell the other channels apart.
        String at = SHARE_MEDIA.WEIXIN == share_media ? "wechat" : SHARE_MEDIA.WEIXIN_CIRCLE == share_media ? "timeline" : "-";

        BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.share,
                at, String.valueOf(activity.topicId));
    }
}
