/*
 * Handles taps in the search popup. It closes the popup, then hands the tap to toggleContact with
 * searchAdapter, so the position indexes the filtered list.
 */
package com.zenrovel.topden.ui.contact.importcontact;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;

class ImportContactPopupListener implements BaseRecyclerAdapter.OnItemClickListener {
    final ImportContactActivity activity;

    ImportContactPopupListener(ImportContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        activity.searchPopup.dismiss();
        activity.toggleContact(activity.searchAdapter, v, position);
    }
}
