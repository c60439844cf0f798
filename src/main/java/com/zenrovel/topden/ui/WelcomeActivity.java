/*
 * Shows a swipeable sequence of four welcome pages. The base activity inflates the layout named by
 * getLayout and then calls initView, which finds the ViewPager, builds the fragment list, wraps it
 * in the nested adapter and registers this activity as the page-change listener. The adapter reads
 * pages straight from the list it is handed, so the order in which fragments are added is the
 * order in which they appear.
 */
package com.zenrovel.topden.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.welcome.Welcome3Fragment;
import com.zenrovel.topden.ui.welcome.Welcome4Fragment;
import com.zenrovel.topden.ui.welcome.WelcomeOneFragment;
import com.zenrovel.topden.ui.welcome.WelcomeTwoFragment;

import java.util.LinkedList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private WelcomePagerAdapter pagerAdapter;
    private List<Fragment> mFragments;

    /**
     * Builds an explicit intent for this activity and starts it from whatever context the caller
     * passes in.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setConnectListenerEnable(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // initData calls setAdapter on viewPager, so it has to run after findViewById has assigned
        // the field.
        initData();
        initLisnters();
    }

    private void initData() {
        mFragments = new LinkedList<>();
        mFragments.add(WelcomeOneFragment.getInstance());
        mFragments.add(WelcomeTwoFragment.getInstance());
        mFragments.add(Welcome3Fragment.getInstance());
        mFragments.add(Welcome4Fragment.getInstance());
        // The adapter stores the list reference it is given, so the pages and their order come
        // from this mFragments list.
        pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager(),mFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initLisnters() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class WelcomePagerAdapter extends FragmentPagerAdapter{

        public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            setmFragments(fragments);
        }

        private List<Fragment> mFragments;

        public void setmFragments(List<Fragment> mFragments) {
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list makes getCount return 0, so the pager never asks for an item.
            // Otherwise position indexes the list directly, and getCount keeps it within 0 to
            // size-1.
            return mFragments == null || mFragments.size()==0?null:mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null || mFragments.size()==0?0:mFragments.size();
        }
    }
}
