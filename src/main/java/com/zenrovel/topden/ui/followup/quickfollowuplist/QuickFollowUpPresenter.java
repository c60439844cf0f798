/*
 * Loads the signed-in user's follow-ups with plans and forwards the result to the list screen.
 * Each loadFollowUps call builds a fresh FollowUpModel and callback, sending success to
 * showFollowUps and failure to showError with the error's message.
 */
package com.zenrovel.topden.ui.followup.quickfollowuplist;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BasePresenter;

import java.util.List;

public class QuickFollowUpPresenter extends BasePresenter {
    private QuickFollowUpView view;

    public QuickFollowUpPresenter(QuickFollowUpView view) {
        this.view = view;
    }

    public void loadFollowUps() {
        long uid = AccountHelper.getInstance().getUid();
        FollowUpModel model = new FollowUpModel();
        // The view is cast to QuickFollowUpListActivity because QuickFollowUpView declares no
        // methods.
        GenericListCallback<FollowUp> genericListCallback = new GenericListCallback<FollowUp>() {
            @Override
            public void onSuccess(List<FollowUp> followUps) {
                ((QuickFollowUpListActivity) view).showFollowUps(followUps);
            }

            @Override
            public void onError(SalError salError) {
                ((QuickFollowUpListActivity) view).showError(salError.getMessage());
            }
        };
        model.queryFollowUpsWithPlans(genericListCallback, uid);
    }


}
