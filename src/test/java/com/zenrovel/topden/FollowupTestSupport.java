package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.User;

/**
 * Shared setup of the follow-up screens' tests: a certified dentist logged in through the app's
 * own AccountHelper (an operator without IM), its dentist row on the replacement server (generic waits and rows: UiTestSupport).
 */
public final class FollowupTestSupport {

    private FollowupTestSupport() {
    }

    /**
     * Logs in as the dentist uid (seeded on the server too) through an assistant operator account
     * (its own username), so the session needs no IM login: MainApplication.hasLogin signs out a
     * dentist's own operator that has no IM session.
     */
    public static User login(long uid, String phone, String realname) {
        AccountTestSupport.putDentist(uid, phone, realname);
        User me = AccountTestSupport.selectDentist(uid + 100000, "t", "op" + phone, uid, phone, realname, 3);
        return me;
    }
}
