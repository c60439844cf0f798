/*
 * Confirm action for the non-Wi-Fi dialog: starts video playback using the activity, video URL and
 * topic id held by the VideoClickListener that opened the dialog.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

import android.app.Activity;
import android.view.View;

import com.zenrovel.topden.ui.circle.VideoPlayActivity;

class WifiPlayConfirmListener implements View.OnClickListener {
    final VideoClickListener listener;

    WifiPlayConfirmListener(VideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Activity context = listener.activity.getActivity();
        VideoPlayActivity.start(context, listener.videoUrl, String.valueOf(listener.topic.getId()));
    }
}
