package com.pt.ptbase.Views.photoview;

import android.widget.ImageView;

/**
 * Receives taps that land on the photo; taps beside it go to OnOutsidePhotoTapListener.
 */
public interface OnPhotoTapListener {
    /**
     * 点击事件监听
     *
     * @param view - View the user tapped.
     * @param x - where the user tapped from the the x axis of the View.
     * @param y - where the user tapped from the the y axis of the View.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
