/*
 * Holds the version check result from the server: the two flags, plus the title, notes and
 * download URL of the new app.
 */
package com.pt.ptprojectlib.beans;

/**
 * version/getInfo.action 的返回数据：needUpdate、forceUpdate 为 1 时表示需要更新、强制更新
 */
public class VersionUpdateBean {
    private int needUpdate;
    private int forceUpdate;
    private String appTitle;
    private String appRemark;
    private String appUrl;

    public int getNeedUpdate() {
        return needUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppRemark() {
        return appRemark;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
