/*
 * A lazily created singleton over the TopicArea table of the dictionary greenDAO database. The
 * private constructor fetches its DAO from DictDBHelper once. loadTopicAreas reads every row on
 * subscription and emits a copy of the list. replaceTopicAreas clears the table and then inserts
 * the given areas on the caller's thread.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.dict.TopicArea;
import com.zenrovel.topden.data.source.local.dao.dict.TopicAreaDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

    public class TopicAreaLocalSource {

    private final TopicAreaDao topicAreaDao;

    private TopicAreaLocalSource() {
        topicAreaDao = DictDBHelper.getInstance().getDaoSession().getTopicAreaDao();
    }

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private volatile static TopicAreaLocalSource instance = null;

    public static TopicAreaLocalSource getInstance() {
        if (instance == null) {
            synchronized (TopicAreaLocalSource.class){
                if (instance == null)
                    instance = new TopicAreaLocalSource();
            }
        }
        return instance;
    }

    public Observable<List<TopicArea>> loadTopicAreas() {
        return Observable.create(new Observable.OnSubscribe<List<TopicArea>>() {
            @Override
            public void call(Subscriber<? super List<TopicArea>> subscriber) {
                QueryBuilder<TopicArea> queryBuilder = topicAreaDao.queryBuilder();
                List<TopicArea> list = queryBuilder.list();
                // Emits a new ArrayList, so the subscriber gets a list separate from the one the
                // query returned.
                subscriber.onNext(new ArrayList<>(list));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * deleteAll runs before, and apart from, the insert transaction, so the table is empty between
     * the two steps. Rows missing from topicAreas are gone afterwards.
     */
    public void replaceTopicAreas(List<TopicArea> topicAreas) {
        topicAreaDao.deleteAll();
        topicAreaDao.insertOrReplaceInTx(topicAreas);
    }
}
