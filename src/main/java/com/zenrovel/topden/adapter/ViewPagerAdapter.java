/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page is added to the pager when
 * instantiated and removed when destroyed. The view itself serves as the page key, so
 * isViewFromObject compares by identity.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is kept by reference, and getCount reads its current size.
	 */
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
