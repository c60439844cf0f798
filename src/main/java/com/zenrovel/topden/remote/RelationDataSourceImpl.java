/*
 * Implements RelationSource for the remote relation model. Reads funnel through queryRelations,
 * which stamps a fixed field list on the request and runs it through QueryApi on subscription.
 * saveRelations and mapRelationsById batch one request per relation into a single builder execute.
 * The query, add and modify paths share one status rule: data is emitted unless the status is
 * API_STATUS_FAILED, an RxException follows unless it is API_STATUS_OK, and onCompleted is called
 * either way. toRelationMap turns a Relation into the RelationTypeField map that both batch
 * writers send.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import androidx.core.app.CollectionHelper;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.patientImages.dto.PatientImagesTypeField;
import com.zenrovel.thor.api.relation.dto.RelationConditionField;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.repository.topic.RelationSource;
import com.zenrovel.topden.model.DentistRelationTagModel;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RelationDataSourceImpl implements RelationSource {

    /**
     * Matches esname against every given type with IN, and dentistId by equality with the value
     * passed as clinicId. The request is built eagerly and is shared by all subscriptions.
     */
    @Override public Observable<List<Relation>> listRelationsByTypes(final Long clinicId,
            final String... types) {
        QueryRequest<RelationConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.IN, RelationConditionField.esname, types);
        queryRequest
                .addCondition(ConditionFunc.EQ, RelationConditionField.dentistId, clinicId);
        return queryRelations(queryRequest);
    }

    private Observable<List<Relation>> queryRelations(
            final QueryRequest<RelationConditionField> query) {
        // Replaces whatever fields the caller set with the flat relation fields plus patientImages
        // and its patientImg and status sub-fields, combined by AppUtils.addNestedFields. This
        // runs when queryRelations is called, not on subscription, and it mutates the caller's
        // request object.
        query.setFields(AppUtils
                .addNestedFields(new String[] { RelationTypeField.id.name(), RelationTypeField.dentistId.name(),
                        RelationTypeField.age.name(), RelationTypeField.gender.name(),
                        RelationTypeField.patientId.name(), RelationTypeField.openid.name(),
                        RelationTypeField.clinicId.name(), RelationTypeField.isvip.name(),
                        RelationTypeField.nickname.name(), RelationTypeField.esname.name(),
                        RelationTypeField.avatar.name(), RelationTypeField.addTime.name(),
                        RelationTypeField.updateTime.name(), RelationTypeField.patientTel.name(),
                        RelationTypeField.dentistRelationTags.name(),
                        RelationTypeField.relationDesc.name(), RelationTypeField.patientPinyin.name(),
                        RelationTypeField.fixPhone.name(), RelationTypeField.quietMode.name() },
                        RelationTypeField.patientImages.name(),
                        new String[] { PatientImagesTypeField.patientImg.name(),
                                PatientImagesTypeField.status.name() }));
        // Only the QueryApi call is deferred, so each subscription repeats it with the same
        // already-prepared request.
        return Observable
                .create(new Observable.OnSubscribe<List<Relation>>() {
                    @Override public void call(Subscriber<? super List<Relation>> subscriber) {
                        RelationListTypeReference type = new RelationListTypeReference();
                        QueryResult<List<Relation>> queryResult = new QueryApi.Builder<Relation, RelationConditionField>()
                                .setRequest(query).setType(type).execute(
                                ModelType.relation);
                        // A status that is neither API_STATUS_OK nor API_STATUS_FAILED passes both
                        // checks, so the subscriber gets the data first and then an RxException
                        // built from getError().
                        if (queryResult.getStatus() != Result.API_STATUS_FAILED) {
                            subscriber.onNext(queryResult.getData());
                        }
                        if (queryResult.getStatus() != Result.API_STATUS_OK) {
                            subscriber.onError(new RxException(queryResult.getError()));
                        }
                        // onCompleted is called unconditionally, including after onError.
                        subscriber.onCompleted();
                    }

                });
    }

    /**
     * Every relation becomes its own AddRequest in one AddApi builder, run by a single execute.
     * The reply is a map keyed by Long, and its values are emitted as one list whose order follows
     * values() iteration, not necessarily the argument order.
     */
    @Override public Observable<List<Relation>> saveRelations(final Relation... patients) {
        return Observable
                .create(new Observable.OnSubscribe<List<Relation>>() {
                    @Override public void call(Subscriber<? super List<Relation>> subscriber) {
                        // The null check runs inside call, so a null varargs array throws at
                        // subscription time, not when saveRelations is called.
                        Objects.requireNonNull(patients, "没添加任何信息");
                        AddApi.Builder<Relation, RelationTypeField> builder = new AddApi.Builder<>();
                        // Here this is the anonymous OnSubscribe, not the enclosing
                        // RelationDataSourceImpl, so that object is what RelationMapType receives.
                        RelationMapType addHandler = new RelationMapType(this);
                        builder.setType(addHandler);
                        for (Relation relation : patients) {
                            AddRequest<RelationTypeField> request = new AddRequest<>();
                            request.setFields(toRelationMap(relation));
                            builder.addRequest(request);
                        }
                        AddResult<Map<Long, Relation>> addResult = builder.execute(ModelType.relation);
                        if (addResult.getStatus() != Result.API_STATUS_FAILED) {
                            subscriber.onNext(
                                    new ArrayList<>(addResult.getData().values()));
                        }
                        if (addResult.getStatus() != Result.API_STATUS_OK) {
                            subscriber.onError(new RxException(addResult.getError()));
                        }
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Static, so saveRelations and mapRelationsById can call it without state. A null relation
     * yields null; otherwise all seventeen keys are put, null values included. Only
     * dentistRelationTags is converted, through DentistRelationTagModel.toTagMaps, and every other
     * value is passed through as read. addTime, updateTime and patientPinyin are requested by
     * queryRelations but never written here.
     */
    static Map<RelationTypeField, Object> toRelationMap(Relation relation) {
        if (relation == null) {
            return null;
        }
        HashMap<RelationTypeField, Object> fields = new HashMap<>();
        fields.put(RelationTypeField.id, relation.getId());
        fields.put(RelationTypeField.dentistId, relation.getDentistId());
        fields.put(RelationTypeField.patientId, relation.getPatientId());
        fields.put(RelationTypeField.openid, relation.getOpenid());
        fields.put(RelationTypeField.clinicId, relation.getClinicId());
        fields.put(RelationTypeField.isvip, relation.getIsvip());
        fields.put(RelationTypeField.nickname, relation.getNickname());
        fields.put(RelationTypeField.esname, relation.getEsname());
        fields.put(RelationTypeField.avatar, relation.getAvatar());
        fields.put(RelationTypeField.patientTel, relation.getPatientTel());
        fields.put(RelationTypeField.relationDesc, relation.getRelationDesc());
        fields.put(RelationTypeField.dentistRelationTags,
                DentistRelationTagModel.toTagMaps(relation.getDentistRelationTags()));
        fields.put(RelationTypeField.fixPhone, relation.getFixPhone());
        fields.put(RelationTypeField.quietMode, relation.getQuietMode());
        fields.put(RelationTypeField.age, relation.getAge());
        fields.put(RelationTypeField.gender, relation.getGender());
        fields.put(RelationTypeField.patientImages, relation.getPatientImages());
        return fields;

    }

    @Override public Observable<List<Relation>> listRelationsByIds(final Collection<Long> ids) {
        // When CollectionHelper.isEmpty holds for ids, an empty list is emitted at once and no query is sent.
        if (CollectionHelper.isEmpty(ids)) {
            return Observable.just(new LinkedList<Relation>());
        }
        QueryRequest<RelationConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.IN, RelationConditionField.id, ids);
        return queryRelations(queryRequest);
    }

    /**
     * Wraps a single DelRequest built from clinicId in a DelApi builder, executes it on the
     * relation model and hands the result to RxUtils.subscriberFirstResult. The requireNonNull
     * check runs inside call, so a null clinicId throws only once subscribed.
     */
    @Override public Observable<Long> countRelations(final Long clinicId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override public void call(Subscriber<? super Long> subscriber) {
                Objects.requireNonNull(clinicId, "没选择任何患者");
                DelApi.Builder builder = DelApi.Builder.newInstance();
                builder.addRequest(new DelRequest<RelationTypeField>(clinicId));
                RxUtils.subscriberFirstResult(subscriber,
                        builder.execute(ModelType.relation));
            }
        });
    }

    /**
     * Matches on the nested transferRelations_id equal to id and on dentistId, then keeps the
     * first match or emits null when there is none. isEmpty is called on the list directly, so the
     * mapper needs a non-null list from queryRelations.
     */
    @Override
    public Observable<Relation> getRelation(Long id, Long dentistId) {
        QueryRequest<RelationConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, RelationConditionField.transferRelations_id, id);
        request.addCondition(ConditionFunc.EQ, RelationConditionField.dentistId, dentistId);
        return queryRelations(request)
                .map(new Func1<List<Relation>, Relation>() {
                    @Override public Relation call(List<Relation> relations) {
                        return relations.isEmpty() ? null : relations.get(0);
                    }
                });
    }

    /**
     * Returns every relation of the dentist, since no limit or paging is set on the request.
     */
    @Override public Observable<List<Relation>> listRelationsByDentist(Long dentistId) {
        QueryRequest<RelationConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, RelationConditionField.dentistId, dentistId);
        return queryRelations(request);
    }

    /**
     * Filters by equality on id. With several matches only the first is kept, and with none the
     * mapper emits null.
     */
    @Override public Observable<Relation> getRelationById(Long id) {
        QueryRequest<RelationConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, RelationConditionField.id, id);
        return queryRelations(request)
                .map(new Func1<List<Relation>, Relation>() {
                    @Override public Relation call(List<Relation> relations) {
                        return relations.isEmpty() ? null : relations.get(0);
                    }
                });
    }

    /**
     * Adds one ModRequest per relation, each keyed by the relation's id and carrying its full
     * toRelationMap fields, runs them in a single ModApi execute and emits the reply map as is.
     * Every element must be non-null, since getId is called on it inside the loop.
     */
    @Override public Observable<Map<Long, Relation>> mapRelationsById(final Relation... relations) {
        return Observable
                .create(new Observable.OnSubscribe<Map<Long, Relation>>() {
                    @Override public void call(Subscriber<? super Map<Long, Relation>> subscriber) {
                        Objects.requireNonNull(relations, "没修改任何患者");
                        ModApi.Builder<Relation, RelationTypeField> builder = new ModApi.Builder<>();
                        for (Relation relation : relations) {
                            ModRequest<RelationTypeField> request = new ModRequest<>();
                            request.setId(relation.getId());
                            request.setFields(toRelationMap(relation));
                            builder.addRequest(request);
                        }
                        builder.setType(new RelationMapByIdTypeReference());
                        ModResult<Map<Long, Relation>> modResult = builder.execute(ModelType.relation);
                        // Uses the same status rule as queryRelations, so a status that is neither
                        // OK nor FAILED emits the map and then an RxException.
                        if (modResult.getStatus() != Result.API_STATUS_FAILED) {
                            subscriber.onNext(modResult.getData());
                        }
                        if (modResult.getStatus() != Result.API_STATUS_OK) {
                            subscriber.onError(new RxException(modResult.getError()));
                        }
                        subscriber.onCompleted();
                    }
                });

    }
}
