package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.remote.UserRemoteDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.zenrovel.topden.UiTestSupport.server;

/**
 * Shared setup of the chat screens' tests: a dentist logged in through the app's own AccountHelper
 * and IM login (UserRemoteDataSource, the IM name is the uid), its dentist row on the replacement server, a
 * patient's message sent through the IM relay (generic waits and rows: UiTestSupport).
 */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** Logs in as the dentist uid (seeded on the server too), with IM. */
    public static User login(long uid, String phone, String realname) {
        AccountTestSupport.putDentist(uid, phone, realname);
        User me = AccountTestSupport.selectDentist(uid + 100000, "t", phone, uid, phone, realname, 3);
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
}
