package com.zenrovel.topden.ui.contact.importcontact;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;

/**
 * Rebuilds the search popup's list after each edit. Before the contacts have loaded, edits are
 * ignored.
 */
class SearchTextWatcher implements SearchDialog.TextChangeListener {
    final ImportContactActivity activity;

    SearchTextWatcher(ImportContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        LinkedList<ContactInfo> searchResult = new LinkedList<>();
        if (activity.contacts==null){
            return;
        }
        // Matching is a case-sensitive substring test on the name. Contacts whose name fails TextUtils.isEmpty
        // are skipped.
        if (!TextUtils.isEmpty(s.toString())) {
            for (int i = 0; i < activity.contacts.size(); i++) {
                ContactInfo item = activity.contacts.get(i);
                if (!TextUtils.isEmpty(item.getName()) && item.getName().contains(s.toString())) {
                    searchResult.add(item);
                }
            }
        }
        // A query that fails TextUtils.isEmpty shows the full main list with the close button. Otherwise the
        // filtered results are shown and the close button is hidden.
        if (TextUtils.isEmpty(s.toString())) {
            activity.searchPopup.setCloseButtonVisibility(View.VISIBLE);
            activity.searchPopup.setAdapter(activity.adapter);
        } else {
            activity.searchPopup.setCloseButtonVisibility(View.GONE);
            activity.searchAdapter.setItems(searchResult);
            activity.searchPopup.setAdapter(activity.searchAdapter);
        }
    }
}
