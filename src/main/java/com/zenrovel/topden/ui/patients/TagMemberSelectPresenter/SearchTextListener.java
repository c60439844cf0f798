/*
 * Filters the activity's relations by nickname as the user types in the search dialog. A non-empty
 * query keeps the relations whose nickname contains it, in their original order. It shows them
 * through searchAdapter with the close button hidden.
 */
package com.zenrovel.topden.ui.patients.TagMemberSelectPresenter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;
import java.util.List;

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
        // Case-sensitive substring match; a relation with a null or empty nickname never matches.
        // Example: the query "Li" keeps "Li Ming" and "Ali" but not "li".
        if (!TextUtils.isEmpty(s.toString())) {
            for (int i = 0; i < relations.size(); i++) {
                Relation item = relations.get(i);
                if (!TextUtils.isEmpty(item.getNickname()) && item.getNickname().contains(s.toString())) {
                    relationList.add(item);
                }
            }
        }
        // When TextUtils.isEmpty holds for the query, the full list is shown through the main adapter. Its
        // clicks go to the activity and leave the dialog open.
        if (TextUtils.isEmpty(s.toString())) {
            activity.searchDialog.setCloseButtonVisibility(View.VISIBLE);
            activity.searchDialog.setAdapter(activity.adapter);
        } else {
            activity.searchDialog.setCloseButtonVisibility(View.GONE);
            activity.searchAdapter.setItems(relationList);
            activity.searchDialog.setAdapter(activity.searchAdapter);
        }
    }
}
