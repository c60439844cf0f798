/*
 * Merges a relation list and a tag list, zipped in that argument order, into one RelationLists
 * together with the starred relations fixed at construction.
 */
package com.zenrovel.topden.ui.relation.list;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

import rx.functions.Func2;

class SearchResultCombiner implements Func2 {

    final List<Relation> starLists;

    SearchResultCombiner(List<Relation> starLists) {
        this.starLists = starLists;
    }

    /**
     * Raw Func2 casts are unchecked. If the zipped sources were swapped, the casts here would
     * still pass, and the error would surface only when elements are read.
     */
    @Override
    public Object call(Object o, Object o2) {
        List<Relation> relationLists = (List<Relation>) o;
        List<DentistRelationTag> tagLists = (List<DentistRelationTag>) o2;
        RelationLists results = new RelationLists();
        results.starredRelations = starLists;
        results.relations = relationLists;
        results.tags = tagLists;
        return results;
    }
}
