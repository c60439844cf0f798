package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

import android.text.Editable;
import android.view.View;

import androidx.core.app.c_2;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Rebuilds the search results from the main adapter's items on every edit.
 */
class SearchTextListener implements SearchDialog.TextChangeListener {
    final TagMemberSelectActivity activity;

    SearchTextListener(TagMemberSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        @SuppressWarnings("unchecked")
        List<Relation> relations = activity.adapter.getItems();
        LinkedList<Relation> relationList = new LinkedList<>();
        if (!c_2.w0(s.toString())) {
            for (int i = 0; i < relations.size(); i++) {
                Relation item = relations.get(i);
                // Matches by plain substring of the nickname, so case must agree exactly.
                if (!c_2.w0(item.getNickname()) && item.getNickname().contains(s.toString())) {
                    relationList.add(item);
                }
            }
        }
        // When c_2.w0 holds for the query, the full list is shown through the main adapter. Its
        // clicks go to the activity and leave the dialog open.
        if (c_2.w0(s.toString())) {
            activity.searchDialog.setCloseButtonVisibility(View.VISIBLE);
            activity.searchDialog.setAdapter(activity.adapter);
        } else {
            activity.searchDialog.setCloseButtonVisibility(View.GONE);
            activity.searchAdapter.setItems(relationList);
            activity.searchDialog.setAdapter(activity.searchAdapter);
        }
    }
}
