// Replacement server for the app's backends (a stand-in, not the real service).
// The user center: captcha by "SMS" (printed to stdout instead), captcha and
// WeChat login, WeChat binding. Accounts live in the Store model "_ucUser"; a dentist account's
// userid is the dentist's uid. Answers are {status:0|1, errorCode, errorMsg, data}.
package stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Uc {
    static final String USERS = "_ucUser";
    private static final long RESEND_MS = 60_000;
    private static final long VALID_MS = 10 * 60_000;
    private static final int SMS_PER_DAY = 3;

    private record Captcha(String code, long sentAt, String day, int smsToday, long expires) {
    }

    private final Store store;
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Uc(Store store) {
        this.store = store;
    }

    String lastCaptcha(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : c.code();
    }

    /** Lifts the one-minute and three-SMS-a-day limits (the codes stay valid). */
    void resetCaptchaLimits() {
        captchas.replaceAll((k, c) -> new Captcha(c.code(), 0, c.day(), 0, c.expires()));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("errorCode", 0);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        m.put("data", null);
        return m;
    }

    Map<String, Object> handle(String model, String action, Map<String, Object> body) {
        if (body == null) {
            return fail(5, "请求不是JSON对象");
        }
        switch (model + "/" + action) {
            case "captcha/get":
                return sendCaptcha(str(body.get("telephone")), str(body.get("type")));
            case "user/login":
            case "user/fetch":
                return login(body);
            case "user/bindWechat":
                return bind(body);
            case "user/unbindWechat":
                return unbind(body);
            default:
                return fail(5, "未知接口: " + model + "/" + action);
        }
    }

    private static String str(Object o) {
        return o == null ? null : Json.asString(o).trim();
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private Map<String, Object> sendCaptcha(String phone, String type) {
        if (blank(phone) || !phone.matches("\\+?\\d{5,20}")) {
            return fail(5, "手机号码不正确");
        }
        long now = System.currentTimeMillis();
        Captcha c = captchas.get(phone);
        if (c != null && now - c.sentAt() < RESEND_MS) {
            return fail(109, "验证码已发送，请1分钟后再试");
        }
        boolean voice = "voice".equalsIgnoreCase(type);
        String day = Json.today();
        int sms = c != null && c.day().equals(day) ? c.smsToday() : 0;
        if (!voice && sms >= SMS_PER_DAY) {
            return fail(113, "短信验证码每天最多发送3次，请使用语音验证码");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(phone, new Captcha(code, now, day, voice ? sms : sms + 1, now + VALID_MS));
        System.out.println("captcha for " + phone + ": " + code);
        System.out.flush();
        return ok(null);
    }

    private boolean captchaOk(String phone, String code) {
        Captcha c = phone == null ? null : captchas.get(phone);
        return c != null && code != null && c.code().equals(code) && System.currentTimeMillis() < c.expires();
    }

    private Map<String, Object> login(Map<String, Object> body) {
        String role = blank(str(body.get("role"))) ? "dentist" : str(body.get("role"));
        String type = blank(str(body.get("loginType"))) ? "CAPTCHA" : str(body.get("loginType")).toUpperCase();
        Map<String, Object> user = null;
        if (type.equals("WECHAT")) {
            String wechatid = str(body.get("wechatid"));
            for (Map<String, Object> u : store.rows(USERS)) {
                if (!blank(wechatid) && wechatid.equals(u.get("wechatid")) && role.equals(u.get("role"))) {
                    user = u;
                }
            }
            if (user == null) {
                return fail(502, "用户不存在");
            }
        } else if (type.equals("CAPTCHA")) {
            String phone = blank(str(body.get("username"))) ? str(body.get("telephone")) : str(body.get("username"));
            if (!captchaOk(phone, str(body.get("captcha")))) {
                return fail(102, "验证码错误");
            }
            user = find(role, phone);
            if (user == null && !role.equals("dentist")) {
                return fail(502, "用户不存在"); // operator accounts exist only when set up
            }
            if (user == null) {
                user = newDentistUser(phone);
            }
        } else {
            return fail(5, "不支持的登录方式: " + type);
        }
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("lastLogin", Json.now());
        return ok(operator(user));
    }

    private Map<String, Object> find(String role, String username) {
        for (Map<String, Object> u : store.rows(USERS)) {
            if (role.equals(u.get("role")) && username != null && username.equals(u.get("username"))) {
                return u;
            }
        }
        return null;
    }

    /** A new dentist account; it takes the uid of a dentist row with that phone if one exists (e.g. invited). */
    private Map<String, Object> newDentistUser(String phone) {
        Object uid = null;
        for (Map<String, Object> d : store.rows("dentist")) {
            if (Query.same(d.get("username"), phone)) {
                uid = d.get("uid");
            }
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userid", uid != null ? Json.asLong(uid) : store.nextId("dentist"));
        u.put("role", "dentist");
        u.put("username", phone);
        u.put("telephone", phone);
        u.put("captype", 0L);
        u.put("invitecode", Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase());
        store.insert(USERS, u);
        return u;
    }

    static Map<String, Object> operator(Map<String, Object> u) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"userid", "token", "username", "telephone", "captype", "invitecode", "wechatid",
                "unionid", "wechatname", "wechatphoto"}) {
            if (u.get(k) != null) {
                o.put(k, u.get(k));
            }
        }
        return o;
    }

    private static final String[] WECHAT = {"wechatid", "unionid", "wechatphoto", "wechatname"};

    private Map<String, Object> bind(Map<String, Object> body) {
        String username = str(body.get("username"));
        String wechatid = str(body.get("wechatid"));
        if (blank(wechatid)) {
            return fail(5, "wechatid 不能为空");
        }
        Map<String, Object> user = find("dentist", username);
        if (user == null) {
            user = find("operator", username);
        }
        if (user == null) {
            return fail(502, "用户不存在");
        }
        for (Map<String, Object> other : store.rows(USERS)) {
            if (other != user && wechatid.equals(other.get("wechatid"))) {
                for (String k : WECHAT) {
                    other.remove(k); // one account per WeChat id
                }
            }
        }
        for (String k : WECHAT) {
            if (body.get(k) != null) {
                user.put(k, str(body.get(k)));
            }
        }
        return ok(true);
    }

    private Map<String, Object> unbind(Map<String, Object> body) {
        String wechatid = str(body.get("wechatid"));
        String unionid = str(body.get("unionid"));
        boolean found = false;
        for (Map<String, Object> u : store.rows(USERS)) {
            if ((!blank(wechatid) && wechatid.equals(u.get("wechatid"))) || (!blank(unionid) && unionid.equals(u.get("unionid")))) {
                for (String k : WECHAT) {
                    u.remove(k);
                }
                found = true;
            }
        }
        return ok(found);
    }

    /** A new raw token for the account (for the newToken header); null when no account has that id. */
    String newToken(long userid) {
        for (Map<String, Object> u : store.rows(USERS)) {
            if (Query.same(u.get("userid"), userid)) {
                String t = UUID.randomUUID().toString().replace("-", "");
                u.put("token", t);
                return t;
            }
        }
        return null;
    }
}
