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
 * Shared setup of the circle screens' tests: a dentist logged in through the app's own AccountHelper
 * (with its operator account on the replacement server), rows on the server, waits on the main looper.
 */
public final class CircleTestSupport {

    private CircleTestSupport() {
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

    /** The first row of the model whose field equals value (numbers compared as longs), or null. */
    public static Map<String, Object> find(String model, String field, Object value) {
        for (Map<String, Object> r : server().rows(model)) {
            Object v = r.get(field);
            if (v != null && (value.equals(v) || (v instanceof Number && value instanceof Number
                    && ((Number) v).longValue() == ((Number) value).longValue()))) {
                return r;
            }
        }
        return null;
    }

    /** The first visible TextView under root showing exactly text, or null. */
    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks the shown TextView under root whose text is the given one (a dialog's button). */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
