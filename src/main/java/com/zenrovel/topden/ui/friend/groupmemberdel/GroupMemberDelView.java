/*
 * Marker type for the member-removal screen; it declares no methods.
 */
package com.zenrovel.topden.ui.friend.groupmemberdel;

interface GroupMemberDelView {
}
