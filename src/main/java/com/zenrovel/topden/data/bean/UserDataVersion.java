/*
 * Holds a modelType string and two nullable Long values, updateTime and deadLine, through plain
 * getters, setters and three constructors; nothing here compares or checks the values.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * Cloneable lets Object.clone copy the three fields one to one. Since String and Long are
 * immutable, such a copy shares no mutable state with the source.
 */
public class UserDataVersion implements Serializable, Cloneable {
    private String modelType;
    private Long updateTime;
    private Long deadLine;

    public UserDataVersion() {
    }

    public Long getDeadLine() {
        return this.deadLine;
    }

    public String getModelType() {
        return this.modelType;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setDeadLine(Long deadLine) {
        this.deadLine = deadLine;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public UserDataVersion(String modelType) {
        this.modelType = modelType;
    }

    public UserDataVersion(String modelType, Long updateTime, Long deadLine) {
        this.modelType = modelType;
        this.updateTime = updateTime;
        this.deadLine = deadLine;
    }
}
