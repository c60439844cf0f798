/*
 * Opens the praise-reward screen for the adapter's current topic when clicked, after logging a
 * click event with BlinkTracker keyed by the topic id. It reads the listener and topic from the
 * adapter at click time, so it follows whatever topic the adapter holds then.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.praisereward.PraiseRewardActivity;

class PraiseRewardClickListener implements View.OnClickListener {
    final TopicDetailAdapter holder;

    PraiseRewardClickListener(TopicDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            TopicDetailAdapter.TopicActionListener listener = holder.listener;
            DentistTopic topic = holder.topic;
            // Nothing happens while the adapter has no listener; the listener doubles as the
            // launching activity through a cast, so a listener that is not a TopicDetailActivity
            // throws ClassCastException.
            BaseActivity activity = (TopicDetailActivity) listener;
            //埋点--打赏点击
            BlinkTracker.getInstance().trackString(BlinkFunction.praiseReward, BlinkAction.click, String.valueOf(topic.getId()), null);
            Intent intent = new Intent(activity, PraiseRewardActivity.class);
            intent.putExtra("TOPIC",topic);
            activity.startActivity(intent);
        }
    }
}
