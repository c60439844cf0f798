// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), not the real library: it plays nothing, it keeps and reports its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

/** The controls laid over a NiceVideoPlayer; told of each state change. */
public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer player;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    protected abstract void onPlayStateChanged(int playState);

    public abstract void setTitle(String title);

    public abstract android.widget.ImageView imageView();
}
