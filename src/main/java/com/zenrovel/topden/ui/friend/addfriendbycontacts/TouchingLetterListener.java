/*
 * Scrolls the contacts list so the first row of the touched sidebar section sits at the top.
 */
package com.zenrovel.topden.ui.friend.addfriendbycontacts;

import com.zenrovel.topden.widget.Sidebar;

class TouchingLetterListener implements Sidebar.OnTouchingLetterChangedListener {

    final AddFriendByContactsActivity activity;

    TouchingLetterListener(AddFriendByContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(int section) {
        int position = activity.adapter.getPositionForSection(section);
        // A negative section leaves the list unmoved.
        if (section > -1) {
            activity.layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
