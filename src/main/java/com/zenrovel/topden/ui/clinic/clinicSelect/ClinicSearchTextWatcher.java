/*
 * Filters the clinics already loaded into the activity's main adapter as the user types in the
 * search dialog, and switches which adapter the dialog shows. An empty query restores the full
 * list with the close button shown. A non-empty query shows the substring matches in the search
 * adapter. The query is passed on as the keyword only when no clinic name equals it exactly.
 */
package com.zenrovel.topden.ui.clinic.clinicSelect;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.ui.patients.SearchDialog;

import java.util.LinkedList;
import java.util.List;

class ClinicSearchTextWatcher implements SearchDialog.TextChangeListener {

    final ClinicSelectActivity activity;

    ClinicSearchTextWatcher(ClinicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        List<Clinic> list = new LinkedList<>();
        List<Clinic> clinics = activity.adapter.getItems();
        // Set when some clinic name equals the query exactly; the keyword is then cleared, so no
        // create-by-name row is offered.
        boolean contain = false;
        if (!TextUtils.isEmpty(editable.toString())) {
            for (int i = 0; i < clinics.size(); i++) {
                Clinic clinic = clinics.get(i);
                if (!TextUtils.isEmpty(clinic.getName())) {
                    // Case-sensitive substring test; for example, the query "Smile" matches "Smile
                    // Dental" but not "smile dental".
                    if (clinic.getName().contains(editable.toString())) {
                        list.add(clinic);
                    }
                    if (clinic.getName().equals(editable.toString())) {
                        contain = true;
                    }
                }
            }
        }

        // The empty case shows the unfiltered main adapter again rather than an empty result list.
        if (TextUtils.isEmpty(editable.toString())) {
            activity.searchPopup.setCloseButtonVisibility(View.VISIBLE);
            activity.searchPopup.setAdapter(activity.adapter);
        } else {
            if (!contain) {
                activity.searchAdapter.setKeyword(editable.toString());
            } else {
                activity.searchAdapter.setKeyword("");
            }
            activity.searchPopup.setCloseButtonVisibility(View.GONE);
            activity.searchAdapter.setItems(list);
            activity.searchPopup.setAdapter(activity.searchAdapter);
        }
    }

}
