// Replacement server for the app's backends (a stand-in, not the real service).
// The thor query engine over the Store: conditions over relation_field paths, relations between
// models, computed columns, projection of `fields` into nested objects, ordering, limits and
// group-by. One instance per request; `viewer` is the dentist asking.
package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

final class Query {
    record Cond(String field, String func, List<Object> value) {
        Object first() {
            return value.isEmpty() ? null : value.get(0);
        }
    }

    /**
     * A relation: rows of `target` whose `remote` field equals one of the values of this row's
     * `local` fields (a list value counts element by element). With `via`, the link goes through a
     * mapping model: via.viaLocal = this row's local value, target key = via.viaRemote.
     */
    record Rel(String target, String[] local, String remote, boolean many, String via, String viaLocal, String viaRemote) {
        boolean forward() {
            return via == null && remote.equals(Store.key(target));
        }

        boolean selfList(String name) {
            return local.length == 1 && local[0].equals(name);
        }
    }

    private static final Map<String, Rel> RELS = new HashMap<>();

    private static void rel(String at, String target, String local, String remote, boolean many) {
        RELS.put(at, new Rel(target, local.split("\\|"), remote, many, null, null, null));
    }

    static {
        // to-one through a foreign key on the row; "*" = any model
        rel("*.clinic", "clinic", "clinicId", "clinicId", false);
        rel("*.dentist", "dentist", "dentistId|dentistid|dentistUid", "uid", false);
        rel("*.dentistFriend", "dentist", "dentistFriendId", "uid", false);
        rel("*.originDentist", "dentist", "originDentistId", "uid", false);
        rel("*.fromDentist", "dentist", "fromDentistId|fromDentistid", "uid", false);
        rel("*.fromDentis", "dentist", "fromDentistId|fromDentistid", "uid", false);
        rel("*.toDentist", "dentist", "toDentistId", "uid", false);
        rel("*.invitedDentist", "dentist", "invitedDentistid|invitedDentistId", "uid", false);
        rel("*.askExpert", "dentist", "askExpertId", "uid", false);
        rel("*.relation", "relation", "relationId", "id", false);
        rel("*.conflictRelation", "relation", "conflictRelationId", "id", false);
        rel("*.dentistTopic", "dentistTopic", "dentistTopicId", "id", false);
        rel("*.dentistDiscussion", "dentistDiscussion", "dentistDiscussionId", "id", false);
        rel("*.transferBook", "transferBook", "transferBookId", "id", false);
        rel("*.patientRemark", "patientRemark", "patientRemarkId", "id", false);
        rel("*.redPacket", "redPacket", "redPacketId", "id", false);
        rel("*.coupon", "coupon", "couponId", "id", false);
        rel("*.dentistTopicModule", "dentistTopicModule", "moduleId", "id", false);
        rel("*.dentistDiscussionWatch", "dentistDiscussionWatch", "dentistDiscussionWatchId", "id", false);
        rel("*.dentistTopicPraiseReward", "dentistTopicPraiseReward", "dentistTopicPraiseRewardId", "id", false);
        rel("*.dentistGroup", "dentistGroup", "dentistGroupId", "id", false);
        // lists of ids kept on the row
        rel("*.praiseUsers", "dentist", "praiseUsers", "uid", true);
        rel("*.askExperts", "dentist", "askExperts", "uid", true);
        rel("dentistTopic.topicAreas", "topicArea", "areas", "id", true);
        // children pointing back at the row
        rel("dentist.dentistFriends", "dentistFriendMapping", "uid", "dentistId", true);
        rel("dentist.dprofilepic", "dprofilepic", "uid", "uid", true);
        rel("dentist.dentistTopicAreaExperts", "dentistTopicAreaExpert", "uid", "dentistId", true);
        rel("relation.patientImages", "patientImages", "id", "relationId", true);
        rel("relation.transferRelations", "transferRelation", "transferRelationId", "id", true);
        rel("transferRelation.acceptRelations", "relation", "id", "transferRelationId", true);
        rel("dentistTopic.dentistTopicHeat", "dentistTopicHeat", "id", "dentistTopicId", false);
        rel("dentistTopic.obtainRedPackets", "redPacket", "id", "dentistTopicId", true);
        rel("dentistTopic.dentistTopicInterests", "dentistTopicInterest", "id", "dentistTopicId", true);
        rel("dentistTopic.dentistTopicPraiseRewards", "dentistTopicPraiseReward", "id", "dentistTopicId", true);
        rel("dentistTopic.dentistDiscussions", "dentistDiscussion", "id", "dentistTopicId", true);
        rel("dentistDiscussion.dentistDiscussion", "dentistDiscussion", "parentDiscussionId", "id", false);
        rel("dentistDiscussion.obtainRedPackets", "redPacket", "id", "dentistDiscussionId", true);
        rel("dentistDiscussion.watchedDentists", "dentistDiscussionWatch", "id", "dentistDiscussionId", true);
        rel("followUp.followUpPlans", "followUpPlan", "id", "followUpId", true);
        rel("dentistGroup.dentistGroupMembers", "dentistGroupMember", "id", "dentistGroupId", true);
        rel("imMessage.relation", "relation", "fromUsername|toUsername", "esname", false);
        RELS.put("relation.dentistRelationTags", new Rel("dentistRelationTag", new String[]{"id"}, "id", true,
                "dentistRelationTagMapping", "relationId", "relationTagId"));
    }

