// Stand-in for NiceVideoPlayer's player view (com.xiao.nicevideoplayer), under the name the app calls it by, not the real library: it plays nothing, it keeps its state and shows it on its controller.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video player view. No video is decoded here: M() with a URL set plays (STATE_PLAYING), without
 * one it fails (STATE_ERROR); f_2 releases it back to STATE_IDLE. Each change is shown on the g_2
 * controller.
 */
public class d_2 extends FrameLayout {
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 3;

    private int state = STATE_IDLE;
    private String url;
    private g_2 controller;

    public d_2(Context context) {
        super(context);
    }

    /** Lays the controller over the player. */
    public void I(g_2 controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    /** Picks the decoder (222 the system's); nothing decodes here, so any type plays the same. */
    public void J(int playerType) {
    }

    /** Sets the video URL and its request headers. */
    public void K(String url, Map<String, String> headers) {
        this.url = url;
    }

    /** Starts the video. */
    public void M() {
        if (state != STATE_IDLE) {
            return;
        }
        f_2.a().setCurrent(this);
        setState(url == null || url.isEmpty() ? STATE_ERROR : STATE_PLAYING);
    }

    void release() {
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }
}
