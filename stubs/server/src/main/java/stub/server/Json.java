// Replacement server for the app's backends (a stand-in, not the real service).
// JSON helpers: parse into plain Java values (LinkedHashMap, ArrayList, Long, Double, String,
// Boolean, null) and write them back with Gson. Integral numbers become Long so that ids and
// counts go out as integers, never as 42.0.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    static Object parse(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        return toJava(JsonParser.parseString(text));
    }

    static String write(Object value) {
        return GSON.toJson(value);
    }

    /** A deep copy with the same normalised types as a parsed request (Integer → Long, ...). */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        return (T) toJava(GSON.toJsonTree(value));
    }

    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                m.put(en.getKey(), toJava(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(toJava(x));
            }
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String s = p.getAsString();
            if (s.matches("-?\\d{1,18}")) {
                return Long.parseLong(s);
            }
            return p.getAsDouble();
        }
        return p.getAsString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : null;
    }

    /** The list, or an empty one when the value is none. */
    static List<Object> items(Object o) {
        return o instanceof List ? list(o) : List.of();
    }

    static Long asLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1L : 0L;
        }
        if (o instanceof String) {
            try {
                return new BigDecimal(((String) o).trim()).longValue();
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static String asString(Object o) {
        return o == null ? null : o instanceof Double && (Double) o == Math.rint((Double) o)
                ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static boolean truthy(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        return o instanceof String && (o.equals("true") || o.equals("1"));
    }

    /** The server's own timestamps: the format the app's date parsing accepts for Date and String fields. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Epoch millis of a "yyyy-MM-dd[ HH:mm:ss]" string, or null when it isn't one. */
    static Long dateMillis(String s) {
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : formats) {
            if (s.length() == f.length() && s.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat(f);
                    df.setLenient(false);
                    return df.parse(s).getTime();
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
