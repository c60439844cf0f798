/*
 * Wraps the remote transfer-relation calls in RxJava Observables that accept, save, merge and
 * query a relation. Each method builds its request inside OnSubscribe.call, so nothing is sent
 * until subscription, and executes it through ModApi, AddApi or QueryApi. Each checks the status
 * itself: on API_STATUS_OK it emits one TransferRelation and completes, and otherwise it emits an
 * RxException carrying the server error. Accept and merge send the same modification, and merge
 * adds a mergeRule extra. The query asks for nested originDentist and acceptRelations fields built
 * with AppUtils.addNestedFields.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.AppUtils;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.dentist.dto.DentistTypeField;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.thor.api.transferRelation.dto.TransferRelationConditionField;
import com.zenrovel.thor.api.transferRelation.dto.TransferRelationTypeField;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

/**
 * 转院消息远程数据源
 */

public class TransferRelationRemoteSource {

  public TransferRelationRemoteSource() {
  }

  /**
   * 接受转诊关系
   */
  public Observable<TransferRelation> acceptTransferRelation(final Long transferRelationId, final Long dentistId) {
    // These checks run when acceptTransferRelation is called, before any Observable exists, so a
    // null argument throws NullPointerException straight to the caller.
    Objects.requireNonNull(transferRelationId, "TransferRelationRemoteDataSource: transferRelationId == null");
    Objects.requireNonNull(dentistId, "TransferRelationRemoteDataSource: dentistId == null");

    return Observable.create(new Observable.OnSubscribe<TransferRelation>() {
      @Override
      public void call(Subscriber<? super TransferRelation> subscriber) {
        // Modifies the row with transferRelationId, setting accept to true and destDentistId to
        // the accepting dentist.
        ModRequest<TransferRelationTypeField> modRequest = new ModRequest<TransferRelationTypeField>();
        modRequest.setId(transferRelationId);
        modRequest.addField(TransferRelationTypeField.accept, true);
        modRequest.addField(TransferRelationTypeField.destDentistId, dentistId);
        ModResult<Map<Long, TransferRelation>> modResult = new ModApi.Builder<TransferRelation, TransferRelationTypeField>()
            .setType(new TransferRelationByIdType(this))
            .addRequest(modRequest)
            .execute(ModelType.transferRelation);
        // Only a 200 status takes the first map entry, and an empty map throws
        // NoSuchElementException here. Any other status raises an error instead.
        if (modResult.getStatus() == Result.API_STATUS_OK) {
          Map.Entry<Long, TransferRelation> entry = modResult.getData().entrySet().iterator().next();
          subscriber.onNext(entry.getValue());
          subscriber.onCompleted();
        } else {
          subscriber.onError(new RxException(modResult.getError()));
        }
      }
    });
  }

  /**
   * 保存转诊关系
   */
  public Observable<TransferRelation> saveTransferRelation(final TransferRelation transferRelation) {
    return Observable.create(new Observable.OnSubscribe<TransferRelation>() {
      @Override
      public void call(Subscriber<? super TransferRelation> subscriber) {
        // Unlike acceptTransferRelation, this null check runs inside call, on subscription.
        Objects.requireNonNull(transferRelation, "没添加任何信息");
        AddApi.Builder<TransferRelation, TransferRelationTypeField> addApiBuilder = new AddApi.Builder<>();
        addApiBuilder.setType(new TransferRelationMapType());

        AddRequest<TransferRelationTypeField> addRequest = new AddRequest<TransferRelationTypeField>();
        // transferbookToMap copies eight fields, and id is not among them.
        addRequest.setFields(transferbookToMap(transferRelation));
        addApiBuilder.addRequest(addRequest);

        // The add response is parsed as Map<Long, TransferRelation> through
        // TransferRelationMapType.
        AddResult<Map<Long, TransferRelation>> addResult = addApiBuilder.execute(ModelType.transferRelation);
        if (addResult.getStatus() == Result.API_STATUS_OK) {
          // Only the entry that the map's iterator returns first is emitted. If the status is OK
          // but the map is empty, next() throws NoSuchElementException.
          Map.Entry<Long, TransferRelation> entry = addResult.getData().entrySet().iterator().next();
          subscriber.onNext(entry.getValue());
          subscriber.onCompleted();
        } else {
          subscriber.onError(new RxException(addResult.getError()));
        }
      }
    });
  }

  /**
   * Returns null for a null relation; saveTransferRelation checks for null before calling it. Null
   * field values stay in the map as entries.
   */
  private Map<TransferRelationTypeField, Object> transferbookToMap(final TransferRelation transferRelation) {
    Map<TransferRelationTypeField, Object> map = null;
    if (transferRelation != null) {
      map = new HashMap<>();
      map.put(TransferRelationTypeField.relationId, transferRelation.getRelationId());
      map.put(TransferRelationTypeField.noticeRelation, transferRelation.getNoticeRelation());
      map.put(TransferRelationTypeField.accept, transferRelation.getAccept());
      map.put(TransferRelationTypeField.destDentistId, transferRelation.getDestDentistId());
      map.put(TransferRelationTypeField.destGroupEsname, transferRelation.getDestGroupEsname());
      map.put(TransferRelationTypeField.includeFields, transferRelation.getIncludeFields());
      map.put(TransferRelationTypeField.bookIds, transferRelation.getBookIds());
      map.put(TransferRelationTypeField.patientImages, transferRelation.getPatientImages());
    }
    return map;
  }

