/*
 * Local GraduateSource backed by the dictionary database DAO: listGraduates reads lazily in
 * GraduateId order, and saveGraduates replaces the table's contents.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.repository.topic.GraduateSource;
import com.zenrovel.topden.data.source.local.dao.dict.GraduateDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocalGraduateSource implements GraduateSource {
    private final GraduateDao graduateDao;

    public LocalGraduateSource() {
        this.graduateDao = DictDBHelper.getInstance().getDaoSession().getGraduateDao();
    }

    @Override
    public Observable<List<Graduate>> listGraduates() {
        // Runs on subscription, on the subscriber's thread, and emits the whole table as one list
        // ordered by GraduateId, then completes.
        return Observable.create(new Observable.OnSubscribe<List<Graduate>>() {
            @Override
            public void call(Subscriber<? super List<Graduate>> subscriber) {
                QueryBuilder<Graduate> builder = graduateDao.queryBuilder()
                        .orderAsc(GraduateDao.Properties.GraduateId);
                subscriber.onNext(builder.build().forCurrentThread().list());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Empties the table before inserting, so afterwards it holds exactly the given graduates; an
     * empty list leaves the table empty.
     */
    public void saveGraduates(List<Graduate> graduates) {
        this.graduateDao.deleteAll();
        graduateDao.insertOrReplaceInTx(graduates);
    }
}
