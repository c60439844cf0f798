/*
 * Observable source that, on each subscription, emits the held relation list once and completes;
 * listRelationsByTypes uses it when local rows covered every requested type.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ListEmitter implements Observable.OnSubscribe<List<Relation>> {
    final List<Relation> items;

    ListEmitter(List items) {
        this.items = items;
    }

    @Override
    public void call(Subscriber<? super List<Relation>> subscriber) {
        subscriber.onNext(items);
        subscriber.onCompleted();
    }
}
