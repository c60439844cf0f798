/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter and supplies titles for the WechatTab
 * strip. Titles come from the array by position, with an empty title past its end, and every tab
 * icon id is 0. The page count follows the fragment list, not the titles array.
 */
package com.zenrovel.topden.ui.chat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zenrovel.topden.widget.slippingtab.WechatTab;

import java.util.List;

public class MedicalAdvicePagerAdapter extends FragmentPagerAdapter implements
        WechatTab.WeChatTabTitleInterface {
    private List<Fragment> fragments;
    private String[] titles;

    public MedicalAdvicePagerAdapter(FragmentManager fm, String[] titles, List<Fragment>
            fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public SpannableString getTabTitle(int i) {
        CharSequence pageTitle = getPageTitle(i);
        if (TextUtils.isEmpty(pageTitle))
            return new SpannableString("");
        return new SpannableString(pageTitle);
    }

    @Override
    public int getTabDrawableLeft(int i) {
        return 0;
    }

    @Override
    public int getTabDrawableTop(int i) {
        return 0;
    }

    @Override
    public int getTabDrawableRight(int i) {
        return 0;
    }

    @Override
    public int getTabDrawableBottom(int i) {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a titles array shorter than the fragment list; for example, 3 fragments
        // and 2 titles give a blank third tab.
        if (position < titles.length)
            return titles[position];
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment as is, null included.
        return (fragments.get(position) != null) ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        // Counts fragments, so each list element becomes one page.
        return fragments.size();
    }
}
