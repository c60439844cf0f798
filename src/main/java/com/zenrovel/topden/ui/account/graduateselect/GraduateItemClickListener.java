/*
 * Handles clicks in the search popup by closing it and returning the clicked graduate from the
 * filtered searchAdapter, since the position refers to that list.
 */
package com.zenrovel.topden.ui.account.graduateselect;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

class GraduateItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    final GraduateActivity activity;

    GraduateItemClickListener(GraduateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        activity.searchPopup.dismiss();
        activity.returnSelectedGraduate(activity.searchAdapter, position);
    }
}
