// Replacement server for the app's backends (a stand-in, not the real service).
// The smaller services: usage tracking (blink), the notice service, the H5
// package check, the ".action" backend (start ad, app version) and the H5 share pages, all
// answered from the Store:
//   contact tel   ← model "contact"   {tel}
//   notices       ← model "notice"    {id, title, url, type, content}
//   ad list       ← model "noticeAd"  {title, imageUrl, url}
//   H5 packages   ← model "h5Package" {appKey, currentVersion, androidMatchVersion, downoadUrl, test}
//   start ad      ← model "startAd"   {dataType, imageUrl, dataParam, available}
//   app versions  ← model "appVersion"{targetType, appVersion, minVersion, forceUpdate, appTitle, appRemark, appUrl}
//   blink events  → model "_blink"
package stub.server;

import stub.server.Http.Reply;
import stub.server.Http.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Misc {
    private static final int BLINK_KEEP = 2000;

    private final Store store;

    Misc(Store store) {
        this.store = store;
    }

    private static Map<String, Object> answer(Object code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        if (msg != null) {
            m.put("msg", msg);
        }
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            if (row.get(k) != null) {
                m.put(k, row.get(k));
            }
        }
        return m;
    }

    // ------------------------------------------------------------------ blink

    Reply blink(Req r) {
        Map<String, Object> row = new LinkedHashMap<>();
        r.form().forEach(row::put);
        row.put("addTime", Json.now());
        store.insert("_blink", row);
        List<Map<String, Object>> all = store.rows("_blink");
        for (int i = 0; i < all.size() - BLINK_KEEP; i++) {
            store.delete("_blink", all.get(i).get("id"));
        }
        return Reply.json(Map.of("status", 0));
    }

    // ------------------------------------------------------------------ notice service

    Reply notice(Req r, String rest) {
        switch (rest) {
            case "/api/system/contact": {
                List<Map<String, Object>> rows = store.rows("contact");
                Object tel = rows.isEmpty() ? null : rows.get(rows.size() - 1).get("tel");
                return Reply.json(tel == null ? answer("1", "没有客服电话", null) : answer("0", null, Map.of("tel", tel)));
            }
            case "/api/notice/list": {
                List<Object> out = new ArrayList<>();
                List<Map<String, Object>> rows = store.rows("notice");
                for (int i = rows.size() - 1; i >= 0; i--) {
                    Map<String, Object> n = pick(rows.get(i), "id", "title", "url");
                    n.put("type", Json.asString(rows.get(i).getOrDefault("type", rows.get(i).get("content") != null ? "1" : "0")));
                    out.add(n);
                }
                return Reply.json(answer(0, null, out));
            }
            case "/api/ad/list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : store.rows("noticeAd")) {
                    out.add(pick(a, "title", "imageUrl", "url"));
                }
                return Reply.json(answer(0, null, out));
            }
            case "/api/notice/detail": {
                Map<String, Object> n = store.row("notice", r.query.get("id"));
                if (n == null) {
                    return Reply.json(answer(1, "通知不存在", null));
                }
                return Reply.json(answer(0, null, Map.of("content", String.valueOf(n.getOrDefault("content", "")))));
            }
            default:
                return Reply.json(404, answer(1, "not found", null));
        }
    }

    // ------------------------------------------------------------------ H5 package check

    /** clientVer[Test]/check.action: the newest package for the appKey that fits the client, if newer than its own. */
    Reply update(Req r, String rest) {
        boolean test = rest.startsWith("/clientVerTest/");
        if (!rest.endsWith("/check.action")) {
            return Reply.json(404, answer(1, "not found", null));
        }
        Map<String, Object> req = Json.map(Json.parse(r.form().getOrDefault("data", "{}")));
        if (req == null) {
            return Reply.json(answer(1, "data 不是JSON", null));
        }
        long have = Json.asLong(req.get("version")) == null ? 0 : Json.asLong(req.get("version"));
        Long client = Json.asLong(req.get("clientVersion"));
        Map<String, Object> best = null;
        for (Map<String, Object> p : store.rows("h5Package")) {
            boolean keyOk = p.get("appKey") == null || p.get("appKey").equals(req.get("appKey"));
            boolean fits = client == null || p.get("androidMatchVersion") == null || Query.cmp(p.get("androidMatchVersion"), client) <= 0;
            if (keyOk && fits && Json.truthy(p.get("test")) == test
                    && (best == null || Query.cmp(p.get("currentVersion"), best.get("currentVersion")) > 0)) {
                best = p;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (best != null && Query.cmp(best.get("currentVersion"), have) > 0) {
            data.put("update", 1);
            data.putAll(pick(best, "downoadUrl", "currentVersion", "androidMatchVersion"));
        } else {
            data.put("update", 0);
            data.put("currentVersion", have);
        }
        return Reply.json(answer(0, null, data));
    }

    // ------------------------------------------------------------------ ".action" backend

    /** The params of an .action call: form field `data`, or `data` inside a JSON body (a JSON string either way). */
    private static Map<String, Object> actionParams(Req r) {
        String type = r.header("Content-Type");
        Object data;
        if (type != null && type.toLowerCase().contains("json")) {
            Map<String, Object> body = r.json();
            data = body == null ? null : body.get("data");
        } else {
            data = r.form().get("data");
        }
        Object parsed = data instanceof String ? Json.parse((String) data) : data;
        return Json.map(parsed) == null ? new LinkedHashMap<>() : Json.map(parsed);
    }

    Reply pt(Req r, String rest) {
        if (rest.endsWith(".html")) {
            return Reply.text(200, "text/html; charset=utf-8", page("用户隐私协议", configValue("user_privacy_html",
                    "<p>本服务为测试用替身服务，不收集任何个人信息。</p>")));
        }
        if (!rest.endsWith(".action")) {
            return Reply.json(404, answer(1, "not found", null));
        }
        Map<String, Object> params = actionParams(r);
        if (rest.equals("/version/getInfo.action")) {
            return Reply.json(answer(0, "ok", version(params)));
        }
        if (rest.toLowerCase().contains("adv")) {
            Map<String, Object> ad = null;
            for (Map<String, Object> a : store.rows("startAd")) {
                if (a.get("available") == null || Json.truthy(a.get("available"))) {
                    ad = a;
                }
            }
            return ad == null ? Reply.json(answer(1, "没有广告", null))
                    : Reply.json(answer(0, "ok", pick(ad, "dataType", "imageUrl", "dataParam")));
        }
        return Reply.json(answer(1, "未知接口", null));
    }

    private Map<String, Object> version(Map<String, Object> params) {
        String mine = params.get("appVersion") == null ? "0" : String.valueOf(params.get("appVersion"));
        String target = params.get("targetType") == null ? "1" : String.valueOf(params.get("targetType"));
        Map<String, Object> newest = null;
        boolean force = false;
        for (Map<String, Object> v : store.rows("appVersion")) {
            if (v.get("targetType") != null && !target.equals(Json.asString(v.get("targetType")))) {
                continue;
            }
            String ver = String.valueOf(v.get("appVersion"));
            if (compareVersions(ver, mine) > 0) {
                force |= Json.truthy(v.get("forceUpdate"));
                if (newest == null || compareVersions(ver, String.valueOf(newest.get("appVersion"))) > 0) {
                    newest = v;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("needUpdate", newest == null ? 0 : 1);
        if (newest != null) {
            force |= newest.get("minVersion") != null && compareVersions(mine, String.valueOf(newest.get("minVersion"))) < 0;
            out.putAll(pick(newest, "appTitle", "appRemark", "appUrl", "appVersion"));
        }
        out.put("forceUpdate", force ? 1 : 0);
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            Long p = i < x.length ? Json.asLong(x[i].replaceAll("\\D", "")) : null;
            Long q = i < y.length ? Json.asLong(y[i].replaceAll("\\D", "")) : null;
            int c = Long.compare(p == null ? 0 : p, q == null ? 0 : q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private String configValue(String name, String fallback) {
        for (Map<String, Object> c : store.rows("config")) {
            if (name.equals(c.get("configName")) && c.get("configValue") != null) {
                return String.valueOf(c.get("configValue"));
            }
        }
        return fallback;
    }

    // ------------------------------------------------------------------ H5 share pages

    private static String esc(Object o) {
        return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String bodyHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
    }

    /** /m/denEnd/dentistDetail/{uid}, /m/dentist/{uid}/..., /m/invite?..., /m/discuss/share/{topicId}. */
    Reply mobile(Req r, String rest) {
        String[] p = rest.replaceFirst("^/", "").split("/");
        Map<String, Object> dentist = null;
        if (p.length >= 3 && p[0].equals("denEnd") && p[1].equals("dentistDetail")) {
            dentist = store.row("dentist", p[2]);
        } else if (p.length >= 2 && p[0].equals("dentist")) {
            dentist = store.row("dentist", p[1]);
        } else if (p.length >= 1 && p[0].equals("invite")) {
            Map<String, Object> from = store.row("dentist", r.query.get("sharer"));
            return html(page("邀请", "<p>" + esc(from == null ? "" : from.get("realname")) + " 邀请您加入，邀请码："
                    + esc(r.query.get("inviteCode")) + "</p>"));
        } else if (p.length >= 3 && p[0].equals("discuss") && p[1].equals("share")) {
            Map<String, Object> topic = store.row("dentistTopic", p[2]);
            if (topic == null || Json.truthy(topic.get("isDel"))) {
                return Reply.text(404, "text/html; charset=utf-8", page("话题不存在", ""));
            }
            return html(page("话题", "<p>" + esc(topic.get("content")) + "</p>"));
        }
        if (dentist == null) {
            return Reply.text(404, "text/html; charset=utf-8", page("页面不存在", ""));
        }
        Map<String, Object> clinic = store.row("clinic", dentist.get("clinicId"));
        return html(page(String.valueOf(dentist.getOrDefault("realname", "医生")),
                "<p>" + esc(clinic == null ? "" : clinic.get("name")) + "</p><p>" + esc(dentist.get("otherdesc")) + "</p>"));
    }

    private static Reply html(String s) {
        return Reply.text(200, "text/html; charset=utf-8", s);
    }
}
