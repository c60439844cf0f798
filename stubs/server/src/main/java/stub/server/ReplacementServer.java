// Replacement server for the app's backends (a stand-in, not the real service).
// One HTTP server on 127.0.0.1 for every host the app names, each under its own path prefix:
//   /thor/...    thor CRUD API (Thor)            /uc/{model}/{action}  user center (Uc)
//   /blink/...   usage tracking (Misc)           /upload, /cdn/{key}   file upload and CDN (Upload)
//   /im/...      IM relay (Im)                   /notice/..., /update/..., /pt/..., /m/...  (Misc)
// Start: main(port [, store.json]) or start(port) in-process. All state belongs to the instance.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stub.server.Http.Reply;
import stub.server.Http.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongFunction;

public final class ReplacementServer {
    private final Store store = new Store();
    private final Upload upload = new Upload(store);
    private final Thor thor = new Thor(store, upload);
    private final Uc uc = new Uc(store);
    private final Im im = new Im(store);
    private final Misc misc = new Misc(store);
    private final Set<Long> expired = new HashSet<>();
    private final Map<Long, String> newTokens = new HashMap<>();
    private final Path persist;
    private final HttpServer http;
    private final ExecutorService pool;

    private ReplacementServer(int port, Path persist) throws IOException {
        this.persist = persist;
        if (persist != null) {
            store.load(persist);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), keeping its data in memory. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, null);
    }

    /** Like start(port), loading the data from `store` first and saving it there after every change. */
    public static ReplacementServer start(int port, Path store) throws IOException {
        return new ReplacementServer(port, store);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT — the value for the app's `topden.host` setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        save();
    }

    // ------------------------------------------------------------------ API for tests

    /** Stores a row in a model (any name), giving it a key when it has none; returns the key. */
    public long put(String model, Map<String, Object> row) {
        synchronized (store) {
            Map<String, Object> copy = Json.copy(new LinkedHashMap<>(row));
            long id = store.insert(model, copy);
            try {
                row.put(Store.key(model), id);
            } catch (UnsupportedOperationException ignored) {
                // an immutable map: the caller has the returned key
            }
            save();
            return id;
        }
    }

    /** Copies of the rows of a model, in key order of insertion. */
    public List<Map<String, Object>> rows(String model) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : store.rows(model)) {
                out.add(Json.copy(r));
            }
            return out;
        }
    }

    /** The captcha last "sent" to a phone (also printed as "captcha for PHONE: CODE"). */
    public String lastCaptcha(String phone) {
        synchronized (store) {
            return uc.lastCaptcha(phone);
        }
    }

    /** Lifts the captcha resend (1 min, code 109) and daily SMS (3, code 113) limits. */
    public void resetCaptchaLimits() {
        synchronized (store) {
            uc.resetCaptchaLimits();
        }
    }

    /** The next thor or uc call carrying this optid answers HTTP 401 (the app logs out). */
    public void expireToken(long optid) {
        synchronized (store) {
            expired.add(optid);
        }
    }

    /** Gives the account a new raw token, sent in the `newToken` header of its next thor or uc answer. */
    public String rotateToken(long optid) {
        synchronized (store) {
            String t = uc.newToken(optid);
            if (t == null) {
                t = java.util.UUID.randomUUID().toString().replace("-", "");
            }
            newTokens.put(optid, t);
            return t;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void save() {
        if (persist == null) {
            return;
        }
        synchronized (store) {
            try {
                store.save(persist);
            } catch (IOException e) {
                System.err.println("replacement server: cannot save " + persist + ": " + e);
            }
        }
    }

    private void serve(HttpExchange ex) {
        try {
            Reply out;
            String method = ex.getRequestMethod().toUpperCase();
            try {
                Req r = new Req(ex);
                synchronized (store) {
                    out = route(r);
                    if (!method.equals("GET") && !method.equals("HEAD")) {
                        save();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = Reply.json(500, Map.of("error", String.valueOf(e)));
            }
            out.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().set("Content-Type", out.type());
            boolean noBody = out.body().length == 0 || method.equals("HEAD");
            ex.sendResponseHeaders(out.code(), noBody ? -1 : out.body().length);
            if (!noBody) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out.body());
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** optid header → 401 when expired; newToken header when a rotated token is waiting. */
    private Reply auth(Req r, LongFunction<Reply> call) {
        Long optid = Json.asLong(r.header("optid"));
        long id = optid == null ? 0 : optid;
        if (id != 0 && expired.remove(id)) {
            return new Reply(401, "text/plain; charset=utf-8", new byte[0], new LinkedHashMap<>());
        }
        Reply out = call.apply(id);
        String t = newTokens.remove(id);
        return t == null ? out : out.header("newToken", t);
    }

    private Reply route(Req r) {
        String p = r.path;
        if (p.startsWith("/thor/")) {
            return auth(r, id -> Reply.json(thor.handle(segments(p.substring(5)), r.json(), id)));
        }
        if (p.startsWith("/uc/")) {
            List<String> s = segments(p.substring(3));
            return auth(r, id -> Reply.json(s.size() == 2 ? uc.handle(s.get(0), s.get(1), r.json())
                    : Uc.fail(5, "路径应为 /uc/{model}/{action}")));
        }
        if (p.equals("/blink") || p.startsWith("/blink/")) {
            return misc.blink(r);
        }
        if (p.equals("/upload") || p.startsWith("/upload/")) {
            return upload.handle(r, p.substring(7));
        }
        if (p.startsWith("/cdn/")) {
            return upload.cdn(r, URLDecoder.decode(p.substring(5), StandardCharsets.UTF_8));
        }
        if (p.startsWith("/im/")) {
            return Reply.json(im.handle(p.substring(4), r.json()));
        }
        if (p.startsWith("/notice/")) {
            return misc.notice(r, p.substring(7));
        }
        if (p.startsWith("/update/")) {
            return misc.update(r, p.substring(7));
        }
        if (p.startsWith("/pt/")) {
            return misc.pt(r, p.substring(3));
        }
        if (p.equals("/m") || p.startsWith("/m/")) {
            return misc.mobile(r, p.substring(2));
        }
        if (p.equals("/")) {
            return Reply.text(200, "text/plain; charset=utf-8", "replacement server (a stand-in for the app's backends)\n"
                    + "prefixes: /thor /uc /blink /upload /cdn /im /notice /update /pt /m\n");
        }
        return Reply.json(404, Map.of("error", "not found", "path", p));
    }

    /** args: [port (default 8765)] [store.json to keep the data across runs]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8765;
        Path file = args.length > 1 && !args[1].isBlank() ? Path.of(args[1].trim()) : null;
        ReplacementServer s = start(port, file);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("replacement server listening on " + s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
