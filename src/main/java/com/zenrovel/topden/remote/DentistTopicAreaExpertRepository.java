/*
 * Reads topic-area expert data from the remote dentistTopicAreaExpert model through one shared
 * instance obtained from getInstance. countExpertsByArea runs a grouped count of dentists per
 * area. listExpertsByArea runs a filtered query for one area that includes selected dentist
 * details. Both return lazy Observables that send the request on subscription and turn the result
 * status into a data emission or an RxException.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicAreaExpert.dto.DentistTopicAreaExpertConditionField;
import com.zenrovel.thor.api.dentistTopicAreaExpert.dto.DentistTopicAreaExpertTypeField;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.GroupApi;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

/**
 * 话题领域专家查询
 */
public class DentistTopicAreaExpertRepository {

    private DentistTopicAreaExpertRepository() {
    }

    /**
     * Double-checked locking on the class object. Together with the volatile field, this creates
     * at most one instance even when several threads call at once.
     */
    public static DentistTopicAreaExpertRepository getInstance() {
        if (instance == null) {
            synchronized (DentistTopicAreaExpertRepository.class) {
                if (instance == null)
                    instance = new DentistTopicAreaExpertRepository();
            }
        }

        return instance;
    }

    private volatile static DentistTopicAreaExpertRepository instance;

    /**
     * 按领域统计专家人数
     *
     * @return 查询结果
     */
    public Observable<List<DentistTopicAreaExpert>> countExpertsByArea() {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;

                GroupByRequest request = new GroupByRequest<>();
                // id >= 0 matches every row with a non-negative id. Rows are then grouped by
                // areaId and dentistId is counted per group, giving one row per area.
                request.addCondition(ConditionFunc.GE, DentistTopicAreaExpertTypeField.id, 0);
                request.addGroupByField(DentistTopicAreaExpertTypeField.areaId.name());
                request.addGroupFunc(GroupFunc.COUNT, DentistTopicAreaExpertTypeField.dentistId.name());
                GroupByResult result = new GroupApi.Builder<>()
                        .setRequest(request)
                        .setType(new TypeReference<List<DentistTopicAreaExpert>>() {
                        })
                        .execute(ModelType.dentistTopicAreaExpert);
                // Status OK emits the result data. Any other status sends an RxException wrapping
                // the result's error.
                if (result.getStatus() == Result.API_STATUS_OK)
                    subscriber.onNext(result.getData());

                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }

                subscriber.onCompleted();
            }
        });
    }

    /**
     * 查询某领域的专家列表
     *
     * @param areaId 项目 ID
     * @return 专家列表
     */
    public Observable<List<DentistTopicAreaExpert>> listExpertsByArea(final Long areaId) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;

                // The check runs inside call, so a null areaId fails when the Observable is
                // subscribed rather than when listExpertsByArea is called.
                Objects.requireNonNull(areaId, "areaId 不能为空");
                QueryRequest queryRequest = new QueryRequest<>();
                queryRequest.addCondition(ConditionFunc.EQ, DentistTopicAreaExpertConditionField.areaId, areaId);
                queryRequest.addOrderBy(DentistTopicAreaExpertTypeField.priority, true);
                // Besides the expert row's own fields, dentist details are requested through
                // dentist_-prefixed names such as dentist_realname and dentist_clinic_name. This
                // is the same underscore-joined form this package builds for relation_ fields.
                queryRequest.setFields(DentistTopicAreaExpertTypeField.id.name(),
                        DentistTopicAreaExpertTypeField.areaDict.name(),
                        DentistTopicAreaExpertTypeField.areaId.name(),
                        DentistTopicAreaExpertTypeField.price.name(),
                        DentistTopicAreaExpertTypeField.dentistId.name(),
                        "dentist_expertAnswerCnt",
                        "dentist_expertAnswerWatchedCnt",
                        "dentist_realname",
                        "dentist_title",
                        "dentist_photo",
                        "dentist_clinic_name"
                );
                QueryResult result = new QueryApi.Builder<>().setRequest(queryRequest)
                        .setType(new TypeReference<List<DentistTopicAreaExpert>>() {
                        })
                        .execute(ModelType.dentistTopicAreaExpert);
                // Uses the same status handling as countExpertsByArea: data on OK, an RxException
                // otherwise.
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
