/*
 * Records the sync state of one dictionary type: the update mode, the sync status, how many
 * updates failed and the last error text, how many pages a full pull spans, and the last update
 * time. Every field is boxed, so each starts null, not zero, until set.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class DictDataInfo implements Serializable ,Cloneable{

    private String model;//字典类型
    private Integer updateType;//更新方式
    private Integer syncStatus;//更新状态
    /**
     * Unboxing a null Integer throws NullPointerException, so code that adds to errorCount or
     * compares syncStatus must handle null first.
     */
    private Integer errorCount;//更新失败次数
    private String errorInfo;//更新错误信息
    private Integer totalUpdatePage;//拉取字典总分页数
    private Long updateTime;//最新更新时间

    public DictDataInfo() {
    }
    public Integer getErrorCount() {
        return errorCount;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getModel() {
        return model;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public Integer getTotalUpdatePage() {
        return totalUpdatePage;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTotalUpdatePage(Integer totalUpdatePage) {
        this.totalUpdatePage = totalUpdatePage;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }
    /**
     * Sets only the model; every other field stays null.
     */
    public DictDataInfo(String model) {
        this.model = model;
    }
    /**
     * Parameters follow the field declaration order, from model through updateTime.
     */
    public DictDataInfo(String model, Integer updateType, Integer syncStatus, Integer errorCount, String errorInfo, Integer totalUpdatePage, Long updateTime) {
        this.model = model;
        this.updateType = updateType;
        this.syncStatus = syncStatus;
        this.errorCount = errorCount;
        this.errorInfo = errorInfo;
        this.totalUpdatePage = totalUpdatePage;
        this.updateTime = updateTime;
    }

}
