/*
 * Runs when the user confirms the cancel dialog. It asks the activity's presenter to delete the
 * shown follow-up, turns on the loading state and logs a tracking event with the relation and
 * follow-up ids. The presenter later answers through onCancelSuccess or onError.
 */
package com.zenrovel.topden.ui.followup.followupplanrelation;

import android.view.View;

import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;

class CancelFollowUpListener implements View.OnClickListener {
    final FollowUpPlanRelationActivity activity;

    CancelFollowUpListener(FollowUpPlanRelationActivity followUpPlanRelationActivity) {
        this.activity = followUpPlanRelationActivity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.cancelFollowUp(activity.followUp.getId());
        activity.enableLoading(true, "正在取消...");
        BlinkTracker.getInstance()
                .track(BlinkFunction.followUp, BlinkAction.cancel,
                        activity.followUp.getRelationId() + "", activity.followUp.getId() + "");
    }
}
