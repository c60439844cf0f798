package com.pt.ptbase.Views.photoview;

import android.view.MotionEvent;

/**
 * Lets a caller take over a single fling. Returning true reports the event as handled. Velocities
 * are signed by direction, in pixels per second.
 */
public interface OnSingleFlingListener {
    /**
     * A callback to receive a notification when a single fling event has occurred.
     *
     * @param e1 The first down motion event that started the fling. See
     *           {@link android.view.GestureDetector.OnGestureListener}.
     * @param e2 The move motion event that triggered the current onFling. See
     *           {@link android.view.GestureDetector.OnGestureListener}.
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     * @return Whether the event is handled.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
