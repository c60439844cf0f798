package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;

import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;

/**
 * Shared setup of the circle screens' tests: a dentist logged in through the app's own AccountHelper
 * (with its operator account on the replacement server); generic waits, rows and view lookups: UiTestSupport.
 */
public final class CircleTestSupport {

    private CircleTestSupport() {
    }

    /** Seeds a dentist, its operator and their link on the server and logs in through AccountHelper; returns the dentist. */
    public static User login(String phone, String realname) {
        long uid = server().put("dentist", row("username", phone, "realname", realname, "certAuditStatus", 0));
        long optid = server().put("_ucUser", row("role", "operator", "username", phone, "captype", 0));
        server().put("dentistOperator", row("optid", optid, "dentistid", uid));
        User me = AccountTestSupport.selectDentist(optid, "t" + optid, phone, uid, phone, realname, 0);
        // The operator's username is the dentist's, so the app wants IM too (MainApplication.hasLogin).
        AccountTestSupport.imLogin(phone, "pw");
        return me;
    }
}
