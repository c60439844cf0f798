/*
 * Handles taps on the video play button. An empty URL does nothing; on Wi-Fi the video starts
 * playing at once with the topic id, and on any other network a dialog asks first, and its confirm
 * button, WifiPlayConfirmListener, reads this listener's fields to start the same playback.
 */
package com.zenrovel.topden.ui.circle.askyoudetail;

import android.text.TextUtils;
import android.view.View;
import androidx.core.app.AppUtils;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.ui.circle.VideoPlayActivity;
import com.zenrovel.topden.widget.TipDialog;

class VideoClickListener implements View.OnClickListener {
    final AskYouDetailActivity activity;
    final String videoUrl;
    final DentistTopic topic;

    VideoClickListener(AskYouDetailActivity activity, String videoUrl, DentistTopic topic) {
        this.activity = activity;
        this.videoUrl = videoUrl;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (AppUtils.isWifi(activity.getActivity())) {
            VideoPlayActivity.start(activity.getActivity(), videoUrl, String.valueOf(topic.getId()));
        } else {
            // The cancel button only closes the dialog; the confirm listener is passed this object
            // so it can reuse the same activity, URL and topic.
            TipDialog.Builder.newInstance(activity.getActivity())
                    .setMessage("您当前网络不是wifi，是否继续播放？")
                    .setPositiveButton("继续", new WifiPlayConfirmListener(this))
                    .setNegativeButton("取消")
                    .show();
        }
    }
}
