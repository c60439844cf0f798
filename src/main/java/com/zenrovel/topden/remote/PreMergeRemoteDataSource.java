/*
 * Looks up the preMerge row tied to a transfer relation and a dentist, through one lazily created
 * shared instance. getTransferPreMerge checks its ids eagerly, then defers the query to
 * subscription, reduces the returned list to its first element or null, and maps a non-200 status
 * to an RxException.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.preMerge.dto.PreMergeConditionField;
import com.zenrovel.topden.data.bean.PreMerge;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

/**
 * 合并数据
 */

public class PreMergeRemoteDataSource {

    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static PreMergeRemoteDataSource instance;

    private PreMergeRemoteDataSource() {
    }

    /**
     * Checks for null before and again inside the class lock, so concurrent first calls create
     * only one instance.
     */
    public static PreMergeRemoteDataSource getInstance() {
        if (null == instance) {
            synchronized (PreMergeRemoteDataSource.class) {
                if (null == instance) {
                    instance = new PreMergeRemoteDataSource();
                }
            }
        }
        return instance;
    }

    /**
     * 根据 dentist 和 transferRelation id 获取合并数据
     *
     * @param transferRelationId transferRelation id
     * @param dentistId          dentist id
     * @return 合并数据, 没有时为 null
     */
    public Observable<PreMerge> getTransferPreMerge(Long transferRelationId, Long dentistId) {

        // These checks run when the method is called, not on subscription, so a null id throws
        // NullPointerException to the caller instead of reaching onError.
        Objects.requireNonNull(transferRelationId, "PreMergeRemoteDataSource: transferRelationId == null");
        Objects.requireNonNull(dentistId, "PreMergeRemoteDataSource: dentistId == null");

        return Observable.create(new Observable.OnSubscribe<PreMerge>() {
            @Override
            public void call(Subscriber<? super PreMerge> subscriber) {
                final QueryRequest queryRequest = new QueryRequest();
                queryRequest.addCondition(ConditionFunc.EQ, PreMergeConditionField.modelId, transferRelationId);
                // modelType is matched against the literal transferRelation, so only pre-merges of
                // transfer relations are found.
                queryRequest.addCondition(ConditionFunc.EQ, PreMergeConditionField.modelType, "transferRelation");
                queryRequest.addCondition(ConditionFunc.EQ, PreMergeConditionField.dentistId, dentistId);

                QueryResult<List<PreMerge>> listQueryResult = new QueryApi.Builder<PreMerge, PreMergeConditionField>()
                        .setRequest(queryRequest)
                        .setType(new PreMergeListType(this))
                        .execute(ModelType.preMerge);

                if (listQueryResult.getStatus() == HttpURLConnection.HTTP_OK) {

                    // An empty list emits null; with several matching rows only the first one is
                    // emitted.
                    subscriber.onNext(listQueryResult.getData().isEmpty() ? null : listQueryResult.getData().get(0));

                }

                if (listQueryResult.getStatus() != HttpURLConnection.HTTP_OK) {
                    subscriber.onError(new RxException(listQueryResult.getError()));
                }

                subscriber.onCompleted();
            }
        });
    }
}
