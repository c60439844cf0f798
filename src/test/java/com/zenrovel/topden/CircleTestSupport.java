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
        Operator op = new Operator();
        op.setOptId(optid);
        op.setToken("t" + optid);
        op.setUsername(phone);
        op.setCaptype(0);
        User me = new User();
        me.setUid(uid);
        me.setUsername(phone);
        me.setRealname(realname);
        me.setCertAuditStatus(0);
        AccountHelper.getInstance().optLogin(op);
        AccountHelper.getInstance().loadAccounts(me);
        AccountHelper.getInstance().selectAccount(me);
        // The operator's username is the dentist's, so the app wants IM too (MainApplication.hasLogin).
        final boolean[] done = new boolean[1];
        EMChatManager.getInstance().login(phone, "pw", new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                done[0] = true;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        idleUntil(() -> done[0]);
        return me;
    }
}
