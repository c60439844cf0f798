/*
 * Sends clinic requests to the remote API and exposes them as RxJava 1 observables whose request
 * runs synchronously on the subscribing thread. searchClinics sends a query filtered by audit
 * status and the most specific location given. listClinics sends an add request built by getFields
 * and turns the returned Long-keyed map into a list. Both pass a fastjson type token so the
 * response becomes Clinic objects.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.clinic.dto.ClinicConditionField;
import com.zenrovel.thor.api.clinic.dto.ClinicTypeField;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.repository.topic.ClinicSource;
import com.zenrovel.topden.model.ModelImp;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ClinicRepository extends ModelImp implements ClinicSource {


    /**
     * Each subscription builds and executes a fresh query. params must be non-null because its
     * getters are read without a check.
     */
    @Override
    public Observable<List<Clinic>> searchClinics(Clinic params) {
        /* 根据筛选条件查询医院 */
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber s = (Subscriber) o;
                QueryRequest request = new QueryRequest<>();
                // Every search is limited to clinics whose audit status equals 0, whatever
                // location is given.
                request.addCondition(ConditionFunc.EQ, ClinicConditionField.auditStatus,0);

                request.setFields(ClinicTypeField.clinicId.name(),
                        ClinicTypeField.name.name(),
                        ClinicTypeField.pinyin.name(),
                        ClinicTypeField.address.name(),
                        ClinicTypeField.name.name());

                Long clinicId = params.getClinicId();
                Long provinceId = params.getProvinceId();
                Long cityId = params.getCityId();
                Long areaId = params.getAreaId();

                // Only the most specific non-null filter is applied, in the order clinic, area,
                // city, province. For example, cityId 3 with provinceId 1 adds only cityId = 3,
                // and all nulls leave just the audit filter.
                if(params.getClinicId() != null){
                    request.addCondition(ConditionFunc.EQ, ClinicConditionField.clinicId,clinicId);
                }else if(params.getAreaId() != null){
                    request.addCondition(ConditionFunc.EQ, ClinicConditionField.areaId,areaId);
                }else if(params.getCityId() != null){
                    request.addCondition(ConditionFunc.EQ, ClinicConditionField.cityId,cityId);
                }else if(params.getProvinceId() != null){
                    request.addCondition(ConditionFunc.EQ, ClinicConditionField.provinceId,provinceId);
                }
                request.addOrderBy(ClinicTypeField.pinyin.name(),false);

                // The query executes inside call, and its result is passed with the subscriber to
                // RxUtils.subscriberResult for emission.
                RxUtils.subscriberResult(s,
                        new QueryApi.Builder()
                                .setRequest(request)
                                .setType(new ClinicListType(this))
                                .execute(ModelType.clinic));
            }
        });
    }


    @Override
    public Observable<List<Clinic>> listClinics(final Clinic params) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber s = (Subscriber) o;
                AddRequest request = new AddRequest<>();
                // A null params makes getFields return null, so the request is given null fields.
                request.setFields(getFields(params));
                AddResult<Map<Long, Clinic>> result = new AddApi.Builder<Clinic, ClinicTypeField>()
                        .addRequest(request)
                        .setType(new ClinicMapType(this))
                        .execute(ModelType.clinic);
                // On success the map values are copied into a new list in the map's iteration
                // order. Otherwise the exception held by the result's error is emitted, and
                // onCompleted follows on both paths.
                if (Result.API_STATUS_OK == result.getStatus()) {
                    LinkedList<Clinic> list = new LinkedList<>();
                    list.addAll(result.getData().values());
                    s.onNext(list);
                } else{
                    s.onError(result.getError().getException());
                }
                s.onCompleted();
            }
        });
    }

    /* 将医院数据转换为字段映射, 医院为空时返回null */
    private Map getFields(Clinic clinic) {
        // Keys are ClinicTypeField constants, not their names, and unset clinic properties go in
        // as null values, which HashMap accepts. Pinyin and audit status are not sent.
        if (clinic == null) {
            return null;
        }
        Map fields = new HashMap<>();
        fields.put(ClinicTypeField.clinicId, clinic.getClinicId());
        fields.put(ClinicTypeField.name, clinic.getName());
        fields.put(ClinicTypeField.provinceId, clinic.getProvinceId());
        fields.put(ClinicTypeField.cityId, clinic.getCityId());
        fields.put(ClinicTypeField.areaId, clinic.getAreaId());
        fields.put(ClinicTypeField.address, clinic.getAddress());
        return fields;
    }


}
