/*
 * Plays one discussion's voice clip through the shared VoicePlayer and animates its
 * VoicePlayProcessBar. The adapter's voiceBar field records the bar currently running, so starting
 * a clip stops the previous bar and any audio first. The new bar becomes current only once the
 * file is ready.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.widget.VoicePlayProcessBar;

class VoicePlayClickListener implements VoicePlayProcessBar.OnVoiceClick {
    final TopicDetailAdapter holder;
    final String audioUrl;
    final VoicePlayProcessBar playBar;

    VoicePlayClickListener(TopicDetailAdapter holder, String audioUrl, VoicePlayProcessBar playBar) {
        this.holder = holder;
        this.audioUrl = audioUrl;
        this.playBar = playBar;
    }

    @Override
    public void onClickStart() {
        // Stops the bar of the clip that was playing before, so its progress animation does not
        // run alongside the new one.
        if (holder.voiceBar != null && holder.voiceBar.isRunning()) {
            holder.voiceBar.stop();
        }
        VoicePlayer.getInstance().stopPlaying();

        VoicePlayer.getInstance().play(audioUrl, new VoicePlayer.PlaybackListener() {
            @Override
            public void onFileReady(String file) {
                // The bar is claimed only when the file is ready, so a clip that is still loading
                // never becomes the current bar.
                holder.voiceBar = playBar;
                playBar.start();
                VoicePlayer.getInstance().playLocal(file);
            }

            @Override
            public void onStop() {
                // Clears the current bar when playback stops, so the next start finds nothing left
                // to stop.
                if (holder.voiceBar != null && holder.voiceBar.isRunning()) {
                    holder.voiceBar.stop();
                    holder.voiceBar = null;
                }
            }
        });
    }

    @Override
    public void onClickStop() {
        LogUtils.debug("onClickStop");
        VoicePlayer.getInstance().stopPlaying();
    }

    /**
     * Both stop callbacks only log and stop the shared player; neither changes holder.voiceBar
     * directly.
     */
    @Override
    public void onStop() {
        LogUtils.debug("onStop");
        VoicePlayer.getInstance().stopPlaying();
    }
}
