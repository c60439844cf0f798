/*
 * Attaches the tag list emitted by the cached-tag stream to a fixed Relation as a
 * DentistRelationTag array and emits that same Relation. The owner argument is not stored, and a
 * null list leaves the relation's tags unchanged.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

import rx.functions.Func1;

class RelationTagMapper implements Func1 {
    final Relation relation;

    RelationTagMapper(Func1 owner, Relation relation) {
        this.relation = relation;
    }

    @Override
    public Object call(Object o) {
        List list = (List) o;
        if (list != null) {
            DentistRelationTag[] tags = new DentistRelationTag[list.size()];
            list.toArray(tags);
            relation.setDentistRelationTags(tags);
        }
        return relation;
    }
}
