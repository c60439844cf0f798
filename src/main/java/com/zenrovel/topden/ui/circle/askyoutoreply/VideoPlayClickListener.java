/*
 * Handles taps on the topic video's play button. It keeps the activity, used for context and the
 * topic id, and a video URL fixed at construction. The video opens directly through
 * VideoPlayActivity, or through a dialog whose confirm handler is a ConfirmPlayListener that reads
 * both fields back.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import android.text.TextUtils;
import android.view.View;
import androidx.core.app.AppUtils;

import com.zenrovel.topden.ui.circle.VideoPlayActivity;
import com.zenrovel.topden.widget.TipDialog;

/**
 * Empty URLs are ignored. When AppUtils.isWifi is false, the user must confirm in a dialog before the video
 * opens.
 */
class VideoPlayClickListener implements View.OnClickListener {
    final AskYouToReplyActivity activity;
    final String videoUrl;

    VideoPlayClickListener(AskYouToReplyActivity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // The topic id is passed as a string here, just as ConfirmPlayListener passes it on the
        // confirm path.
        if (AppUtils.isWifi(activity.getActivity())) {
            VideoPlayActivity.start(activity.getActivity(), videoUrl,
                    String.valueOf(activity.topic.getId()));
        } else {
            TipDialog.Builder.newInstance(activity.getActivity())
                    .setMessage("您当前网络不是wifi，是否继续播放？")
                    .setPositiveButton("继续", new ConfirmPlayListener(this))
                    .setNegativeButton("取消")
                    .show();
        }
    }
}
