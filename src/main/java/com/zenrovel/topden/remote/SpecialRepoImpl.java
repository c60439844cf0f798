/*
 * Fetches the specials dictionary from the remote dict endpoint as an RxJava Observable,
 * implementing SpecialSource. listSpecials builds a QueryRequest that matches every id >= 0 and
 * requests only id and name, ordered by id. It formats the URL from DICT_REQUEST_URL and the
 * special model, then decodes the reply with SpecialListTypeRef.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.SpecialConditionField;
import com.zenrovel.thor.api.dict.dto.SpecialTypeField;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.data.repository.topic.SpecialSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SpecialRepoImpl implements SpecialSource {

    @Override
    public Observable<List<Special>> listSpecials() {
        return Observable.create(new Observable.OnSubscribe<List<Special>>() {
            @Override
            public void call(Subscriber<? super List<Special>> subscriber) {
                QueryRequest<SpecialConditionField> queryRequest = new QueryRequest<>();
                queryRequest.addCondition(ConditionFunc.GE, SpecialConditionField.id, 0);
                queryRequest.setFields(SpecialTypeField.id.name(), SpecialTypeField.name.name());
                queryRequest.addOrderBy(SpecialTypeField.id.name(), false);
                String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.special);
                QueryResult<List<Special>> execute = new QueryApi.Builder().setRequest(queryRequest).setType(new SpecialListTypeRef(this)).execute(url);
                // The subscriber is signalled here rather than through RxUtils. An OK status emits
                // the list and then completes, while any other status emits only an error built
                // from the result and returns before onCompleted.
                if (execute.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(execute.getData());
                }
                if (execute.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(execute.getError()));
                    return;
                }

                subscriber.onCompleted();
            }
        });
    }
}
