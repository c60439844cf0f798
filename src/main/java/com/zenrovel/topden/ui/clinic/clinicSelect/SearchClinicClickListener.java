/*
 * Handles taps on the search dialog's results. It closes the dialog, then calls openClinicAdd with
 * either the tapped clinic or, for the trailing row, a new clinic named by the keyword. That
 * trailing row only applies while a keyword is set.
 */
package com.zenrovel.topden.ui.clinic.clinicSelect;

import android.text.TextUtils;
import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.dict.Clinic;

class SearchClinicClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    final ClinicSelectActivity activity;

    SearchClinicClickListener(ClinicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.searchPopup.dismiss();
        String name;
        Long clinicId;
        if (!TextUtils.isEmpty(activity.searchAdapter.getKeyword())) {
            // 有关键字时最后一项为按输入名称新建诊所
            if (activity.searchAdapter.getItemCount() - 1 == position) {
                name = activity.searchAdapter.getKeyword();
                clinicId = null;
            } else {
                Clinic clinic = (Clinic) activity.searchAdapter.getTypedItem(position);
                clinicId = clinic.getClinicId();
                name = clinic.getName();
            }
        } else {
            Clinic clinic = (Clinic) activity.searchAdapter.getTypedItem(position);
            clinicId = clinic.getClinicId();
            name = clinic.getName();
        }
        activity.openClinicAdd(clinicId, name);
    }
}
