/*
 * Pairs a dictionary type with two versions, each a Long number plus a name: version with
 * versionName and curVersion with curVersionName. The class stores them without comparing them.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class DictDataVersion implements Serializable ,Cloneable{

    private String modelType;//字典类型
    private Long version;
    private Long curVersion;
    private String curVersionName;
    private String versionName;

    public DictDataVersion() {
    }

    public Long getCurVersion() {
        return curVersion;
    }

    public String getCurVersionName() {
        return curVersionName;
    }

    public String getModelType() {
        return modelType;
    }

    public Long getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setCurVersion(Long curVersion) {
        this.curVersion = curVersion;
    }

    public void setCurVersionName(String curVersionName) {
        this.curVersionName = curVersionName;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    /**
     * Sets only modelType; both versions and both names stay null.
     */
    public DictDataVersion(String modelType) {
        this.modelType = modelType;
    }
    /**
     * Parameter order differs from field order: versionName comes before curVersionName, so
     * swapping the two string arguments compiles but stores the names the wrong way round.
     */
    public DictDataVersion(String modelType, Long version, Long curVersion, String versionName, String curVersionName) {
        this.modelType = modelType;
        this.version = version;
        this.curVersion = curVersion;
        this.versionName = versionName;
        this.curVersionName = curVersionName;
    }

}
