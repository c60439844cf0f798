package com.pt.ptbase.Views.photoview;

import android.graphics.RectF;

/**
 * 监听Matrix的变化
 *
 */
public interface OnMatrixChangedListener {

    /**
     * 这个用于返回Matrix的变化
     *
     * @param rect 长宽尺寸
     */
    void onMatrixChanged(RectF rect);
}
