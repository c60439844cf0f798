package com.pt.ptbase.Views.photoview;

/**
 * Notified when the scale changes; the factor is relative, so 1 means no change.
 */
public interface OnScaleChangedListener {
    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX the focal point X co-ordinate
     * @param focusY the focal point Y co-ordinate
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
