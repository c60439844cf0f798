/*
 * Local FollowUpSource that keeps follow-up going counts in the account database through
 * AccountDBHelper's DAO session. The list read is deferred to subscription, and both saves upsert
 * synchronously in one transaction.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;
import com.zenrovel.topden.data.repository.topic.FollowUpSource;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.FollowUpGoingCountDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LocalFollowUpSource implements FollowUpSource {
    private final FollowUpGoingCountDao followUpCountDao;

    public LocalFollowUpSource() {
        this.followUpCountDao = AccountDBHelper.getInstance().getDaoSession().getFollowUpGoingCountDao();
    }

    @Override
    public Observable<List<FollowUpGoingCount>> listFollowUpGoingCounts(Long clinicId) {

        // The query has no where clause, so it emits every stored count row as one list, whatever
        // id is passed, then completes.
        return Observable.create(new Observable.OnSubscribe<List<FollowUpGoingCount>>() {
            @Override
            public void call(Subscriber<? super List<FollowUpGoingCount>> subscriber) {
                QueryBuilder<FollowUpGoingCount> builder = followUpCountDao.queryBuilder();
                subscriber.onNext(builder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void saveFollowUpGoingCounts(List<FollowUpGoingCount> list) {
        // List form of the upsert; rows with an existing key are overwritten.
        this.followUpCountDao.insertOrReplaceInTx(list);
    }


    @Override
    public void saveFollowUpGoingCount(FollowUpGoingCount... followups) {
        // Varargs form of the same upsert, for single items or arrays.
        this.followUpCountDao.insertOrReplaceInTx(followups);
    }

    @Override
    public Observable<Long> countFollowUpGoing(Long clinicId) {
        return null;
    }

    @Override
    public Observable<Map<Long, FollowUp>> mapFollowUpsById(FollowUp el) {
        return null;
    }
}
