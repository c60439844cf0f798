// Replacement server for the app's backends (a stand-in, not the real service).
// The thor CRUD API: generic get / get/count / get/groupby / add / mod / del over
// any model name, the special endpoints of §3.9, dictionaries and config, all over the Store.
// Every answer is the thor envelope {status, time, data, error, errorInfo} with HTTP 200.
package stub.server;

import stub.server.Query.Cond;
import stub.server.Query.Rel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Thor {
    private static final Map<Integer, String> MESSAGES = Map.ofEntries(
            Map.entry(3, "系统错误"), Map.entry(4, "没有权限"), Map.entry(5, "参数错误"), Map.entry(7, "数据不存在"),
            Map.entry(8, "数据已存在"), Map.entry(20, "医生已存在"), Map.entry(109, "排班已开放"),
            Map.entry(202, "医生参数错误"), Map.entry(204, "电话号码不合法"), Map.entry(301, "电话号码不合法"),
            Map.entry(306, "患者已添加"), Map.entry(605, "诊所已添加"), Map.entry(1000, "收件人不能为空"),
            Map.entry(1001, "地址不能为空"), Map.entry(1002, "电话不能为空"), Map.entry(1003, "名片已存在"),
            Map.entry(1100, "标签名重复"), Map.entry(2102, "随访名称已存在"), Map.entry(2201, "群成员超过200人"));

    /** Values a new row gets when the add leaves them out (flags the app filters on). */
    private static final Map<String, Map<String, Object>> DEFAULTS = Map.of(
            "dentistTopic", Map.of("isDel", 0L, "saveType", 0L, "anonymous", false, "excellent", 0L, "top", 0L,
                    "visible", true, "topicType", 0L),
            "dentistDiscussion", Map.of("isDel", 0L, "saveType", 0L, "anonymous", false, "bestAnswer", false,
                    "visible", true, "type", 1L),
            "dentistTopicMessage", Map.of("read", false),
            "book", Map.of("status", 0L, "cancel", false),
            "clinic", Map.of("auditStatus", 0L),
            "relation", Map.of("isvip", false, "quietMode", false),
            "dentistFriendMapping", Map.of("quietMode", false, "sourceType", 0L),
            "dentistGroupMember", Map.of("quietMode", false),
            "followUpPlan", Map.of("status", 1L),
            "transferRelation", Map.of("accept", false));

    /** Child rows deleted together with their parent. */
    private static final Set<String> CASCADE = Set.of("followUp.followUpPlans", "dentistGroup.dentistGroupMembers",
            "relation.patientImages", "relation.dentistRelationTags", "dentist.dprofilepic");

    static final String TOPIC_READS = "_topicRead";
    static final long FREE_CALL_SECONDS = 3600;

    private final Store store;
    private final Upload upload;

    Thor(Store store, Upload upload) {
        this.store = store;
        this.upload = upload;
    }

    // ------------------------------------------------------------------ routing

    Map<String, Object> handle(List<String> p, Map<String, Object> body, long optid) {
        if (body == null) {
            return fail(5, "请求不是JSON对象", new ArrayList<>());
        }
        if (p.isEmpty() || p.get(0).startsWith("_")) {
            return fail(4, MESSAGES.get(4), new ArrayList<>());
        }
        Map<String, Object> extra = Json.map(body.get("extra"));
        Long viewer = extra == null ? null : Json.asLong(extra.get("loginDentistId"));
        if (viewer == null) {
            viewer = optid != 0 ? Long.valueOf(optid) : Json.asLong(body.get("optid"));
        }
        Query q = new Query(store, viewer);
        String model = p.get(0);
        String op = String.join("/", p.subList(1, p.size()));
        if (model.equals("qiniu") && op.equals("getToken")) {
            return ok(List.of(upload.token()));
        }
        if (model.equals("dict") && p.size() == 3 && p.get(2).equals("get")) {
            return query(p.get(1), body, q);
        }
        switch (op) {
            case "get":
            case "getNotClearMessage":
            case "getSpecial":
            case "fetch":
                if (op.equals("fetch") && model.equals("dentistScheduleOffset")) {
                    return weekOffsets(model, body, q);
                }
                return model.equals("config") ? config(body) : query(model, body, q);
            case "get/count":
                return count(model, body, q);
            case "get/groupby":
                return groupBy(model, body, q);
            case "get/latestmessage":
                return latestMessages(model, body, q);
            case "get/remainduration":
                return remainDuration(model, body, q);
            case "getFromOldQueue":
                return oldQueue(model, body, q);
            case "add":
                return add(model, body, q);
            case "invite":
                return invite(body, q);
            case "mod":
                return mod(model, body, q);
            case "read":
                return read(model, body, q);
            case "praise":
                return praise(model, body, q);
            case "del":
                return del(model, body, q, false);
            case "del/by":
                return del(model, body, q, true);
            default:
                return fail(5, "未知操作: " + op, new ArrayList<>());
        }
    }

    // ------------------------------------------------------------------ envelope

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 200);
        m.put("time", System.currentTimeMillis());
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String message, Object data) {
        Map<String, Object> m = ok(data);
        m.put("status", 400);
        m.put("error", error(code, message));
        return m;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("errorCode", code);
        e.put("errorMessage", message != null ? message : MESSAGES.getOrDefault(code, "操作失败"));
        return e;
    }

    /** A batch answer: 200 when all went through, 300 when some did, 400 when none did. */
    private static Map<String, Object> batch(Map<String, Object> data, Map<String, Object> errorInfo) {
        Map<String, Object> m = ok(data);
        if (!errorInfo.isEmpty()) {
            m.put("status", data.isEmpty() ? 400 : 300);
            Object first = errorInfo.values().iterator().next();
            Map<String, Object> f = Json.map(first);
            m.put("error", f != null && f.containsKey("errorCode") ? f : Json.map(f.values().iterator().next()));
            m.put("errorInfo", errorInfo);
        }
        return m;
    }

    // ------------------------------------------------------------------ reading

    private static Map<String, Object> request(Map<String, Object> body, String key) {
        Map<String, Object> m = Json.map(body.get(key));
        return m == null ? new LinkedHashMap<>() : m;
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (Json.list(o) != null) {
            for (Object x : Json.list(o)) {
                if (x != null) {
                    out.add(String.valueOf(x));
                }
            }
        }
        return out;
    }

    private static List<Cond> conditions(Map<String, Object> req, Query q) {
        List<Cond> conds = Query.conds(req.get("conditions"));
        for (Cond c : conds) {
            if (c.field().equals("loginDentistId") && Json.asLong(c.first()) != null) {
                q.viewer = Json.asLong(c.first());
            }
        }
        return conds;
    }

    private List<Object> shape(Query q, String model, List<Map<String, Object>> rows, Map<String, Object> req,
                               List<Cond> conds) {
        List<String> fields = strings(req.get("fields"));
        List<Cond> subs = conds.stream().filter(c -> c.func().equals("SUBIN")).toList();
        List<Object> out = new ArrayList<>();
        // a pre-merge asked without fields comes with its conflicting relation
        boolean withConflict = fields.isEmpty() && model.equals("preMerge");
        for (Map<String, Object> r : rows) {
            out.add(q.project(model, r, withConflict ? List.of("conflictRelation") : fields, withConflict, subs));
        }
        return out;
    }

    private Map<String, Object> query(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "queryRequest");
        List<Cond> conds = conditions(req, q);
        List<Map<String, Object>> rows = q.select(model, conds);
        Map<String, Object> order = Json.map(req.get("optionOrderby"));
        q.sort(model, rows, order == null ? null : Json.map(order.get("orderby")));
        return ok(shape(q, model, Query.limit(rows, req.get("limits")), req, conds));
    }

    private Map<String, Object> count(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "countRequest");
        return ok((long) q.select(model, conditions(req, q)).size());
    }

    private Map<String, Object> groupBy(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "groupByRequest");
        List<Object> groupFields = Json.list(req.get("groupByFields"));
        Map<String, Object> funcs = Json.map(req.get("groupFuncMap"));
        if (groupFields == null || groupFields.isEmpty()) {
            return fail(5, "groupByFields 不能为空", new ArrayList<>());
        }
        List<Map<String, Object>> rows = q.select(model, conditions(req, q));
        return ok(q.groupBy(model, rows, groupFields, funcs == null ? Map.of("COUNT", "id") : funcs));
    }

    /** `configNames IN [...]` → one row {"configs":{name: value}} from the rows {configName, configValue}. */
    private Map<String, Object> config(Map<String, Object> body) {
        Set<String> names = new HashSet<>();
        for (Cond c : Query.conds(request(body, "queryRequest").get("conditions"))) {
            if (c.field().equals("configNames") || c.field().equals("configName")) {
                c.value().forEach(v -> names.add(String.valueOf(v)));
            }
        }
        Map<String, Object> configs = new LinkedHashMap<>();
        for (Map<String, Object> r : store.rows("config")) {
            String name = Json.asString(r.get("configName"));
            if (name != null && (names.isEmpty() || names.contains(name))) {
                Object v = r.get("configValue");
                configs.put(name, v instanceof String || v == null ? v : Json.write(v));
            }
        }
        return ok(List.of(Map.of("configs", configs)));
    }

    /** The newest archived message per patient relation. */
    private Map<String, Object> latestMessages(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "queryRequest");
        List<Cond> conds = conditions(req, q);
        Map<Object, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> m : q.select(model, conds)) {
            List<Map<String, Object>> rel = q.children(model, m, "relation");
            if (rel.isEmpty()) {
                continue;
            }
            Object k = rel.get(0).get("id");
            Map<String, Object> cur = newest.get(k);
            int c = cur == null ? 1 : Query.cmp(m.get("addTime"), cur.get("addTime"));
            if (c > 0 || c == 0 && Query.cmp(m.get("id"), cur.get("id")) > 0) {
                newest.put(k, m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>(newest.values());
        q.sort(model, rows, Map.of("addTime", true));
        return ok(shape(q, model, Query.limit(rows, req.get("limits")), req, conds));
    }

    /** Free-call seconds left: the allowance (config "dentist_free_call_seconds", else 3600) minus used durations. */
    private Map<String, Object> remainDuration(String model, Map<String, Object> body, Query q) {
        long allowance = FREE_CALL_SECONDS;
        for (Map<String, Object> r : store.rows("config")) {
            if ("dentist_free_call_seconds".equals(r.get("configName")) && Json.asLong(r.get("configValue")) != null) {
                allowance = Json.asLong(r.get("configValue"));
            }
        }
        long used = 0;
        for (Map<String, Object> r : q.select(model, conditions(request(body, "queryRequest"), q))) {
            Long d = Json.asLong(r.get("duration"));
            used += d == null ? 0 : d;
        }
        return ok(Math.max(0, allowance - used));
    }

    /**
     * The slot length of each asked week: its own row, else the one of the dentist's latest earlier
     * week (a length chosen holds for the weeks after it), else 15 minutes, the grid's row.
     */
    private Map<String, Object> weekOffsets(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "queryRequest");
        List<Cond> conds = conditions(req, q);
        List<Map<String, Object>> rows = q.select(model, conds);
        Object dentist = null;
        List<Object> weeks = new ArrayList<>();
        for (Cond c : conds) {
            if (c.field().equals("dentistId")) {
                dentist = c.first();
            } else if (c.field().equals("weekStartDay")) {
                weeks.addAll(c.value());
            }
        }
        for (Object week : weeks) {
            if (rows.stream().anyMatch(r -> Query.same(r.get("weekStartDay"), week))) {
                continue;
            }
            Map<String, Object> earlier = null;
            for (Map<String, Object> r : store.rows(model)) {
                if (Query.same(r.get("dentistId"), dentist) && Query.cmp(r.get("weekStartDay"), week) < 0
                        && (earlier == null || Query.cmp(r.get("weekStartDay"), earlier.get("weekStartDay")) > 0)) {
                    earlier = r;
                }
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("dentistId", dentist);
            w.put("weekStartDay", week);
            w.put("offset", earlier == null ? 15L : earlier.get("offset"));
            rows.add(w);
        }
        return ok(shape(q, model, rows, req, conds));
    }

    /** Topics the viewer has already read (marked through dentistTopic/read). */
    private Map<String, Object> oldQueue(String model, Map<String, Object> body, Query q) {
        Map<String, Object> req = request(body, "queryRequest");
        List<Cond> conds = conditions(req, q);
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> r : store.rows(TOPIC_READS)) {
            if (Query.same(r.get("dentistId"), q.viewer)) {
                seen.add(r.get("dentistTopicId"));
            }
        }
        List<Map<String, Object>> rows = q.select(model, conds);
        rows.removeIf(r -> seen.stream().noneMatch(s -> Query.same(s, r.get("id"))));
        return ok(shape(q, model, Query.limit(rows, req.get("limits")), req, conds));
    }

    // ------------------------------------------------------------------ writing

    private static Map<String, Object> clean(Object fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> f = Json.map(fields);
        if (f != null) {
            f.forEach((k, v) -> {
                if (v != null) {
                    m.put(k, v); // null in `fields` = not provided
                }
            });
        }
        return m;
    }

    private Map<String, Object> add(String model, Map<String, Object> body, Query q) {
        List<Object> reqs = Json.list(body.get("addRequests"));
        if (reqs == null) {
            return fail(5, "addRequests 不能为空", new LinkedHashMap<>());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        for (int i = 0; i < reqs.size(); i++) {
            Map<String, Object> r = Json.map(reqs.get(i));
            Map<String, Object> fields = clean(r == null ? null : r.get("fields"));
            Map<String, Object> errs = validate(model, fields, null);
            if (!errs.isEmpty()) {
                errorInfo.put(String.valueOf(i), errs);
                continue;
            }
            Set<String> written = new HashSet<>();
            Map<String, Object> row = create(model, fields, written);
            data.put(String.valueOf(row.get(Store.key(model))), q.project(model, row, new ArrayList<>(written), true, List.of()));
        }
        return batch(data, errorInfo);
    }

    /** dentist/invite: the invited dentist (new, or the one with that username) plus an invite record. */
    private Map<String, Object> invite(Map<String, Object> body, Query q) {
        List<Object> reqs = Json.list(body.get("addRequests"));
        if (reqs == null) {
            return fail(5, "addRequests 不能为空", new LinkedHashMap<>());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (Object o : reqs) {
            Map<String, Object> fields = clean(Json.map(o) == null ? null : Json.map(o).get("fields"));
            Map<String, Object> row = null;
            for (Map<String, Object> d : store.rows("dentist")) {
                if (fields.get("username") != null && Query.same(d.get("username"), fields.get("username"))) {
                    row = d;
                }
            }
            if (row == null) {
                row = create("dentist", fields, new HashSet<>());
            }
            Object uid = row.get("uid");
            boolean known = store.rows("dentistInvite").stream().anyMatch(i -> Query.same(i.get("invitedDentistid"), uid)
                    && Query.same(i.get("fromDentistid"), q.viewer));
            if (!known && q.viewer != null && !Query.same(uid, q.viewer)) {
                Map<String, Object> inv = new LinkedHashMap<>();
                inv.put("fromDentistid", q.viewer);
                inv.put("invitedDentistid", uid);
                inv.put("addtime", Json.now());
                inv.put("addTime", Json.now());
                store.insert("dentistInvite", inv);
            }
            data.put(String.valueOf(uid), q.project("dentist", row, List.of(), true, List.of()));
        }
        return ok(data);
    }

    private Map<String, Object> mod(String model, Map<String, Object> body, Query q) {
        List<Object> reqs = Json.list(body.get("modRequests"));
        if (reqs == null) {
            return fail(5, "modRequests 不能为空", new LinkedHashMap<>());
        }
        Map<String, Object> extra = Json.map(body.get("extra"));
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        String key = Store.key(model);
        for (int i = 0; i < reqs.size(); i++) {
            Map<String, Object> r = Json.map(reqs.get(i));
            if (r == null) {
                continue;
            }
            Object id = r.get("id");
            Map<String, Object> fields = clean(r.get("fields"));
            List<String> resFields = strings(r.get("resFields"));
            fields.remove(key);
            Map<String, Object> row = id == null ? upsertTarget(model, fields) : store.row(model, id);
            Set<String> written = new HashSet<>();
            if (row == null) {
                if ((model.equals("dentist") && id != null) || (id == null && model.equals("dentistScheduleOffset"))) {
                    if (id != null) {
                        fields.put(key, id); // registration saves the new dentist through mod
                        fields.putIfAbsent("certAuditStatus", -1L); // no certificate yet
                    }
                    row = create(model, fields, written);
                    data.put(String.valueOf(row.get(key)), q.project(model, row,
                            resFields.isEmpty() ? new ArrayList<>(written) : resFields, resFields.isEmpty(), List.of()));
                } else {
                    errorInfo.put(String.valueOf(id == null ? i : id), Map.of("id", error(7, null)));
                }
                continue;
            }
            Map<String, Object> errs = validate(model, fields, row);
            if (!errs.isEmpty()) {
                errorInfo.put(String.valueOf(row.get(key)), errs);
                continue;
            }
            Map<String, Object> before = new LinkedHashMap<>(row);
            assign(model, row, fields, written).forEach(Runnable::run);
            row.put("updateTime", Json.now());
            afterMod(model, row, before, fields, extra, q);
            data.put(String.valueOf(row.get(key)), q.project(model, row,
                    resFields.isEmpty() ? new ArrayList<>(written) : resFields, resFields.isEmpty(), List.of()));
        }
        return batch(data, errorInfo);
    }

    /** The row a keyless mod means: dentistScheduleOffset is unique per (dentistId, weekStartDay). */
    private Map<String, Object> upsertTarget(String model, Map<String, Object> fields) {
        if (!model.equals("dentistScheduleOffset")) {
            return null;
        }
        for (Map<String, Object> r : store.rows(model)) {
            if (Query.same(r.get("dentistId"), fields.get("dentistId"))
                    && Query.same(r.get("weekStartDay"), fields.get("weekStartDay"))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> del(String model, Map<String, Object> body, Query q, boolean byConditions) {
        List<Object> reqs = Json.list(body.get("delRequests"));
        if (reqs == null) {
            return fail(5, "delRequests 不能为空", new LinkedHashMap<>());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        for (Object o : reqs) {
            Map<String, Object> r = Json.map(o);
            if (r == null) {
                continue;
            }
            if (byConditions || r.get("id") == null) {
                List<Cond> conds = Query.conds(r.get("conditions"));
                if (conds.isEmpty()) {
                    continue; // never "delete everything"
                }
                for (Map<String, Object> row : q.select(model, conds)) {
                    data.put(String.valueOf(row.get(Store.key(model))), true);
                    delete(model, row);
                }
                continue;
            }
            Map<String, Object> row = store.row(model, r.get("id"));
            if (row == null || Query.SOFT_DELETE.contains(model) && Json.truthy(row.get("isDel"))) {
                errorInfo.put(String.valueOf(r.get("id")), error(7, null));
            } else {
                data.put(String.valueOf(row.get(Store.key(model))), true);
                delete(model, row);
            }
        }
        return batch(data, errorInfo);
    }

    private void delete(String model, Map<String, Object> row) {
        if (Query.SOFT_DELETE.contains(model)) {
            row.put("isDel", 1L);
            row.put("updateTime", Json.now());
            return;
        }
        store.delete(model, row.get(Store.key(model)));
        if (model.equals("dentistFriendMapping") && Query.same(row.get("type"), 0L)) {
            // a friendship is a row each way (friends()): it ends for both
            for (Map<String, Object> m : store.rows(model)) {
                if (Query.same(m.get("dentistId"), row.get("dentistFriendId")) && Query.same(m.get("dentistFriendId"),
                        row.get("dentistId")) && Query.same(m.get("type"), 0L)) {
                    store.delete(model, m.get("id"));
                }
            }
        }
        for (String c : CASCADE) {
            if (c.startsWith(model + ".")) {
                Rel r = Query.explicitRel(model, c.substring(model.length() + 1));
                String childModel = r.via() != null ? r.via() : r.target();
                String fk = r.via() != null ? r.viaLocal() : r.remote();
                for (Map<String, Object> k : store.rows(childModel)) {
                    if (Query.same(k.get(fk), row.get(r.local()[0]))) {
                        store.delete(childModel, k.get(Store.key(childModel)));
                    }
                }
            }
        }
        if (model.equals("dentistRelationTag")) {
            for (Map<String, Object> m : store.rows("dentistRelationTagMapping")) {
                if (Query.same(m.get("relationTagId"), row.get("id"))) {
                    store.delete("dentistRelationTagMapping", m.get("id"));
                }
            }
        }
    }

    /** A new row: defaults, timestamps, the fields, nested relations, then the model's own follow-ups. */
    Map<String, Object> create(String model, Map<String, Object> fields, Set<String> written) {
        Map<String, Object> row = new LinkedHashMap<>(DEFAULTS.getOrDefault(model, Map.of()));
        row.put("addTime", Json.now());
        row.put("updateTime", Json.now());
        List<Runnable> later = assign(model, row, fields, written);
        store.insert(model, row);
        later.forEach(Runnable::run);
        afterAdd(model, row);
        return row;
    }

    /**
     * Copies `fields` onto the row. A nested object or list under a relation name becomes rows of
     * the related model: a to-one object is created when the row has no foreign key yet (book with
     * a new relation), child lists replace the row's children (followUpPlans, dentistGroupMembers,
     * patientImages, dentistRelationTags), id lists (praiseUsers) are kept as ids. Returns the
     * steps that need the row's key.
     */
    private List<Runnable> assign(String model, Map<String, Object> row, Map<String, Object> fields, Set<String> written) {
        List<Runnable> later = new ArrayList<>();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            Rel r = Query.explicitRel(model, k);
            boolean nested = v instanceof Map || (v instanceof List && Json.list(v).stream().anyMatch(x -> x instanceof Map));
            if (r == null || !nested) {
                row.put(k, Json.copy(v));
                continue;
            }
            written.add(k);
            if (r.selfList(k)) {
                List<Object> ids = new ArrayList<>();
                for (Object x : Json.list(v)) {
                    ids.add(x instanceof Map ? Json.map(x).get(Store.key(r.target())) : x);
                }
                row.put(k, ids);
            } else if (r.forward() && !r.many()) {
                String fk = r.local()[0];
                if (row.get(fk) == null && fields.get(fk) == null && v instanceof Map) {
                    row.put(fk, upsertChild(r.target(), Json.map(v), row));
                }
            } else {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Object x : v instanceof List ? Json.list(v) : List.of(v)) {
                    if (x instanceof Map) {
                        items.add(clean(x));
                    }
                }
                later.add(() -> syncChildren(r, row, items));
            }
        }
        return later;
    }

    private Object upsertChild(String target, Map<String, Object> fields, Map<String, Object> parent) {
        Map<String, Object> f = clean(fields);
        Map<String, Object> existing = store.row(target, f.get(Store.key(target)));
        if (existing != null) {
            f.remove(Store.key(target));
            assign(target, existing, f, new HashSet<>()).forEach(Runnable::run);
            return existing.get(Store.key(target));
        }
        Object dentist = parent.get("dentistId") != null ? parent.get("dentistId") : parent.get("dentistUid");
        if (dentist != null && !f.containsKey("dentistId")) {
            f.put("dentistId", dentist);
        }
        return create(target, f, new HashSet<>()).get(Store.key(target));
    }

    /** Makes the row's children exactly `items` (by key: kept and updated, new ones added, others removed). */
    private void syncChildren(Rel r, Map<String, Object> parent, List<Map<String, Object>> items) {
        Object link = parent.get(r.local()[0]);
        String tkey = Store.key(r.target());
        if (r.via() != null) {
            Set<Object> wanted = new HashSet<>();
            for (Map<String, Object> it : items) {
                Object id = it.get(tkey);
                if (store.row(r.target(), id) == null) {
                    id = upsertChild(r.target(), it, parent);
                }
                wanted.add(Json.asLong(id));
            }
            for (Map<String, Object> m : store.rows(r.via())) {
                if (Query.same(m.get(r.viaLocal()), link)) {
                    if (!wanted.remove(Json.asLong(m.get(r.viaRemote())))) {
                        store.delete(r.via(), m.get(Store.key(r.via())));
                    }
                }
            }
            for (Object id : wanted) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put(r.viaLocal(), link);
                m.put(r.viaRemote(), id);
                if (parent.get("dentistId") != null) {
                    m.put("dentistId", parent.get("dentistId"));
                }
                create(r.via(), m, new HashSet<>());
            }
            return;
        }
        Set<Long> keep = new HashSet<>();
        for (Map<String, Object> it : items) {
            it.put(r.remote(), link);
            Map<String, Object> existing = store.row(r.target(), it.get(tkey));
            if (existing != null && Query.same(existing.get(r.remote()), link)) {
                it.remove(tkey);
                assign(r.target(), existing, it, new HashSet<>()).forEach(Runnable::run);
                keep.add(Json.asLong(existing.get(tkey)));
            } else {
                it.remove(tkey);
                keep.add(Json.asLong(create(r.target(), it, new HashSet<>()).get(tkey)));
            }
        }
        if (r.many()) {
            for (Map<String, Object> c : store.rows(r.target())) {
                if (Query.same(c.get(r.remote()), link) && !keep.contains(Json.asLong(c.get(tkey)))) {
                    store.delete(r.target(), c.get(tkey));
                }
            }
        }
    }

    // ------------------------------------------------------------------ rules per model

    private static boolean blank(Object o) {
        return o == null || String.valueOf(o).isBlank();
    }

    private static boolean badPhone(Object o) {
        return !blank(o) && !String.valueOf(o).matches("[0-9+\\- ]{3,20}");
    }

    private boolean exists(String model, Map<String, Object> self, Map<String, Object> values) {
        for (Map<String, Object> r : store.rows(model)) {
            if (r == self || Query.SOFT_DELETE.contains(model) && Json.truthy(r.get("isDel"))) {
                continue;
            }
            if (values.entrySet().stream().allMatch(e -> Query.same(r.get(e.getKey()), e.getValue()))) {
                return true;
            }
        }
        return false;
    }

    /** Field errors of an add (existing == null) or a mod, keyed by field name. */
    private Map<String, Object> validate(String model, Map<String, Object> f, Map<String, Object> existing) {
        Map<String, Object> errs = new LinkedHashMap<>();
        Map<String, Object> v = new LinkedHashMap<>(existing == null ? Map.of() : existing);
        v.putAll(f);
        switch (model) {
            case "book":
                if (badPhone(f.get("patientTel"))) {
                    errs.put("patientTel", error(204, null));
                }
                if (existing == null && v.get("dentistUid") == null) {
                    errs.put("dentistUid", error(202, null));
                }
                break;
            case "relation":
                if (badPhone(f.get("patientTel"))) {
                    errs.put("patientTel", error(301, null));
                } else if (!blank(f.get("patientTel")) && exists(model, existing,
                        Map.of("dentistId", v.getOrDefault("dentistId", ""), "patientTel", f.get("patientTel")))) {
                    errs.put("patientTel", error(306, null));
                }
                break;
            case "dentist":
                if (existing == null && !blank(f.get("username")) && exists(model, null, Map.of("username", f.get("username")))) {
                    errs.put("username", error(20, null));
                }
                break;
            case "dentistRelationTag":
                if (!blank(f.get("tagName")) && exists(model, existing,
                        Map.of("dentistId", v.getOrDefault("dentistId", ""), "tagName", f.get("tagName")))) {
                    errs.put("tagName", error(1100, null));
                }
                break;
            case "followUp":
                if (!blank(f.get("name")) && Query.same(v.get("type"), 1L) && exists(model, existing,
                        Map.of("dentistId", v.getOrDefault("dentistId", ""), "name", f.get("name"), "type", 1L))) {
                    errs.put("name", error(2102, null));
                }
                break;
            case "dentistGroupMember":
                if (existing == null && store.rows(model).stream()
                        .filter(m -> Query.same(m.get("dentistGroupId"), f.get("dentistGroupId"))).count() >= 200) {
                    errs.put("dentistGroupId", error(2201, null));
                }
                break;
            case "workClinic":
                if (existing == null && f.get("clinicId") != null
                        && exists(model, null, Map.of("uid", v.getOrDefault("uid", ""), "clinicId", f.get("clinicId")))) {
                    errs.put("clinicId", error(605, null));
                }
                break;
            case "schedule":
                if (existing == null && f.get("bookDate") != null && f.get("bookTime") != null && exists(model, null, Map.of(
                        "uid", v.getOrDefault("uid", ""), "bookDate", f.get("bookDate"), "bookTime", f.get("bookTime")))) {
                    errs.put("bookTime", error(109, null));
                }
                break;
            case "businessCard":
                if (existing == null && exists(model, null, Map.of("dentistId", v.getOrDefault("dentistId", "")))) {
                    errs.put("dentistId", error(1003, null));
                }
                for (String[] req : new String[][]{{"receiver", "1000"}, {"address", "1001"}, {"telephone", "1002"}}) {
                    if (existing == null ? blank(f.get(req[0])) : f.containsKey(req[0]) && blank(f.get(req[0]))) {
                        errs.put(req[0], error(Integer.parseInt(req[1]), null));
                    }
                }
                break;
            default:
                break;
        }
        return errs;
    }

    private void afterAdd(String model, Map<String, Object> row) {
        Object id = row.get("id");
        switch (model) {
            case "dentist":
                if (blank(row.get("invitecode"))) {
                    row.put("invitecode", inviteCode());
                }
                break;
            case "dentistTopic":
                row.putIfAbsent("newActionTime", row.get("addTime"));
                heat(id);
                break;
            case "dentistDiscussion": {
                Map<String, Object> topic = store.row("dentistTopic", row.get("dentistTopicId"));
                if (topic != null) {
                    topic.put("newActionTime", Json.now());
                    row.putIfAbsent("topicDentistId", topic.get("dentistId"));
                }
                break;
            }
            case "dentistGroup":
                if (blank(row.get("esname"))) {
                    row.put("esname", String.valueOf(100000000000L + Json.asLong(id)));
                }
                if (row.get("masterId") != null && store.rows("dentistGroupMember").stream().noneMatch(m ->
                        Query.same(m.get("dentistGroupId"), id) && Query.same(m.get("dentistId"), row.get("masterId")))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("dentistGroupId", id);
                    m.put("dentistId", row.get("masterId"));
                    create("dentistGroupMember", m, new HashSet<>());
                }
                break;
            case "transferRelation":
                fillTransfer(row);
                break;
            case "wechatPay":
                row.putIfAbsent("appId", "wxstub");
                row.putIfAbsent("partnerid", "stub-partner");
                // The prepay id is a random local string in this stub, unlike the real payment
                // service, which issues it from its order API when an order is placed there.
                row.putIfAbsent("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                row.putIfAbsent("nonceStr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                row.putIfAbsent("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                row.putIfAbsent("packageStr", "Sign=WXPay");
                // The sign is the hex Java hashCode of the prepay id and nonce joined together in
                // this stub, unlike the real payment service, which signs the sorted payment
                // parameters with the merchant's key.
                row.putIfAbsent("sign", Integer.toHexString((row.get("prepayid") + "" + row.get("nonceStr")).hashCode()));
                for (Object o : Json.items(row.get("wechatBizs"))) {
                    Map<String, Object> biz = Json.map(o);
                    if (biz != null && "askExpert".equals(biz.get("bizType")) && biz.get("bizKey") == null) {
                        biz.put("bizKey", askTopic(row, Json.map(biz.get("bizData"))));
                    }
                }
                break;
            case "cashFlow":
                if (Query.same(row.get("type"), 4L) && blank(row.get("key"))) {
                    row.put("key", withdrawKey()); // the code a withdrawal is paid out against
                }
                break;
            default:
                break;
        }
    }

    /**
     * The question an ask-expert order pays for: the payer's draft (type 3) to the dentists of the
     * chosen area experts, in the chosen areas, which he writes once he has paid.
     */
    private Object askTopic(Map<String, Object> order, Map<String, Object> bizData) {
        Map<String, Object> data = bizData == null ? Map.of() : bizData;
        List<Object> experts = new ArrayList<>();
        for (Object id : Json.items(data.get("areaExpertIds"))) {
            Map<String, Object> e = store.row("dentistTopicAreaExpert", id);
            if (e != null && e.get("dentistId") != null) {
                experts.add(e.get("dentistId"));
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("dentistId", order.get("dentistId"));
        t.put("topicType", 3L);
        t.put("saveType", 1L);
        t.put("areas", Json.copy(data.get("areas")));
        t.put("askExperts", experts);
        return create("dentistTopic", t, new HashSet<>()).get("id");
    }

    /** Six digits no other cash flow holds. */
    private String withdrawKey() {
        java.util.Random rnd = new java.security.SecureRandom();
        String key;
        do {
            key = String.valueOf(100000 + rnd.nextInt(900000));
        } while (exists("cashFlow", null, Map.of("key", key)));
        return key;
    }

    private static String inviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        java.util.Random rnd = new java.security.SecureRandom();
        for (int i = 0; i < 6; i++) {
            b.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return b.toString();
    }

    private void afterMod(String model, Map<String, Object> row, Map<String, Object> before, Map<String, Object> fields,
                          Map<String, Object> extra, Query q) {
        if (model.equals("transferRelation") && Json.truthy(fields.get("accept")) && !Json.truthy(before.get("accept"))) {
            acceptTransfer(row, extra, q);
        }
        if (model.equals("dentistFriendMapping") && Query.same(fields.get("status"), 2L)) {
            friends(row.get("dentistId"), row.get("dentistFriendId"));
            friends(row.get("dentistFriendId"), row.get("dentistId"));
        }
        if (model.equals("book") && Json.truthy(fields.get("cancel")) && Query.cmp(row.get("status"), 6L) < 0) {
            row.put("status", 6L); // cancelled (ThorBook.BOOK_CANCEL_STATUS); a deleted book (7) stays so
        }
        if (model.equals("dentist") && fields.get("certificate") != null) {
            row.put("certAuditStatus", 1L); // a new certificate waits for review
        }
    }

    /** An approved request makes both dentists friends (type 0, status 2). */
    private void friends(Object a, Object b) {
        if (a == null || b == null || exists("dentistFriendMapping", null, Map.of("dentistId", a, "dentistFriendId", b, "type", 0L))) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dentistId", a);
        m.put("dentistFriendId", b);
        m.put("type", 0L);
        m.put("status", 2L);
        create("dentistFriendMapping", m, new HashSet<>());
    }

    // ------------------------------------------------------------------ topics

    private Map<String, Object> heat(Object topicId) {
        for (Map<String, Object> h : store.rows("dentistTopicHeat")) {
            if (Query.same(h.get("dentistTopicId"), topicId)) {
                return h;
            }
        }
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("dentistTopicId", topicId);
        h.put("readCnt", 0L);
        h.put("praiseUsers", new ArrayList<>());
        store.insert("dentistTopicHeat", h);
        return h;
    }

    /** dentistTopic/read: counts a read and remembers that the viewer has seen the topic. */
    private Map<String, Object> read(String model, Map<String, Object> body, Query q) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        for (Object o : Json.items(body.get("modRequests"))) {
            Object id = Json.map(o) == null ? null : Json.map(o).get("id");
            if (store.row(model, id) == null) {
                errorInfo.put(String.valueOf(id), Map.of("id", error(7, null)));
                continue;
            }
            Map<String, Object> h = heat(id);
            h.put("readCnt", Json.asLong(h.getOrDefault("readCnt", 0L)) + 1);
            if (q.viewer != null && !exists(TOPIC_READS, null, Map.of("dentistId", q.viewer, "dentistTopicId", id))) {
                store.insert(TOPIC_READS, new LinkedHashMap<>(Map.of("dentistId", q.viewer, "dentistTopicId", id)));
            }
            data.put(String.valueOf(id), true);
        }
        return batch(data, errorInfo);
    }

    /** dentistTopic/praise: adds the users to the topic's praise list; answers the heat. */
    private Map<String, Object> praise(String model, Map<String, Object> body, Query q) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> errorInfo = new LinkedHashMap<>();
        for (Object o : Json.items(body.get("modRequests"))) {
            Map<String, Object> r = Json.map(o);
            Object id = r == null ? null : r.get("id");
            if (store.row(model, id) == null) {
                errorInfo.put(String.valueOf(id), Map.of("id", error(7, null)));
                continue;
            }
            Map<String, Object> h = heat(id);
            List<Object> users = Json.list(h.get("praiseUsers")) == null ? new ArrayList<>() : Json.list(h.get("praiseUsers"));
            Object given = clean(r.get("fields")).get("praiseUsers");
            for (Object u : given instanceof List ? Json.list(given) : given == null ? List.of() : List.of(given)) {
                Object uid = u instanceof Map ? Json.map(u).get("uid") : u;
                if (uid != null && users.stream().noneMatch(x -> Query.same(x, uid))) {
                    users.add(uid);
                }
            }
            h.put("praiseUsers", users);
            data.put(String.valueOf(id), q.project("dentistTopicHeat", h, List.of(), true, List.of()));
        }
        return batch(data, errorInfo);
    }

    // ------------------------------------------------------------------ patient referral

    private static final List<String> PATIENT_FIELDS = Arrays.asList("nickname", "patientTel", "avatar", "esname", "fixPhone",
            "patientId", "relationDesc", "gender", "age", "openid", "patientPinyin", "patientShortPinyin");

    /** A new referral copies the patient from its relation and records conflicts at the receiving side. */
    private void fillTransfer(Map<String, Object> tr) {
        Map<String, Object> rel = store.row("relation", tr.get("relationId"));
        List<String> include = strings(tr.get("includeFields"));
        if (rel != null) {
            tr.putIfAbsent("originDentistId", rel.get("dentistId"));
            for (String f : PATIENT_FIELDS) {
                boolean always = f.equals("nickname") || f.equals("avatar") || f.equals("esname") || f.equals("patientId");
                // the app shares the phone under the patientId field name (transfer select and preview)
                String key = f.equals("patientTel") ? "patientId" : f;
                if (rel.get(f) != null && (always || include.isEmpty() || include.contains(key))) {
                    tr.putIfAbsent(f, Json.copy(rel.get(f)));
                }
            }
            // the patient's images go with him
            tr.putIfAbsent("patientImages", new ArrayList<>(store.rows("patientImages").stream()
                    .filter(i -> Query.same(i.get("relationId"), rel.get("id"))).map(Json::copy).toList()));
        }
        List<Object> dests = new ArrayList<>();
        if (tr.get("destDentistId") != null) {
            dests.add(tr.get("destDentistId"));
        }
        for (Map<String, Object> g : store.rows("dentistGroup")) {
            if (!blank(tr.get("destGroupEsname")) && Query.same(g.get("esname"), tr.get("destGroupEsname"))) {
                store.rows("dentistGroupMember").stream().filter(m -> Query.same(m.get("dentistGroupId"), g.get("id"))
                        && !Query.same(m.get("dentistId"), tr.get("originDentistId"))).forEach(m -> dests.add(m.get("dentistId")));
            }
        }
        for (Object d : dests) {
            Map<String, Object> c = conflict(d, tr);
            if (c != null) {
                Map<String, Object> pm = new LinkedHashMap<>();
                pm.put("dentistId", d);
                pm.put("modelType", "transferRelation");
                pm.put("modelId", tr.get("id"));
                pm.put("conflictRelationId", c.get("id"));
                create("preMerge", pm, new HashSet<>());
            }
        }
    }

    /** The receiving dentist's relation for the same patient (same phone, patient id or openid). */
    private Map<String, Object> conflict(Object dentistId, Map<String, Object> tr) {
        for (Map<String, Object> r : store.rows("relation")) {
            if (!Query.same(r.get("dentistId"), dentistId)) {
                continue;
            }
            for (String k : new String[]{"patientTel", "patientId", "openid"}) {
                if (!blank(tr.get(k)) && Query.same(r.get(k), tr.get(k))) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Accepting a referral gives the receiving dentist the patient: merged into a conflicting
     * relation by `extra.mergeRule` ("append" joins texts; "keep"/"origin"/"old" keeps the existing
     * value; anything else takes the referred one) or a new relation; the listed books become
     * transferBook rows.
     */
    private void acceptTransfer(Map<String, Object> tr, Map<String, Object> extra, Query q) {
        Object dest = tr.get("destDentistId") != null ? tr.get("destDentistId") : q.viewer;
        Map<String, Object> rule = extra == null ? null : Json.map(extra.get("mergeRule"));
        Map<String, Object> target = conflict(dest, tr);
        if (target != null) {
            for (String f : PATIENT_FIELDS) {
                Object in = tr.get(f);
                if (in == null) {
                    continue;
                }
                String how = rule == null ? "" : String.valueOf(rule.getOrDefault(f, ""));
                Object cur = target.get(f);
                if (how.equals("append") && !blank(cur)) {
                    target.put(f, cur + "\n" + in);
                } else if (blank(cur) || !(how.equals("keep") || how.equals("origin") || how.equals("old"))) {
                    target.put(f, Json.copy(in));
                }
            }
            target.put("updateTime", Json.now());
        } else {
            Map<String, Object> f = new LinkedHashMap<>();
            for (String k : PATIENT_FIELDS) {
                if (tr.get(k) != null) {
                    f.put(k, Json.copy(tr.get(k)));
                }
            }
            f.put("dentistId", dest);
            target = create("relation", f, new HashSet<>());
        }
        target.put("transferRelationId", tr.get("id"));
        tr.put("destDentistId", dest);
        for (Object img : Json.items(tr.get("patientImages"))) {
            Map<String, Object> m = clean(img);
            m.remove("id");
            m.put("relationId", target.get("id"));
            create("patientImages", m, new HashSet<>());
        }
        for (Object bookId : Json.items(tr.get("bookIds"))) {
            Map<String, Object> b = store.row("book", bookId);
            if (b == null) {
                continue;
            }
            Map<String, Object> tb = new LinkedHashMap<>();
            for (String k : new String[]{"bookDate", "bookTime", "offset", "clinicId", "status", "toothNums", "toothNumType",
                    "diagnosticType", "bookTags"}) {
                if (b.get(k) != null) {
                    tb.put(k, Json.copy(b.get(k)));
                }
            }
            Map<String, Object> remark = store.row("patientRemark", b.get("patientRemarkId"));
            if (remark != null) {
                tb.put("remarkText", remark.get("remarkText"));
                tb.put("remarkImgs", Json.copy(remark.get("remarkImgs")));
            }
            tb.put("transferRelationId", tr.get("id"));
            tb.put("originDentistId", b.get("dentistUid"));
            tb.put("bookId", b.get("bookId"));
            create("transferBook", tb, new HashSet<>());
        }
    }
}
