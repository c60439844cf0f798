/*
 * A LinearLayout that fills itself with views from a BindViewAdapter until their widths would
 * exceed the space left over, then adds an invisible spacer and re-appends the children it was
 * inflated with. onFinishInflate records those XML children and subtracts their measured widths
 * plus margins from the screen width. notifyDataSetChanged rebuilds the children from that
 * leftover width and counts how many adapter views fit. setViewAdapter only stores the adapter, so
 * notifyDataSetChanged must follow it before new items appear.
 */
package com.zenrovel.topden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 点赞视图
 */
public class PraiseView extends LinearLayout {
    private BindViewAdapter adapter;
    /**
     * Running total of the widths plus margins of adapter views added during the current rebuild.
     */
    private int curChildViewWidth;
    /**
     * Width left for adapter items: the value of the screen width minus the widths of the views inflated
     * from XML.
     */
    private int patientWidth;
    /**
     * Children that came from XML, captured in onFinishInflate and re-added after the adapter
     * views so they stay at the end.
     */
    private List<View> oldChilds = new LinkedList<View>();
    /**
     * How many adapter views fit in the last rebuild; read through getShowCount.
     */
    private int showCount;


    public PraiseView(Context context) {
        super(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public PraiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Measures with UNSPECIFIED specs so the result is the view's own preferred width,
     * unconstrained by this layout.
     */
    private int getViewWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public BindViewAdapter getAdapter() {
        return adapter;
    }

    public int getShowCount() {
        return showCount;
    }

    public void notifyDataSetChanged() {
        // This also removes the XML children; they are added back near the end of this method.
        removeAllViewsInLayout();
        curChildViewWidth = 0;
        showCount = 0;
        int availableWidth = patientWidth;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The change is kept in a local, so patientWidth stays the same across calls.
            availableWidth -= parent.getPaddingRight();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.bindView(i);
            // Each bound view must already carry LinearLayout.LayoutParams, and only its declared
            // width is used, so adapter views need a fixed pixel width. Example: with 600
            // available and views 200 wide with 10+10 margins, two fit (220, then 440); the third
            // would reach 660, so the loop stops with showCount 2.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int mw = params.leftMargin + params.rightMargin;
            int childWidth = params.width + mw;
            if (curChildViewWidth + childWidth > availableWidth) {
                break;
            }
            curChildViewWidth += childWidth;
            addView(child);
            showCount++;
        }
        // In that example a 160-wide invisible spacer fills the rest, so the XML children are
        // pushed to the far edge.
        if (curChildViewWidth < availableWidth) {
            View child = new View(getContext());
            LayoutParams params = new LayoutParams(
                    availableWidth - curChildViewWidth,
                    LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(params);
            child.setVisibility(View.INVISIBLE);
            addView(child);
        }
        for (View child : oldChilds) {
            addView(child);
        }
        requestLayout();
        invalidate();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An empty adapter is set up so notifyDataSetChanged works before setViewAdapter is
        // called.
        adapter = new BindViewAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public View bindView(int position) {
                return null;
            }
        };
        int count = getChildCount();
        oldChilds.clear();
        LayoutParams params = null;
        int width = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            params = (LayoutParams) child.getLayoutParams();
            width += getViewWidth(child);
            width += params.leftMargin + params.rightMargin;
            oldChilds.add(child);
        }
        // The leftover width is based on the screen width, not this view's own width.
        patientWidth = getContext().getResources().getDisplayMetrics().widthPixels - width;
    }


    public void setViewAdapter(BindViewAdapter adapter) {
        this.adapter = adapter;
    }

}
