/*
 * Creates, updates, deletes and lists a dentist's work clinics against the workClinic model. Each
 * call returns an RxJava Observable whose request runs only on subscription. Writes go through
 * toFieldMap and AddApi, ModApi or DelApi, with the result handed to
 * RxUtils.subscriberFirstResult. The two lookups query by uid through QueryApi and emit the parsed
 * list themselves. The class keeps no state, so callers create their own instance.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.workClinic.dto.WorkClinicConditionField;
import com.zenrovel.thor.api.workClinic.dto.WorkClinicTypeField;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WorkClinicRepository {

    /**
     * Builds the AddRequest from toFieldMap at subscription time, so changes made to the bean
     * before subscribing are still sent.
     */
    public Observable<WorkClinic> addWorkClinic(WorkClinic workClinic) {
        return Observable.create(new Observable.OnSubscribe<WorkClinic>() {
            @Override
            public void call(Subscriber<? super WorkClinic> subscriber) {
                AddRequest<WorkClinicTypeField> addRequest = new AddRequest<>();
                addRequest.setFields(toFieldMap(workClinic));
                RxUtils.subscriberFirstResult(subscriber,
                        new AddApi.Builder()
                                .addRequest(addRequest)
                                .setType(new WorkClinicMapTypeRef())
                                .execute(ModelType.workClinic));
            }
        });
    }

    /**
     * Shared by add and update, so both send exactly uid, clinicTel and clinicId. A null
     * workClinic throws NullPointerException at the first getter.
     */
    private static Map<WorkClinicTypeField, Object> toFieldMap(WorkClinic workClinic) {
        Map<WorkClinicTypeField, Object> fieldsMap = new HashMap<>();
        fieldsMap.put(WorkClinicTypeField.uid, workClinic.getUid());
        fieldsMap.put(WorkClinicTypeField.clinicTel, workClinic.getClinicTel());
        fieldsMap.put(WorkClinicTypeField.clinicId, workClinic.getClinicId());
        return fieldsMap;
    }

    /**
     * No parse type is set here, unlike add and update, and the Observable is typed to emit a
     * Long.
     */
    public Observable<Long> deleteWorkClinic(Long workClinicId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DelRequest<WorkClinicTypeField> delRequest = new DelRequest<>();
                delRequest.setId(workClinicId);
                RxUtils.subscriberFirstResult(subscriber,
                        new DelApi.Builder()
                                .addRequest(delRequest)
                                .execute(ModelType.workClinic));
            }
        });
    }

    /**
     * As in addWorkClinic, the fields are read when the Observable is subscribed. The modify
     * response is parsed through WorkClinicMapTypeRefAlt rather than the add's type.
     */
    public Observable<WorkClinic> updateWorkClinic(WorkClinic workClinic) {
        return Observable.create(new Observable.OnSubscribe<WorkClinic>() {
            @Override
            public void call(Subscriber<? super WorkClinic> subscriber) {
                // The row is addressed by the bean's id through setId, because toFieldMap does not
                // include id in the fields it sends.
                ModRequest<WorkClinicTypeField> modRequest = new ModRequest<>();
                modRequest.setId(workClinic.getId());
                modRequest.setFields(toFieldMap(workClinic));
                RxUtils.subscriberFirstResult(subscriber,
                        new ModApi.Builder()
                                .addRequest(modRequest)
                                .setType(new WorkClinicMapTypeRefAlt())
                                .execute(ModelType.workClinic));
            }
        });
    }


    @SuppressWarnings("unchecked")
    public Observable<List<WorkClinic>> findClinicsByUid(Long uid) {
        return Observable.create(new Observable.OnSubscribe<List<WorkClinic>>() {
            @Override
            public void call(Subscriber<? super List<WorkClinic>> subscriber) {
                QueryRequest<WorkClinicConditionField> queryRequest = new QueryRequest<>();
                queryRequest.addCondition(ConditionFunc.EQ, WorkClinicConditionField.uid, uid);
                // Related clinic columns are requested as flat clinic_-prefixed names, unlike the
                // nested field helpers that DiscussionRepository uses.
                queryRequest.setFields("id", "clinicTel", "clinicId", "clinic_clinicId", "clinic_name", "clinic_pinyin",
                        "clinic_shortname", "clinic_address");
                // Results are ordered by id, and findClinicsWithBookedCount passes the same false
                // flag, so both lists sort alike.
                queryRequest.addOrderBy("id", false);
                QueryResult<List<WorkClinic>> result = new QueryApi.Builder<WorkClinic, WorkClinicConditionField>()
                        .setType(new WorkClinicListReference())
                        .setRequest(queryRequest)
                        .execute(ModelType.workClinic);
                // Status 200 emits the data and completes. Any other status emits only an error.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Observable<List<WorkClinic>> findClinicsWithBookedCount(Long uid) {
        // Runs the same query as findClinicsByUid with canBookedCnt added to the fields, and
        // parses it through WorkClinicListType instead of WorkClinicListReference.
        return Observable.create(s -> {
            QueryRequest<WorkClinicConditionField> queryRequest = new QueryRequest<>();
            queryRequest.addCondition(ConditionFunc.EQ, WorkClinicConditionField.uid, uid);
            queryRequest.setFields("id", "clinicTel", "canBookedCnt", "clinicId", "clinic_clinicId", "clinic_name",
                    "clinic_pinyin", "clinic_shortname", "clinic_address");
            queryRequest.addOrderBy("id", false);
            QueryResult<List<WorkClinic>> result = new QueryApi.Builder<WorkClinic, WorkClinicConditionField>()
                    .setType(new WorkClinicListType())
                    .setRequest(queryRequest)
                    .execute(ModelType.workClinic);
            // Same status handling as findClinicsByUid: 200 gives data and completes, and other
            // statuses give an error only.
            if (result.getStatus() == Result.API_STATUS_OK) {
                s.onNext(result.getData());
                s.onCompleted();
            } else {
                s.onError(new RxException(result.getError()));
            }
        });
    }
}
