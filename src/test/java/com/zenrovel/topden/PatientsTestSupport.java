package com.zenrovel.topden;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;

import static com.zenrovel.topden.UiTestSupport.idleUntil;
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
        server().put("dentist", row("uid", uid, "username", phone, "realname", realname,
                "pinyin", "", "certAuditStatus", 3));
        Operator op = new Operator();
        op.setOptId(uid + 100000);
        op.setToken("t");
        op.setUsername(phone);
        op.setCaptype(0);
        User me = new User();
        me.setUid(uid);
        me.setUsername(phone);
        me.setRealname(realname);
        me.setCertAuditStatus(3);
        AccountHelper.getInstance().optLogin(op);
        AccountHelper.getInstance().loadAccounts(me);
        AccountHelper.getInstance().selectAccount(me);
        // operator and dentist share the username, so the app wants its IM session too
        EMChatManager.getInstance().login(String.valueOf(uid), "<chat-password>", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        idleUntil(() -> EMChat.getInstance().isLoggedIn());
        return me;
    }

    /** A patient of the dentist on the server; returns its id. */
    public static long putPatient(long dentistId, String nickname, String pinyin, String tel, boolean vip) {
        return server().put("relation", row("dentistId", dentistId, "nickname", nickname, "pinyin", pinyin,
                "patientTel", tel, "isvip", vip, "addTime", System.currentTimeMillis()));
    }
}
