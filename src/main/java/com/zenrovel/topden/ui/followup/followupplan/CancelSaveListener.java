/*
 * The save menu's negative button uses this listener to discard unsaved changes. It closes the
 * menu and finishes the screen with result 420, the same code a plain successful send sets.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import android.content.DialogInterface;

class CancelSaveListener implements DialogInterface.OnClickListener {
    final FollowUpPlanActivity activity;

    CancelSaveListener(FollowUpPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.menuDialog.dismiss();
        activity.setResult(420);
        activity.finish();
    }
}
