/*
 * Handles taps on search results: it closes the search panel and toggles the tapped specialty. The
 * position indexes the search adapter's list, while the selection itself is stored in the main
 * adapter's id set.
 */
package com.zenrovel.topden.ui.account.specialselect;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

class SpecialItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    final SpecialSelectActivity activity;

    SpecialItemClickListener(SpecialSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        this.activity.searchPanel.dismiss();
        SpecialSelectActivity selectActivity = this.activity;
        selectActivity.toggleSelection(this.activity.searchAdapter, view, position);
    }
}
