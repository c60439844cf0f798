/*
 * Applies the clinic tapped in a list dialog to the book and refreshes the activity's clinic
 * display.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.content.DialogInterface;

import com.zenrovel.topden.data.bean.dict.Clinic;

/**
 * 选择诊所
 */
class ClinicPickerListener implements DialogInterface.OnClickListener {
    final BookEditActivity activity;

    ClinicPickerListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // which is the tapped row index, so activity.clinics must hold the clinics in the order
        // the dialog lists them.
        Clinic clinic = activity.clinics.get(which);
        activity.setSubmitEnabled(true);
        activity.book.setClinicId(clinic.getClinicId());
        activity.refreshClinics();
    }
}
