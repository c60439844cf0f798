/*
 * Opens the introduction screen of a topic's author when the view is clicked. The dentist id is
 * read from the adapter's topic at click time, so it follows whatever topic the adapter holds
 * then, and the add-friend source is passed as a topic.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;

import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

class TopicAuthorIntroClickListener implements View.OnClickListener {
    final TopicDetailAdapter holder;

    TopicAuthorIntroClickListener(TopicDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TopicDetailAdapter.TopicActionListener listener = holder.listener;
        Long dentistId = holder.topic.getDentistId();
        // The adapter's listener must be a TopicDetailActivity, or this cast throws
        // ClassCastException.
        TopicDetailActivity activity = (TopicDetailActivity) listener;
        DentistIntroductionActivity.start(activity, dentistId, AddFriendFrom.topic);
    }
}
