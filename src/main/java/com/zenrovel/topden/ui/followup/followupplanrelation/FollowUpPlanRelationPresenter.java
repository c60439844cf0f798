/*
 * Connects the plan screen to FollowUpModel and FollowUpPlanModel. Each public method starts one
 * model call with a callback that routes the outcome back to the screen. Every callback casts view
 * to FollowUpPlanRelationActivity, so that class is the only view this presenter can serve.
 * Failures from loading, updating and cancelling all go to the same onError.
 */
package com.zenrovel.topden.ui.followup.followupplanrelation;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.model.FollowUpPlanModel;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BasePresenter;

import java.util.List;
import java.util.Map;

public class FollowUpPlanRelationPresenter extends BasePresenter {

    private FollowUpPlanView view;
    private final FollowUpModel followUpModel;
    private final FollowUpPlanModel planModel;

    public FollowUpPlanRelationPresenter(FollowUpPlanView view) {
        this.view = view;
        planModel = new FollowUpPlanModel();
        followUpModel = new FollowUpModel();
    }

    /**
     * id is the follow-up id. The list of deleted ids is ignored, and success only tells the
     * activity to close.
     */
    public void cancelFollowUp(Long id) {
        followUpModel.deleteFollowUp(new LongListCallback() {
            @Override
            public void onError(SalError error) {
                ((FollowUpPlanRelationActivity) view).onError(error);
            }

            @Override
            public void onSuccess(List<Long> deletedIds) {
                ((FollowUpPlanRelationActivity) view).onCancelSuccess();
            }
        }, id);
    }

    public void updateFollowUp(FollowUp followUp) {
        // The request carries a fresh FollowUp holding only the id and the notice flag, not the
        // caller's full object.
        FollowUp toSend = new FollowUp();
        toSend.setId(followUp.getId());
        toSend.setNoticeDentist(followUp.getNoticeDentist());

        followUpModel.updateFollowUp(new LongMapCallback<FollowUp>() {
            @Override
            public void onSuccess(Map<Long, FollowUp> dataMap) {
                ((FollowUpPlanRelationActivity) view).onUpdateSuccess("修改成功");
            }

            @Override
            public void onError(SalError error) {
                ((FollowUpPlanRelationActivity) view).onError(error);
            }
        }, toSend);
    }

    /**
     * Loads the plans of the follow-up with this id. The list is passed unchanged to showPlans.
     */
    public void loadPlans(Long id) {
        planModel.queryFollowUpPlans(new GenericListCallback<FollowUpPlan>() {
            @Override
            public void onError(SalError error) {
                ((FollowUpPlanRelationActivity) view).onError(error);
            }

            @Override
            public void onSuccess(List<FollowUpPlan> data) {
                ((FollowUpPlanRelationActivity) view).showPlans(data);
            }
        }, id);
    }
}
