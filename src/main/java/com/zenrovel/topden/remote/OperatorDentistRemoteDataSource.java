/*
 * Queries the dentistOperator model for the dentists linked to one operator id and emits them as a
 * List<OperatorDentist>, serving as the OperatorSource implementation. The request is built and
 * run inside OnSubscribe.call, so each subscription triggers its own network request.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistOperator.dto.DentistOperatorConditionField;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.repository.topic.OperatorSource;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class OperatorDentistRemoteDataSource implements OperatorSource {
    @Override
    public Observable<List<OperatorDentist>> listOperators(final Long optId) {
        return Observable.create(new Observable.OnSubscribe<List<OperatorDentist>>() {
            @Override
            public void call(Subscriber<? super List<OperatorDentist>> subscriber) {
                QueryRequest request = new QueryRequest();
                // Only the optid equality filter is applied.
                request.addCondition(ConditionFunc.EQ, DentistOperatorConditionField.optid, optId);
                // Besides dentistid, each field uses the dentist_ prefix to request the linked
                // dentist's profile, QR codes and certificate audit status.
                request.setFields("dentistid",
                        "dentist_uid",
                        "dentist_username",
                        "dentist_gender",
                        "dentist_realname",
                        "dentist_photo",
                        "dentist_wxqrcode",
                        "dentist_wxqrcodeWithPic",
                        "dentist_title",
                        "dentist_certAuditStatus");

                // OperatorDentistListType fixes the decoded payload type; RxUtils.subscriberResult
                // passes the result on to the subscriber.
                RxUtils.subscriberResult(subscriber,
                        new QueryApi.Builder<OperatorDentist, DentistOperatorConditionField>().setRequest(request)
                                .setType(new OperatorDentistListType(this))
                                .execute(ModelType.dentistOperator));
            }
        });
    }
}