    /** *Dict display fields: name → {source field(s), dictionary, dictionary key, name field}. */
    private static final Map<String, String[]> DICT_FIELDS = Map.of(
            "workingLifeDict", new String[]{"workingLife", "workingLife", "wlId", "wlName"},
            "graduateDict", new String[]{"graduate", "graduate", "graduateId", "graduateName"},
            "academicDict", new String[]{"academic", "academic", "academicId", "academicName"},
            "dentistSpecialDict", new String[]{"dentistSpecials", "special", "id", "name"},
            "aptitudeDict", new String[]{"aptitudes", "aptitude", "id", "name"},
            "bookTagDict", new String[]{"bookTags", "bookTag", "id", "tagname"},
            "areaDict", new String[]{"areas|areaId", "topicArea", "id", "areaName"});

    /** Columns computed from other data when the row doesn't store them. */
    private static final Map<String, List<String>> COMPUTED = Map.of(
            "dentistTopic", List.of("discussionCount", "latestDiscussionTime", "obtainRedPacketCnt",
                    "obtainRedPacketMoney", "obtainPraiseRewardMoney", "watchedCnt"),
            "dentistTopicHeat", List.of("readCnt", "praiseCnt", "discussionCnt", "hasPraised"),
            "dentistDiscussion", List.of("watchedCnt", "usefulCnt"),
            "dentistRelationTag", List.of("relationCount"),
            "followUp", List.of("allPlanAmount", "donePlanAmount"),
            "dentistGroup", List.of("quietMode"),
            "schedule", List.of("bookStatus"),
            "workClinic", List.of("canBookedCnt"),
            "dentistInvite", List.of("invitedCertStatus"),
            "dentist", List.of("newDentist", "expertAnswerCnt", "expertAnswerWatchedCnt", "expertAnswerUsefulCnt"));

    /** Models whose rows are only flagged on delete; plain queries skip flagged rows. */
    static final Set<String> SOFT_DELETE = Set.of("dentistTopic", "dentistDiscussion");

    private final Store store;
    Long viewer;

    Query(Store store, Long viewer) {
        this.store = store;
        this.viewer = viewer;
    }

    // ------------------------------------------------------------------ parsing

    static List<Cond> conds(Object list) {
        List<Cond> out = new ArrayList<>();
        if (Json.list(list) == null) {
            return out;
        }
        for (Object o : Json.list(list)) {
            Map<String, Object> m = Json.map(o);
            if (m == null || m.get("field") == null || m.get("func") == null) {
                continue;
            }
            List<Object> v = new ArrayList<>();
            Object raw = m.get("value");
            for (Object x : raw instanceof List ? Json.list(raw) : Collections.singletonList(raw)) {
                if (x instanceof List) {
                    v.addAll(Json.list(x)); // a Collection passed as the one vararg: [[1,2,3]]
                } else {
                    v.add(x);
                }
            }
            out.add(new Cond(String.valueOf(m.get("field")), String.valueOf(m.get("func")).toUpperCase(), v));
        }
        return out;
    }

    // ------------------------------------------------------------------ relations and columns

    static Rel explicitRel(String model, String name) {
        Rel r = RELS.get(model + "." + name);
        return r != null ? r : RELS.get("*." + name);
    }

