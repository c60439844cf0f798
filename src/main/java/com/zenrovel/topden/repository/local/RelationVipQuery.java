/*
 * Emits the relations flagged as VIP, sorted by pinyin, once subscribed. It reads through the
 * owning RelationRepository's package-visible DAO and serves as the OnSubscribe behind
 * getVipRelations.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;

import java.util.List;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class RelationVipQuery implements OnSubscribe<List<Relation>> {

    final RelationRepository relationRepository;


    RelationVipQuery(RelationRepository relationRepository) {
        this.relationRepository = relationRepository;
    }

    @Override
    public void call(Subscriber<? super List<Relation>> subscriber) {
        // The query is built afresh on each subscription and runs on the subscribing thread.
        subscriber.onNext(this.relationRepository.relationDao.queryBuilder().where(RelationDao.Properties.Isvip.eq(true)).orderAsc(RelationDao.Properties.Pinyin).build().list());
        subscriber.onCompleted();
    }


}
