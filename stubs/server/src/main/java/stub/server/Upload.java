// Replacement server for the app's backends (a stand-in, not the real service).
// File storage in the shape the app's upload SDK expects: upload tokens of the
// form AK:sign:urlsafe-base64(putPolicy), signed per server instance; form upload (multipart
// POST with token, key, file) answering {"key","hash"}; the block upload (mkblk/bput/mkfile);
// a zone query naming this server as the upload host; and GET /cdn/{key} serving the files.
package stub.server;

import stub.server.Http.Reply;
import stub.server.Http.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Upload {
    static final String ACCESS_KEY = "stubAccessKey";
    static final String BUCKET = "stub-bucket";
    private static final int BLOCK = 4 << 20;

    private final Store store;
    private final byte[] secret = new byte[20];
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    Upload(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(secret);
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh upload token, valid for an hour. */
    String token() {
        String policy = Json.write(Map.of("scope", BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600));
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** Checks our own token: signature and deadline. */
    private boolean valid(String token) {
        String[] p = token == null ? new String[0] : token.trim().split(":");
        if (p.length != 3 || !p[0].equals(ACCESS_KEY) || !p[1].equals(sign(p[2]))) {
            return false;
        }
        try {
            Map<String, Object> policy = Json.map(Json.parse(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)));
            Long deadline = policy == null ? null : Json.asLong(policy.get("deadline"));
            return deadline != null && deadline * 1000 > System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The storage's content hash: SHA-1 of the data, or of the 4 MB blocks' SHA-1s, with a one-byte prefix. */
    static String etag(byte[] data) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return b64(concat(new byte[]{0x16}, sha.digest(data)));
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                sha.update(data, off, Math.min(BLOCK, data.length - off));
                all.writeBytes(sha.digest());
            }
            return b64(concat(new byte[]{(byte) 0x96}, sha.digest(all.toByteArray())));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static Reply error(int code, String msg) {
        return withReqId(Reply.json(code, Map.of("error", msg)));
    }

    private static Reply withReqId(Reply r) {
        return r.header("X-Reqid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    private Reply stored(String key, byte[] data, String mime) {
        String hash = etag(data);
        if (key == null) {
            key = hash; // no key given: the hash names the file
        }
        if (mime == null || mime.isBlank() || mime.startsWith("application/octet-stream")) {
            mime = URLConnection.guessContentTypeFromName(key);
            if (mime == null) {
                mime = key.endsWith(".amr") ? "audio/amr" : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            }
        }
        store.files.put(key, new Store.Blob(data, mime, hash, System.currentTimeMillis()));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", key);
        out.put("hash", hash);
        return withReqId(Reply.json(out));
    }

    /** Everything under /upload: `rest` is the path after it. */
    Reply handle(Req r, String rest) {
        String base = "http://" + r.header("Host") + "/upload";
        if (rest.matches("/v[234]/query")) {
            Map<String, Object> domains = Map.of("domains", List.of(r.header("Host") + "/upload"));
            Map<String, Object> v2up = Map.of("acc", Map.of("main", List.of(r.header("Host") + "/upload")),
                    "src", Map.of("main", List.of(r.header("Host") + "/upload")));
            return rest.startsWith("/v2") ? Reply.json(Map.of("ttl", 86400, "up", v2up, "io", v2up))
                    : Reply.json(Map.of("hosts", List.of(Map.of("region", "z0", "ttl", 86400, "up", domains, "io", domains))));
        }
        if (!r.method.equals("POST")) {
            return error(405, "method not allowed");
        }
        if (rest.isEmpty() || rest.equals("/")) {
            Map<String, Part> parts = multipart(r.body, r.header("Content-Type"));
            Part file = parts.get("file");
            if (!valid(parts.containsKey("token") ? parts.get("token").text() : null)) {
                return error(401, "bad token");
            }
            if (file == null) {
                return error(400, "file is empty");
            }
            return stored(parts.containsKey("key") ? parts.get("key").text() : null, file.data(), file.type());
        }
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("UpToken ") || !valid(auth.substring(8))) {
            return error(401, "bad token");
        }
        String[] p = rest.substring(1).split("/");
        switch (p[0]) {
            case "mkblk": {
                String ctx = UUID.randomUUID().toString().replace("-", "");
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.writeBytes(r.body);
                blocks.put(ctx, b);
                return withReqId(Reply.json(blockAnswer(ctx, b, base)));
            }
            case "bput": {
                ByteArrayOutputStream b = p.length > 1 ? blocks.get(p[1]) : null;
                if (b == null) {
                    return error(701, "block not found");
                }
                b.writeBytes(r.body);
                return withReqId(Reply.json(blockAnswer(p[1], b, base)));
            }
            case "mkfile": {
                String key = null;
                // The path segment right after mkfile, which the block-upload protocol uses to
                // carry the file size, is skipped here and never checked, so the stored file is
                // just the joined blocks, whatever size the client sent.
                for (int i = 2; i + 1 < p.length; i += 2) {
                    if (p[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : r.text().split(",")) {
                    ByteArrayOutputStream b = blocks.remove(ctx.trim());
                    if (b == null) {
                        return error(701, "block not found");
                    }
                    all.writeBytes(b.toByteArray());
                }
                return stored(key, all.toByteArray(), null);
            }
            default:
                return error(404, "not found");
        }
    }

    private static Map<String, Object> blockAnswer(String ctx, ByteArrayOutputStream b, String host) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(b.toByteArray());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctx", ctx);
        m.put("checksum", "");
        m.put("crc32", crc.getValue());
        m.put("offset", b.size());
        m.put("host", host);
        m.put("expired_at", System.currentTimeMillis() / 1000 + 86400);
        return m;
    }

    /** GET /cdn/{key}. */
    Reply cdn(Req r, String key) {
        Store.Blob b = store.files.get(key);
        if (b == null) {
            return Reply.json(404, Map.of("error", "Document not found"));
        }
        return new Reply(200, b.mime(), b.data(), new LinkedHashMap<>()).header("Etag", "\"" + b.hash() + "\"");
    }

    // ------------------------------------------------------------------ multipart/form-data

    record Part(String name, String filename, String type, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
            at.add(i);
        }
        for (int n = 0; n + 1 < at.size(); n++) {
            int start = at.get(n) + delim.length + 2; // skip CRLF after the delimiter
            int end = at.get(n + 1) - 2;              // drop CRLF before the next one
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            if (name != null) {
                parts.put(name, new Part(name, filename, type, data));
            }
        }
        return parts;
    }

    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            String t = p.trim();
            if (t.startsWith(name + "=")) {
                return t.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
