/*
 * The delete confirmation's cancel button uses this listener. It only closes the dialog, so the
 * plan stays in the list.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FollowUpPlanActivity activity;

    DismissClickListener(FollowUpPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteDialog.dismiss();
    }
}
