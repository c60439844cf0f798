// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it reports whether it plays and where.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

/**
 * A video player view. No video is decoded here and there are no controls: loadMultipleVideo() plays
 * a video from its seek time and close() closes it; while it plays it keeps the screen on, as a player
 * does. getCurrentPosition() reports the position, which stays where the video was loaded.
 */
public class SuperVideoPlayer extends RelativeLayout {

    /** What the player tells its host: the video was closed, it played to its end, the page type was switched. */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onPlayFinish();

        void onSwitchPageType();
    }

    private int position;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Closes the video. */
    public void close() {
        setKeepScreenOn(false);
    }

    /** The played position in ms. */
    public int getCurrentPosition() {
        return position;
    }

    /** Loads video videoIndex of the list in format formatIndex and plays it from seekTime ms. */
    public void loadMultipleVideo(ArrayList<Video> videoList, int videoIndex, int formatIndex, int seekTime) {
        if (videoList == null || videoList.isEmpty()) {
            throw new IllegalArgumentException("videoList is empty");
        }
        position = Math.max(0, seekTime);
        setKeepScreenOn(true);
    }

    /** Whether the control bar hides itself while the video plays (there is no control bar here). */
    public void setAutoHideController(boolean autoHide) {
    }

    /** Sets the page type of the control bar (there is no control bar here). */
    public void setPageType(MediaController.PageType pageType) {
    }

    /** Sets the listener the player tells of its events (there is no close button or page switch and nothing plays to an end here, so it is never told). */
    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
    }
}
