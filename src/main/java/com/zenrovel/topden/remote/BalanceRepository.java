/*
 * Looks up a dentist's balance records from the remote balance model and exposes them as an
 * Observable. One lazily created instance is shared through getInstance. Each subscription builds
 * a query filtered by dentist id, runs it through QueryApi, and turns the result status into
 * either a data emission or an RxException.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.balance.dto.BalanceTypeField;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class BalanceRepository {
    private BalanceRepository() {

    }

    /**
     * Double-checked locking: the unlocked check skips the lock once an instance exists. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static BalanceRepository getInstance() {
        if (instance == null) {
            synchronized (BalanceRepository.class) {
                if (instance == null)
                    instance = new BalanceRepository();
            }
        }

        return instance;
    }

    /**
     * volatile makes the constructed instance visible to other threads, which the unlocked first
     * check in getInstance relies on.
     */
    private volatile static BalanceRepository instance;

    public Observable<List<Balance>> listBalancesByDentistId(final long dentistId) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;

                QueryRequest request = new QueryRequest<>();

                request.addCondition(ConditionFunc.EQ, BalanceTypeField.dentistId, dentistId);
                request.setFields(
                        "id",
                        "dentistId",
                        "balance",
                        "balanceType"
                );

                QueryResult result = new QueryApi.Builder<>().setRequest(request)
                        .setType(new TypeReference<List<Balance>>() {
                        })
                        .execute(ModelType.balance);

                // Status OK emits the fetched list. Any other status sends an RxException built
                // from the result's error.
                if (result.getStatus() == Result.API_STATUS_OK)
                    subscriber.onNext(result.getData());

                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }

                subscriber.onCompleted();
            }
        });
    }
}
