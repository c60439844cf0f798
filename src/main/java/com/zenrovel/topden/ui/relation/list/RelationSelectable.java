package com.zenrovel.topden.ui.relation.list;

/**
 * Marker interface with no members; RelationListFragment implements it.
 */
public interface RelationSelectable {
}
