/*
 * Holds one relation tag of a dentist as read through Gson, plus three view-state fields marked
 * @Exclude: selected and two color values. The JSON key relationCnt maps to relationCount.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;
import com.zenrovel.topden.utils.Exclude;

import java.io.Serializable;

public class ThorDentistRelationTag implements Serializable, Cloneable {
    @SerializedName("tagType")
	private Integer tagType;
    @SerializedName("dentistId")
    private Long dentistId;
    @SerializedName("id")
    private Long id;
    @SerializedName("tagName")
    private String tagName;
    @SerializedName("relationCnt")
    private Integer relationCount;
    @Exclude
    private Boolean selected;
    @Exclude
    private Integer tagTextColor;
    @Exclude
    private Integer tagBgColor;

    public Integer getTagType() {
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType;
    }

    /**
     * May return null, since nothing gives the Boolean selected a value by default.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * Unboxes the Integer field, so calling this before setTagTextColor throws
     * NullPointerException; unlike getRelationCount, it has no default.
     */
    public int getTagTextColor() {
        return tagTextColor;
    }

    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    /**
     * The same unboxing rule applies: a null background color throws NullPointerException.
     */
    public int getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(int tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Turns a missing count into 0, so callers can unbox the result without a null check.
     */
    public Integer getRelationCount() {
        return relationCount == null ? 0 : relationCount;
    }

    public void setRelationCount(Integer relationCount) {
        this.relationCount = relationCount;
    }

}
