package com.zenrovel.topden;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.remote.UserRemoteDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the chat screens' tests: a dentist logged in through the app's own AccountHelper
 * and IM login (UserRemoteDataSource, the IM name is the uid), rows on the replacement server, a
 * patient's message sent through the IM relay, and waiting for the main looper.
 */
public final class ChatTestSupport {

    private ChatTestSupport() {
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

    /** Logs in as the dentist uid (seeded on the server too), with IM. */
    public static User login(long uid, String phone, String realname) {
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
        Object loggedIn = new UserRemoteDataSource().queryUser(String.valueOf(uid)).toBlocking().first();
        if (!Boolean.TRUE.equals(loggedIn)) {
            throw new IllegalStateException("IM login failed");
        }
        return me;
    }

    /** A text message from a patient's IM name to the dentist's, through the IM relay. */
    public static void sendThroughRelay(String from, String to, String text) throws IOException {
        String json = "{\"from\":\"" + from + "\",\"to\":\"" + to + "\",\"chatType\":\"chat\",\"type\":\"txt\","
                + "\"body\":{\"text\":\"" + text + "\"},\"time\":" + System.currentTimeMillis() + "}";
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/im/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** Idles the main looper until the condition holds (at most about 10 s). */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
