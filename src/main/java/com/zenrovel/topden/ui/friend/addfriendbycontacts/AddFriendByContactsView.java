/*
 * Empty marker type for the contacts screen; its presenter casts it to the concrete activity.
 */
package com.zenrovel.topden.ui.friend.addfriendbycontacts;

interface AddFriendByContactsView {
}
