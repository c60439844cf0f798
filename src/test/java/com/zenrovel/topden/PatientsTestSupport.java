package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.User;

import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;

/**
 * Shared setup of the patient screens' tests: a certified dentist logged in through the app's own
 * AccountHelper and its patients on the replacement server (generic waits, rows and the screen the app
 * just started: UiTestSupport).
 */
public final class PatientsTestSupport {

    private PatientsTestSupport() {
    }

    /** Logs out whoever a former test left logged in, then logs in as the dentist uid (seeded on the server too). */
    public static User login(long uid, String phone, String realname) {
        MainApplication.getInstance().logout();
        AccountTestSupport.putDentist(uid, phone, realname);
        User me = AccountTestSupport.selectDentist(uid + 100000, "t", phone, uid, phone, realname, 3);
        // operator and dentist share the username, so the app wants its IM session too
        AccountTestSupport.imLogin(String.valueOf(uid), "<chat-password>");
        return me;
    }

    /** A patient of the dentist on the server; returns its id. */
    public static long putPatient(long dentistId, String nickname, String pinyin, String tel, boolean vip) {
        return server().put("relation", row("dentistId", dentistId, "nickname", nickname, "pinyin", pinyin,
                "patientTel", tel, "isvip", vip, "addTime", System.currentTimeMillis()));
    }
}
