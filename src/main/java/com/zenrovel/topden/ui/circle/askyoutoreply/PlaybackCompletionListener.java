/*
 * Attached before each playback. When the clip ends it calls stopPlayback, which clears the
 * playing flag and shows the play state again.
 */
package com.zenrovel.topden.ui.circle.askyoutoreply;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AskYouToReplyActivity activity;

    PlaybackCompletionListener(AskYouToReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
