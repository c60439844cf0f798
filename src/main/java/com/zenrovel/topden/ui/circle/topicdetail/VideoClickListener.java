package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;

/**
 * Plays the video whose url the play button carries as its tag. owner.listener must be a
 * TopicDetailActivity.
 */
class VideoClickListener implements View.OnClickListener {
    final TopicDetailAdapter owner;

    VideoClickListener(TopicDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((TopicDetailActivity) owner.listener).playVideo((String) v.getTag());
    }
}
