/*
 * Comment on a dentist topic as read through Gson, with its author, its topic and an optional
 * parent. dentistDiscussion nests another ThorDiscussion, so a chain of replies can sit inside one
 * object.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 主题讨论 评论
 */
public class ThorDiscussion {

    /**
     * The JSON key discussion_read maps to discussionRead.
     */
    @SerializedName("discussion_read")
    public Boolean discussionRead;
    @SerializedName("dentistDiscussion")
	public ThorDiscussion dentistDiscussion;
    @SerializedName("dentist")
    public Account dentist;
    @SerializedName("topicDentistId")
    public Long topicDentistId;
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("id")
    public Long id;
    @SerializedName("dentistTopic")
    public ThorDentistTopic dentistTopic;
    @SerializedName("content")
    public String content;
    @SerializedName("image")
    public String image;
    @SerializedName("dentistId")
    public Long dentistId;
    /**
     * Holds the parent's id alone; it is set separately from the nested dentistDiscussion.
     */
    @SerializedName("parentDiscussionId")
    public Long parentDiscussionId;
    @SerializedName("anonymous")
    public Boolean anonymous;
    @SerializedName("voice")
    public String voice;
    @SerializedName("dentistTopicId")
    public Long dentistTopicId;
    @SerializedName("voiceDuration")
    public Integer voiceDuration;

}
