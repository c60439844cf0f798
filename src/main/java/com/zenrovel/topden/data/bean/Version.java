/*
 * Stores nine values, among them versionCode, minVersion, versionName, apkUrl and md5, with one
 * getter and one setter each. It does not compare, parse or validate any of them, and unlike User
 * it is not Serializable.
 */
package com.zenrovel.topden.data.bean;

public class Version {
    private String apkUrl;
    /**
     * Kept as a single String; nothing here splits it into separate versions or checks its format.
     */
    private String forceUpdateVersions;
    private String md5;
    /**
     * minVersion and versionCode are boxed and may be null. Comparing them with == tests identity
     * outside the small Integer cache, so a numeric comparison needs equals or intValue.
     */
    private Integer minVersion;
    /**
     * Both flags are boxed Booleans that read null until set, so unboxing one in a condition
     * throws NullPointerException.
     */
    private Boolean nextUpdate;
    private Boolean skipThisVersion;
    private String updateContent;
    private Integer versionCode;
    private String versionName;

    public String getApkUrl() {
        return this.apkUrl;
    }

    public String getForceUpdateVersions() {
        return this.forceUpdateVersions;
    }

    public String getMd5() {
        return this.md5;
    }

    public Integer getMinVersion() {
        return this.minVersion;
    }

    public Boolean getNextUpdate() {
        return this.nextUpdate;
    }

    public Boolean getSkipThisVersion() {
        return this.skipThisVersion;
    }

    public String getUpdateContent() {
        return this.updateContent;
    }

    public Integer getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setForceUpdateVersions(String forceUpdateVersions) {
        this.forceUpdateVersions = forceUpdateVersions;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public void setNextUpdate(Boolean nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public void setSkipThisVersion(Boolean skipThisVersion) {
        this.skipThisVersion = skipThisVersion;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
