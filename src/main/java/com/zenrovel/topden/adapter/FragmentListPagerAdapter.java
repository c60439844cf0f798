/*
 * Pages through a list of WeekPageFragment instances that the adapter holds by reference.
 * Returning POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
 * changes to the list show up after a notify.
 */
package com.zenrovel.topden.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenrovel.topden.ui.calendar.WeekPageFragment;

import java.util.LinkedList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<WeekPageFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        // LinkedList, so get(position) in getItem walks the list.
        this.fragments = new LinkedList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Appends only; the caller must call notifyDataSetChanged for the pager to see it.
     */
    public void addFragment(WeekPageFragment fragment) {
        fragments.add(fragment);
    }

    public List<WeekPageFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as moved, so the pager rebuilds all of them on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
