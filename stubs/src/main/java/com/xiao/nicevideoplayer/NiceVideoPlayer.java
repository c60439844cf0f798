// Stand-in for NiceVideoPlayer's player view (com.xiao.nicevideoplayer), not the real library: it plays nothing, it keeps its state and shows it on its controller.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video player view. No video is decoded here: start() with a URL set plays (STATE_PLAYING),
 * without one it fails (STATE_ERROR); NiceVideoPlayerManager releases it back to STATE_IDLE. Each
 * change is shown on the TxVideoPlayerController.
 */
public class NiceVideoPlayer extends FrameLayout {
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 3;

    private int state = STATE_IDLE;
    private String url;
    private TxVideoPlayerController controller;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    /** Lays the controller over the player. */
    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    /** Picks the decoder (222 the system's); nothing decodes here, so any type plays the same. */
    public void setPlayerType(int playerType) {
    }

    /** Sets the video URL and its request headers. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    /** Starts the video. */
    public void start() {
        if (state != STATE_IDLE) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrent(this);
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
