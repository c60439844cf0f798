/*
 * Submits one tucao record to the tucao model as an add request and emits the records returned.
 * Each subscription turns the tucao into a field map with buildFields and executes the request
 * synchronously. It then converts the Long-keyed result map into a list.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.tucao.dto.TucaoTypeField;
import com.zenrovel.topden.data.bean.Tucao;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 吐槽数据API接入。
 */
public class TucaoRepository {

    /**
     * 提交一条吐槽数据。
     * @param tucao 吐槽数据
     * @return 吐槽提交数据
     */
    public Observable<List<Tucao>> addTucao(Tucao tucao){
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber s = (Subscriber) o;
                AddRequest request = new AddRequest<>();
                // tucao must be non-null, since buildFields reads its getters directly.
                request.setFields(buildFields(tucao));
                AddResult<Map<Long, Tucao>> result = new AddApi.Builder<Tucao, TucaoTypeField>()
                        .addRequest(request)
                        .setType(new TucaoMapType(this))
                        .execute(ModelType.tucao);
                // Status 200 emits the returned items as a list; any other status emits an error.
                if(result.getStatus() == Result.API_STATUS_OK){
                    // The values are copied into a new ArrayList in the map's iteration order.
                    s.onNext(new ArrayList<>(result.getData().values()));
                }
                // This condition is the exact complement of the one above, so only one of onNext
                // or onError runs before onCompleted.
                if(result.getStatus() != Result.API_STATUS_OK){
                    s.onError(new RxException(result.getError()));
                }
                s.onCompleted();
            }
        });
    }

    /**
     * 将吐槽数据转换为字段映射。
     * @param tucao 吐槽数据
     * @return 字段映射
     */
    private Map buildFields(Tucao tucao){
        // Keys are TucaoTypeField constants, and null properties are stored as null values in the
        // HashMap.
        Map fields = new HashMap<>();
        fields.put(TucaoTypeField.dentistId,tucao.getDentistId());
        fields.put(TucaoTypeField.contactInfo,tucao.getContactInfo());
        fields.put(TucaoTypeField.content,tucao.getContent());
        fields.put(TucaoTypeField.dentist,tucao.getDentist());
        return fields;
    }
}
