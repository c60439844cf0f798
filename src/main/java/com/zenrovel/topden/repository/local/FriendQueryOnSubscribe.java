/*
 * Subscription body for DentistFriendLocalSource.queryFriends: reads the owner's friend DAO, emits
 * one list of matches, then completes.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.source.local.dao.user.DentistFriendDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

class FriendQueryOnSubscribe implements Observable.OnSubscribe<List<DentistFriend>> {
    final DentistFriendLocalSource owner;
    final Long[] ids;

    FriendQueryOnSubscribe(DentistFriendLocalSource friendLocalSource, Long[] ids) {
        this.owner = friendLocalSource;
        this.ids = ids;
    }

    @Override
    public void call(Subscriber<? super List<DentistFriend>> subscriber) {
        // The Long[] is passed as the in() varargs array, so each id becomes a separate IN value;
        // the query runs again on every subscription.
        QueryBuilder<DentistFriend> qb = owner.friendDao.queryBuilder().where(DentistFriendDao.Properties.DentistFriendId.in(this.ids));
        Query<DentistFriend> query = qb.build();
        // forCurrentThread binds the query to the subscribing thread, as greenDAO requires.
        subscriber.onNext(query.forCurrentThread().list());
        subscriber.onCompleted();
    }
}
