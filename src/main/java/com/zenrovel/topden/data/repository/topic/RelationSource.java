/*
 * Declares RxJava access to relation records: saving, lookups by types, by an id collection, by
 * dentist or by a single key, a count, and a Long-keyed map.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.Relation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;

public interface RelationSource {

    /**
     * Unlike the void saves in sibling sources, this save returns an Observable of the saved list.
     */
    Observable<List<Relation>> saveRelations(Relation... relations);

    Observable<List<Relation>> listRelationsByTypes(Long dentistId, String... types);

    Observable<List<Relation>> listRelationsByIds(Collection<Long> ids);

    Observable<Long> countRelations(Long dentistId);

    Observable<Relation> getRelation(Long dentistId, Long patientid);

    Observable<List<Relation>> listRelationsByDentist(Long dentistId);

    Observable<Relation> getRelationById(Long patientId);

    Observable<Map<Long, Relation>> mapRelationsById(Relation... el);

}
