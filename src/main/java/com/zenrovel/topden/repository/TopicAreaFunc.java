/*
 * flatMap step for TopicAreaRepository.loadTopicAreas. An empty local list triggers
 * remoteSource.syncTopicAreas, and OffsetCacheAction writes its result back locally; a non-empty
 * list is re-emitted as is through ListOnSubscribe.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.TopicArea;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class TopicAreaFunc implements Func1 {
    final TopicAreaRepository owner;

    TopicAreaFunc(TopicAreaRepository topicAreaRepository) {
        owner = topicAreaRepository;
    }

    @Override
    public Object call(Object t) {
        List<TopicArea> list = (List<TopicArea>) t;
        return list.isEmpty() ? owner.remoteSource.syncTopicAreas().doOnNext(new OffsetCacheAction(this)) : Observable.create(new ListOnSubscribe(this, list));
    }
}
