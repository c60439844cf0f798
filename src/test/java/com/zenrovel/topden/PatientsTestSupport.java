package com.zenrovel.topden;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the patient screens' tests: a certified dentist logged in through the app's own
 * AccountHelper, rows on the replacement server, waiting for the main looper, and the screen the
 * app just started.
 */
public final class PatientsTestSupport {

    private PatientsTestSupport() {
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

    /** The server's rows of a model whose field equals the value. */
    public static List<Map<String, Object>> rowsWhere(String model, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server().rows(model)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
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

    /** The activity the app just started, created from the Intent it built. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of all visible TextViews under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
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
