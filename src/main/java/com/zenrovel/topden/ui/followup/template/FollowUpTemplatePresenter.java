/*
 * Loads the signed-in dentist's templates through FollowUpModel.queryFollowUpsByDentist and pushes
 * them to the screen, or shows the error message. view is package-private so that
 * AddTemplateCallback, DeleteTemplateCallback and SaveTemplateCallback can reach it, and each of
 * them casts it to FollowUpTemplateActivity because FollowUpTemplateView declares no methods.
 */
package com.zenrovel.topden.ui.followup.template;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BasePresenter;

import java.util.List;

public class FollowUpTemplatePresenter extends BasePresenter {
    FollowUpTemplateView view;

    public FollowUpTemplatePresenter(FollowUpTemplateView view) {
        this.view = view;
    }

    public void loadTemplates() {
        long uid = AccountHelper.getInstance().getUid();
        FollowUpModel model = new FollowUpModel();
        model.queryFollowUpsByDentist(new GenericListCallback<FollowUp>() {
            @Override
            public void onError(SalError e) {
                ((FollowUpTemplateActivity) view).showError(e.getMessage());
            }

            @Override
            public void onSuccess(List<FollowUp> data) {
                ((FollowUpTemplateActivity) view).showTemplates(data);
            }
        }, uid);

    }
}
