/*
 * Handles the delete item of the more menu: it closes the menu dialog, then opens the activity's
 * delete confirmation.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final PatientDetailActivity activity;

    DeleteClickListener(PatientDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        activity.moreDialog.cancel();
        activity.showDeleteConfirm();
    }
}
