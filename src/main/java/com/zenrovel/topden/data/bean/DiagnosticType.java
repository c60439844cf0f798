package com.zenrovel.topden.data.bean;

/**
 * 就诊类型: the value stored in a book's diagnosticType (AppConstants.typeIds) and its display
 * name (AppConstants.visitTypes).
 */
public class DiagnosticType {

    private Integer type;
    private String name;

    public DiagnosticType(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
