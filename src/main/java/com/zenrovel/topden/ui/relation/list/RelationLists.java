/*
 * Holds the three lists of one relation load, all relations, starred relations and tags, in
 * package-visible fields.
 */
package com.zenrovel.topden.ui.relation.list;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

public class RelationLists {

    List<Relation> relations;
    List<Relation> starredRelations;
    List<DentistRelationTag> tags;
}
