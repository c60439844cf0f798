/*
 * Reads and writes dentist exhort records on the remote dentistExhort model, wrapping each call in
 * an RxJava observable that sends its request only when subscribed. Adds and updates share
 * toFieldMap to turn a ThorDentistExhort bean into the field map their request carries. The three
 * list methods only build equality conditions and hand the request to queryExhorts, which fixes
 * the returned fields and the ordering. Every executed result, together with the subscriber, is
 * passed to an RxUtils helper that decides what reaches the subscriber.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistExhort.dto.DentistExhortConditionField;
import com.zenrovel.thor.api.dentistExhort.dto.DentistExhortTypeField;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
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

public class ExhortRemote {

    /**
     * Copies the six bean fields, id included, into a fresh HashMap; null bean values are stored
     * as null entries since HashMap accepts them, and a null exhort throws NullPointerException.
     */
    private Map<DentistExhortTypeField, Object> toFieldMap(ThorDentistExhort exhort) {
        Map<DentistExhortTypeField, Object> map = new HashMap<>();

        map.put(DentistExhortTypeField.id, exhort.id);
        map.put(DentistExhortTypeField.parentId, exhort.parentId);
        map.put(DentistExhortTypeField.content, exhort.content);
        map.put(DentistExhortTypeField.dentistId, exhort.dentistId);
        map.put(DentistExhortTypeField.icon, exhort.icon);
        map.put(DentistExhortTypeField.type, exhort.type);

        return map;
    }

    /**
     * Shared by all list methods: it mutates the caller's request on each subscription, so any
     * fields or ordering the caller set are overwritten here, and the reply is parsed as a list
     * with ThorDentistExhortListType.
     */
    private Observable<List<ThorDentistExhort>> queryExhorts(final QueryRequest<DentistExhortConditionField> request) {
        return Observable.create(new Observable.OnSubscribe<List<ThorDentistExhort>>() {
            @Override
            public void call(Subscriber<? super List<ThorDentistExhort>> subscriber) {
                // These names match the six fields toFieldMap writes.
                request.setFields("id", "type", "icon", "content", "dentistId", "parentId");
                OptionOrderby orderby = new OptionOrderby();
                orderby.addOrderby("id", Boolean.FALSE);
                request.setOptionOrderby(orderby);
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder<ThorDentistExhort, DentistExhortConditionField>()
                        .setRequest(request)
                        .setType(new ThorDentistExhortListType())
                        .execute(ModelType.dentistExhort));
            }
        });
    }

    /**
     * Creates a record from every mapped field; the reply is parsed as a Long-keyed map through
     * ExhortMapType before the first-result helper sees it.
     */
    public Observable<ThorDentistExhort> addExhort(final ThorDentistExhort exhort) {
        return Observable.create(new Observable.OnSubscribe<ThorDentistExhort>() {
            @Override
            public void call(Subscriber<? super ThorDentistExhort> subscriber) {
                AddRequest<DentistExhortTypeField> request = new AddRequest<>();
                request.setFields(toFieldMap(exhort));
                RxUtils.subscriberFirstResult(subscriber, new AddApi.Builder<ThorDentistExhort, DentistExhortTypeField>()
                        .addRequest(request)
                        .setType(new ExhortMapType())
                        .execute(ModelType.dentistExhort));
            }
        });
    }

    /**
     * Deletes by id only; no type token is set, so the helper receives the delete API's own
     * result.
     */
    public Observable<Long> deleteExhort(final Long id) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DelRequest<DentistExhortTypeField> request = new DelRequest<>();
                request.setId(id);
                RxUtils.subscriberFirstResult(subscriber, new DelApi.Builder<DentistExhortTypeField>()
                        .addRequest(request)
                        .execute(ModelType.dentistExhort));
            }
        });
    }

    public Observable<ThorDentistExhort> updateExhort(final ThorDentistExhort exhort) {
        return Observable.create(new Observable.OnSubscribe<ThorDentistExhort>() {
            @Override
            public void call(Subscriber<? super ThorDentistExhort> subscriber) {
                // The id goes both into the request id and, via toFieldMap, into the field map
                // sent for modification.
                ModRequest<DentistExhortTypeField> request = new ModRequest<>();
                request.setId(exhort.id);
                request.setFields(toFieldMap(exhort));
                RxUtils.subscriberFirstResult(subscriber, new ModApi.Builder<ThorDentistExhort, DentistExhortTypeField>()
                        .addRequest(request)
                        .setType(new ExhortMapTypeAlt())
                        .execute(ModelType.dentistExhort));
            }
        });
    }

    /**
     * Filters on dentistId alone, so records with any parentId for that dentist come back.
     */
    public Observable<List<ThorDentistExhort>> listByDentist(Long dentistId) {
        QueryRequest<DentistExhortConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistExhortConditionField.dentistId, dentistId);
        return queryExhorts(request);
    }

    /**
     * Matches dentistId equal to 0 together with the given parentId; for parentId 5, only records
     * with dentistId 0 and parentId 5 are returned.
     */
    public Observable<List<ThorDentistExhort>> listByParent(Long parentId) {
        QueryRequest<DentistExhortConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistExhortConditionField.dentistId, 0);
        request.addCondition(ConditionFunc.EQ, DentistExhortConditionField.parentId, parentId);
        return queryExhorts(request);
    }

    /**
     * Both dentistId and parentId must equal 0, the same conditions listByParent builds when given
     * parentId 0.
     */
    public Observable<List<ThorDentistExhort>> listRoots() {
        QueryRequest<DentistExhortConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, DentistExhortConditionField.dentistId, 0);
        request.addCondition(ConditionFunc.EQ, DentistExhortConditionField.parentId, 0);
        return queryExhorts(request);
    }
}
