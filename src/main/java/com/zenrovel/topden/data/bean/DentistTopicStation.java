/*
 * Holds one item of the top display set: titles, image, tag, a type code, a link url or topic id,
 * and an extra action string; the two int constants name the type codes.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * 发现顶部展示集合
 */
public class DentistTopicStation implements Serializable {

    /**
     * 话题
     */
    public static final int TYPE_TOPIC = 0;
    /**
     * 外部网页
     */
    public static final int TYPE_WEB = 1;

    /**
     *  主标题
     */
    private String mainTitle;
    /**
     *  副标题
     */
    private String minorTitle;
    /**
     * url
     */
    private String url;
    /**
     * 标签
     */
    private String tag;
    /**
     * 类型
     * 0->话题 1->外部网页
     */
    private Integer type;
    /**
     * 图片
     */
    private String img;

    private Long id;
    /**
     * dentistTopicId and url are independent fields; nothing here checks that the one matching
     * type is filled.
     */
    private Long dentistTopicId;
    /**
     *  扩展字段，android那边自己识别跳转的activity
     */
    private String androidAction;



    public String getAndroidAction() {
        return androidAction;
    }

    public Long getDentistTopicId() {
        return dentistTopicId;
    }

    public Long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getMinorTitle() {
        return minorTitle;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns a boxed Integer that may be null; comparing it with TYPE_TOPIC or TYPE_WEB using ==
     * unboxes it and throws NullPointerException when it is null.
     */
    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Accepts any string; this class does not interpret or validate the action.
     */
    public void setAndroidAction(String androidAction) {
        this.androidAction = androidAction;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setMinorTitle(String minorTitle) {
        this.minorTitle = minorTitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Stored as given, with no check on the URL format.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
