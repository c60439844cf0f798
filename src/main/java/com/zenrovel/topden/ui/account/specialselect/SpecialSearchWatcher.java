package com.zenrovel.topden.ui.account.specialselect;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Filters the full specialty list as the search text changes. Matching is a case-sensitive
 * substring test on the specialty name, and entries with an empty name never match. An empty query
 * shows the full list with the close button; any other query shows only the matches, without the
 * close button.
 */
class SpecialSearchWatcher implements SearchDialog.TextChangeListener {
    final SpecialSelectActivity activity;

    SpecialSearchWatcher(SpecialSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        List<Special> originSet = this.activity.adapter.getItems();
        List<Special> searchItems = new LinkedList<>();
        // No matches are collected when the query is empty; the full adapter is shown instead.
        if (!TextUtils.isEmpty(s.toString())) {
            for (int i = 0; i < originSet.size(); ++i) {
                Special special = originSet.get(i);
                if (!TextUtils.isEmpty(special.getSpecialName()) && special.getSpecialName().contains(s.toString())) {
                    searchItems.add(special);
                }
            }
        }
        if (TextUtils.isEmpty(s.toString())) {
            this.activity.searchPanel.setCloseButtonVisibility(View.VISIBLE);
            this.activity.searchPanel.setAdapter(this.activity.adapter);
        } else {
            this.activity.searchPanel.setCloseButtonVisibility(View.GONE);
            this.activity.searchAdapter.setItems(searchItems);
            this.activity.searchPanel.setAdapter(this.activity.searchAdapter);
        }
    }
}
