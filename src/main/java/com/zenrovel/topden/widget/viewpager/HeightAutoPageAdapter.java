/*
 * Base pager adapter that records the page ViewPager marks as primary, so HeightAutoViewPager can
 * size itself to that page. Subclasses must return the page View itself from instantiateItem.
 */
package com.zenrovel.topden.widget.viewpager;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeightAutoPageAdapter extends PagerAdapter{

	private View mCurrentView;
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works only because each page's key object is its View.
		return view == object;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		
		// Fails with a ClassCastException if a subclass's key object is not a View.
		mCurrentView = (View) object;
	}
	
	public View getPrimaryItem(){
		return mCurrentView;
	}
	
}
