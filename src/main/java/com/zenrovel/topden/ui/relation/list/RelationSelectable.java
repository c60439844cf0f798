/*
 * Declares the callbacks for refresh state, user messages and the data of one relation load.
 */
package com.zenrovel.topden.ui.relation.list;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

/**
 * The view SearchPresenter drives; RelationListFragment implements it.
 */
public interface RelationSelectable {

    void onRefreshComplete();

    void showRefreshing();

    void showMessage(String message);

    /**
     * Gets one load's data; RelationListFragment shows its empty state when relations is null or
     * empty.
     */
    void loadRelations(List<Relation> starredRelations, List<Relation> relations, List<DentistRelationTag> tags);
}
