/*
 * Wraps two calls on the dentistFreeCall model as lazy observables: adding a call record through
 * the add API and reading a dentist's remaining duration from a custom endpoint. Both build the
 * request inside OnSubscribe.call and check the HTTP status themselves instead of using RxUtils,
 * emitting data on 200 and an RxException carrying the server error otherwise.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistFreeCall.dto.DentistFreeCallConditionField;
import com.zenrovel.thor.api.dentistFreeCall.dto.DentistFreeCallTypeField;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class FreeCallRemoteDataSource {

    /**
     * Records a call between the dentist and a related party, passing both ids and both phone
     * numbers as the new row's fields.
     */
    public Observable<Object> addFreeCallRecord(final Long dentistId, final String dentistTel, final Long relationId, final String relationTel) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                AddRequest addRequest = new AddRequest();
                // Raw map keyed by DentistFreeCallTypeField constants; a null argument is stored
                // as a null value, which HashMap permits.
                Map fields = new HashMap();
                fields.put(DentistFreeCallTypeField.dentistId, dentistId);
                fields.put(DentistFreeCallTypeField.dentistTel, dentistTel);
                fields.put(DentistFreeCallTypeField.relationId, relationId);
                fields.put(DentistFreeCallTypeField.relationTel, relationTel);
                addRequest.setFields(fields);
                AddResult addResult = new AddApi.Builder()
                        .addRequest(addRequest)
                        .setType(new ObjectMapType())
                        .execute(ModelType.dentistFreeCall);
                // Status 200 emits the add result's data; any other status turns the server's
                // error into an RxException.
                if (addResult.getStatus() == HttpURLConnection.HTTP_OK) {
                    subscriber.onNext(addResult.getData());
                }
                if (addResult.getStatus() != HttpURLConnection.HTTP_OK) {
                    subscriber.onError(new RxException(addResult.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the remaining free call duration for one dentist as a Long, taken from the result's
     * data on status 200.
     */
    public Observable<Long> getRemainDuration(final Long dentistId) {

        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {

                QueryRequest queryRequest = new QueryRequest();
                queryRequest.addCondition(ConditionFunc.EQ, DentistFreeCallConditionField.dentistId, dentistId);

                // The endpoint path is built from the REQUEST_URL template, the model name and the
                // get/remainduration action instead of the standard model route.
                final String url = String.format(URLConstant.REQUEST_URL,
                        ModelType.dentistFreeCall.name(),
                        "get/remainduration");

                // executeWithType decodes the payload straight into Long.class, so no
                // TypeReference subclass is needed for a scalar.
                QueryResult<Long> queryResult = new QueryApi.Builder<Long, DentistFreeCallConditionField>()
                        .setRequest(queryRequest)
                        .executeWithType(url, Long.class);

                if (queryResult.getStatus() == HttpURLConnection.HTTP_OK) {
                    subscriber.onNext(queryResult.getData());
                    subscriber.onCompleted();
                }
                if (queryResult.getStatus() != HttpURLConnection.HTTP_OK) {
                    subscriber.onError(new RxException(queryResult.getError()));
                }

            }
        });
    }

}
