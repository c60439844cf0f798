/*
 * Empty marker type for the group-list view; GroupListPresenter casts it to GroupListActivity to
 * deliver results.
 */
package com.zenrovel.topden.ui.friend.grouplist;

public interface GroupListView
{
}
