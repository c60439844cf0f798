/*
 * Extends GridView so it measures tall enough to lay out every row. When a listener is set, it
 * also reports a finger lifted over a point with no item, so the caller can react to taps on empty
 * space.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
  private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

  public MyGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyGridView(Context context) {
    super(context);
  }

  public MyGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  // Measure with the largest possible height so that every row is laid out
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit in
    // the bits that remain.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (onTouchInvalidPositionListener == null) {
      return super.onTouchEvent(event);
    }

    if (!isEnabled()) {
      // A disabled view that is clickable still consumes the touch
      // events, it just doesn't respond to them.
      return isClickable() || isLongClickable();
    }

    final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());

    // Only ACTION_UP over an empty spot reaches the listener. The grid still handles the event
    // first, but the listener's result decides whether the event is consumed. The position passed
    // is always INVALID_POSITION.
    if (event.getAction() == MotionEvent.ACTION_UP && motionPosition == INVALID_POSITION) {
      super.onTouchEvent(event);
      return onTouchInvalidPositionListener.onTouchInvalidPosition(motionPosition);
    } else {
      return super.onTouchEvent(event);
    }
  }

  public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
    onTouchInvalidPositionListener = listener;
  }

  interface OnTouchInvalidPositionListener {

    boolean onTouchInvalidPosition(int motionEvent);
  }
}
