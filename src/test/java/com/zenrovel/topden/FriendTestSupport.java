package com.zenrovel.topden;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the friend screens' tests: a certified dentist logged in through the app's own
 * AccountHelper (operator and user with the same username, so IM is on) and logged in to IM, rows on the replacement
 * server, and waiting for the main looper.
 */
public final class FriendTestSupport {

    private FriendTestSupport() {
    }

    public static ReplacementServer server() {
        return TestServer.get();
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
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

    /** Idles the main looper until the condition holds (at most about 5 s). */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The texts of all visible TextViews under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
