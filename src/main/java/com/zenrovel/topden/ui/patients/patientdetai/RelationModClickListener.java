/*
 * Handles the relation-edit item of the more menu: it closes the menu and opens
 * RelationModActivity with the adapter's relation under request 200, so a successful return
 * reloads the relation.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import android.view.View;

import com.zenrovel.topden.ui.patients.relationmod.RelationModActivity;

class RelationModClickListener implements View.OnClickListener
{
    final PatientDetailActivity activity;

    RelationModClickListener(PatientDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        activity.moreDialog.cancel();
        RelationModActivity.launch(activity, activity.adapter.getRelation(), 200);
    }
}
