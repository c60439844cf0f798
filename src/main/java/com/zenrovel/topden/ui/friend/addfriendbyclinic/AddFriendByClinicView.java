/*
 * Marker interface with no methods that the clinic screen implements for its presenter.
 */
package com.zenrovel.topden.ui.friend.addfriendbyclinic;

interface AddFriendByClinicView {
}
