/*
 * Builds follow-up requests for the remote service and hands each reply to a caller-supplied
 * callback. Each public method fills an Add, Count, Del, Mod or Query request, then runs the
 * matching asynchronous task for ModelType.followUp. The task's onResult routes API_STATUS_OK data
 * to onSuccess and anything else to onError. Add and update share one field builder, so both send
 * the same set of fields. Two tasks also override doExtra. The count stores its value in the local
 * FollowUpGoingCount table, and the patient query sorts the returned list.
 */
package com.zenrovel.topden.model;

import android.text.TextUtils;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.followUp.dto.FollowUpConditionField;
import com.zenrovel.thor.api.followUp.dto.FollowUpTypeField;
import com.zenrovel.thor.api.followUpPlan.dto.FollowUpPlanTypeField;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.model.callback.LongCallback;
import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.model.callback.LongMapCallback;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddTask;
import com.zenrovel.topden.sal.thor.CountTask;
import com.zenrovel.topden.sal.thor.DelTask;
import com.zenrovel.topden.sal.thor.ModTask;
import com.zenrovel.topden.sal.thor.QueryTask;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowUpModel extends ModelImp {

    /**
     * Shared by the two dentist queries. The dentist id is always a condition; mode and type are
     * added only when non-null, and the plan columns only when needPlans is set. Rows are ordered
     * by id with the flag TRUE.
     */
    private void queryFollowUps(final GenericListCallback<FollowUp> callback, Long dentistId,
                                @FollowUp.Type final Integer type,
                                @FollowUp.Mode final Integer mode,
                                boolean needPlans) {
        QueryRequest<FollowUpConditionField> request = new QueryRequest<>();
        request.setFields(FollowUpTypeField.id.name(),
                FollowUpTypeField.name.name(),
                FollowUpTypeField.dentistId.name(),
                FollowUpTypeField.type.name(),
                FollowUpTypeField.mode.name(),
                FollowUpTypeField.addTime.name());
        if (needPlans) {
            String thisField = FollowUpTypeField.followUpPlans.name();
            String[] fields = new String[]{
                    FollowUpPlanTypeField.id.name(),
                    FollowUpPlanTypeField.exhort.name(),
                    FollowUpPlanTypeField.number.name(),
                    FollowUpPlanTypeField.unit.name(),
                    FollowUpPlanTypeField.status.name(),
                    FollowUpPlanTypeField.addTime.name(),
            };
            // nested plan fields are requested as "<followUpPlans>_<field>"
            if (!TextUtils.isEmpty(thisField)) {
                // Rewrites the array in place. With thisField "followUpPlans", "status" becomes
                // "followUpPlans_status".
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = String.format("%s_%s", thisField, fields[i]);
                }
            }
            request.addFields(fields);
        }

        ConditionFunc EQ = ConditionFunc.EQ;
        request.addCondition(EQ, FollowUpConditionField.dentistId, dentistId);
        if (mode != null)
            request.addCondition(EQ, FollowUpConditionField.mode, mode);
        if (type != null)
            request.addCondition(EQ, FollowUpConditionField.type, type);
        request.addOrderBy(FollowUpTypeField.id.name(), Boolean.TRUE);

        new QueryTask<List<FollowUp>, FollowUpConditionField>() {
            @Override
            protected void onResult(QueryResult<List<FollowUp>> out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(out.getData());
                } else {
                    callback.onError(out.getError());
                }
            }
        }.execute(ModelType.followUp, request);
    }

    /**
     * Every field is put, even when its value is null, so an update sends the same keys as an add.
     */
    private Map<FollowUpTypeField, Object> buildFollowUpFields(FollowUp inputmessage) {
        Map<FollowUpTypeField, Object> map = new HashMap<>();
        map.put(FollowUpTypeField.followUpPlans,
                inputmessage.getFollowUpPlans());
        map.put(FollowUpTypeField.name, inputmessage.getName());
        map.put(FollowUpTypeField.dentistId, inputmessage.getDentistId());
        map.put(FollowUpTypeField.type, inputmessage.getType());
        map.put(FollowUpTypeField.mode, inputmessage.getMode());
        map.put(FollowUpTypeField.noticeDentist,
                inputmessage.getNoticeDentist());
        // The null check comes first and guards the comparison. relationId is included only for
        // TYPE_SNAPSHOT follow-ups and is left out for every other type.
        if (inputmessage.getType() != null && inputmessage.getType() == FollowUp.TYPE_SNAPSHOT) {
            map.put(FollowUpTypeField.relationId, inputmessage.getRelationId());
        }
        return map;
    }

    /**
     * 新增随访
     */
    public void addFollowUp(final ListCallback<FollowUp> callback,
                            FollowUp followUp) {
        AddRequest<FollowUpTypeField> request = new AddRequest<>();
        Map<FollowUpTypeField, Object> map = buildFollowUpFields(followUp);
        request.setFields(map);

        new AddTask<Map<Long, FollowUp>, FollowUpTypeField>() {
            @Override
            protected void onResult(AddResult<Map<Long, FollowUp>> out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    // The server returns a map of id to follow-up. The callback receives a new
                    // list built from that map's values.
                    callback.onSuccess(new ArrayList<>(out.getData().values()));
                } else {
                    callback.onError(out.getError());
                }
            }
        }.execute(ModelType.followUp, request);
    }

    /**
     * Counts snapshot follow-ups for the relation id whose plans' status is among
     * FollowUpPlan.STATUS_GOING. The three conditions are added as explicit ConditionPair objects.
     */
    public void countGoingFollowUpPlans(final LongCallback callback, final Long relationId) {
        CountRequest<FollowUpConditionField> request = new CountRequest<>();
        request.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.relationId, relationId));
        request.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.type, FollowUp.TYPE_SNAPSHOT));
        request.addCondition(new ConditionPair(ConditionFunc.IN, FollowUpConditionField.followUpPlans_status, FollowUpPlan.STATUS_GOING));
        new CountTask<FollowUpConditionField>() {
            @Override
            protected void onResult(CountResult out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(out.getData());
                } else {
                    callback.onError(out.getError());
                }
            }

            @Override
            protected void doExtra(CountResult result) {
                // On success the count is also written locally as a FollowUpGoingCount row for the
                // relation id. insertOrReplace overwrites an existing row with the same key
                // instead of failing.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    AbstractDao<FollowUpGoingCount, ?> goingCountDao = AccountDBHelper.getInstance().getDaoSession().getFollowUpGoingCountDao();
                    FollowUpGoingCount goingCount = new FollowUpGoingCount();
                    goingCount.setRelationId(relationId);
                    goingCount.setCOUNT(result.getData());
                    goingCountDao.insertOrReplace(goingCount);
                }
            }
        }.execute(ModelType.followUp, request);
    }

    /**
     * 删除随访
     */
    public void deleteFollowUp(final LongListCallback callback, Long id) {
        // Deletes by a single id. The callback gets the list of ids the server reports as deleted,
        // which may differ from the one requested.
        DelRequest<FollowUpTypeField> request = new DelRequest<>();
        request.setId(id);
        new DelTask<FollowUpTypeField>() {
            @Override
            protected void onResult(DelResult out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    List<Long> ids = out.getData();
                    callback.onSuccess(ids);
                } else {
                    callback.onError(out.getError());
                }
            }
        }.execute(ModelType.followUp, request);
    }

    public void updateFollowUp(final LongMapCallback<FollowUp> callback,
                               FollowUp followUp) {
        ModRequest<FollowUpTypeField> request = new ModRequest<>();
        Map<FollowUpTypeField, Object> map = buildFollowUpFields(followUp);
        request.setFields(map);
        // The id set here names the record to modify, while the field map carries the new values.
        request.setId(followUp.getId());

        new ModTask<Map<Long, FollowUp>, FollowUpTypeField>() {
            @Override
            protected void onResult(ModResult<Map<Long, FollowUp>> result) {
                if (result.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError(result.getError());
                }
            }
        }.execute(ModelType.followUp, request);
    }

    /**
     * 根据牙医ID查询模板列表
     */
    public void queryFollowUpsByDentist(GenericListCallback<FollowUp> callback,
                                        Long dentistId) {
        // Passes the literal type 1, no mode filter and no plan columns.
        queryFollowUps(callback, dentistId, 1, null, false);
    }

    /**
     * 根据牙医ID,查询默认模板列表
     */
    public void queryFollowUpsWithPlans(GenericListCallback<FollowUp> callback, Long dentistId) {
        // Passes the literal type 2, mode 1, and asks for the nested plan columns.
        queryFollowUps(callback, dentistId, 2, 1, true);
    }

    /**
     * 根据病人ID,查询随访计划列表
     */
    public void queryFollowUpsByRelationSorted(final GenericListCallback<FollowUp> callback, Long patientId) {
        // Requests allPlanAmount and donePlanAmount because the sort in doExtra needs both. Only
        // snapshot follow-ups for the patient are returned, ordered by id.
        QueryRequest<FollowUpConditionField> queryFollowUpRequest = new QueryRequest<>();
        queryFollowUpRequest.setFields(
                FollowUpTypeField.id.name(),
                FollowUpTypeField.name.name(),
                FollowUpTypeField.dentistId.name(),
                FollowUpTypeField.type.name(),
                FollowUpTypeField.noticeDentist.name(),
                FollowUpTypeField.allPlanAmount.name(),
                FollowUpTypeField.donePlanAmount.name(),
                FollowUpTypeField.addTime.name()
        );
        queryFollowUpRequest.addCondition(ConditionFunc.EQ, FollowUpConditionField.relationId, patientId);
        queryFollowUpRequest.addCondition(ConditionFunc.EQ, FollowUpConditionField.type, FollowUp.TYPE_SNAPSHOT);
        OptionOrderby optionOrderby = new OptionOrderby();
        optionOrderby.addOrderby(FollowUpTypeField.id.name(), true);
        queryFollowUpRequest.setOptionOrderby(optionOrderby);

        new QueryTask<List<FollowUp>, FollowUpConditionField>() {
            @Override
            protected void onResult(QueryResult<List<FollowUp>> out) {
                if (out.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(out.getData());
                } else {
                    callback.onError(out.getError());
                }
            }

            /**
             * 已完成的类别放到后面
             */
            @Override
            protected void doExtra(QueryResult<List<FollowUp>> result) {
                // Sorts the result's list in place, with no check of status or data first.
                List<FollowUp> followUps = result.getData();
                Collections.sort(followUps, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        FollowUp f = (FollowUp) o1;
                        FollowUp s = (FollowUp) o2;
                        int ret = f.getId().compareTo(s.getId());
                        // A follow-up counts as finished when its done and all plan amounts
                        // compare equal with ==.
                        boolean fStatus = f.getDonePlanAmount() == f.getAllPlanAmount();
                        boolean sStatus = s.getDonePlanAmount() == s.getAllPlanAmount();
                        // The switch expects compareTo to return exactly -1, 0 or 1. Finished
                        // entries sort after unfinished ones, and within the same status a higher
                        // id comes first. For example, with id 3 finished and id 5 unfinished,
                        // compare(3, 5) gets ret -1, takes the fStatus && !sStatus branch and
                        // returns 1, so 3 goes after 5. With both unfinished it also returns 1
                        // through the equal-status branch, so 5 comes first.
                        switch (ret) {
                            case -1://f 小，s大
                                if (fStatus && !sStatus) {
                                    return 1;
                                } else if (fStatus == sStatus) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            case 0:
                                return 0;
                            case 1://f > s
                                if (fStatus && !sStatus) {
                                    return 1;
                                } else if (fStatus == sStatus) {
                                    return -1;
                                } else {
                                    return -1;
                                }
                            default:
                                return 0;
                        }
                    }
                });
            }
        }.execute(ModelType.followUp, queryFollowUpRequest);
    }
}
