/*
 * Bundles the engagement data of one topic: read, praise and discussion counts, the users who
 * praised it and a has-praised flag, all as plain fields with accessors.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DentistTopicHeat implements Serializable{
    //话题热度
    private Long dentistTopicId; //话题id
    private Long readCnt; //阅读数
    /**
     * Nothing here ties praiseCnt to the size of praiseUsers; the list can hold fewer users than
     * the count, or be null.
     */
    private Long praiseCnt; //点赞数
    private Long discussionCnt; //评论数

    private ArrayList<User> praiseUsers; //点赞用户
    /**
     * Boolean with three states: null means the value was not supplied, and unboxing it in a
     * condition throws NullPointerException.
     */
    private Boolean hasPraised; //是否已点赞

    public Long getDentistTopicId() {
        return dentistTopicId;
    }

    public Long getDiscussionCnt() {
        return discussionCnt;
    }

    public Boolean getHasPraised() {
        return hasPraised;
    }

    public Long getPraiseCnt() {
        return praiseCnt;
    }

    public ArrayList<User> getPraiseUsers() {
        return praiseUsers;
    }

    public Long getReadCnt() {
        return readCnt;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }

    public void setDiscussionCnt(Long discussionCnt) {
        this.discussionCnt = discussionCnt;
    }

    public void setHasPraised(Boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setPraiseCnt(Long praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public void setPraiseUsers(ArrayList<User> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    public void setReadCnt(Long readCnt) {
        this.readCnt = readCnt;
    }
}
