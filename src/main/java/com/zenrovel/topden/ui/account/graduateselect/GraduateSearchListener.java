package com.zenrovel.topden.ui.account.graduateselect;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Filters the full graduate list by the typed text with case-sensitive contains. It tries the name
 * first and then the pinyin, so each graduate is added at most once.
 */
class GraduateSearchListener implements SearchDialog.TextChangeListener {
    final GraduateActivity activity;

    GraduateSearchListener(GraduateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        List<Graduate> items = activity.adapter.getItems();
        List<Graduate> searchItems = new LinkedList<Graduate>();

        // No filtering happens when TextUtils.isEmpty is true for the text. The popup then shows the full
        // adapter with the close button visible. Otherwise the popup shows only the matches, with
        // the close button hidden.
        if (!TextUtils.isEmpty(s.toString())) {
            for (int i = 0; i < items.size(); i++) {
                Graduate graduate = items.get(i);
                if (!TextUtils.isEmpty(graduate.getGraduateName())
                        && graduate.getGraduateName().contains(s.toString())) {
                    searchItems.add(graduate);
                } else if (!TextUtils.isEmpty(graduate.getPinyin())
                        && graduate.getPinyin().contains(s.toString())) {
                    searchItems.add(graduate);
                }
            }
        }

        // search view
        if (TextUtils.isEmpty(s.toString())) {
            activity.searchPopup.setCloseButtonVisibility(View.VISIBLE);
            activity.searchPopup.setAdapter(activity.adapter);
        } else {
            activity.searchPopup.setCloseButtonVisibility(View.GONE);
            activity.searchAdapter.setItems(searchItems);
            activity.searchPopup.setAdapter(activity.searchAdapter);
        }
    }
}
