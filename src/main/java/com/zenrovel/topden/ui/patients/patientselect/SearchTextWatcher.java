/*
 * Filters the full patient list as the search text changes and chooses which adapter the search
 * dialog shows. Non-empty text keeps relations whose nickname or pinyin contains it and sorts
 * them. The sorted matches go into the activity's dataSource. With no matches, or with empty text,
 * the dialog falls back to the full-list adapter and shows its close button.
 */
package com.zenrovel.topden.ui.patients.patientselect;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class SearchTextWatcher implements SearchDialog.TextChangeListener {
    final PatientSelectActivity activity;

    SearchTextWatcher(PatientSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        List<Relation> dataList = new LinkedList<Relation>();
        // Empty text skips filtering, so dataList stays empty and the full list is shown.
        if (!TextUtils.isEmpty(s.toString())) {
            List<Relation> relations = activity.adapter.getItems();
            LinkedList matches = new LinkedList();
            for (int i = 0; i < relations.size(); i++) {
                Relation relation = relations.get(i);
                // A relation with no nickname is skipped even when its pinyin would match.
                if (TextUtils.isEmpty(relation.getNickname())) {
                    continue;
                }
                // Case-sensitive substring match, tried on the nickname first and then on the
                // pinyin; the text "zh" matches the pinyin "zhang" but not "Zhang".
                if (!relation.getNickname().contains(s.toString())) {
                    if (!relation.getPinyin().contains(s.toString())) {
                        continue;
                    }
                }
                matches.add(relation);
            }
            // "#" headers sort last, then by upper-cased pinyin
            Collections.sort(matches, new Comparator<Relation>() {
                @Override
                public int compare(Relation patient1, Relation patient2) {
                    if ("#".equals(patient1.getHeader())) {
                        if (!"#".equals(patient2.getHeader())) {
                            return 1;
                        }
                    } else {
                        if ("#".equals(patient2.getHeader())) {
                            return -1;
                        }
                    }
                    // Within the same header group an empty pinyin sorts first, and the rest
                    // compare case-insensitively: "li" against "Wang" compares "LI" with "WANG"
                    // and returns a negative value.
                    if (!TextUtils.isEmpty(patient1.getPinyin())) {
                        if (TextUtils.isEmpty(patient2.getPinyin())) {
                            return 1;
                        }
                        return patient1.getPinyin().toUpperCase().compareTo(patient2.getPinyin().toUpperCase());
                    } else {
                        return TextUtils.isEmpty(patient2.getPinyin()) ? 0 : -1;
                    }
                }
            });
            dataList.addAll(matches);
        }
        // The close button is visible only while the full list is shown and hidden while results
        // are shown.
        if (dataList.size() < 1) {
            activity.listController.setCloseButtonVisibility(View.VISIBLE);
            activity.listController.setAdapter(activity.adapter);
        } else {
            activity.listController.setCloseButtonVisibility(View.GONE);
            activity.dataSource.setItems(dataList);
            activity.listController.setAdapter(activity.dataSource);
        }
    }
}
