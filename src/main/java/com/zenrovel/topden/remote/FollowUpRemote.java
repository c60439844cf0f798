/*
 * Queries and creates follow-up records on the remote followUp model for a FollowUpSource, each
 * operation deferred inside Observable.create until subscription. The two read methods select
 * follow-ups of type TYPE_SNAPSHOT whose plan status matches STATUS_GOING: one groups them by
 * relationId for a dentist, the other counts them for a single relationId. Creation maps the bean
 * with toFieldMap and sends it through the add API. A response with status API_STATUS_OK emits its
 * data and any other status emits an error; the two save methods have empty bodies.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.followUp.dto.FollowUpConditionField;
import com.zenrovel.thor.api.followUp.dto.FollowUpTypeField;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.data.repository.topic.FollowUpSource;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.GroupApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class FollowUpRemote implements FollowUpSource {

    /**
     * Produces one FollowUpGoingCount row per relationId of the dentist, each holding the count of
     * matching follow-up ids.
     */
    @Override
    public Observable<List<FollowUpGoingCount>> listFollowUpGoingCounts(final Long dentistId) {
        return Observable.create(new Observable.OnSubscribe<List<FollowUpGoingCount>>() {
            @Override
            public void call(Subscriber<? super List<FollowUpGoingCount>> subscriber) {
                // The null check runs at subscription time, inside call, not when the observable
                // is built.
                Objects.requireNonNull(dentistId);

                final GroupByRequest<FollowUpConditionField> groupByRequest = new GroupByRequest<>();
                groupByRequest.addCondition(ConditionFunc.EQ, FollowUpConditionField.dentistId, dentistId);
                groupByRequest.addCondition(ConditionFunc.EQ, FollowUpConditionField.type, FollowUp.TYPE_SNAPSHOT);
                groupByRequest.addCondition(ConditionFunc.IN, FollowUpConditionField.followUpPlans_status, FollowUpPlan.STATUS_GOING);
                groupByRequest.addGroupByField(FollowUpTypeField.relationId.name());
                groupByRequest.addGroupFunc(GroupFunc.COUNT, FollowUpTypeField.id.name());
                GroupByResult result = new GroupApi.Builder<FollowUpGoingCount, FollowUpConditionField>()
                        .setRequest(groupByRequest)
                        .setType(new FollowUpGoingCountListType())
                        .execute(ModelType.followUp);
                // Data is emitted only for status 200, and an error for any other status.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    // Unchecked cast: the data is a List only because FollowUpGoingCountListType
                    // told the group API how to parse it.
                    subscriber.onNext((List<FollowUpGoingCount>) result.getData());
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Counts snapshot follow-ups with going plans for one relationId, emitting the total as a
     * Long.
     */
    @Override
    public Observable<Long> countFollowUpGoing(final Long relationId) {
        final CountRequest<FollowUpConditionField> countRequest = new CountRequest<>();
        countRequest.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.relationId, relationId));
        countRequest.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.type, FollowUp.TYPE_SNAPSHOT));
        countRequest.addCondition(new ConditionPair(ConditionFunc.IN, FollowUpConditionField.followUpPlans_status, FollowUpPlan.STATUS_GOING));

        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // A fresh request with the same three conditions is built per subscription, so
                // each subscriber triggers its own count call.
                final CountRequest<FollowUpConditionField> countRequest1 = new CountRequest<>();
                countRequest1.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.relationId, relationId));
                countRequest1.addCondition(new ConditionPair(ConditionFunc.EQ, FollowUpConditionField.type, FollowUp.TYPE_SNAPSHOT));
                countRequest1.addCondition(new ConditionPair(ConditionFunc.IN, FollowUpConditionField.followUpPlans_status, FollowUpPlan.STATUS_GOING));
                CountResult result = new CountApi.Builder<FollowUpConditionField>()
                        .setRequest(countRequest1)
                        .execute(ModelType.followUp);
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                } else {
                    // Unlike the other methods here, the error emitted is the exception held by
                    // the result's error object, not a new RxException.
                    subscriber.onError(result.getError().getException());
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Empty body: calling it has no effect.
     */
    @Override
    @Deprecated
    public void saveFollowUpGoingCounts(List<FollowUpGoingCount> followUpGoingCounts) {
    }

    /**
     * Also empty; the varargs form does nothing with its arguments.
     */
    @Override
    @Deprecated
    public void saveFollowUpGoingCount(FollowUpGoingCount... followUpGoingCounts) {
    }

    /**
     * Builds the add-request fields for a follow-up, without any id.
     */
    private Map<FollowUpTypeField, Object> toFieldMap(FollowUp followUp) {
        Map<FollowUpTypeField, Object> map = new HashMap<>();

        map.put(FollowUpTypeField.followUpPlans, followUp.getFollowUpPlans());
        map.put(FollowUpTypeField.name, followUp.getName());
        map.put(FollowUpTypeField.dentistId, followUp.getDentistId());
        map.put(FollowUpTypeField.type, followUp.getType());
        map.put(FollowUpTypeField.mode, followUp.getMode());
        map.put(FollowUpTypeField.noticeDentist, followUp.getNoticeDentist());
        // The null check guards the unboxing in intValue; a FollowUp of type TYPE_SNAPSHOT sends
        // its relationId, while a null or any other type leaves the relationId key out of the map.
        if (followUp.getType() != null && followUp.getType().intValue() == FollowUp.TYPE_SNAPSHOT) {
            map.put(FollowUpTypeField.relationId, followUp.getRelationId());
        }

        return map;
    }

    /**
     * Creates a follow-up from the bean through the add API and emits the returned map of Long
     * keys to FollowUp, parsed with FollowUpMapType.
     */
    @Override
    public Observable<Map<Long, FollowUp>> mapFollowUpsById(final FollowUp followUp) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, FollowUp>>() {
            @Override
            public void call(Subscriber<? super Map<Long, FollowUp>> subscriber) {
                final AddRequest<FollowUpTypeField> addRequest = new AddRequest<>();
                Map<FollowUpTypeField, Object> map = toFieldMap(followUp);
                addRequest.setFields(map);

                AddResult result = new AddApi.Builder<FollowUp, FollowUpTypeField>()
                        .addRequest(addRequest)
                        .setType(new FollowUpMapType())
                        .execute(ModelType.followUp);
                if (result.getStatus() == Result.API_STATUS_OK) {
                    // Unchecked cast that holds because FollowUpMapType shaped the add result's
                    // data.
                    subscriber.onNext((Map<Long, FollowUp>) result.getData());
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }
}
