/*
 * Loads the graduate dictionary from the remote dict endpoint as an RxJava observable for a
 * GraduateSource. On subscription it queries every entry whose graduateId is at least 0, asks for
 * only the id and name fields, and sorts on graduateId. It then emits the list, or an RxException
 * when the status is not API_STATUS_OK.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.GraduateConditionField;
import com.zenrovel.thor.api.dict.dto.GraduateTypeField;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.repository.topic.GraduateSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class GraduateRemote implements GraduateSource {

    @Override
    public Observable<List<Graduate>> listGraduates() {
        return Observable.create(new Observable.OnSubscribe<List<Graduate>>() {
            @Override
            public void call(Subscriber<? super List<Graduate>> subscriber) {
                final QueryRequest<GraduateConditionField> queryRequest = new QueryRequest<>();
                // GE 0 keeps every non-negative id, so an entry with graduateId 0 is included and
                // negative ids are excluded.
                queryRequest.addCondition(ConditionFunc.GE, GraduateConditionField.graduateId, 0);
                queryRequest.setFields(GraduateTypeField.graduateId.name(), GraduateTypeField.graduateName.name());
                queryRequest.addOrderBy(GraduateTypeField.graduateId.name(), false);

                // The dict URL is formatted with the model type and passed to execute, instead of
                // the bare model type the other remotes pass.
                final String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.graduate);

                QueryResult result = new QueryApi.Builder<Graduate, GraduateConditionField>()
                        .setRequest(queryRequest)
                        .setType(new GraduateListType())
                        .execute(url);
                // Data is emitted only for status 200, and an error for any status except
                // 200.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    // The cast relies on GraduateListType having parsed the data into a List.
                    subscriber.onNext((List<Graduate>) result.getData());
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }
}
