/*
 * Queries the dentistRelationTagMapping model for tag-to-relation mappings and pulls in the full
 * relation record alongside each mapping. The filter ids are fixed at construction. Each
 * subscription builds a new QueryRequest from them, executes it through QueryApi and passes the
 * result to RxUtils.
 */
package com.zenrovel.topden.remote;

import android.text.TextUtils;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistRelationTagMapping.dto.DentistRelationTagMappingConditionField;
import com.zenrovel.thor.api.relation.dto.RelationTypeField;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * 查询关系标签映射，dentistId 或 relationTagId 为空时不作为查询条件
 */
class RelationTagMapQuerySubscribe implements Observable.OnSubscribe {
    final Long dentistId;
    final Long relationTagId;

    RelationTagMapQuerySubscribe(RelationTagMapRepository repository, Long dentistId, Long relationTagId) {
        this.dentistId = dentistId;
        this.relationTagId = relationTagId;
    }

    @Override
    public void call(Object o) {
        // OnSubscribe is raw, so the subscriber is received as Object.
        Subscriber subscriber = (Subscriber) o;
        QueryRequest queryRequest = new QueryRequest<>();
        QueryResult result;

        // These are the mapping's own columns: its id, tag id and relation id.
        queryRequest.setFields("id", "relationTagId", "relationId");
        // These are the 19 relation columns wanted with each mapping, named by the
        // RelationTypeField enum before prefixing.
        String [] fields = {RelationTypeField.id.name(),
                RelationTypeField.dentistId.name(),
                RelationTypeField.patientId.name(),
                RelationTypeField.openid.name(),
                RelationTypeField.clinicId.name(),
                RelationTypeField.isvip.name(),
                RelationTypeField.nickname.name(),
                RelationTypeField.esname.name(),
                RelationTypeField.age.name(),
                RelationTypeField.gender.name(),
                RelationTypeField.avatar.name(),
                RelationTypeField.addTime.name(),
                RelationTypeField.updateTime.name(),
                RelationTypeField.patientTel.name(),
                RelationTypeField.dentistRelationTags.name(),
                RelationTypeField.relationDesc.name(),
                RelationTypeField.patientPinyin.name(),
                RelationTypeField.fixPhone.name(),
                RelationTypeField.quietMode.name()
        };
        // When TextUtils.isEmpty("relation") is false, each name gets a relation_ prefix, e.g. "nickname"
        // becomes "relation_nickname".
        boolean aliasGiven = TextUtils.isEmpty("relation");
        if( !aliasGiven ){
            for(int i = 0; i < fields.length; i++)
                fields[i] = String.format("%s_%s", "relation", fields[i]);
        }
        // The relation columns go in through addFields, after setFields has set the mapping's own
        // three.
        queryRequest.addFields(fields);

        Long dentistId = this.dentistId;

        // Filters by dentist when an id is given. findRelationTags passes null here, so its
        // queries match on tag id alone.
        if (dentistId != null)
            queryRequest.setConditions(new ConditionPair(ConditionFunc.EQ,
                    DentistRelationTagMappingConditionField.dentistId, dentistId));

        Long relationTagId = this.relationTagId;

        // The tag id goes through an IN condition holding a single value.
        if (relationTagId != null)
            queryRequest.setConditions(new ConditionPair(ConditionFunc.IN,
                    DentistRelationTagMappingConditionField.relationTagId, relationTagId));

        result = new QueryApi.Builder<>().setRequest(queryRequest)
                .setType(new RelationTagMapListTypeReference())
                .execute(ModelType.dentistRelationTagMapping);

        RxUtils.subscriberResult(subscriber,result);
    }
}
