/*
 * Turns the loaded relations and the model's tag maps into SelectionData, grouping the relations
 * into one set per tag id. The tags argument is passed through unchanged; the grouping comes only
 * from presenter.model.getAllTagMaps.
 */
package com.zenrovel.topden.ui.patients.patientmulselect;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;

class TagRelationMapper implements Func1<List<DentistRelationTag>, PatientMulSelectPresenter.SelectionData> {

    final PatientMulSelectPresenter presenter;
    /**
     * Raw list; call casts each element to Relation, so any other type throws ClassCastException.
     */
    final List relations;

    TagRelationMapper(PatientMulSelectPresenter presenter, List relations) {
        this.presenter = presenter;
        this.relations = relations;
    }

    @Override
    public PatientMulSelectPresenter.SelectionData call(List<DentistRelationTag> tags) {
        Map<Long, Relation> map = new HashMap<>();

        for (Object r : relations) {
            Relation relation = (Relation) r;
            // Indexes the relations by id; for duplicate ids the later relation wins.
            map.put(relation.getId(), relation);
        }

        List<RelationTagMap> allTagMaps = presenter.model.getAllTagMaps();

        int size = allTagMaps.size();

        Set<Relation> relationContainer;
        Map<Long, Set<Relation>> tagRelationSet = new HashMap<>();
        for (int i = 0; i < size; i++) {
            RelationTagMap tagMap = allTagMaps.get(i);
            Long id = tagMap.getTagId();
            if (tagRelationSet.containsKey(id)) {
                relationContainer = tagRelationSet.get(id);
            } else {
                relationContainer = new HashSet<>();
                tagRelationSet.put(id, relationContainer);
            }
            // map.get returns null for an unknown relation id, so a set can contain null. Example:
            // maps (tag 5, rel 1), (tag 5, rel 2) and (tag 7, rel 9), with no relation 9 loaded,
            // give {5: {r1, r2}, 7: {null}}.
            relationContainer.add(map.get(tagMap.getRelationId()));
        }

        PatientMulSelectPresenter.SelectionData selectionData = presenter.new SelectionData();
        selectionData.relations = relations;
        selectionData.tags = tags;
        selectionData.tagRelations = tagRelationSet;
        return selectionData;
    }
}
