/*
 * Holds one id-and-name pair; fastjson reads and writes the id under the key "wlId" and the name
 * under "wlName" rather than the field names.
 */
package com.zenrovel.topden.data.bean.dict;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WorkingLife implements Serializable {

    @JSONField(name = "wlId")
    private Long workingLifeId;

    @JSONField(name = "wlName")
    private String workingLifeName;

    /**
     * Both fields stay null until set.
     */
    public WorkingLife() {
    }
    public Long getWorkingLifeId() {
        return workingLifeId;
    }

    public String getWorkingLifeName() {
        return workingLifeName;
    }

    public void setWorkingLifeId(Long workingLifeId) {
        this.workingLifeId = workingLifeId;
    }

    public void setWorkingLifeName(String workingLifeName) {
        this.workingLifeName = workingLifeName;
    }
    /**
     * Sets only the id; the name stays null until setWorkingLifeName.
     */
    public WorkingLife(Long workingLifeId) {
        this.workingLifeId = workingLifeId;
    }

    public WorkingLife(Long workingLifeId, String workingLifeName) {
        this.workingLifeId = workingLifeId;
        this.workingLifeName = workingLifeName;
    }

}
