// Stand-in for NiceVideoPlayer's TxVideoPlayerController (com.xiao.nicevideoplayer), not the real library: a cover image and a title over the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Controls with a cover image, shown until the player plays, and a title. */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView image;
    private final TextView title;

    public TxVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The cover image view. */
    public ImageView imageView() {
        return image;
    }

    /** Sets the title. */
    public void setTitle(String text) {
        title.setText(text);
    }

    void onPlayStateChanged(int playState) {
        image.setVisibility(playState == NiceVideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
    }
}
