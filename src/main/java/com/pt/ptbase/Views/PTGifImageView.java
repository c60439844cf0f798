/*
 * An image view that adds one method for playing an animated GIF from a drawable resource through
 * Glide, alongside the inherited PTImageView setters.
 */
package com.pt.ptbase.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.pt.ptbase.Views.ExtendsView.PTImageView;

@SuppressLint("AppCompatCustomView")
public class PTGifImageView extends PTImageView {

    public PTGifImageView(Context context) {
        super(context);

    }

    public PTGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImgId(int res) {
        // asGif makes Glide decode the resource as an animated GIF rather than a still image.
        Glide.with(this).asGif().load(res).into(this);
    }
}