  /**
   * Sends the same accept modification as acceptTransferRelation plus a mergeRule extra. Unlike
   * acceptTransferRelation, its null checks run on subscription.
   */
  public Observable<TransferRelation> mergeTransferRelation(final String mergeRule, final Long transferRelationId, final Long dentistId) {
    return Observable.create(new Observable.OnSubscribe<TransferRelation>() {
      @Override
      public void call(Subscriber<? super TransferRelation> subscriber) {
        Objects.requireNonNull(mergeRule, "TransferRelationRemoteDataSource: mergeRule == null");
        Objects.requireNonNull(transferRelationId, "TransferRelationRemoteDataSource: transferRelationId == null");
        Objects.requireNonNull(dentistId, "TransferRelationRemoteDataSource: dentistId == null");
        ModRequest<TransferRelationTypeField> modRequest = new ModRequest<TransferRelationTypeField>();
        modRequest.setId(transferRelationId);
        modRequest.addField(TransferRelationTypeField.accept, true);
        modRequest.addField(TransferRelationTypeField.destDentistId, dentistId);
        // The same mergeRule string goes under nickname, patientPinyin and patientShortPinyin, and
        // relationDesc gets the fixed value "append". The keys are RelationTypeField names, not
        // TransferRelationTypeField names.
        Map<String, Object> map = new HashMap<>();
        map.put(RelationTypeField.nickname.name(), mergeRule);
        map.put(RelationTypeField.patientPinyin.name(), mergeRule);
        map.put(RelationTypeField.patientShortPinyin.name(), mergeRule);
        map.put(RelationTypeField.relationDesc.name(), "append");
        //合并
        ModResult<Map<Long, TransferRelation>> modResult = new ModApi.Builder<TransferRelation, TransferRelationTypeField>()
            .setType(new TransferRelationByIdType(this))
            .addRequest(modRequest)
            .addExtra(RequestExtraDict.mergeRule, map)
            .execute(ModelType.transferRelation);
        // Handled like acceptTransferRelation: the first map entry on success, an RxException
        // otherwise.
        if (modResult.getStatus() == Result.API_STATUS_OK) {
          Map.Entry<Long, TransferRelation> entry = modResult.getData().entrySet().iterator().next();
          subscriber.onNext(entry.getValue());
          subscriber.onCompleted();
        } else {
          subscriber.onError(new RxException(modResult.getError()));
        }
      }
    });
  }

  /**
   * 查询转诊关系
   */
  public Observable<TransferRelation> queryTransferRelation(final Long transferRelationId, final Long dentistId) {
    // This is checked at call time. dentistId is not passed through Objects.requireNonNull here and goes into the
    // condition as given.
    Objects.requireNonNull(transferRelationId, "TransferRelationRemoteDataSource: transferRelationId == null");
    return Observable.create(new Observable.OnSubscribe<TransferRelation>() {
      @Override
      public void call(Subscriber<? super TransferRelation> subscriber) {
        QueryRequest<TransferRelationConditionField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, TransferRelationConditionField.id, transferRelationId);
        // Both conditions go in one request: id equality plus SUBIN on acceptRelations_dentistId.
        queryRequest.addCondition(ConditionFunc.SUBIN, TransferRelationConditionField.acceptRelations_dentistId, dentistId);

        // Fourteen top-level names. acceptRelations appears here and again below as the parent of
        // a nested id field.
        String[] fields = new String[]{
            TransferRelationTypeField.id.name(),
            TransferRelationTypeField.accept.name(),
            TransferRelationTypeField.acceptRelations.name(),
            TransferRelationTypeField.avatar.name(),
            TransferRelationTypeField.esname.name(),
            TransferRelationTypeField.fixPhone.name(),
            TransferRelationTypeField.nickname.name(),
            TransferRelationTypeField.patientId.name(),
            TransferRelationTypeField.relationDesc.name(),
            TransferRelationTypeField.noticeRelation.name(),
            TransferRelationTypeField.originDentistId.name(),
            TransferRelationTypeField.patientTel.name(),
            TransferRelationTypeField.relationId.name(),
            TransferRelationTypeField.patientImages.name()
        };
        // Only realname is requested from the nested originDentist record.
        String[] fields_originDentist = new String[]{
            DentistTypeField.realname.name()
        };
        // tmp is reassigned so that the second AppUtils.addNestedFields call builds on the array returned by the first.
        String[] tmp = AppUtils.addNestedFields(fields, TransferRelationTypeField.originDentist.name(), fields_originDentist);

        // Only id is requested from each nested acceptRelations record.
        String[] fields_acceptRelations = new String[]{
            RelationTypeField.id.name()
        };
        tmp = AppUtils.addNestedFields(tmp, TransferRelationTypeField.acceptRelations.name(), fields_acceptRelations);

        // setFields receives the array returned by the second addNestedFields call, not the
        // original fields array.
        queryRequest.setFields(tmp);

        // Rows are parsed as List<TransferRelation> through TransferRelationListType.
        QueryResult<List<TransferRelation>> queryResult = new QueryApi.Builder<TransferRelation, TransferRelationConditionField>(queryRequest)
            .setType(new TransferRelationListType(this)).execute(ModelType.transferRelation);
        if (queryResult.getStatus() == Result.API_STATUS_OK) {
          // Only the first row is emitted. An empty list throws IndexOutOfBoundsException here.
          subscriber.onNext(queryResult.getData().get(0));
          subscriber.onCompleted();
        } else {
          subscriber.onError(new RxException(queryResult.getError()));
        }
      }
    });
  }
}
