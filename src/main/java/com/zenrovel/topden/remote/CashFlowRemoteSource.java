/*
 * Wraps remote cash-flow calls in RxJava Observables that do nothing until subscribed. Each
 * subscription builds an AddRequest or QueryRequest, runs it through AddApi or QueryApi inside the
 * call, and passes the parsed result, together with the subscriber, to an RxUtils helper.
 * saveCashFlow turns the CashFlow into a field map with cashFlowToFields and parses a Map<Long,
 * CashFlow>. Both query methods parse a List<CashFlow>. The class has no fields, so calls share no
 * state.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionLimit;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.cashFlow.dto.CashFlowTypeField;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

    public class CashFlowRemoteSource {
  /**
   * 根据输入的CashFlow新增远程数据CashFlow
   */
  public Observable<CashFlow> saveCashFlow(final CashFlow cashFlow){
    // Observable.create defers the work, so the request is built and sent on each subscription,
    // and again for every further subscriber.
    return Observable.create(new Observable.OnSubscribe<CashFlow>() {
      @Override
      public void call(Subscriber<? super CashFlow> subscriber) {
        AddRequest<CashFlowTypeField> addRequest = new AddRequest<>();
        // cashFlowToFields returns null for a null cashFlow, so a null argument reaches setFields
        // as null rather than as an empty map.
        addRequest.setFields(cashFlowToFields(cashFlow));
        // The add response is parsed through CashFlowMapType and handed to
        // RxUtils.subscriberFirstResult with the subscriber.
        RxUtils.subscriberFirstResult(subscriber, new AddApi.Builder<CashFlow, CashFlowTypeField>()
            .addRequest(addRequest)
            .setType(new CashFlowMapType())
            .execute(ModelType.cashFlow));
      }
    });
  }

  /**
   * 根据条件查询CashFlow
   */
  public Observable<List<CashFlow>> queryCashFlows(final Long dentistId, final Integer status, final Integer type,
                                                   final Integer offset, final Integer limit) {
    return Observable.create(new Observable.OnSubscribe<List<CashFlow>>() {
      @Override
      public void call(Subscriber<? super List<CashFlow>> subscriber) {
        QueryRequest<CashFlowTypeField> queryRequest = new QueryRequest<>();
        // dentistId and status are always added as equality conditions, even when null. type is
        // added only when it is non-null.
        queryRequest.addCondition(ConditionFunc.EQ, CashFlowTypeField.dentistId, dentistId);
        queryRequest.addCondition(ConditionFunc.EQ, CashFlowTypeField.status, status);
        if (type != null) {
          queryRequest.addCondition(ConditionFunc.EQ, CashFlowTypeField.type, type);
        }
        // A limit option is attached when either bound is given, and the other may still be null.
        // For example, offset 20 with limit null passes (20, null) to setLimit.
        if (offset != null || limit != null) {
          OptionLimit optionLimit = new OptionLimit();
          optionLimit.setLimit(offset, limit);
          queryRequest.setLimits(optionLimit);
        }
        // Mixes CashFlowTypeField enum names with literal strings such as "redPacket_fromType" and
        // "dentist_realname". Both kinds are sent as plain field names.
        queryRequest.setFields(new String[]{"id", CashFlowTypeField.dentistId.name(), CashFlowTypeField.key.name(), CashFlowTypeField.money.name(),
            CashFlowTypeField.status.name(), CashFlowTypeField.time.name(), CashFlowTypeField.consumeType.name(),
            CashFlowTypeField.type.name(),CashFlowTypeField.approveTime.name(), "redPacket_fromType", CashFlowTypeField.inviteDentistName.name(), CashFlowTypeField.isInComing.name(), "dentistTopic_dentist_realname", "dentist_realname", "rewardDentistName"});
        // Rows are parsed as List<CashFlow> through CashFlowListType and passed with the
        // subscriber to RxUtils.subscriberResult.
        RxUtils.subscriberResult(subscriber, new QueryApi.Builder<CashFlow, CashFlowTypeField>(queryRequest)
            .setType(new CashFlowListType())
            .execute(ModelType.cashFlow));
      }
    });
  }

  /**
   * Queries one dentist's cash flows, asking only for id and money. It posts to the URL made by
   * formatting REQUEST_URL with the cashFlow model type and "getSpecial", not to the plain model
   * endpoint.
   */
  public Observable<List<CashFlow>> querySpecialCashFlows(final Long dentistId) {
    return Observable.create(new Observable.OnSubscribe<List<CashFlow>>() {
      @Override
      public void call(Subscriber<? super List<CashFlow>> subscriber) {
        QueryRequest<CashFlowTypeField> queryRequest = new QueryRequest<>();
        queryRequest.addCondition(ConditionFunc.EQ, CashFlowTypeField.dentistId, dentistId);
        queryRequest.setFields(new String[]{"id", "money"});
        RxUtils.subscriberResult(subscriber, new QueryApi.Builder<CashFlow, CashFlowTypeField>(queryRequest)
            .setType(new SpecialCashFlowListType())
            .execute(String.format(URLConstant.REQUEST_URL, ModelType.cashFlow, "getSpecial")));
      }
    });
  }

  /**
   * 将Cashflow对象封装成Map对象，放到Api里进行网络传输
   */
  private Map<CashFlowTypeField, Object> cashFlowToFields(final CashFlow cashFlow) {
    // Returns null, not an empty map, when cashFlow is null. Otherwise ten fields are copied, id
    // among them, and null getter values are kept as entries because HashMap accepts null values.
    Map<CashFlowTypeField, Object> map = null;
    if (cashFlow != null) {
      map = new HashMap<>();
      map.put(CashFlowTypeField.type, cashFlow.getType());
      map.put(CashFlowTypeField.key, cashFlow.getKey());
      map.put(CashFlowTypeField.dentistId, cashFlow.getDentistId());
      map.put(CashFlowTypeField.id, cashFlow.getId());
      map.put(CashFlowTypeField.money, cashFlow.getMoney());
      map.put(CashFlowTypeField.status, cashFlow.getStatus());
      map.put(CashFlowTypeField.time, cashFlow.getTime());
      map.put(CashFlowTypeField.approveTime, cashFlow.getApproveTime());
      map.put(CashFlowTypeField.isInComing, cashFlow.getIsInComing());
      map.put(CashFlowTypeField.inviteDentistName, cashFlow.getInviteDentistName());
    }
    return map;
  }
}
