/*
 * Handles a tap on the delete control by asking the activity's presenter to delete the current
 * topic, then recording a delete event that carries that topic's id.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.view.View;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;

class TopicDeleteClickListener implements View.OnClickListener{

    final NormalTopicModActivity activity;

    TopicDeleteClickListener (NormalTopicModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick ( View v ) {
        // The topic is read before delete() so the tracked id is the one being removed; the event
        // is still sent when delete() returns early for a topic with no id.
        DentistTopic topic = activity.presenter.getTopic();

        activity.presenter.delete();

        BlinkTracker.getInstance().track(BlinkFunction.topic, BlinkAction.del, String.valueOf(topic.getId()), null);
    }
}
