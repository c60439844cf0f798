/*
 * Adds and lists a dentist's business cards on the remote service, wrapping each blocking API call
 * in an Observable that runs it on subscription. addCard turns the card into a field map with
 * toMap and emits the created cards from the keyed result map as a list. listCards queries four
 * columns filtered by dentist id. Both signal a failed status as an RxException carrying the
 * server error.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.businessCard.dto.BusinessCardConditionField;
import com.zenrovel.thor.api.businessCard.dto.BusinessCardTypeField;
import com.zenrovel.topden.data.bean.ThorBusinessCard;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BusinessCardRepository {

  public BusinessCardRepository() {
  }

  /**
   * 添加名片
   */
  public Observable<List<ThorBusinessCard>> addCard(final ThorBusinessCard businessCard) {
    return Observable.create(new Observable.OnSubscribe<List<ThorBusinessCard>>() {
      @Override
      public void call(Subscriber<? super List<ThorBusinessCard>> subscriber) {
        AddRequest<BusinessCardTypeField> request = new AddRequest<>();
        // toMap supplies the nine writable fields and no id; the created records come back in the
        // result map keyed by Long.
        request.setFields(BusinessCardRepository.this.toMap(businessCard));

        AddResult<Map<Long, ThorBusinessCard>> result = new AddApi.Builder<ThorBusinessCard, BusinessCardTypeField>()
        .addRequest(request)
        .setType(new BusinessCardMapType(this))
        .execute(ModelType.businessCard);

        if (Result.API_STATUS_OK == result.getStatus()) {
          // The result is a map, so its values are copied into a LinkedList to fit the List type;
          // a result of {12=card} is emitted as [card].
          subscriber.onNext(new LinkedList<>(result.getData().values()));
        } else {
          subscriber.onError(new RxException(result.getError()));
        }

        subscriber.onCompleted();
      }
    });
  }

  /**
   * 获取名片列表
   */
  public Observable<List<ThorBusinessCard>> listCards(final long dentistId) {
    return Observable.create(new Observable.OnSubscribe<List<ThorBusinessCard>>() {
      @Override
      public void call(Subscriber<? super List<ThorBusinessCard>> subscriber) {
        QueryRequest request = new QueryRequest();
        // Only id, receiver, telephone and address are part of this query, so the list is built
        // from these four columns.
        request.setFields(BusinessCardTypeField.id.name()
            , BusinessCardTypeField.receiver.name()
            , BusinessCardTypeField.telephone.name()
            , BusinessCardTypeField.address.name());
        // Only cards whose dentistId equals the argument are selected, so listCards(42) asks for
        // the cards of dentist 42.
        request.addCondition(ConditionFunc.EQ, BusinessCardConditionField.dentistId, dentistId);

        QueryResult<List<ThorBusinessCard>> result = new QueryApi.Builder<ThorBusinessCard, BusinessCardConditionField>()
            .setRequest(request)
            .setType(new BusinessCardListType(this))
            .execute(ModelType.businessCard);

        if (Result.API_STATUS_OK == result.getStatus()) {
          subscriber.onNext(result.getData());
        } else {
          subscriber.onError(new RxException(result.getError()));
        }
        subscriber.onCompleted();
      }
    });
  }


  /**
   * Builds the raw field map for an add request, keyed by the BusinessCardTypeField constants
   * themselves rather than by their names as the query fields are. Each getter value is put in as
   * it is, so a null property becomes a null entry, which HashMap accepts.
   */
  private Map toMap(ThorBusinessCard businessCard) {
    Map fieldValueMap = new HashMap();
    fieldValueMap.put(BusinessCardTypeField.dentistId, businessCard.getDentistId());
    fieldValueMap.put(BusinessCardTypeField.address, businessCard.getAddress());
    fieldValueMap.put(BusinessCardTypeField.receiver, businessCard.getReceiver());
    fieldValueMap.put(BusinessCardTypeField.telephone, businessCard.getTelephone());
    fieldValueMap.put(BusinessCardTypeField.name, businessCard.getName());
    fieldValueMap.put(BusinessCardTypeField.title, businessCard.getTitle());
    fieldValueMap.put(BusinessCardTypeField.clinicName, businessCard.getClinicName());
    fieldValueMap.put(BusinessCardTypeField.clinicAddress, businessCard.getClinicAddress());
    fieldValueMap.put(BusinessCardTypeField.other, businessCard.getOther());

    return  fieldValueMap;
  }
}
