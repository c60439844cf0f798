/*
 * Handles the confirm button of the non-Wi-Fi dialog from VideoPlayClickListener. It opens
 * VideoPlayActivity with that listener's video URL and the topic id, read through its activity.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import android.app.Activity;
import android.view.View;

import com.zenrovel.topden.ui.circle.VideoPlayActivity;

class ConfirmPlayListener implements View.OnClickListener {
    final VideoPlayClickListener listener;

    ConfirmPlayListener(VideoPlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Activity activity = listener.activity.getActivity();
        VideoPlayActivity.start(activity, listener.videoUrl, String.valueOf(listener.activity.topic.getId()));
    }
}
