/*
 * OnSubscribe that TopicAreaFunc uses to re-emit a locally stored topic-area list: each subscriber
 * gets the whole list as one onNext, followed by onCompleted.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.TopicArea;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ListOnSubscribe implements Observable.OnSubscribe {
    final List<TopicArea> list;

    ListOnSubscribe(TopicAreaFunc topicAreaFunc, List<TopicArea> list) {
        this.list = list;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        subscriber.onNext(list);
        subscriber.onCompleted();
    }
}
