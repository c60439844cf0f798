/*
 * Fetches the province dictionary as the ProvinceSource implementation, returning pid and name for
 * each province ordered by pid. The request goes to the dictionary URL rather than the standard
 * model route and is sent only when the observable is subscribed.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.ProvinceConditionField;
import com.zenrovel.thor.api.dict.dto.ProvinceTypeField;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.data.repository.topic.ProvinceSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ProvinceRemoteDataSource implements ProvinceSource {
    @Override
    public Observable<List<Province>> listProvinces() {
        return Observable.create(new Observable.OnSubscribe<List<Province>>() {
            @Override
            public void call(Subscriber<? super List<Province>> subscriber) {
                QueryRequest request = new QueryRequest();
                // Keeps rows whose pid is 0 or greater.
                request.addCondition(ConditionFunc.GE, ProvinceConditionField.pid, 0);
                // Only the pid and name columns are requested, named through ProvinceTypeField
                // constants.
                request.setFields(ProvinceTypeField.pid.name(),
                        ProvinceTypeField.name.name());
                request.addOrderBy(ProvinceTypeField.pid.name(), false);

                // DICT_REQUEST_URL is formatted with the enum's string form, and execute(url) then
                // sends the request to that address instead of resolving a ModelType.
                final String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.province);
                QueryResult<List<Province>> listQueryResult = new QueryApi.Builder<Province, ProvinceConditionField>().setRequest(request)
                        .setType(new ProvinceListType(this))
                        .execute(url);
                RxUtils.subscriberResult(subscriber, listQueryResult);
            }
        });
    }
}
