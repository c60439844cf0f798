/*
 * Attaches patient records to tag-member maps. call turns the fetched Relation list into a HashMap
 * keyed by id, then sets the relation of each of the first size maps to the entry matching its
 * relationId. A map whose patient was not returned gets a null relation, and when two relations
 * share an id the later one wins. The same maps list is returned.
 */
package com.zenrovel.topden.ui.patients.tagdetail;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * 将查询到的患者按 relationId 填入对应的标签映射中
 */
class RelationMapJoiner implements Func1 {
    final int size;
    final List maps;

    RelationMapJoiner(Func1 owner, int size, List maps) {
        this.size = size;
        this.maps = maps;
    }

    @Override
    public Object call(Object o) {
        final List<Relation> patients = (List<Relation>) o;
        final Map<Long, Relation> patientSet = new HashMap<Long, Relation>();
        Iterator iterator = patients.iterator();

        while (iterator.hasNext()) {
            Relation patient = (Relation) iterator.next();
            patientSet.put(patient.getId(), patient);
        }

        for (int i = 0; i < size; ++i) {
            RelationTagMap map = (RelationTagMap) maps.get(i);
            map.setRelation(patientSet.get(map.getRelationId()));
        }

        return maps;
    }
}
