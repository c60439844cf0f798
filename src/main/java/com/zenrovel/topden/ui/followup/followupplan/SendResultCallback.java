/*
 * Receives the result of sending a snapshot follow-up and forwards it to the activity held as the
 * presenter's view. The first returned FollowUp goes to onSendSuccess and errors go to onError, so
 * presenter.view must be a FollowUpPlanActivity.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

class SendResultCallback extends ListCallback<FollowUp> {

    final FollowUpPlanPresenter presenter;

    SendResultCallback(FollowUpPlanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onSuccess(List<FollowUp> followUps) {
        ((FollowUpPlanActivity) presenter.view).onSendSuccess(followUps.get(0));
    }

    @Override public void onError(SalError salError) {
        ((FollowUpPlanActivity) presenter.view).onError(salError);
    }
}
