/*
 * Serves ScheduleFragment pages from a list filled by addFragment, in the order they were added.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager discard and
 * recreate every page. getFragments exposes the live list.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class ScheduleFragmentPagerAdapter extends FragmentStatePagerAdapter {

  private List<ScheduleFragment> fragments = new LinkedList<>();

  public ScheduleFragmentPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  @Override
  public Fragment getItem(int position) {
    // The position must be below the number of added fragments, or the list throws.
    return fragments.get(position);
  }

  public void addFragment(ScheduleFragment fragment) {
    fragments.add(fragment);
  }

  public List<ScheduleFragment> getFragments() {
    return fragments;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

}
