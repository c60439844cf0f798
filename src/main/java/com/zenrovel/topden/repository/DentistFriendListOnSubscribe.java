/*
 * Turns a fixed friend list into a subscription source for Observable.create.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistFriend;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the given list once, then completes.
 */
class DentistFriendListOnSubscribe implements Observable.OnSubscribe<List<DentistFriend>> {

    final List<DentistFriend> items;

    /**
     * Takes a raw List, so element types are unchecked; the same reference is emitted to every
     * subscriber.
     */
    DentistFriendListOnSubscribe(List items) {
        this.items = items;
    }

    @Override
    public void call(Subscriber<? super List<DentistFriend>> subscriber) {
        subscriber.onNext(this.items);
        subscriber.onCompleted();
    }
}
