/*
 * Scrolls the specialty list when the sidebar letter changes: the touched section index is mapped
 * through the main adapter to that section's first position. Offset 0 puts that row at the top of
 * the list.
 */
package com.zenrovel.topden.ui.account.specialselect;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrovel.topden.widget.Sidebar;

class SpecialSidebarListener implements Sidebar.OnTouchingLetterChangedListener {
    final SpecialSelectActivity activity;
    final LinearLayoutManager layoutManager;

    SpecialSidebarListener(SpecialSelectActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onTouchingLetterChanged(int sectionIndex) {
        int position = this.activity.adapter.getPositionForSection(sectionIndex);
        layoutManager.scrollToPositionWithOffset(position,0);
    }
}
