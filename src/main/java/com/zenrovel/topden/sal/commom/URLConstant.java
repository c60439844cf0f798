/*
 * Builds the server addresses as static constants computed once when the class loads. Each release
 * host goes through host, which keeps it unless the topden.host property is set. DEBUG starts
 * false and the static block can only set it false, so each DEBUG choice takes the release value.
 * Templates such as REQUEST_URL leave %s slots for String.format.
 */
package com.zenrovel.topden.sal.commom;

import com.zenrovel.topden.sal.NetThorHelper;

/**
 * URL地址常量
 */
public class URLConstant {

    /**
     * Static fields are initialised in textual order, so the static block settles DEBUG before
     * MOBILE_HOST and the later selections read it.
     */
    private static boolean DEBUG = false;

    private static final String BASE_BLINK_SUFFIX = "/index.php?s=blink/front/behavior";

    /**
     * System property topden.host (for example http://127.0.0.1:8765) points every host below at
     * one replacement server, each under its own path prefix. Unset or empty, the release hosts
     * stay as they are.
     */
    public static final String HOST = System.getProperty("topden.host");

    /**
     * Trailing slashes are trimmed before the prefix is added, so with the property set to "X/"
     * host("m", ...) gives "X/m", not "X//m".
     */
    public static String host(String prefix, String release) {
        if (HOST == null || HOST.trim().isEmpty()) {
            return release;
        }
        String base = HOST.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + prefix;
    }

    static {
        // net controller关闭debug时，同步关闭
        if (!NetThorHelper.getInstance().isDebug()) {
            DEBUG = false;
        }
    }

    private static final String DEBUG_UC_URL = "https://uc.staging.example";

    private static final String DEBUG_MOBILE_HOST = "https://m.staging.example"; // test
    /**
     * host reads HOST, which is initialised earlier in textual order; a field calling host placed
     * above HOST would see null and keep its release value.
     */
    private static final String RELEASE_MOBILE_HOST = host("m", "https://m.production.example"); // release

    private static final String DEBUG_QINIU_HOST = "https://cdn.staging.example"; // test
    private static final String RELEASE_QINIU_HOST = host("cdn", "https://cdn.production.example"); // release

    // 公告服务 (notice detail pages are served from their own release host)
    public static final String NOTICE_HOST = host("notice", "https://notice.service.example");
    /**
     * Both notice hosts use the "notice" prefix, so with topden.host set they resolve to the same
     * address although their release hosts differ.
     */
    public static final String NOTICE_DETAIL_HOST = host("notice", "http://notice.example");

    public static final String MOBILE_HOST = DEBUG ? DEBUG_MOBILE_HOST : RELEASE_MOBILE_HOST;
    public static final String QINIU_IMG_URL = DEBUG ? DEBUG_QINIU_HOST : RELEASE_QINIU_HOST;

    private static final String DEBUG_NEW_BASE_URL = "https://thor.staging.example";
    // blink系统
    private static final String RELEASE_BLINK_URL = host("blink", "https://blink.production.example") + BASE_BLINK_SUFFIX;
    private static final String DEBUG_BLINK_URL = "https://blink.staging.example" + BASE_BLINK_SUFFIX;
    // 接口
    private static final String RELEASE_NEW_BASE_URL = host("thor", "https://thor.production.example");
    private static final String RELEASE_UC_URL = host("uc", "https://uc.production.example");

    private static final String UC_BASE_URL = DEBUG ? DEBUG_UC_URL : RELEASE_UC_URL;

    public static final String THOR_BASE_URL = DEBUG ? DEBUG_NEW_BASE_URL : RELEASE_NEW_BASE_URL;

    public static final String BLINK_URL = DEBUG ? DEBUG_BLINK_URL : RELEASE_BLINK_URL;

    /**
     * Formatting with "a" and "b" yields THOR_BASE_URL + "/a/b".
     */
    public static final String REQUEST_URL = THOR_BASE_URL + "/%s/%s";

    public static final String DICT_REQUEST_URL = THOR_BASE_URL + "/dict/%s/get";

    public static final String UC_REQUEST_URL = UC_BASE_URL + "/%s/%s";

    // 对表group by 操作
    public static final String GROUP_REQUEST_URL = URLConstant.THOR_BASE_URL + "/%s/get/groupby";
    /**
     * 查询条数
     */
    public static final String COUNT_REQUEST_URL = THOR_BASE_URL + "/%s/get/count";

    //获取最后消息
    public final static String LAST_MESSAGE_REQUEST_URL = THOR_BASE_URL + "/imMessage/get/latestmessage";

    //未读话题消息数
    public final static String UNREAD_TOPIC_MESSAGE_NOT_CLEAR_REQUEST_URL = THOR_BASE_URL + "/dentistTopicMessage/getNotClearMessage";

    // 旧版本话题详情
    public static final String DENTIST_OLD_TOPIC_REQUEST_URL = THOR_BASE_URL + "/dentistTopic/getFromOldQueue";

    /**
     * Ends in a slash, so a value appended directly becomes the last path segment.
     */
    public static final String AD_URL = THOR_BASE_URL + "/drumbeating/get/";

}
