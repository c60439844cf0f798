/*
 * Implements CitySource by loading one province's cities from the remote dictionary service when
 * the returned Observable is subscribed. The query filters on pid equal to the given province,
 * asks for cid, pid and name, and sorts by cid. The list parsed through CityListType is passed
 * with the subscriber to RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.CityConditionField;
import com.zenrovel.thor.api.dict.dto.CityTypeField;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.repository.topic.CitySource;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CityRemoteSource implements CitySource {

    public CityRemoteSource() {
    }

    @Override
    public Observable<List<City>> listCitiesByProvince(final Long province) {
        return Observable.create(new Observable.OnSubscribe<List<City>>() {
            @Override
            public void call(Subscriber<? super List<City>> subscriber) {
                QueryRequest<CityConditionField> queryRequest = new QueryRequest<>();
                // A null province is not checked and is sent as the pid condition value.
                queryRequest.addCondition(ConditionFunc.EQ, CityConditionField.pid, province);
                queryRequest.setFields(new String[]{CityTypeField.cid.name(), CityTypeField.pid.name(), CityTypeField.name.name()});
                queryRequest.addOrderBy(CityTypeField.cid.name(),false);
                // Uses the DICT_REQUEST_URL template formatted with the city model type, not the
                // model-type endpoint that the cash-flow calls use.
                String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.city);
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder<City, CityConditionField>(queryRequest)
                        .setType(new CityListType())
                        .execute(url));
            }
        });
    }
}
