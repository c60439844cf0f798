/*
 * An empty marker interface that the presenter accepts as its view and casts to the activity.
 */
package com.zenrovel.topden.ui.friend.groupdetail;

public interface GroupDetailView {
}
