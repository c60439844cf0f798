/*
 * Routes the result of a template delete back to FollowUpTemplateActivity. Errors show their
 * message, and on success the first returned id goes to onDeleteSuccess, which removes the
 * matching row.
 */
package com.zenrovel.topden.ui.followup.template;

import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

class DeleteTemplateCallback extends LongListCallback {
    final FollowUpTemplatePresenter presenter;

    DeleteTemplateCallback(FollowUpTemplatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(SalError e) {
        ((FollowUpTemplateActivity) presenter.view).showError(e.getMessage());
    }

    @Override
    public void onSuccess(List<Long> data) {
        ((FollowUpTemplateActivity) presenter.view).onDeleteSuccess(data.get(0));
    }
}
