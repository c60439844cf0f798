/*
 * Click handler that opens PatientDetailActivity for the id of the adapter's patient, read when
 * the click happens rather than when the listener is built.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;

class PatientClickListener implements View.OnClickListener {
    final IMMessageAdapter owner;


    PatientClickListener(IMMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PatientDetailActivity.start(owner.context, owner.patient.getId());
    }
}
