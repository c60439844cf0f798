/*
 * Fetches topic station records from the dentistTopicStation model and emits them through an
 * RxJava 1 observable. Each subscription builds a query over every row with id at least 0, sorts
 * it and limits the returned columns. It runs the request synchronously and emits either the list
 * or an error.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicStation.dto.DentistTopicStationTypeField;
import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 空间站数据API接入。
 */
public class DentistTopicStationRepository {

    /**
     * 查询话题空间站数据。
     * @return 话题空间站数据
     */
    public Observable<List<DentistTopicStation>> queryTopicStations(){
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber s = (Subscriber) o;
                QueryRequest request = new QueryRequest<>();
                // id >= 0 is the only filter, so every station with a non-negative id is returned.
                request.addCondition(ConditionFunc.GE, DentistTopicStationTypeField.id,0);
                // Priority is the primary sort key and id breaks ties, so stations with equal
                // priority keep a fixed order.
                request.addOrderBy(DentistTopicStationTypeField.priority.name(), true);
                request.addOrderBy(DentistTopicStationTypeField.id.name(), true);
                // Only these nine columns are requested, so other DentistTopicStation properties
                // are not filled by this query.
                request.setFields(DentistTopicStationTypeField.id.name(),
                        DentistTopicStationTypeField.img.name(),
                        DentistTopicStationTypeField.type.name(),
                        DentistTopicStationTypeField.minorTitle.name(),
                        DentistTopicStationTypeField.mainTitle.name(),
                        DentistTopicStationTypeField.tag.name(),
                        DentistTopicStationTypeField.url.name(),
                        DentistTopicStationTypeField.dentistTopicId.name(),
                        DentistTopicStationTypeField.androidAction.name());
                QueryResult result = new QueryApi.Builder().setRequest(request)
                        .setType(new DentistTopicStationListType(this))
                        .execute(ModelType.dentistTopicStation);
                // One of onNext or onError fires, with a failure wrapped in RxException, and
                // onCompleted follows either way.
                if(result.getStatus() == Result.API_STATUS_OK){
                    s.onNext(result.getData());
                }else{
                    s.onError(new RxException(result.getError()));
                }
                s.onCompleted();
            }
        });
    }
}
