/*
 * Fetches one page of weekly optimal topic entries, returning only their topic ids, as the
 * subscribe action of an RxJava 1 observable. Offset and limit are fixed at construction and
 * reused for every subscription.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicWeekOptimal.dto.DentistTopicWeekOptimalConditionField;
import com.zenrovel.thor.api.dentistTopicWeekOptimal.dto.DentistTopicWeekOptimalTypeField;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscriber;

class WeekOptimalTopicQuery implements Observable.OnSubscribe{

    final int offset;
    final int limit;

    WeekOptimalTopicQuery(DentistTopicRepository DentistTopicRepository, int pageIndex, int onPage){
        // pageIndex is stored and passed unchanged to setLimits as its first argument, with onPage
        // as the second.
        this.offset=pageIndex;
        this.limit=onPage;
    }


    @Override
    public void call(Object o) {
        Subscriber s = (Subscriber) o;
        QueryRequest request = new QueryRequest<>();
        // id >= 0 matches every entry with a non-negative id, so paging and priority ordering
        // apply across all of them.
        request.addCondition(ConditionFunc.GE,DentistTopicWeekOptimalConditionField.id,0);
        request.addOrderBy(DentistTopicWeekOptimalTypeField.priority,true);
        /* 限制翻页查询 */
        request.setLimits(offset, limit);
        /* 选择只返回话题id */
        request.addFields(DentistTopicWeekOptimalTypeField.dentistTopicId.name());

        // The query executes synchronously in call, and its result is handed with the subscriber
        // to RxUtils.subscriberResult.
        RxUtils.subscriberResult(s,
                new QueryApi.Builder()
                        .setType(new WeekOptimalListType())
                        .setRequest(request).execute(ModelType.dentistTopicWeekOptimal));
    }
}
