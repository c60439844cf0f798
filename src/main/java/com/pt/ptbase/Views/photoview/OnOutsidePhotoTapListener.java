package com.pt.ptbase.Views.photoview;

import android.widget.ImageView;

/**
 * 当图片不基于ImageView部分被点击
 */
public interface OnOutsidePhotoTapListener {

    /**
     * 当Drawable(可绘制)部分不被点击的时候图片会被回调
     *
     * @param imageView - 被点击的ImageView
     */
    void onOutsidePhotoTap(ImageView imageView);
}
