/*
 * Acts as the positive button of the delete confirmation. It shows a deleting indicator, asks
 * FollowUpModel to delete the template by id with a DeleteTemplateCallback bound to the activity's
 * presenter, and records a del tracking event with that id. onDeleteSuccess or showError later
 * clears the indicator.
 */
package com.zenrovel.topden.ui.followup.template;

import android.view.View;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;

class DeleteClickListener implements View.OnClickListener {

    final FollowUpTemplateActivity activity;
    final FollowUp item;

    DeleteClickListener(FollowUpTemplateActivity activity, FollowUp item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.enableLoading(true, "正在删除...");
        FollowUpTemplatePresenter presenter = activity.presenter;
        Long id = item.getId();
        new FollowUpModel().deleteFollowUp(new DeleteTemplateCallback(presenter), id);
        // The event is tracked when the request is sent, before the server has answered.
        BlinkTracker.getInstance().track(BlinkFunction.followUpTemplate, BlinkAction.del, String.valueOf(item.getId()), null);
    }

}
