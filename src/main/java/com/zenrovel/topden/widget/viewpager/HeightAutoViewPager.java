/*
 * Makes a ViewPager take the height of its current page when its adapter is a
 * HeightAutoPageAdapter. The primary page is measured with unlimited height, and the pager is then
 * measured at exactly that height. Other adapters, or having no primary page yet, fall back to
 * normal measuring.
 */
package com.zenrovel.topden.widget.viewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class HeightAutoViewPager extends ViewPager{

	public HeightAutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightAutoViewPager(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!(getAdapter() instanceof HeightAutoPageAdapter)){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			
			View currVIew = ((HeightAutoPageAdapter)getAdapter()).getPrimaryItem();
			// Null until the adapter's setPrimaryItem has run, for example on the first layout
			// pass.
			if(currVIew == null){
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}else{
				// UNSPECIFIED lets the page report its natural height at the pager's width.
				currVIew.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currVIew.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

}
