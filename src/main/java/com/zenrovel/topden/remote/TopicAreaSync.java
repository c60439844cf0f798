/*
 * Keeps the local topic-area dictionary in step with the server. A lazily created singleton holds
 * the TopicAreaDao taken from DictDBHelper. When subscribed, syncTopicAreas queries id and
 * areaName from the dictionary URL; on an OK status it replaces the local rows with the result and
 * then emits the list.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.TopicAreaTypeField;
import com.zenrovel.topden.data.bean.dict.TopicArea;
import com.zenrovel.topden.data.source.local.dao.dict.TopicAreaDao;
import com.zenrovel.topden.data.source.local.dao.helper.DictDBHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class TopicAreaSync {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TopicAreaSync INSTANCE;
    private final TopicAreaDao topicAreaDao;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static TopicAreaSync getInstance() {
        if (INSTANCE == null) {
            synchronized (TopicAreaSync.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TopicAreaSync();
                }
            }
        }

        return INSTANCE;
    }

    private TopicAreaSync() {
        // The DAO is fetched once, when the singleton is constructed.
        topicAreaDao = DictDBHelper.getInstance().getDaoSession().getTopicAreaDao();
    }

    public Observable<List<TopicArea>> syncTopicAreas() {
        return Observable.create(new Observable.OnSubscribe<List<TopicArea>>() {
            @Override
            public void call(Subscriber<? super List<TopicArea>> subscriber) {
                QueryRequest<TopicAreaTypeField> request = new QueryRequest<>();
                request.setFields(TopicAreaTypeField.id.name(), TopicAreaTypeField.areaName.name());
                String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.topicArea);
                QueryResult result = new QueryApi.Builder<TopicArea, TopicAreaTypeField>().setType(new TopicAreaListTypeRef(this))
                        .setRequest(request).execute(url);
                if (Result.API_STATUS_OK == result.getStatus()) {
                    // deleteAll runs before the insert, so areas no longer returned by the server
                    // are also removed locally.
                    topicAreaDao.deleteAll();
                    List<TopicArea> resultArray = (List<TopicArea>) result.getData();
                    topicAreaDao.insertOrReplaceInTx(resultArray);
                    subscriber.onNext((List<TopicArea>) result.getData());
                }
                // A non-OK status sends an RxException built from the result's error, and nothing
                // is written locally.
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }


}
