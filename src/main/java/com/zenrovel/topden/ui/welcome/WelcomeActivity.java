/*
 * Welcome screen that pages through four fragments in a ViewPager: first, second, third, then the
 * final page, whose button leaves the screen. The fragments come from each class's getInstance,
 * which hands back one shared static instance, and the adapter serves them by position. The
 * activity registers for page changes but does nothing on them.
 */
package com.zenrovel.topden.ui.welcome;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final int START_INDEX = 0;
    private ViewPager pager;
    private List<Fragment> fragments;
    private WelcomePagerAdapter pagerAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setConnectListenerEnable(false);
        pager = findViewById(R.id.pager);

        // List order is page order, so position 3 is the final page.
        fragments = new LinkedList<Fragment>();
        fragments.add(WelcomeFirstFragment.getInstance());
        fragments.add(WelcomeSecondFragment.getInstance());
        fragments.add(WelcomeThirdFragment.getInstance());
        fragments.add(WelcomeFinalFragment.getInstance());
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

    }

    /**
     * FragmentPagerAdapter keeps each created page in the fragment manager, so getItem is asked
     * for a position only when its fragment isn't already added.
     */
    private class WelcomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list gives getCount 0, so the pager never asks for a page; otherwise
            // it passes positions 0 to size - 1.
            if (this.fragments == null || this.fragments.size() == 0) {
                return null;
            } else {
                return this.fragments.get(position);
            }
        }

        @Override
        public int getCount() {
            if (this.fragments == null || this.fragments.size() == 0) {
                return 0;
            } else {
                return this.fragments.size();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
