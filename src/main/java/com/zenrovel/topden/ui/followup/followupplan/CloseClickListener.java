/*
 * The retry dialog's cancel button uses this listener to give up on the failed save or update and
 * close the whole screen.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final FollowUpPlanActivity activity;

    CloseClickListener(FollowUpPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
