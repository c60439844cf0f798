/*
 * Orders DentistConversation items by getTime() in descending order, so the most recent
 * conversation comes first.
 */
package com.zenrovel.topden.ui.friend.conversationlist;

import com.zenrovel.topden.data.bean.DentistConversation;

import java.util.Comparator;

class ConversationTimeComparator implements Comparator {
    ConversationTimeComparator() {
    }

    @Override
    public int compare(Object conversation1, Object conversation2) {
        DentistConversation c1 = (DentistConversation) conversation1;
        DentistConversation c2 = (DentistConversation) conversation2;
        // newest first
        return Long.compare(c2.getTime(), c1.getTime());
    }
}
