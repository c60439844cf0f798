/*
 * Fetches the areas belonging to one city from the dictionary service as an RxJava Observable.
 * Nothing is sent until something subscribes. Each subscription builds a fresh query and runs it
 * through QueryApi against a URL formatted from the dictionary request template and the area model
 * type. RxUtils then delivers the result to the subscriber.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dict.dto.AreaConditionField;
import com.zenrovel.thor.api.dict.dto.AreaTypeField;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.repository.topic.AreaSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 地区数据源
 */
public class AreaRepository implements AreaSource {

    @Override
    public Observable<List<Area>> listAreasByCity(final Long cityId) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<List<Area>> subscriber = (Subscriber<List<Area>>) o;

                QueryRequest request = new QueryRequest<>();
                // Matches rows whose cid equals cityId and requests only the cid, aid and name
                // columns.
                request.addCondition(ConditionFunc.EQ, AreaConditionField.cid, cityId);
                request.setFields(AreaTypeField.cid.name(),
                        AreaTypeField.aid.name(),
                        AreaTypeField.name.name());
                request.addOrderBy(AreaTypeField.cid.name(), false);

                // Unlike the other repositories here, this target is a formatted URL string rather
                // than a ModelType passed straight to execute.
                String url = String.format(URLConstant.DICT_REQUEST_URL, ModelType.area);
                QueryResult result = new QueryApi.Builder<>().setRequest(request)
                        .setType(new TypeReference<List<Area>>() {
                        })
                        .execute(url);

                RxUtils.subscriberResult(subscriber, result);

            }
        });
    }
}
