package com.pt.ptprojectlib.normal.NetUtils;

import com.zenrovel.topden.sal.commom.URLConstant;

/**
 * 项目 ".action" 后台的地址
 * The base URL is {topden.host}/pt/ when the system property topden.host is set (the replacement
 * server), else the release host.
 */
public class ProjectNetUtils {

    private static final String RELEASE_BASE_URL = "https://pt.production.example";

    public static String getBaseUrl() {
        return URLConstant.host("pt", RELEASE_BASE_URL) + "/";
    }

    public static String getUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * 启动广告
     */
    public static final String advInfo_action = getUrl("advInfo.action");

    /**
     * 用户隐私协议页面
     */
    public static final String userPrivacyLink = getUrl("userPrivacy.html");
}
