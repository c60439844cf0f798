// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it keeps and reports its state.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;

import java.util.ArrayList;

/**
 * A video player view. No video is decoded here: loading a video selects it and puts the player in
 * the PLAYING state at position 0, close() stops it; the state, the selected video and format, the
 * page type and the controller setting can be read back.
 */
public class SuperVideoPlayer extends RelativeLayout {

    /** What the player tells its host. */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    public enum State { IDLE, PLAYING, PAUSED, CLOSED }

    private final MediaController mediaController;
    private VideoPlayCallbackImpl callback;
    private ArrayList<Video> videos;
    private Video currentVideo;
    private VideoUrl currentUrl;
    private boolean autoHideController = true;
    private State state = State.IDLE;
    private int position;

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mediaController = new MediaController(context);
        addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public void setAutoHideController(boolean autoHide) {
        this.autoHideController = autoHide;
    }

    public boolean isAutoHideController() {
        return autoHideController;
    }

    public void setPageType(MediaController.PageType pageType) {
        mediaController.setPageType(pageType);
    }

    public MediaController.PageType getPageType() {
        return mediaController.getPageType();
    }

    /** Selects video videoIndex in format formatIndex and starts "playing" it at seekTime ms. */
    public void loadMultipleVideo(ArrayList<Video> videoList, int videoIndex, int formatIndex, int seekTime) {
        if (videoList == null || videoList.isEmpty()) {
            throw new IllegalArgumentException("videoList is empty");
        }
        videos = videoList;
        currentVideo = videoList.get(Math.min(videoIndex, videoList.size() - 1));
        ArrayList<VideoUrl> urls = currentVideo.getVideoUrl();
        currentUrl = urls == null || urls.isEmpty() ? null : urls.get(Math.min(formatIndex, urls.size() - 1));
        position = Math.max(0, seekTime);
        state = State.PLAYING;
    }

    public void pausePlay(boolean isShowController) {
        if (state == State.PLAYING) {
            state = State.PAUSED;
        }
    }

    public void goOnPlay() {
        if (state == State.PAUSED) {
            state = State.PLAYING;
        }
    }

    public void close() {
        state = State.CLOSED;
    }

    public State getState() {
        return state;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public VideoUrl getCurrentVideoUrl() {
        return currentUrl;
    }

    /** Played position in ms (nothing plays, so it stays where it was loaded). */
    public int getCurrentPosition() {
        return position;
    }
}
