package com.pt.ptbase.Views.photoview;

/**
 * Receives the drag distance on each axis while the view is dragged.
 */
public interface OnViewDragListener {

    /**
     * 当View被拖动时进行回调
     * @param dx 在x轴方向拖动的距离
     * @param dy 在Y轴方向拖动的距离
     */
    void onDrag(float dx, float dy);
}
