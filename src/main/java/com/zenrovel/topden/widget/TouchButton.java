/*
 * A TextView that shows a pressed look while touched or focused, and restores its normal look
 * afterwards. Touch events and focus changes both lead to touchDown and touchUp. touchDown darkens
 * or fades the view depending on the background type and keeps the original background in mBack.
 * The view installs itself as its own focus listener and keeps any caller-supplied listener
 * separately, forwarding focus events to it.
 */
package com.zenrovel.topden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TouchButton extends TextView implements View.OnFocusChangeListener {
	
	/**
	 * The caller's listener, forwarded by onFocusChange. It is kept here because the view itself
	 * occupies the real focus-listener slot.
	 */
	private OnFocusChangeListener mOnFocusChangeListener;

	/**
	 * The background captured by touchDown, which touchUp uses to undo the highlight.
	 */
	private Drawable mBack;

	/**
	 * Stops a repeated down or focus event from capturing the highlight overlay as mBack.
	 */
	private boolean mHighlighted;
	
	public TouchButton(Context context) {
		super(context);
		// Calls super because this class's override only stores the caller's listener.
		super.setOnFocusChangeListener(this);
	}
	
	public TouchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnFocusChangeListener(this);
	}
	
	public TouchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnFocusChangeListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TouchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		super.setOnFocusChangeListener(this);
	}

	/**
	 * Ignores d and fades the whole view instead: 122 gives 122/255, about 0.48, and 255 gives
	 * 1.0.
	 */
	private void setAlpha(Drawable d, int alpha) {
		setAlpha(alpha / 255f);
	}
	
	private void setDrawable(Drawable d) {
		setBackground(d);
	}
	
	private void touchDown() {
		if (mHighlighted) {
			return;
		}
		mHighlighted = true;
		mBack = getBackground();
		if (mBack == null) {
			// With no background, a mostly transparent black layer is added; touchUp removes it by
			// clearing the background again.
			setDrawable(new ColorDrawable(0x11000000));
		} else if (mBack instanceof BitmapDrawable) {
			mBack.setColorFilter(0x11000000, PorterDuff.Mode.SRC_ATOP);
			setDrawable(mBack);
		} else {
			setAlpha(mBack, 122);
		}
	}
	
	private void touchUp() {
		mHighlighted = false;
		if (mBack == null) {
			setDrawable(null);
		} else if (mBack instanceof BitmapDrawable) {
			mBack.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
			setDrawable(mBack);
		} else {
			setAlpha(mBack, 255);
		} 
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.onFocusChange(v, hasFocus);
		}
        if (hasFocus) {
            touchDown();
        } else {
            touchUp();
        }
	}
	
	/**
	 * ACTION_MOVE also ends the highlight, so it lasts only until the finger moves. Every event
	 * still goes to super, so clicks keep working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            touchUp();
        }
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}
	
}
