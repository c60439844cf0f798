// Stand-in for NiceVideoPlayer's TxVideoPlayerController (com.xiao.nicevideoplayer), under the name the app calls it by, not the real library: a cover image and a title over the player.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Controls with a cover image, shown until the player plays, and a title. */
public class g_2 extends FrameLayout {
    private final ImageView image;
    private final TextView title;

    public g_2(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The cover image view. */
    public ImageView p() {
        return image;
    }

    /** Sets the title. */
    public void q(String text) {
        title.setText(text);
    }

    void onPlayStateChanged(int playState) {
        image.setVisibility(playState == d_2.STATE_PLAYING ? GONE : VISIBLE);
    }
}
