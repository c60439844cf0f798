/*
 * Reads and replaces the Special dictionary in the dictionary database. listSpecials emits every
 * entry ordered by special id once subscribed, while replaceSpecials wipes the table and inserts
 * the given list right away.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.data.source.local.dao.dict.SpecialDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.data.repository.topic.SpecialSource;

import java.util.List;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

public class SpecialRepository implements SpecialSource {

    private final SpecialDao specialDao = DictDBHelper.getInstance().getDaoSession().getSpecialDao();;

    @Override
    public Observable<List<Special>> listSpecials() {
        return Observable.create(new OnSubscribe<List<Special>>() {
            @Override
            public void call(Subscriber<? super List<Special>> subscriber) {
                // Emits one list, which is empty when the table is empty, and then completes.
                subscriber.onNext(specialDao.queryBuilder().orderAsc(SpecialDao.Properties.SpecialId).build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    public void replaceSpecials(List<Special> specials) {
        // Deleting first means entries missing from the list no longer exist afterwards.
        specialDao.deleteAll();
        specialDao.insertOrReplaceInTx(specials);
    }

}
