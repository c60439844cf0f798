package com.zenrovel.topden;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;

import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;

/**
 * Shared setup of the friend screens' tests: a certified dentist logged in through the app's own
 * AccountHelper (operator and user with the same username, so IM is on) and logged in to IM, its dentist row on the
 * replacement server (generic waits and rows: UiTestSupport).
 */
public final class FriendTestSupport {

    private FriendTestSupport() {
    }

    /**
     * A dentist row on the server; its username is its phone. The expert answer counts are
     * stored with it: the server keeps them as plain fields, and the dentist page reads them.
     */
    public static void putDentist(long uid, String phone, String realname) {
        server().put("dentist", row("uid", uid, "username", phone, "realname", realname,
                "pinyin", "", "certAuditStatus", 3, "expertAnswerCnt", 0,
                "expertAnswerUsefulCnt", 0, "expertAnswerWatchedCnt", 0));
    }

    /** Logs in as the dentist uid (seeded on the server too). */
    public static User login(long uid, String phone, String realname) {
        putDentist(uid, phone, realname);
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
        // the screens sign the account out when IM is needed but not logged in: log in to IM
        // under the uid, as the chat screens name a dentist
        EMChatManager.getInstance().login(String.valueOf(uid), "pwd", new EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String message) { }
            @Override public void onProgress(int progress, String status) { }
        });
        idleUntil(() -> String.valueOf(uid).equals(EMChatManager.getInstance().getCurrentUser()));
        return me;
    }
}
