/*
 * The picture is drawn with baseMatrix (fit and centre for the current view and drawable sizes)
 * followed by suppMatrix (the user's zoom and pan), combined into drawMatrix. Gestures change only
 * suppMatrix and then call applyMatrix, which clamps the pan and pushes the combined matrix to the
 * view. update() rebuilds the base and clears the user's zoom. getScale reads suppMatrix's x
 * scale, so 1 means fitted whatever the base scale is.
 */
package com.zenrovel.topden.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch to zoom (1x to 3x), double tap to step the zoom, drag to
 * move a zoomed picture, single tap to report where the picture was touched. The picture is
 * fitted to the view (centred) at 1x.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * A tap on the picture; x and y are the touched point as fractions (0..1) of the drawable's
     * width and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer that getScale reuses, so no array is allocated per touch event.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type is needed for setImageMatrix to take effect; the touch listener
        // set here replaces any the view had.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Example: at 2.5x a pinch factor of 1.5 asks for 3.75, which is clamped
                        // to 3, so the applied factor is 1.2 around the fingers' focus.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                        float factor = target / getScale();
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x nothing pans and the scroll is not consumed. Scroll distances are the
                // previous position minus the current one, so negating them moves the picture with
                // the finger.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles the zoom: below 1.75 goes to 1.75, from 1.75 up to below 3 goes to 3, and
                // 3 goes back to 1.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView view = PhotoViewAttacher.this.imageView;
                RectF rect = getDisplayRect();
                // A tap outside the picture, such as in the letterbox bars, also falls through to
                // performClick. Example: for a picture shown from x 100 to 900, a tap at x 500
                // reports 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Without a photo tap listener a tap is the view's ordinary click.
                return view.performClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Called when the drawable changed: fits it again at 1x.
     */
    public void update() {
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed and the view's own handling gets it.
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // A zoomed picture keeps the drag; at 1x a pager around it may take the swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Every event is consumed, which is why a single tap has to call performClick itself.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only a change of size refits the picture; a move without a resize keeps the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private void zoomTo(final float target, final float focusX, final float focusY) {
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // Interpolates linearly over 200 ms. Example: from 1 to 1.75, at 100 ms t is 0.5
                // and the scale is 1.375. The factor is taken against the current scale, so each
                // frame lands on the interpolated value.
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
                float scale = start + (target - start) * t;
                float factor = scale / getScale();
                suppMatrix.postScale(factor, factor, focusX, focusY);
                applyMatrix();
                if (t < 1f) {
                    postOnAnimation(this);
                }
            }
        };
        postOnAnimation(step);
    }

    private void postOnAnimation(Runnable runnable) {
        // On API 16 and later each step goes through SDK16.postOnAnimation; older versions post it
        // after 16 ms, about one frame at 60 fps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SDK16.postOnAnimation(imageView, runnable);
        } else {
            imageView.postDelayed(runnable, 16);
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // With any size unknown (before layout, or a drawable without an intrinsic size), the base
        // stays the identity.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF target = new RectF(0, 0, viewWidth, viewHeight);
        // Example: a 2000x1000 drawable in a 1000x1000 view is scaled by 0.5 to 1000x500 and moved
        // down 250 to centre it.
        baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Keeps a zoomed picture covering the view where it can (no gap at an edge it overflows) and
     * centred along an axis where it is smaller than the view.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            // Example with a 1000 px wide view: a 600 px picture at left 100 moves by 100 to sit
            // at 200, a 1500 px picture at left 50 moves by -50, and one at left -800 (right 700)
            // moves by 300.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // Base first, then supp, so zoom and pan work in view coordinates; the same Matrix object
        // is returned each time and is overwritten on the next call.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Where the drawable is shown in the view, or null without a drawable.
     */
    RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // A new rect is made on each call, so callers may keep it.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }
}