    Rel rel(String model, String name, Map<String, Object> row) {
        Rel r = explicitRel(model, name);
        if (r == null && row != null && row.get(name + "Id") != null && store.exists(name) && !(row.get(name) != null
                && !(row.get(name) instanceof Map))) {
            r = new Rel(name, new String[]{name + "Id"}, Store.key(name), false, null, null, null);
        }
        return r;
    }

    /** The related rows of `row` under relation `name` (stored rows, or an inline object/list). */
    List<Map<String, Object>> children(String model, Map<String, Object> row, String name) {
        Rel r = model == null ? null : rel(model, name, row);
        List<Map<String, Object>> out = new ArrayList<>();
        if (r != null) {
            List<Object> keys = new ArrayList<>();
            for (String l : r.local()) {
                Object v = row.get(l);
                if (v instanceof List) {
                    for (Object x : Json.list(v)) {
                        keys.add(x instanceof Map ? Json.map(x).get(Store.key(r.target())) : x);
                    }
                } else if (v != null) {
                    keys.add(v);
                }
            }
            if (!keys.isEmpty()) {
                if (r.via() != null) {
                    List<Object> ids = new ArrayList<>();
                    for (Map<String, Object> m : store.rows(r.via())) {
                        if (anySame(m.get(r.viaLocal()), keys)) {
                            ids.add(m.get(r.viaRemote()));
                        }
                    }
                    keys = ids;
                }
                for (Map<String, Object> t : store.rows(r.target())) {
                    if (anySame(t.get(r.via() != null ? Store.key(r.target()) : r.remote()), keys)) {
                        out.add(t);
                    }
                }
                if (out.isEmpty() && "dentistTopicHeat".equals(r.target())) {
                    out.add(new LinkedHashMap<>(Map.of("dentistTopicId", row.get("id")))); // no praise/read yet
                }
                if ("imMessage".equals(model) && name.equals("relation")) {
                    // the patient's relation with the dentist on the other side of the conversation
                    out.removeIf(rel -> !same(rel.get("dentistId"), row.get("fromUsername"))
                            && !same(rel.get("dentistId"), row.get("toUsername")));
                }
                return out;
            }
        }
        Object inline = row.get(name);
        if (inline instanceof Map) {
            out.add(Json.map(inline));
        } else if (inline instanceof List) {
            for (Object x : Json.list(inline)) {
                if (x instanceof Map) {
                    out.add(Json.map(x));
                }
            }
        }
        return out;
    }

    private static boolean anySame(Object v, List<Object> keys) {
        for (Object k : keys) {
            if (same(v, k)) {
                return true;
            }
        }
        return false;
    }

    /** A stored or computed column; null when neither. */
    Object column(String model, Map<String, Object> row, String name) {
        Object v = row.get(name);
        if (v != null || model == null) {
            return v;
        }
        if (DICT_FIELDS.containsKey(name)) {
            return dictNames(row, DICT_FIELDS.get(name));
        }
        return computed(model, row, name);
    }

    private Object dictNames(Map<String, Object> row, String[] d) {
        for (String src : d[0].split("\\|")) {
            Object v = row.get(src);
            if (v instanceof List) {
                List<Object> names = new ArrayList<>();
                for (Object x : Json.list(v)) {
                    Map<String, Object> e = store.row(d[1], x);
                    if (e != null) {
                        names.add(e.get(d[3]));
                    }
                }
                return names;
            } else if (v != null) {
                Map<String, Object> e = store.row(d[1], v);
                return e == null ? null : e.get(d[3]);
            }
        }
        return null;
    }

