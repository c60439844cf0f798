/*
 * Plays the topic's video on click; the adapter's listener must be a TopicDetailActivity, or the
 * cast throws ClassCastException.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final TopicDetailAdapter host;

    TagClickListener(TopicDetailAdapter topicDetailAdapter) {
        this.host = topicDetailAdapter;
    }

    @Override
    public void onClick(View v) {
        ((TopicDetailActivity) host.listener).playVideo(host.topic.getVideo());
    }

}
