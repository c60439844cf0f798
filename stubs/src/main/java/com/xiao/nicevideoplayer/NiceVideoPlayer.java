// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), not the real library: it plays nothing, it keeps and reports its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video player view. No video is decoded here: start() with a URL set moves to STATE_PLAYING
 * (STATE_ERROR without one) and tells the controller; release() goes back to STATE_IDLE.
 */
public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private int playerType = TYPE_IJK;
    private int state = STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private NiceVideoPlayerController controller;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        setState(url == null || url.isEmpty() ? STATE_ERROR : STATE_PLAYING);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void restart() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getCurrentState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }
}
