/*
 * Describes an outside referral booking as a serializable bean that fastjson reads and writes
 * through the JSONField-tagged fields. Each tag uses the field's own name, so JSON keys match the
 * Java names. The untagged fields (status, toothNumType, toothNums, bookTagHeader) fall back to
 * fastjson's default naming from their accessors. No accessor validates or copies anything.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenrovel.topden.data.bean.dict.Clinic;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 外院转诊预约<br/>
 */
public class TransferBook implements Serializable {

    /**
     * 初诊
     */
    public static final int DIAGNOSTIC_TYPE_FIRST = 1;
    /**
     * 复诊
     */
    public static final int DIAGNOSTIC_TYPE_AGAIN = 2;

    /**
     * Left as a bare Integer; no constants are defined for it here.
     */
    private Integer status;

    /**
     * Meant to hold DIAGNOSTIC_TYPE_FIRST (1) or DIAGNOSTIC_TYPE_AGAIN (2), but nothing enforces
     * it, so null or any other number passes through.
     */
    @JSONField(name = "diagnosticType")
    private Integer diagnosticType;

    @JSONField(name = "id")
    private Long id;

    @JSONField(name = "originDentistId")
    private Long originDentistId;

    private Integer toothNumType;

    /**
     * Stored by reference, so a caller that changes the list after setToothNums also changes this
     * bean.
     */
    private List<Integer> toothNums;

    /**
     * These are arrays, not lists. The getter hands back the same array it holds, so writing into
     * the returned array changes the bean.
     */
    @JSONField(name = "bookTagDict")
    private String[] bookTagDict ;

    private String bookTagHeader;

    @JSONField(name = "bookTags")
    private Long[] bookTags ;

    @JSONField(name = "bookTime")
    private String bookTime;

    @JSONField(name = "bookDate")
    private String bookDate ;

    @JSONField(name = "offset")
    private Integer offset;

    @JSONField(name = "clinic")
    private Clinic clinic;

    @JSONField(name = "originDentist")
    private User originDentist;

    @JSONField(name = "remarkText")
    private String remarkText;

    /**
     * One string, not a collection, even though the field name is plural.
     */
    @JSONField(name = "remarkImgs")
    private String remarkImgs;


    public String getBookDate() {
        return bookDate;
    }

    public String[] getBookTagDict() {
        return bookTagDict;
    }

    public String getBookTagHeader() {
        return bookTagHeader;
    }

    /**
     * The same array is returned, not a copy, so element writes by callers reach this object.
     */
    public Long[] getBookTags() {
        return bookTags;
    }

    public String getBookTime() {
        return bookTime;
    }

    public Clinic getClinic() {
        return clinic;
    }

    public Integer getDiagnosticType() {
        return diagnosticType;
    }

    public Long getId() {
        return id;
    }

    public Integer getOffset() {
        return offset;
    }

    public User getOriginDentist() {
        return originDentist;
    }

    public Long getOriginDentistId() {
        return originDentistId;
    }

    public String getRemarkImgs() {
        return remarkImgs;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getToothNumType() {
        return toothNumType;
    }

    public List<Integer> getToothNums() {
        return toothNums;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public void setBookTagDict(String[] bookTagDict) {
        this.bookTagDict = bookTagDict;
    }

    public void setBookTagHeader(String bookTagHeader) {
        this.bookTagHeader = bookTagHeader;
    }

    public void setBookTags(Long[] bookTags) {
        this.bookTags = bookTags;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public void setClinic(Clinic clinic) {
        this.clinic = clinic;
    }

    public void setDiagnosticType(Integer diagnosticType) {
        this.diagnosticType = diagnosticType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setOriginDentist(User originDentist) {
        this.originDentist = originDentist;
    }

    public void setOriginDentistId(Long originDentistId) {
        this.originDentistId = originDentistId;
    }

    public void setRemarkImgs(String remarkImgs) {
        this.remarkImgs = remarkImgs;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setToothNumType(Integer toothNumType) {
        this.toothNumType = toothNumType;
    }

    public void setToothNums(List<Integer> toothNums) {
        this.toothNums = toothNums;
    }
}
