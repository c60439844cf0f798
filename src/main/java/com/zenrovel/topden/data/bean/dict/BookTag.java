/*
 * Represents a tag that may sit under a parent tag: it keeps its id, name, a numeric level, the
 * parent's id, a version string whose "1.0" and "2.0" values the LEVEL constants name, and
 * optionally the parent tag object itself.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

public class BookTag implements Serializable {
    /**
     * These strings are compared against version, not level, which is a separate Long.
     */
    public static String LEVEL_1 = "1.0";//一级标签
    public static String LEVEL_2 = "2.0";//二级标签

    private Long id;
    private String tagname;
    private Long level;
    /**
     * parentid and parentBookTag are set independently, so nothing here keeps the stored id equal
     * to the parent object's id.
     */
    private Long parentid;
    //1.0 一级标签   2.0 : 二级标签
    private String version;
    //选中的一级标签
    private BookTag parentBookTag;

    /**
     * Sets id and name only; level, parentid, version and parentBookTag stay null.
     */
    public BookTag(Long tagId,String tagName) {
        this.id = tagId;
        this.setTagname(tagName);
    }

    public Long getId() {
        return id;
    }

    public Long getLevel() {
        return level;
    }

    /**
     * parentBookTag is a non-transient field, so serializing a tag also serializes its parent tag.
     */
    public BookTag getParentBookTag() {
        return parentBookTag;
    }

    public Long getParentid() {
        return parentid;
    }

    public String getTagname() {
        return tagname;
    }

    public String getVersion() {
        return version;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public void setParentBookTag(BookTag parentBookTag) {
        this.parentBookTag = parentBookTag;
    }

    public void setParentid(Long parentid) {
        this.parentid = parentid;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    public BookTag() {
    }
    public BookTag(Long id) {
        this.id = id;
    }
    /**
     * Takes no parent object; attach one afterwards with setParentBookTag.
     */
    public BookTag(Long id, String tagname, Long level, Long parentid, String version) {
        this.id = id;
        this.tagname = tagname;
        this.level = level;
        this.parentid = parentid;
        this.version = version;
    }

}
