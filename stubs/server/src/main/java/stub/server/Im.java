// Replacement server for the app's backends (a stand-in, not the real service).
// A small IM relay for the app's instant-messaging stand-in: login, send (one-to-one, or to a
// dentist group by its esname), fetch-and-remove queued messages. One-to-one messages are also
// archived in the thor model imMessage, which the app reads back (imMessage/get, latestmessage).
//   POST /im/login {username,password}            → {ok:true, username}
//   POST /im/send  {from,to,chatType,msgId,type,body:{...},time}
//                                                  → {ok:true, msgId, time, delivered}
//   POST /im/fetch {user, since?}                  → {ok:true, messages:[...]} (queue emptied)
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Im {
    private final Store store;
    private final Map<String, List<Map<String, Object>>> queues = new HashMap<>();

    Im(Store store) {
        this.store = store;
    }

    private static Map<String, Object> answer(boolean ok, String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", ok);
        if (error != null) {
            m.put("error", error);
        }
        return m;
    }

    Map<String, Object> handle(String action, Map<String, Object> body) {
        if (body == null) {
            return answer(false, "body is not a JSON object");
        }
        switch (action) {
            case "login": {
                String user = Json.asString(body.get("username"));
                if (user == null || user.isBlank()) {
                    return answer(false, "username required");
                }
                Map<String, Object> m = answer(true, null);
                m.put("username", user);
                return m;
            }
            case "send":
                return send(body);
            case "fetch":
                return fetch(body);
            default:
                return answer(false, "unknown action " + action);
        }
    }

    private Map<String, Object> send(Map<String, Object> msg) {
        String from = Json.asString(msg.get("from"));
        String to = Json.asString(msg.get("to"));
        if (from == null || to == null || from.isBlank() || to.isBlank()) {
            return answer(false, "from and to required");
        }
        Map<String, Object> m = Json.copy(msg);
        m.putIfAbsent("msgId", UUID.randomUUID().toString());
        m.putIfAbsent("time", System.currentTimeMillis());
        m.putIfAbsent("chatType", "chat");
        List<String> recipients = new ArrayList<>();
        boolean group = String.valueOf(m.get("chatType")).toLowerCase().contains("group");
        if (group) {
            Map<String, Object> g = null;
            for (Map<String, Object> r : store.rows("dentistGroup")) {
                if (to.equals(Json.asString(r.get("esname")))) {
                    g = r;
                }
            }
            if (g == null) {
                return answer(false, "unknown group " + to);
            }
            for (Map<String, Object> member : store.rows("dentistGroupMember")) {
                String uid = Json.asString(member.get("dentistId"));
                if (Query.same(member.get("dentistGroupId"), g.get("id")) && uid != null && !uid.equals(from)) {
                    recipients.add(uid);
                }
            }
        } else {
            recipients.add(to);
            archive(m, from, to);
        }
        for (String r : recipients) {
            queues.computeIfAbsent(r, k -> new ArrayList<>()).add(Json.copy(m));
        }
        Map<String, Object> a = answer(true, null);
        a.put("msgId", m.get("msgId"));
        a.put("time", m.get("time"));
        a.put("delivered", recipients.size());
        return a;
    }

    /** imMessage row: type 2 = sent by a dentist, 1 = received by one; messageType 1 text, 2 image, 3 voice. */
    private void archive(Map<String, Object> m, String from, String to) {
        Map<String, Object> body = Json.map(m.get("body")) != null ? Json.map(m.get("body")) : m;
        String kind = String.valueOf(m.get("type")).toLowerCase();
        long messageType = kind.startsWith("txt") || kind.startsWith("text") ? 1 : kind.startsWith("image") || kind.startsWith("img")
                ? 2 : kind.startsWith("voice") || kind.startsWith("audio") ? 3 : 0;
        Object content = null;
        for (String k : new String[]{"text", "msg", "content", "url", "remoteUrl"}) {
            content = content != null ? content : body.get(k);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("messageId", Json.asString(m.get("msgId")));
        row.put("fromUsername", from);
        row.put("toUsername", to);
        row.put("messageType", messageType);
        boolean byDentist = store.row("dentist", from) != null || store.rows("relation").stream()
                .anyMatch(r -> to.equals(Json.asString(r.get("esname"))) && Query.same(r.get("dentistId"), from));
        row.put("type", byDentist ? 2L : 1L);
        row.put("content", content != null ? Json.asString(content) : Json.write(body));
        row.put("addTime", Json.now());
        store.insert("imMessage", row);
    }

    private Map<String, Object> fetch(Map<String, Object> body) {
        String user = Json.asString(body.get("user"));
        if (user == null || user.isBlank()) {
            return answer(false, "user required");
        }
        Long since = Json.asLong(body.get("since"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : queues.getOrDefault(user, List.of())) {
            Long t = Json.asLong(m.get("time"));
            if (since == null || t == null || t > since) {
                out.add(m);
            }
        }
        queues.remove(user);
        Map<String, Object> a = answer(true, null);
        a.put("messages", out);
        return a;
    }
}
