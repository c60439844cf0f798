/*
 * Builds one TopicListFragment per DentistTopicModule, handing the module over as the "area"
 * argument, and titles each tab with the module name. setModules replaces the list without
 * notifying, so callers follow it with notifyDataSetChanged.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenrovel.topden.data.bean.DentistTopicModule;

import java.util.LinkedList;
import java.util.List;

/**
 * 病例圈
 */
public class TopicModulePagerAdapter extends FragmentStatePagerAdapter {

  private List<DentistTopicModule> modules = new LinkedList<>();
  private SparseArray<TopicListFragment> fragmentCache = new SparseArray<>();

  public TopicModulePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {

    TopicListFragment fragment = fragmentCache.get(position);

    if (fragment == null) {
      DentistTopicModule module = modules.get(position);
      fragment = new TopicListFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("area", module);
      fragment.setArguments(bundle);
    }

    return fragment;
  }

  public void setModules(List<DentistTopicModule> list) {
    modules.clear();
    modules.addAll(list);
  }

  @Override
  public int getCount() {
    return modules.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return modules.get(position).getModuleName();
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
    // pages, so a new module list is never shown through stale fragments.
    return POSITION_NONE;
  }
}
