/*
 * Runs the paged topic message query for one request. The first time any subscriber arrives, it
 * completes that request with the message fields, id ordering and deletion filters. Later
 * subscriptions reuse the completed request, and each subscription sends its own query and hands
 * the result to RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicMessage.dto.DentistTopicMessageConditionField;
import com.zenrovel.thor.api.dentistTopicMessage.dto.DentistTopicMessageTypeField;
import com.zenrovel.topden.data.bean.TopicMessage;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class TopicMessageQuerySubscriber implements Observable.OnSubscribe<List<TopicMessage>> {

  final TopicMessageRepository repository;
  final QueryRequest request;
  /**
   * Set once the request has been completed, so a resubscription does not add the order and filter
   * conditions a second time.
   */
  private boolean prepared;

  TopicMessageQuerySubscriber(TopicMessageRepository repository, QueryRequest request) {
    this.repository = repository;
    this.request = request;
  }

  @Override
  public void call(Subscriber<? super List<TopicMessage>> subscriber) {
    // The lock makes the check and the completion one step, so two subscribers on different
    // threads cannot both see prepared as false and add the conditions twice.
    synchronized (this) {
      if (!prepared) {
        // The stored request itself is filled in once, on the first call, not copied.
        request.setFields(repository.buildFields(repository));
        request.addOrderBy(DentistTopicMessageTypeField.id.name(), true);
        // 屏蔽已经删除的话题和话题问过的问题
        // 过滤掉删除的数据
        request.addCondition(ConditionFunc.IN, DentistTopicMessageConditionField.dentistTopic_isDel, 0
        );
        request.addCondition(ConditionFunc.SUBIN, DentistTopicMessageConditionField.dentistDiscussion_isDel, 0);
        prepared = true;
      }
    }

    QueryResult<List<TopicMessage>> result = new QueryApi.Builder<TopicMessage, DentistTopicMessageConditionField>()
            .setRequest(request)
            .setType(new TopicMessageQueryListType(this))
            .execute(ModelType.dentistTopicMessage);
    RxUtils.subscriberResult(subscriber, result);
  }
}
