/*
 * Handles the server's answer to adding a follow-up template. On success the first returned
 * FollowUp goes to onAddSuccess. A duplicate-name error reopens the edit dialog with the same
 * template and shows a name-exists toast, and any other error shows its own message.
 */
package com.zenrovel.topden.ui.followup.template;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.thor.ThorErrorMap;

import java.util.List;

class AddTemplateCallback extends ListCallback<FollowUp> {

    final FollowUpTemplatePresenter presenter;
    /**
     * The template already carries the name the user typed, so the reopened dialog is prefilled
     * with it.
     */
    final FollowUp template;

    AddTemplateCallback(FollowUpTemplatePresenter presenter, FollowUp template) {
        this.presenter = presenter;
        this.template = template;
    }

    @Override
    public void onError(SalError error) {
        if (error.getCode() == ThorErrorMap.ERROR_FOLLOW_UP_NAME_EXIT) {
            ((FollowUpTemplateActivity) presenter.view).showEditDialog(template, null);
            ((FollowUpTemplateActivity) presenter.view).showError("该名称已存在");
        } else {
            ((FollowUpTemplateActivity) presenter.view).showError(error.getMessage());
        }
    }

    /**
     * Only the first FollowUp in the returned list is used.
     */
    @Override
    public void onSuccess(List<FollowUp> data) {
        ((FollowUpTemplateActivity) presenter.view).onAddSuccess(data.get(0));
    }

}
