/*
 * A ViewGroup that inflates one header view, holding a progress image and a tip text, and sizes
 * that view to fill its own padded area. As a pull proceeds, onPull picks an animation frame and a
 * tip from the pull distance; onRefresh starts the frame animation and onComplete stops it. It
 * also forwards its own animation start and end callbacks to an optional
 * Animation.AnimationListener. The progress image's drawable must be an AnimationDrawable or the
 * casts fail.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;

/**
 * 刷新Layout
 */
public class RefreshViewLayout extends ViewGroup {
    private LayoutInflater mInflater;
    private Animation.AnimationListener mListener;
    private final ImageView progressView;
    private final TextView progressTipTv;

    public RefreshViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshViewLayout(Context context) {
        this(context, null);
    }

    public RefreshViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout's own root size is ignored; onMeasure and
        // onLayout size the child instead.
        View view = mInflater.inflate(2131427734, null);
        progressView = view.findViewById(R.id.iv_progress);
        progressTipTv = view.findViewById(R.id.tv_progress_tip);
        this.addView(view);
    }

    /**
     * Passes on the animation currently set on this view; nothing is forwarded while no listener
     * is set.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null)
            mListener.onAnimationEnd(getAnimation());
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null)
            mListener.onAnimationStart(getAnimation());
    }

    public void onComplete() {
        AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getDrawable();
        animationDrawable.stop();
    }

    /**
     * Fills the padded box with the first child, e.g. width 400 with 20 padding on each side puts
     * the child from 20 to 380.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (this.getChildCount() < 1)
            return;
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int childTop = this.getPaddingTop();
        width = width - this.getPaddingLeft() - this.getPaddingRight();
        height = height - this.getPaddingTop() - this.getPaddingBottom();
        View childAt = this.getChildAt(0);
        int left1 = getPaddingLeft();
        int bottom1 = childTop + height;
        childAt.layout(left1, childTop, left1+width, bottom1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the base class size this view from the specs, then measures the child exactly to
        // that size minus padding, e.g. 400 minus 40 gives a 360-wide child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取得到child
        if (this.getChildCount() < 1)
            return;
        View childAt = getChildAt(0);
        int widthMeasureSpec2 = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int heightMeasureSpec2 = this.getMeasuredHeight() - this.getPaddingTop()
                - this.getPaddingBottom();
        childAt.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec2,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                heightMeasureSpec2, MeasureSpec.EXACTLY));

    }

    public void onPull(float finalY,float threshhold) {
        // The frame advances 16 steps per threshold of pull and wraps at 35. Example: a pull equal
        // to the threshold gives frame 16, twice it gives 32, and three times gives 48 % 35 = 13.
        int frameIndex = (int) (finalY / threshhold * 16f) % 35;
        AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getDrawable();
        // The tip switches from "pull to refresh" to "release to refresh" once the pull reaches
        // the threshold.
        progressTipTv.setText(finalY < threshhold ? "下拉刷新数据" : "松开立即刷新");
        animationDrawable.selectDrawable(frameIndex);
    }

    public void onRefresh() {
        AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getDrawable();
        progressTipTv.setText("正在刷新数据...");
        animationDrawable.start();
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }
}
