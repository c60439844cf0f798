/*
 * An OnSubscribe that, on each subscription, asks the old-topic endpoint at
 * DENTIST_OLD_TOPIC_REQUEST_URL for the id of every dentist topic. It passes the
 * List<DentistTopic> parsed through DentistTopicListType, with the subscriber, to
 * RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopic.dto.DentistTopicConditionField;
import com.zenrovel.thor.api.dentistTopic.dto.DentistTopicTypeField;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

    class DentistOldTopicRemoteSource implements Observable.OnSubscribe<List<DentistTopic>> {

  @Override
  public void call(Subscriber<? super List<DentistTopic>> subscriber) {
    QueryRequest<DentistTopicConditionField> queryRequest = new QueryRequest<>();
    queryRequest.addFields(DentistTopicTypeField.id.name());
    // The id >= 0 condition is the only filter, so it selects every row whose id is non-negative.
    queryRequest.addCondition(ConditionFunc.GE, DentistTopicConditionField.id, 0);
    RxUtils.subscriberResult(subscriber, new QueryApi.Builder<DentistTopic, DentistTopicConditionField>(queryRequest)
        .setType(new DentistTopicListType())
        .execute(URLConstant.DENTIST_OLD_TOPIC_REQUEST_URL));
  }
}
