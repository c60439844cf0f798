package com.zenrovel.topden;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * Shared setup of the calendar, appointment and clinic screens' tests: a certified dentist logged in through the app's own
 * AccountHelper (operator and user with the same username, so IM is on), rows on the replacement
 * server, and waiting for the main looper.
 */
public final class BookTestSupport {

    private BookTestSupport() {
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

    /** A dentist row on the server; its username is its phone. */
    public static void putDentist(long uid, String phone, String realname) {
        server().put("dentist", row("uid", uid, "username", phone, "realname", realname,
                "pinyin", "", "certAuditStatus", 3));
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

    /**
     * Turns a number picker's wheel to the value the way a user's scroll ends on it: the value
     * changes and the picker's listener hears of it (setValue alone tells no listener).
     */
    public static void scrollPicker(net.simonvt.numberpicker.NumberPicker picker, int value) {
        try {
            java.lang.reflect.Method m = net.simonvt.numberpicker.NumberPicker.class
                    .getDeclaredMethod("setValueInternal", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
