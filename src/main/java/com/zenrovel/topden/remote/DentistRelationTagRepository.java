/*
 * Creates, deletes, renames and lists a dentist's relation tags against the remote
 * dentistRelationTag model, and each call returns a lazy Observable. The write methods turn their
 * varargs into one request per element and send the whole batch in a single AddApi, DelApi or
 * ModApi call, leaving RxUtils to map the result onto the subscriber. The query method builds a
 * filtered QueryRequest and handles the status itself. Instances hold no state, so one can be
 * shared or created per use.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistRelationTag.dto.DentistRelationTagConditionField;
import com.zenrovel.thor.api.dentistRelationTag.dto.DentistRelationTagTypeField;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 标签服务接口
 */
public class DentistRelationTagRepository {
    public DentistRelationTagRepository() {
    }

    /**
     * 批量添加标签
     * @param dentistId 添加标签的用户 ID
     * @param names 标签名数组
     * @return 标签 Id 到标签的映射
     */
    public Observable<Map<Long, DentistRelationTag>> addTags(final Long dentistId, final String... names) {
        // Nothing runs until subscribed, and every subscription sends the batch again, so
        // subscribing twice adds the tags twice.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // OnSubscribe is raw here, so the subscriber arrives as Object and is used
                // untyped.
                Subscriber subscriber = (Subscriber) o;
                AddResult result;
                List<AddRequest> addRequestList = new ArrayList<>();

                AddRequest addRequest;

                // Builds one AddRequest per name, each pairing the same dentistId with that name.
                // For example, addTags(7L, "a", "b") sends two requests in one batch. With no
                // names, the batch is sent empty.
                for (String name : names) {
                    addRequest = new AddRequest<>();

                    // A fresh map per request keeps the requests from sharing field values.
                    Map<DentistRelationTagTypeField, Object> fields = new HashMap<>();
                    fields.put(DentistRelationTagTypeField.dentistId, dentistId);
                    fields.put(DentistRelationTagTypeField.tagName, name);

                    addRequest.setFields(fields);

                    addRequestList.add(addRequest);
                }

                // The response is parsed as a map from each new tag id to the created tag.
                result = new AddApi.Builder()
                        .addRequestList(addRequestList)
                        .setType(new TypeReference<Map<Long, DentistRelationTag>>() {})
                        .execute(ModelType.dentistRelationTag);

                RxUtils.subscriberResult(subscriber, result);
            }
        });
    }

    /**
     * 批量删除标签
     * @param ids 标签的 id 数组
     * @return 标签 Id 列表
     */
    public Observable<List<Long>> deleteTags(final Long... ids) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                List<DelRequest> delRequestList = new ArrayList<>();

                // Each id becomes its own DelRequest, and all of them go out in one DelApi call
                // that is given no result type.
                for (Long id : ids) {
                    DelRequest delRequest = new DelRequest<>();
                    delRequest.setId(id);
                    delRequestList.add(delRequest);
                }

                RxUtils.subscriberResult(subscriber, new DelApi.Builder()
                        .addRequestList(delRequestList)
                        .execute(ModelType.dentistRelationTag));
            }
        });
    }

    /**
     * Renames tags in one batch. Only tagName is written, keyed by each tag's id, so other fields
     * on the passed tags are not sent. The response is parsed as a map from tag id to tag.
     */
    public Observable<Map<Long, DentistRelationTag>> updateTags(final DentistRelationTag... tags) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                // All ModRequests accumulate on this one builder and go out in a single execute.
                ModApi.Builder builder = new ModApi.Builder<>();

                ModRequest request;

                for (DentistRelationTag tag : tags) {
                    request = new ModRequest<>();
                    request.setId(tag.getId());
                    Map<DentistRelationTagTypeField, Object> fields = new HashMap<>();
                    fields.put(DentistRelationTagTypeField.tagName, tag.getTagName());
                    request.setFields(fields);

                    builder.addRequest(request);
                }

                RxUtils.subscriberResult(subscriber,
                        builder.setType(new TypeReference<Map<Long, DentistRelationTag>>() {
                        })
                                .execute(ModelType.dentistRelationTag));
            }
        });
    }

    /**
     * Lists the tags owned by one dentist, fetching only id, tagName and tagType.
     */
    public Observable<List<DentistRelationTag>> queryTagsByDentist(final Long dentistId) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;

                QueryRequest request = new QueryRequest<>();

                request.setFields(DentistRelationTagTypeField.id.name(),
                        DentistRelationTagTypeField.tagName.name(),
                        DentistRelationTagTypeField.tagType.name());

                request.addCondition(ConditionFunc.EQ, DentistRelationTagConditionField.dentistId, dentistId);

                QueryResult result = new QueryApi.Builder<>()
                        .setRequest(request)
                        .setType(new TypeReference<List<DentistRelationTag>>() {
                        })
                        .execute(ModelType.dentistRelationTag);

                // Status 200 emits the data and then completes. Any other status emits no data,
                // only an error.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RxException(result.getError()));
                }
            }
        });
    }
}
