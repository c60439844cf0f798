/*
 * Opens the full answer list for one discussion by handing it to the hosting TopicDetailActivity.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;

import com.zenrovel.topden.data.bean.Discussion;

class ShowAllAnswersClickListener implements View.OnClickListener {
    final TopicDetailAdapter owner;
    final Discussion discussion;

    ShowAllAnswersClickListener(TopicDetailAdapter owner, Discussion discussion) {
        this.owner = owner;
        this.discussion = discussion;
    }

    /**
     * The adapter's listener must be that activity; a null listener fails at the call and any
     * other type fails at the cast.
     */
    @Override
    public void onClick(View v) {
        ((TopicDetailActivity) owner.listener).openDiscussionDetail(this.discussion);
    }
}