    private List<Map<String, Object>> where(String model, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.rows(model)) {
            if (same(r.get(field), value) && !(SOFT_DELETE.contains(model) && Json.truthy(r.get("isDel")))) {
                out.add(r);
            }
        }
        return out;
    }

    private static Object sum(List<Map<String, Object>> rows, String field) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> r : rows) {
            BigDecimal n = num(r.get(field));
            s = n == null ? s : s.add(n);
        }
        return s.stripTrailingZeros().scale() <= 0 ? (Object) s.longValue() : (Object) s.doubleValue();
    }

    private Object computed(String model, Map<String, Object> row, String name) {
        Object id = row.get(Store.key(model));
        switch (model + "." + name) {
            case "dentistTopic.discussionCount":
            case "dentistTopicHeat.discussionCnt": {
                Object topic = model.equals("dentistTopic") ? id : row.get("dentistTopicId");
                return (long) answers(topic).size();
            }
            case "dentistTopic.latestDiscussionTime": {
                Object latest = null;
                for (Map<String, Object> d : answers(id)) {
                    latest = latest == null || cmp(d.get("addTime"), latest) > 0 ? d.get("addTime") : latest;
                }
                return latest;
            }
            case "dentistTopic.obtainRedPacketCnt":
                return (long) where("redPacket", "dentistTopicId", id).size();
            case "dentistTopic.obtainRedPacketMoney":
                return sum(where("redPacket", "dentistTopicId", id), "money");
            case "dentistTopic.obtainPraiseRewardMoney":
                return sum(where("dentistTopicPraiseReward", "dentistTopicId", id), "money");
            case "dentistTopic.watchedCnt":
            case "dentistTopicHeat.readCnt": {
                Object topic = model.equals("dentistTopic") ? id : row.get("dentistTopicId");
                List<Map<String, Object>> heat = where("dentistTopicHeat", "dentistTopicId", topic);
                return heat.isEmpty() || heat.get(0).get("readCnt") == null ? 0L : heat.get(0).get("readCnt");
            }
            case "dentistTopicHeat.praiseCnt":
                return Json.list(row.get("praiseUsers")) == null ? 0L : (long) Json.list(row.get("praiseUsers")).size();
            case "dentistTopicHeat.hasPraised":
                return viewer != null && Json.list(row.get("praiseUsers")) != null
                        && anySame(viewer, Json.list(row.get("praiseUsers")));
            case "dentistDiscussion.watchedCnt":
                return (long) where("dentistDiscussionWatch", "dentistDiscussionId", id).size();
            case "dentistDiscussion.usefulCnt":
                return where("dentistDiscussionWatch", "dentistDiscussionId", id).stream()
                        .filter(w -> Json.truthy(w.get("isUseful")) || Json.truthy(w.get("useful"))).count();
            case "dentistRelationTag.relationCount":
                return (long) where("dentistRelationTagMapping", "relationTagId", id).size();
            case "followUp.allPlanAmount":
                return (long) where("followUpPlan", "followUpId", id).size();
            case "followUp.donePlanAmount":
                return where("followUpPlan", "followUpId", id).stream().filter(p -> same(p.get("status"), 2L)).count();
            case "dentistGroup.quietMode":
                for (Map<String, Object> m : where("dentistGroupMember", "dentistGroupId", id)) {
                    if (same(m.get("dentistId"), viewer)) {
                        return Json.truthy(m.get("quietMode"));
                    }
                }
                return null;
            case "schedule.bookStatus":
                for (Map<String, Object> b : where("book", "dentistUid", row.get("uid"))) {
                    if (same(b.get("bookDate"), row.get("bookDate")) && same(b.get("bookTime"), row.get("bookTime"))
                            && !Json.truthy(b.get("cancel"))) {
                        return 1L;
                    }
                }
                return 0L;
            case "workClinic.canBookedCnt":
                return where("schedule", "uid", row.get("uid")).stream().filter(s -> same(s.get("clinicId"), row.get("clinicId"))
                        && cmp(s.get("bookDate"), Json.today()) >= 0 && same(computed("schedule", s, "bookStatus"), 0L)).count();
            case "dentistInvite.invitedCertStatus": {
                Map<String, Object> d = store.row("dentist", row.get("invitedDentistid"));
                return d == null ? 0L : d.get("certAuditStatus");
            }
            case "dentist.newDentist":
                return row.get("realname") == null || String.valueOf(row.get("realname")).isBlank();
            case "dentist.expertAnswerCnt":
                return (long) expertAnswers(id).size();
            case "dentist.expertAnswerWatchedCnt":
            case "dentist.expertAnswerUsefulCnt": {
                String per = name.equals("expertAnswerUsefulCnt") ? "usefulCnt" : "watchedCnt";
                long n = 0;
                for (Map<String, Object> d : expertAnswers(id)) {
                    Long c = Json.asLong(column("dentistDiscussion", d, per));
                    n += c == null ? 0 : c;
                }
                return n;
            }
            case "topicArea.areaId":
                return id;
            default:
                return null;
        }
    }

    /** A dentist's published, undeleted first-level answers to questions asked of experts (topic type 3). */
    private List<Map<String, Object>> expertAnswers(Object dentistId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : where("dentistDiscussion", "dentistId", dentistId)) {
            Map<String, Object> topic = store.row("dentistTopic", d.get("dentistTopicId"));
            if (topic != null && eqCond(topic.get("topicType"), 3L) && answers(topic.get("id")).contains(d)) {
                out.add(d);
            }
        }
        return out;
    }

    /** Published, undeleted first-level answers of a topic. */
    private List<Map<String, Object>> answers(Object topicId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : where("dentistDiscussion", "dentistTopicId", topicId)) {
            if (eqCond(d.get("type"), 1L) || d.get("type") == null) {
                if (eqCond(d.get("saveType"), 0L)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    /** Every value at a field path: a column, or the values reached through relations. */
    List<Object> values(String model, Map<String, Object> row, String path) {
        Object v = column(model, row, path);
        if (v != null) {
            return v instanceof List ? Json.list(v) : Collections.singletonList(v);
        }
        int us = path.indexOf('_');
        if (us > 0) {
            String name = path.substring(0, us);
            Rel r = model == null ? null : rel(model, name, row);
            if (r != null || row.get(name) != null) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : children(model, row, name)) {
                    out.addAll(values(r == null ? null : r.target(), c, path.substring(us + 1)));
                }
                return out;
            }
        }
        return Collections.singletonList(null);
    }

    private Object first(String model, Map<String, Object> row, String path) {
        List<Object> v = values(model, row, path);
        return v.isEmpty() ? null : v.get(0);
    }

    // ------------------------------------------------------------------ conditions

    List<Map<String, Object>> select(String model, List<Cond> conds) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store.rows(model)) {
            if (SOFT_DELETE.contains(model) && Json.truthy(row.get("isDel"))) {
                continue;
            }
            boolean ok = true;
            for (Cond c : conds) {
                if (!matches(model, row, c)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    boolean matches(String model, Map<String, Object> row, Cond c) {
        String f = c.func();
        if (f.equals("SUBIN") || c.field().equals("loginDentistId")) {
            return true; // SUBIN filters embedded lists only; loginDentistId is viewer context
        }
        boolean nullTest = f.equals("ISNULL") || f.equals("ISNOTNULL");
        if (!nullTest && c.value().stream().allMatch(Objects::isNull)) {
            return true; // a condition on null means "not given" (cash flow status quirk)
        }
        List<Object> vals = values(model, row, c.field());
        Object p0 = c.first();
        Object p1 = c.value().size() > 1 ? c.value().get(1) : null;
        switch (f) {
            case "ISNULL":
                return vals.stream().allMatch(Objects::isNull);
            case "ISNOTNULL":
                return vals.stream().anyMatch(Objects::nonNull);
            case "NE":
                return vals.stream().noneMatch(v -> eqCond(v, p0));
            case "EQ":
                return vals.stream().anyMatch(v -> eqCond(v, p0));
            case "IN":
                return vals.stream().anyMatch(v -> c.value().stream().anyMatch(p -> eqCond(v, p)));
            case "BETWEEN":
                return vals.stream().anyMatch(v -> v != null && cmp(v, p0) >= 0 && (p1 == null || cmp(v, p1) <= 0));
            case "GT":
                return vals.stream().anyMatch(v -> v != null && cmp(v, p0) > 0);
            case "GE":
                return vals.stream().anyMatch(v -> v != null && cmp(v, p0) >= 0);
            case "LT":
                return vals.stream().anyMatch(v -> v != null && cmp(v, p0) < 0);
            case "LE":
                return vals.stream().anyMatch(v -> v != null && cmp(v, p0) <= 0);
            case "LIKE":
                return vals.stream().anyMatch(v -> v != null && like(Json.asString(v), Json.asString(p0)));
            default:
                return true; // IF, AND, ANDNE: never sent by the app
        }
    }

    private static boolean like(String s, String pattern) {
        if (!pattern.contains("%") && !pattern.contains("_")) {
            return s.contains(pattern);
        }
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
    }

    private static BigDecimal num(Object o) {
        if (o instanceof Long || o instanceof Integer) {
            return BigDecimal.valueOf(((Number) o).longValue());
        }
        if (o instanceof Number) {
            return BigDecimal.valueOf(((Number) o).doubleValue());
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return null;
    }

    private static BigDecimal numericString(Object o) {
        if (o instanceof String && ((String) o).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) o);
        }
        return null;
    }

    /** Order of two values: numbers (booleans as 0/1, numeric strings against numbers), dates, text. */
    static int cmp(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = num(a);
        BigDecimal y = num(b);
        if (x != null || y != null) {
            if (x == null) {
                x = numericString(a);
                if (x == null && a instanceof String && Json.dateMillis((String) a) != null) {
                    x = BigDecimal.valueOf(Json.dateMillis((String) a));
                }
            }
            if (y == null) {
                y = numericString(b);
                if (y == null && b instanceof String && Json.dateMillis((String) b) != null) {
                    y = BigDecimal.valueOf(Json.dateMillis((String) b));
                }
            }
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** Join equality: both present and equal. */
    static boolean same(Object a, Object b) {
        return a != null && b != null && cmp(a, b) == 0;
    }

    /** Condition equality: like same(), and an unset column counts as 0/false. */
    static boolean eqCond(Object v, Object p) {
        if (v == null || p == null) {
            Object other = v == null ? p : v;
            return other == null || (num(other) != null && num(other).signum() == 0);
        }
        return cmp(v, p) == 0;
    }

    // ------------------------------------------------------------------ shaping answers

    void sort(String model, List<Map<String, Object>> rows, Map<String, Object> orderby) {
        if (orderby == null || orderby.isEmpty()) {
            return;
        }
        rows.sort((a, b) -> {
            for (Map.Entry<String, Object> e : orderby.entrySet()) {
                int c = cmp(first(model, a, e.getKey()), first(model, b, e.getKey()));
                if (c != 0) {
                    return Json.truthy(e.getValue()) ? -c : c; // true = DESC
                }
            }
            return 0;
        });
    }

    /** {"limit":[offset,num]} or {"limit":[num]}; nulls mean "from 0" / "no cap". */
    static List<Map<String, Object>> limit(List<Map<String, Object>> rows, Object limits) {
        Map<String, Object> m = Json.map(limits);
        List<Object> l = m == null ? null : Json.list(m.get("limit"));
        if (l == null || l.isEmpty()) {
            return rows;
        }
        Long off = l.size() == 1 ? Long.valueOf(0) : Json.asLong(l.get(0));
        Long num = Json.asLong(l.get(l.size() == 1 ? 0 : 1));
        int from = (int) Math.min(rows.size(), Math.max(0, off == null ? 0 : off));
        int to = num == null ? rows.size() : (int) Math.min(rows.size(), from + Math.max(0, num));
        return new ArrayList<>(rows.subList(from, to));
    }

    /**
     * The row shaped by `fields`: plain names are columns, "rel_sub" paths nest as rel:{sub} (or a
     * list for to-many relations), a bare relation name gives the whole related rows. No fields, or
     * `all`, means every column. SUBIN conditions in `subs` filter the embedded lists.
     */
    Map<String, Object> project(String model, Map<String, Object> row, List<String> fields, boolean all, List<Cond> subs) {
        Map<String, Object> out = new LinkedHashMap<>();
        String key = model == null ? null : Store.key(model);
        if (key != null && row.get(key) != null) {
            out.put(key, row.get(key));
        }
        Map<String, List<String>> nested = new LinkedHashMap<>();
        Set<String> whole = new LinkedHashSet<>();
        if (all || fields.isEmpty()) {
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Rel r = model == null ? null : explicitRel(model, e.getKey());
                if (r != null && r.selfList(e.getKey())) {
                    whole.add(e.getKey());
                    nested.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                } else if (e.getValue() != null) {
                    out.put(e.getKey(), Json.copy(e.getValue()));
                }
            }
            if (model != null) {
                for (String c : COMPUTED.getOrDefault(model, List.of())) {
                    putColumn(out, model, row, c);
                }
                for (String d : DICT_FIELDS.keySet()) {
                    putColumn(out, model, row, d);
                }
            }
        }
        for (String f : fields) {
            int us = f.indexOf('_');
            String head = us > 0 ? f.substring(0, us) : f;
            boolean isRel = model != null ? rel(model, head, row) != null : row.get(head) instanceof Map || row.get(head) instanceof List;
            if (us > 0 && isRel && row.get(f) == null) {
                nested.computeIfAbsent(head, k -> new ArrayList<>()).add(f.substring(us + 1));
            } else if (us < 0 && isRel && model != null && (explicitRel(model, f) != null || !(row.get(f) != null))) {
                whole.add(f);
                nested.computeIfAbsent(f, k -> new ArrayList<>());
            } else {
                putColumn(out, model, row, f);
            }
        }
        for (Map.Entry<String, List<String>> e : nested.entrySet()) {
            String name = e.getKey();
            if (name.equals("dentist") && ("dentistTopic".equals(model) || "dentistDiscussion".equals(model))
                    && Json.truthy(row.get("anonymous")) && !same(viewer, row.get("dentistId"))) {
                continue; // an anonymous author stays hidden from everyone else
            }
            Rel r = model == null ? null : rel(model, name, row);
            String target = r == null ? null : r.target();
            List<Map<String, Object>> kids = children(model, row, name);
            List<Cond> down = new ArrayList<>();
            for (Cond c : subs) {
                if (!c.field().startsWith(name + "_")) {
                    continue;
                }
                String rest = c.field().substring(name.length() + 1);
                int u = rest.indexOf('_');
                if (u > 0 && target != null && !kids.isEmpty() && rel(target, rest.substring(0, u), kids.get(0)) != null) {
                    down.add(new Cond(rest, "SUBIN", c.value()));
                } else {
                    Cond in = new Cond(rest, "IN", c.value());
                    kids.removeIf(k -> !matches(target, k, in));
                }
            }
            List<Object> shaped = new ArrayList<>();
            for (Map<String, Object> k : kids) {
                shaped.add(project(target, k, e.getValue(), whole.contains(name), down));
            }
            boolean many = r != null ? r.many() : row.get(name) instanceof List;
            if (many) {
                out.put(name, shaped);
            } else if (!shaped.isEmpty()) {
                out.put(name, shaped.get(0));
            }
        }
        if ("dentistInvite".equals(model) && out.get("fromDentist") != null) {
            out.put("fromDentis", out.get("fromDentist")); // the app's bean binds "fromDentis"
        }
        return out;
    }

    private void putColumn(Map<String, Object> out, String model, Map<String, Object> row, String f) {
        Object v = column(model, row, f);
        if (v != null) {
            out.put(f, Json.copy(v));
        }
    }

    /** Group rows: each group gives its group-by values plus one column per function (COUNT, SUM, MAX, MIN). */
    List<Map<String, Object>> groupBy(String model, List<Map<String, Object>> rows, List<Object> groupFields,
                                      Map<String, Object> funcs) {
        Map<List<Object>, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            List<Object> k = new ArrayList<>();
            for (Object g : groupFields) {
                k.add(first(model, r, String.valueOf(g)));
            }
            groups.computeIfAbsent(k, x -> new ArrayList<>()).add(r);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<List<Object>, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (int i = 0; i < groupFields.size(); i++) {
                if (g.getKey().get(i) != null) {
                    o.put(String.valueOf(groupFields.get(i)), Json.copy(g.getKey().get(i)));
                }
            }
            for (Map.Entry<String, Object> f : funcs.entrySet()) {
                String field = f.getValue() == null ? null : String.valueOf(f.getValue());
                List<Object> vals = new ArrayList<>();
                for (Map<String, Object> r : g.getValue()) {
                    Object v = field == null ? 1L : first(model, r, field);
                    if (v != null) {
                        vals.add(v);
                    }
                }
                String fn = f.getKey().toUpperCase();
                Object res;
                switch (fn) {
                    case "SUM": {
                        List<Map<String, Object>> tmp = new ArrayList<>();
                        vals.forEach(v -> tmp.add(Map.of("v", v)));
                        res = sum(tmp, "v");
                        break;
                    }
                    case "MAX":
                        res = vals.stream().max(Query::cmp).orElse(null);
                        break;
                    case "MIN":
                        res = vals.stream().min(Query::cmp).orElse(null);
                        break;
                    default:
                        res = (long) vals.size();
                }
                o.put(fn, res);
            }
            out.add(o);
        }
        return out;
    }
}
