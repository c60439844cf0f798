/*
 * Reports the result of a template rename to FollowUpTemplateActivity. On success it takes the
 * value of the map's first entry as the renamed template and passes it, with the stored position,
 * to onRenameSuccess. Errors show their message.
 */
package com.zenrovel.topden.ui.followup.template;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.Map;

class SaveTemplateCallback extends LongMapCallback<FollowUp> {
    final FollowUpTemplatePresenter presenter;
    /**
     * An adapter position, so the template's item index plus one.
     */
    final int position;

    SaveTemplateCallback(FollowUpTemplatePresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onError(SalError e) {
        ((FollowUpTemplateActivity) presenter.view).showError(e.getMessage());
    }

    @Override
    public void onSuccess(Map<Long, FollowUp> data) {
        ((FollowUpTemplateActivity) presenter.view).onRenameSuccess(data.entrySet().iterator().next().getValue(), position);
    }

}
