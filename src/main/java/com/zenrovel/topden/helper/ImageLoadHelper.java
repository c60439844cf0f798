package com.zenrovel.topden.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads remote urls, local paths and drawable resources into image views through Glide. Avatars
 * and thumbnails without an image of their own show a plain grey placeholder, also when the url
 * is null or the load fails.
 */
public class ImageLoadHelper {

    private static final int PLACEHOLDER_COLOR = Color.parseColor("#DDDDDD");

    private static Drawable placeholder() {
        return new ColorDrawable(PLACEHOLDER_COLOR);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).placeholder(placeholder()).error(placeholder())
                .into(imageView);
    }

    public static void loadCircleAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).placeholder(placeholder()).error(placeholder())
                .circleCrop().into(imageView);
    }

    /**
     * A size above 0 scales the image down to size x size pixels; 0 or less keeps its own size.
     * The placeholder resource also stands for a null url or a failed load.
     */
    public static void loadCircleImage(ImageView imageView, String url, int size,
            @DrawableRes int placeholderRes) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url)
                .placeholder(placeholderRes).error(placeholderRes).circleCrop();
        if (size > 0) {
            request = request.override(size);
        }
        request.into(imageView);
    }

    public static void loadCircleResource(ImageView imageView, @DrawableRes int drawableRes) {
        Glide.with(imageView).load(drawableRes).circleCrop().into(imageView);
    }

    /**
     * A size above 0 (for example 100 in list rows) loads a size x size thumbnail; -1 loads the
     * image at the view's size. The view's scale type decides the crop.
     */
    public static void loadThumbnail(ImageView imageView, String url, int size) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url)
                .placeholder(placeholder()).error(placeholder());
        if (size > 0) {
            request = request.override(size);
        }
        request.into(imageView);
    }
}
