/*
 * Makes an XListView measure all its rows instead of scrolling. onMeasure swaps the height spec
 * for a huge AT_MOST limit, which suits placing the list inside a scrolling parent.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrovel.lirary.widget.xlistview.XListView;

public class NoScrollXListView extends XListView {

	public NoScrollXListView(Context context) {
		super(context);
	}

	public NoScrollXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the MeasureSpec size field, whose top two bits hold
		// the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
