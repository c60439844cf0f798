/*
 * Fetches the plans of one follow-up from the remote service and delivers them to a callback
 * through an asynchronous QueryTask. Results are ordered by unit, then number, then addTime, each
 * with the flag false.
 */
package com.zenrovel.topden.model;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.followUpPlan.dto.FollowUpPlanConditionField;
import com.zenrovel.thor.api.followUpPlan.dto.FollowUpPlanTypeField;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.QueryTask;

import java.util.List;

public class FollowUpPlanModel extends ModelImp {

    /**
     * The follow-up id is the only condition. API_STATUS_OK data goes to onSuccess; any other
     * status sends its error to onError.
     */
    public void queryFollowUpPlans(final GenericListCallback<FollowUpPlan> callback, Long followUpId) {
        QueryRequest<FollowUpPlanConditionField> request = new QueryRequest<>();
        request.setFields(
                FollowUpPlanTypeField.id.name(),
                FollowUpPlanTypeField.exhort.name(),
                FollowUpPlanTypeField.unit.name(),
                FollowUpPlanTypeField.number.name(),
                FollowUpPlanTypeField.status.name(),
                FollowUpPlanTypeField.addTime.name()
        );
        request.addCondition(ConditionFunc.EQ, FollowUpPlanConditionField.followUpId, followUpId);
        OptionOrderby optionOrderby = new OptionOrderby();
        optionOrderby.addOrderby(FollowUpPlanTypeField.unit.name(), false);
        optionOrderby.addOrderby(FollowUpPlanTypeField.number.name(), false);
        optionOrderby.addOrderby(FollowUpPlanTypeField.addTime.name(), false);
        request.setOptionOrderby(optionOrderby);

        new QueryTask<List<FollowUpPlan>, FollowUpPlanConditionField>() {
            @Override
            protected void onResult(QueryResult<List<FollowUpPlan>> out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(out.getData());
                } else {
                    callback.onError(out.getError());
                }
            }
        }.execute(ModelType.followUpPlan, request);
    }
}
