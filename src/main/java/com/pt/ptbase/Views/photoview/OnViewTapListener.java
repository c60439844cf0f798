package com.pt.ptbase.Views.photoview;

import android.view.View;

/**
 * Receives taps on the view, with the tap coordinates as x and y.
 */
public interface OnViewTapListener {

    /**
     * 当View点击时进行回调
     * @param view View the user tapped.
     * @param x   x鼠标点击的坐标
     * @param y   y鼠标点击的坐标
     */
    void onViewTap(View view, float x, float y);
}
