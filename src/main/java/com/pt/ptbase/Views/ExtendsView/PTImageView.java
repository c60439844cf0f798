/*
 * An image view with setImg overloads that take a URL, a resource id or a Bitmap. URLs are loaded
 * through Glide, with an optional placeholder resource; resource ids and bitmaps are set directly
 * on the view.
 */
package com.pt.ptbase.Views.ExtendsView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

@SuppressLint("AppCompatCustomView")
public class PTImageView extends ImageView {

    /**
     * Display styles accepted by the three-argument setImg.
     */
    public enum ImgStyle {
        defaultImg,
        circleCrop
    }

    public PTImageView(Context context) {
        super(context);
    }

    public PTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImg(String url) {
        // The one-argument form passes 0 as the placeholder resource.
        this.setImg(url, 0);
    }

    public void setImg(String url, @DrawableRes int placehold) {
        // Glide loads the URL asynchronously and sets the result on this view when it arrives.
        Glide.with(this.getContext()).load(url).placeholder(placehold).into(this);
    }

    public void setImg(int resId) {
        try {
            // An unknown resource id makes getDrawable throw. The exception is swallowed, so the
            // view keeps whatever image it had.
            PTImageView.this.setImageDrawable(getContext().getDrawable(resId));
        } catch (Exception e) {
        }
    }

    public void setImg(Bitmap bitmap) {
        this.setImageBitmap(bitmap);
    }

    public void setImg(String url, @DrawableRes int placehold, ImgStyle imgStyle) {
    }
}
