// Replacement server for the app's backends (a stand-in, not the real service).
// The data: one table of rows per model name (any name), each row a JSON-like map keyed by the
// model's key field; read-only dictionaries from dict.json; uploaded files. Optionally saved to
// and loaded from one JSON file. Callers lock on the Store instance.
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    /** Key field per model; every other model uses "id". */
    private static final Map<String, String> KEYS = Map.ofEntries(
            Map.entry("dentist", "uid"), Map.entry("book", "bookId"), Map.entry("schedule", "scheduleId"),
            Map.entry("clinic", "clinicId"), Map.entry("province", "pid"), Map.entry("city", "cid"),
            Map.entry("area", "aid"), Map.entry("graduate", "graduateId"), Map.entry("academic", "academicId"),
            Map.entry("workingLife", "wlId"), Map.entry(Uc.USERS, "userid"));

    record Blob(byte[] data, String mime, String hash, long putTime) {
    }

    private final Map<String, LinkedHashMap<Long, Map<String, Object>>> tables = new TreeMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> dicts = new HashMap<>();
    final Map<String, Blob> files = new LinkedHashMap<>();

    Store() {
        loadDicts();
    }

    static String key(String model) {
        return KEYS.getOrDefault(model, "id");
    }

    boolean exists(String model) {
        return tables.containsKey(model) || dicts.containsKey(model);
    }

    /** Live rows of a model (stored rows, or the dictionary of that name when nothing is stored). */
    List<Map<String, Object>> rows(String model) {
        LinkedHashMap<Long, Map<String, Object>> t = tables.get(model);
        if (t != null && !t.isEmpty()) {
            return new ArrayList<>(t.values());
        }
        return new ArrayList<>(dicts.getOrDefault(model, List.of()));
    }

    Map<String, Object> row(String model, Object id) {
        Long k = Json.asLong(id);
        LinkedHashMap<Long, Map<String, Object>> t = tables.get(model);
        if (k == null) {
            return null;
        }
        if (t != null && t.containsKey(k)) {
            return t.get(k);
        }
        for (Map<String, Object> r : dicts.getOrDefault(model, List.of())) {
            if (k.equals(Json.asLong(r.get(key(model))))) {
                return r;
            }
        }
        return null;
    }

    long nextId(String model) {
        long n = seq.getOrDefault(model, 0L) + 1;
        seq.put(model, n);
        return n;
    }

    /** Stores the row, giving it a key when it has none. Returns the key. */
    long insert(String model, Map<String, Object> row) {
        String key = key(model);
        Long id = Json.asLong(row.get(key));
        if (id == null) {
            id = nextId(model);
        } else if (id > seq.getOrDefault(model, 0L)) {
            seq.put(model, id);
        }
        row.put(key, id);
        tables.computeIfAbsent(model, m -> new LinkedHashMap<>()).put(id, row);
        return id;
    }

    boolean delete(String model, Object id) {
        LinkedHashMap<Long, Map<String, Object>> t = tables.get(model);
        Long k = Json.asLong(id);
        return t != null && k != null && t.remove(k) != null;
    }

    // ---- dictionaries ----

    private void loadDicts() {
        String text = null;
        try (InputStream in = Store.class.getResourceAsStream("/dict.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // fall through to the file next to the sources
        }
        if (text == null) {
            // In-process use from the app's tests puts only src/main/java on the class path.
            for (String p : new String[]{System.getProperty("stub.dict", ""), "stubs/server/src/main/resources/dict.json",
                    "src/main/resources/dict.json"}) {
                if (!p.isEmpty() && Files.isRegularFile(Path.of(p))) {
                    try {
                        text = Files.readString(Path.of(p));
                        break;
                    } catch (IOException ignored) {
                        // try the next one
                    }
                }
            }
        }
        Map<String, Object> all = Json.map(Json.parse(text));
        if (all == null) {
            System.err.println("replacement server: dict.json not found, dictionaries are empty");
            return;
        }
        for (Map.Entry<String, Object> e : all.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : Json.list(e.getValue())) {
                rows.add(Json.map(o));
            }
            dicts.put(e.getKey(), rows);
        }
    }

    // ---- persistence ----

    void save(Path file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> t = new LinkedHashMap<>();
        tables.forEach((m, rows) -> t.put(m, new ArrayList<>(rows.values())));
        out.put("tables", t);
        out.put("seq", seq);
        Map<String, Object> f = new LinkedHashMap<>();
        files.forEach((k, b) -> f.put(k, Map.of("mime", b.mime(), "hash", b.hash(), "putTime", b.putTime(),
                "data", Base64.getEncoder().encodeToString(b.data()))));
        out.put("files", f);
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, Json.write(out));
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    void load(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return;
        }
        Map<String, Object> in = Json.map(Json.parse(Files.readString(file)));
        if (in == null) {
            return;
        }
        Map<String, Object> t = Json.map(in.get("tables"));
        if (t != null) {
            t.forEach((m, rows) -> Json.list(rows).forEach(r -> insert(m, Json.map(r))));
        }
        Map<String, Object> s = Json.map(in.get("seq"));
        if (s != null) {
            s.forEach((m, n) -> seq.put(m, Math.max(seq.getOrDefault(m, 0L), Json.asLong(n))));
        }
        Map<String, Object> f = Json.map(in.get("files"));
        if (f != null) {
            f.forEach((k, v) -> {
                Map<String, Object> b = Json.map(v);
                files.put(k, new Blob(Base64.getDecoder().decode((String) b.get("data")), (String) b.get("mime"),
                        (String) b.get("hash"), Json.asLong(b.get("putTime"))));
            });
        }
    }
}
