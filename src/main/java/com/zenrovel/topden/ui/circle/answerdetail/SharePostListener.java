/*
 * Records a share analytics event, with the topic id, when the share board posts to a channel.
 */
package com.zenrovel.topden.ui.circle.answerdetail;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;

class SharePostListener implements CustomShareBoard.PostListener {

	final TopicAnswerDetailActivity activity;

	SharePostListener(TopicAnswerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void post(SHARE_MEDIA type) {
		// WeChat maps to "wechat", WeChat moments to "timeline", and every other medium to "-".
		String channel = SHARE_MEDIA.WEIXIN == type ? "wechat" : //
				SHARE_MEDIA.WEIXIN_CIRCLE == type ? "timeline" : "-";
		BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.share, channel,
				String.valueOf(activity.topic.getId()));
	}
}
