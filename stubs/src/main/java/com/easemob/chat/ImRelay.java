// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The wire side of the IM stand-in: the replacement server named by the system property
 * `topden.host` carries the messages ({host}/im/login, /im/send, /im/fetch) and the files
 * (upload token from {host}/thor/qiniu/getToken, form upload to {host}/upload, download from
 * {host}/cdn/{key}). Without that property there is no network and every call fails.
 */
public final class ImRelay {
    public static final int ERROR_NO_NETWORK = -1001;
    public static final int ERROR_GENERAL = -1;
    public static final int ERROR_FILE = -1002;

    public interface Progress {
        void onProgress(int percent);
    }

    private ImRelay() {
    }

    /** The server's base URL, or null when it is not set. */
    public static String host() {
        String h = System.getProperty("topden.host");
        if (h == null || h.trim().isEmpty()) {
            return null;
        }
        h = h.trim();
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    /** POST {host}{path} with a JSON body; the JSON answer. */
    public static JSONObject post(String path, JSONObject body) throws IOException {
        String host = host();
        if (host == null) {
            throw new IOException("no network: topden.host is not set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String text = read(c);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("bad answer from " + path + ": " + text);
        }
    }

    /** Uploads a file to the server's file store; returns its download URL ({host}/cdn/{key}). */
    public static String upload(File file, Progress progress) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("file not found: " + file);
        }
        String host = host();
        if (host == null) {
            throw new IOException("no network: topden.host is not set");
        }
        JSONObject tokenAnswer = post("/thor/qiniu/getToken", new JSONObject());
        String token = tokenAnswer.optJSONArray("data") == null ? null : tokenAnswer.optJSONArray("data").optString(0, null);
        if (token == null) {
            throw new IOException("no upload token: " + tokenAnswer);
        }
        String key = "im/" + UUID.randomUUID().toString().replace("-", "") + "/" + file.getName();
        String boundary = "----im" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection c = (HttpURLConnection) new URL(host + "/upload").openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        long total = file.length();
        try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(field(boundary, "token", token));
            out.write(field(boundary, "key", key));
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent += n;
                if (progress != null && total > 0) {
                    progress.onProgress((int) (sent * 99 / total));
                }
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        String text = read(c);
        String stored;
        try {
            stored = new JSONObject(text).getString("key");
        } catch (JSONException e) {
            throw new IOException("upload failed: " + text);
        }
        return host + "/cdn/" + URLEncoder.encode(stored, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    /** GET url into file (through a temporary file, so a failed download leaves nothing behind). */
    public static void download(String url, Map<String, String> headers, File file, Progress progress) throws IOException {
        if (host() == null) {
            throw new IOException("no network: topden.host is not set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("download failed: HTTP " + code + " for " + url);
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getAbsolutePath() + ".part");
        long total = c.getContentLengthLong();
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            long got = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                got += n;
                if (progress != null && total > 0) {
                    progress.onProgress((int) (got * 100 / total));
                }
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
    }

    private static byte[] field(String boundary, String name, String value) {
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String read(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) {
                    b.write(buf, 0, n);
                }
            }
        }
        String text = new String(b.toByteArray(), StandardCharsets.UTF_8);
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + ": " + text);
        }
        return text;
    }
}
