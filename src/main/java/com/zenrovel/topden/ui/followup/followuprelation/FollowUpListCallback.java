/*
 * Delivers the follow-up list query to FollowUpRelationActivity. It reaches the screen through the
 * presenter's view field and casts it to that activity.
 */
package com.zenrovel.topden.ui.followup.followuprelation;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

class FollowUpListCallback extends GenericListCallback<FollowUp> {
    final FollowUpPresenter presenter;

    FollowUpListCallback(FollowUpPresenter followUpPresenter) {
        this.presenter = followUpPresenter;
    }

    /**
     * The whole list is handed over, including an empty one, which closes the screen.
     */
    @Override
    public void onSuccess(List<FollowUp> data) {
        ((FollowUpRelationActivity) presenter.view).showFollowUps(data);
    }

    @Override
    public void onError(SalError error) {
        ((FollowUpRelationActivity) presenter.view).onError(error);
    }
}
