// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), not the real library: it plays nothing, it keeps and reports its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/** Controls with a cover image (shown until playing) and a title. */
public class TxVideoPlayerController extends NiceVideoPlayerController {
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

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    /** The cover image view. */
    @Override
    public ImageView imageView() {
        return image;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        image.setVisibility(playState == NiceVideoPlayer.STATE_IDLE || playState == NiceVideoPlayer.STATE_ERROR ? VISIBLE : GONE);
    }
}
