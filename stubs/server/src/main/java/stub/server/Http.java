// Replacement server for the app's backends (a stand-in, not the real service).
// A request as the handlers see it, and the reply they give back.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    private Http() {
    }

    static final class Req {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> query;
        final byte[] body;
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = ex.getRequestURI().getRawPath();
            this.rawQuery = ex.getRequestURI().getRawQuery();
            this.query = decodeForm(rawQuery);
            this.body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty map when it is empty; null when it isn't a JSON object. */
        Map<String, Object> json() {
            if (text().isBlank()) {
                return new LinkedHashMap<>();
            }
            try {
                return Json.map(Json.parse(text()));
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Query parameters plus url-encoded form fields of the body. */
        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                m.putAll(decodeForm(text()));
            }
            return m;
        }
    }

    static Map<String, String> decodeForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    record Reply(int code, String type, byte[] body, Map<String, String> headers) {
        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8), new LinkedHashMap<>());
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
