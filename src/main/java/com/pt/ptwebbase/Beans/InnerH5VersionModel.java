/*
 * Mutable bean with five plain getter/setter pairs and no logic. It has only the implicit no-arg
 * constructor, so a new instance has packageId and verNum at 0, updatePackage false, and
 * packageKey and url null until set.
 */
package com.pt.ptwebbase.Beans;

public class InnerH5VersionModel {

    private int packageId;
    private String packageKey;
    private boolean updatePackage;
    private String url;
    private int verNum;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public boolean isUpdatePackage() {
        return updatePackage;
    }

    public void setUpdatePackage(boolean updatePackage) {
        this.updatePackage = updatePackage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVerNum() {
        return verNum;
    }

    public void setVerNum(int verNum) {
        this.verNum = verNum;
    }
}
