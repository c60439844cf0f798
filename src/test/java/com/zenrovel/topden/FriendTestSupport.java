package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.User;

/**
 * Shared setup of the friend screens' tests: a certified dentist logged in through the app's own
 * AccountHelper (operator and user with the same username, so IM is on) and logged in to IM, its dentist row on the
 * replacement server (generic waits and rows: UiTestSupport).
 */
public final class FriendTestSupport {

    private FriendTestSupport() {
    }

    /** Logs in as the dentist uid (seeded on the server too). */
    public static User login(long uid, String phone, String realname) {
        AccountTestSupport.putDentist(uid, phone, realname);
        User me = AccountTestSupport.selectDentist(uid + 100000, "t", phone, uid, phone, realname, 3);
        // the screens sign the account out when IM is needed but not logged in: log in to IM
        // under the uid, as the chat screens name a dentist
        AccountTestSupport.imLogin(String.valueOf(uid), "pwd");
        return me;
    }
}
