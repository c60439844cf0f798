/*
 * Adds, deletes and looks up mappings between a dentist's relation tags and relations on the
 * remote dentistRelationTagMapping model. Each method returns a lazy Observable. Adds and deletes
 * are batched into one AddApi or DelApi call with one request per mapping, and lookups are handed
 * to RelationTagMapQuerySubscribe.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.dentistRelationTagMapping.dto.DentistRelationTagMappingTypeField;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class RelationTagMapRepository {
    public RelationTagMapRepository(){
        AccountDBHelper.getInstance().getDaoSession().getRelationTagMapDao();
    }

    /**
     * @param dentistId 医生
     * @param relationTagMaps 关系标签映射列表
     */
    public Observable<List<RelationTagMap>> addRelationTags(final Long dentistId,final List<RelationTagMap> relationTagMaps) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                int count = relationTagMaps.size();
                List<AddRequest> addRequestList = new ArrayList<>();

                // Every mapping becomes one AddRequest. The dentistId comes from the argument for
                // every request, not from the mapping. The mapping supplies its id, its relationId
                // and its tag id, which is read with getTagId.
                for (int i = 0; i < count; i++) {
                    AddRequest addRequest = new AddRequest<>();
                    RelationTagMap relationTagMap = relationTagMaps.get(i);

                    Long relationTagId = relationTagMap.getTagId();
                    Long relationId = relationTagMap.getRelationId();

                    Map<DentistRelationTagMappingTypeField, Object> fields = new HashMap<>();
                    fields.put(DentistRelationTagMappingTypeField.id, relationTagMap.getId());
                    fields.put(DentistRelationTagMappingTypeField.relationId, relationId);
                    fields.put(DentistRelationTagMappingTypeField.relationTagId, relationTagId);
                    fields.put(DentistRelationTagMappingTypeField.dentistId, dentistId);

                    addRequest.setFields(fields);

                    addRequestList.add(addRequest);
                }

                // The reply is parsed as a map from mapping id to mapping.
                AddResult<Map<Long, RelationTagMap>> result = new AddApi.Builder()
                        .addRequestList(addRequestList)
                        .setType(new TypeReference<Map<Long,RelationTagMap>>(){})
                        .execute(ModelType.dentistRelationTagMapping);
                // On OK, the map's values are copied into a list, so the emitted order follows the
                // map's iteration order rather than the input order. On any other status, the
                // exception held by the result's error is emitted.
                if (Result.API_STATUS_OK == result.getStatus()) {
                    List<RelationTagMap> relationTagMapList = new ArrayList<>();
                    relationTagMapList.addAll(result.getData().values());

                    subscriber.onNext(relationTagMapList);
                } else
                    subscriber.onError(result.getError().getException());

                subscriber.onCompleted();
            }
        });
    }

    /**
     * Deletes by id only. Each mapping contributes its getId() to one DelRequest, and the whole
     * list goes out in one DelApi call. An empty list still issues the call.
     */
    public Observable<List<Long>> deleteRelationTags(final List<RelationTagMap> relationTags) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                int count = relationTags.size();
                List<DelRequest> delRequests = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    DelRequest delRequest = new DelRequest<>();
                    delRequest.setId(relationTags.get(i).getId());
                    delRequests.add(delRequest);
                }

                RxUtils.subscriberResult(subscriber, new DelApi.Builder()
                        .addRequestList(delRequests)
                        .execute(ModelType.dentistRelationTagMapping));
            }
        });
    }

    /**
     * 查找关联信息List
     * @param relationTagId 关系标签 ID
     * @return 关系标签映射
     */
    public Observable<List<RelationTagMap>> findRelationTags(final Long relationTagId) {
        // Builds a query with no dentist filter, so mappings for this tag id are returned for
        // every dentist. If relationTagId is also null, no condition is set at all.
        return Observable.create(new RelationTagMapQuerySubscribe(this, null, relationTagId));
    }
}
