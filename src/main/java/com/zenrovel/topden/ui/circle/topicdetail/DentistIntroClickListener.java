/*
 * Handles a tap on a reply row's avatar in dentist mode by opening the introduction screen of the
 * discussion's dentist, with the topic as the source.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;

import com.zenrovel.topden.data.bean.Discussion;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

class DentistIntroClickListener implements View.OnClickListener {
    final TopicDetailAdapter owner;
    final Discussion discussion;

    DentistIntroClickListener(TopicDetailAdapter owner, Discussion discussion) {
        this.owner = owner;
        this.discussion = discussion;
    }

    @Override
    public void onClick(View v) {
        // Works only when the adapter's listener is a TopicDetailActivity, since the cast fails
        // for any other type.
        DentistIntroductionActivity.start((TopicDetailActivity) owner.listener, this.discussion.getDentistId(), AddFriendFrom.topic);
    }
}
