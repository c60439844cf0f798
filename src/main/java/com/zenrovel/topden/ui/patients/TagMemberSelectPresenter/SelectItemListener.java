/*
 * Click handler for search-result rows: it closes the search dialog, then toggles the tapped
 * relation, with position looked up in searchAdapter's filtered items rather than the full list.
 */
package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

class SelectItemListener implements BaseRecyclerAdapter.OnItemClickListener {
    final TagMemberSelectActivity activity;

    SelectItemListener(TagMemberSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View caller, int position) {
        activity.searchDialog.dismiss();
        activity.toggleSelection(activity.searchAdapter, caller, position);
    }
}
