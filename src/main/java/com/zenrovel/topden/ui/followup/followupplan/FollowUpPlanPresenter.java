/*
 * Connects the follow-up screen to FollowUpModel and FollowUpPlanModel. save adds a new template,
 * update changes an existing one, and loadPlans fetches a template's entries. Each call passes an
 * anonymous callback that casts view to FollowUpPlanActivity and hands over the result, so view
 * must be that activity. SendResultCallback also reads view through this presenter.
 */
package com.zenrovel.topden.ui.followup.followupplan;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.model.FollowUpModel;
import com.zenrovel.topden.model.FollowUpPlanModel;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.thor.ThorErrorMap;
import com.zenrovel.topden.ui.BasePresenter;

import java.util.List;
import java.util.Map;

public class FollowUpPlanPresenter extends BasePresenter {

    final private FollowUpPlanModel planModel;
    final private FollowUpModel followUpModel;

    FollowUpPlanView view;

    public FollowUpPlanPresenter(FollowUpPlanView view) {
        this.view = view;
        this.planModel = new FollowUpPlanModel();
        this.followUpModel = new FollowUpModel();
    }

    /**
     * Sets the current user as dentist and the template type before adding. An
     * ERROR_FOLLOW_UP_NAME_EXIT failure goes to onDuplicateName and any other failure to
     * onSaveError. On success the first returned FollowUp is passed on, so the result list must
     * not be empty.
     */
    public void save(final FollowUp followUp) {
        followUp.setDentistId(AccountHelper.getInstance().getUid());
        followUp.setType(FollowUp.TYPE_TEMPLATE);
        followUpModel.addFollowUp(new ListCallback<FollowUp>() {
            @Override public void onSuccess(List<FollowUp> followUps) {
                ((FollowUpPlanActivity) view).onSaveSuccess(followUps.get(0));
            }

            @Override public void onError(SalError salError) {
                if (salError.getCode() == ThorErrorMap.ERROR_FOLLOW_UP_NAME_EXIT) {
                    ((FollowUpPlanActivity) view).onDuplicateName(salError, followUp);
                } else {
                    ((FollowUpPlanActivity) view).onSaveError(salError, followUp);
                }
            }
        }, followUp);
    }

    /**
     * Unlike save, this sets neither dentist nor type. Success ignores the returned map and
     * reports null, and failure hands back the same FollowUp for a retry.
     */
    public void update(final FollowUp followUp) {
        followUpModel.updateFollowUp(new LongMapCallback<FollowUp>() {
            @Override public void onSuccess(Map<Long, FollowUp> followUps) {
                ((FollowUpPlanActivity) view).onUpdateSuccess(null);
            }

            @Override public void onError(SalError salError) {
                ((FollowUpPlanActivity) view).onUpdateError(salError, followUp);
            }
        }, followUp);
    }

    /**
     * The model fetches the entries of the template with this id. Results go to onPlansLoaded and
     * errors to onError.
     */
    public void loadPlans(Long id) {
        planModel.queryFollowUpPlans(new GenericListCallback<FollowUpPlan>() {

            @Override public void onSuccess(List<FollowUpPlan> genericItems) {
                ((FollowUpPlanActivity) view).onPlansLoaded(genericItems);
            }

            @Override public void onError(SalError salError) {
                ((FollowUpPlanActivity) view).onError(salError);
            }
        }, id);
    }
}
