/*
 * Carries one notification as a serializable bean: messageType says which kind of event it is, and
 * the matching payload field (topic, discussion, red packet, praise reward or consultation watch)
 * holds the details. Fields are set and read through plain accessors with no checks, so a payload
 * that does not fit the type is just left null. The int constants are the codes that messageType
 * and dentistType are compared against.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 普通消息消息实体<br/>
 */
public class TopicMessage implements Serializable {

    /**
     * Type codes fall in groups: 0 to 3 for topic and discussion replies, 10 and 11 for red
     * packets, and 20 to 27 for the consultation notices below. No constant here takes the values
     * in the gaps between groups.
     */
    public static final int TYPE_TOPIC_HAS_REPLY = 0;

    /**
     * Still defined, so code 1 stays taken and no other constant here reuses it; any use of it
     * draws a compiler deprecation warning.
     */
    @Deprecated
    public static final int TYPE_DISCUSSION_HAS_INVITE_OLD = 1;

    public static final int TYPE_DISCUSSION_HAS_REPLY = 2 ;

    public static final int TYPE_FOLLOLLED_TOPIC_HAS_REPLY = 3;

    public static final int TYPE_TOPIC_REC_RED_PACKET = 10;
    public static final int TYPE_DISCUSSION_REC_RED_PACKET = 11;

    // [大医专用] 医生向你发起咨询接口通知
    public static final int TYPE_ASK_YOU_FOR_HELP = 20;
    // [杏医用] 向大医进行咨询，大医回复了
    public static final int TYPE_ASK_EXPERT_FOR_HELP_REPLY = 21;
    // [杏医用] 大医对疑问进行了重新咨询
    public static final int TYPE_ASK_EXPERT_FOR_HELP_RE_ASK = 22;
    // [杏医用] 向大医进行咨询再次回复了
    public static final int TYPE_ASK_EXPERT_FOR_HELP_RE_REPLY = 23;
    // [杏医用] 向大医咨询给红包支付了
    public static final int TYPE_ASK_EXPERT_FOR_HELP_PAY = 24;
    // [杏医用] 大医对你的回复有用
    public static final int TYPE_ASK_EXPERT_FOR_HELP_USEFUL = 25;
    // [杏医用] 大医对疑问回答时的超时通知
    public static final int TYPE_ASK_EXPERT_FOR_HELP_OUT_TIME = 26;
    //[杏医用]  点赞有礼
    public static final int TYPE_PRAISE_REWARD = 27;

    /**
     * Codes for dentistType run 0, 2, 3; no constant here has the value 1.
     */
    public static final int DENTIST_TYPE_ASK = 0;

    public static final int DENTIST_TYPE_FOLLOW  = 2;

    public static final int DENTIST_TYPE_EXPERT = 3;

    private Long id ;

    /**
     * 发送消息的用户
     */
    private User askExpert ;

    /**
     * 消息类型，取值见 TYPE_* 常量
     */
    private Integer messageType;

    /**
     * The id and the loaded DentistTopic object below are set separately, and nothing keeps them
     * equal.
     */
    private Long dentistTopicId ;

    /**
     * 主题回复
     */
    private DentistTopic dentistTopic ;

    /**
     * The same holds here: the id and the Discussion object below are set independently.
     */
    private Long dentistDiscussionId ;

    /**
     * 讨论回复
     */
    private Discussion dentistDiscussion;

    private PraiseReward dentistTopicPraiseReward;

    /**
     * 消息时间
     */
    private Date addTime ;

    /**
     * A primitive, so a new message counts as unread (false) until setRead is called, unlike the
     * boxed fields, which start as null.
     */
    private boolean read ;

    private RedPacket redPacket;

    //咨询信息
    private DentistDiscussionWatch dentistDiscussionWatch;

    // 医生类型，取值见 DENTIST_TYPE_* 常量
    private Integer dentistType;

    public Date getAddTime() {
        return this.addTime;
    }

    public User getAskExpert() {
        return this.askExpert;
    }

    public Discussion getDentistDiscussion() {
        return dentistDiscussion;
    }

    public Long getDentistDiscussionId() {
        return dentistDiscussionId;
    }

    public DentistDiscussionWatch getDentistDiscussionWatch() {
        return dentistDiscussionWatch;
    }

    public DentistTopic getDentistTopic() {
        return dentistTopic;
    }

    public Long getDentistTopicId() {
        return dentistTopicId;
    }

    public PraiseReward getDentistTopicPraiseReward() {
        return dentistTopicPraiseReward;
    }

    /**
     * Returns an Integer that may be null; comparing it with == to a DENTIST_TYPE_* int unboxes it
     * and throws NullPointerException when it is null.
     */
    public Integer getDentistType() {
        return dentistType;
    }

    public Long getId() {
        return id;
    }

    /**
     * Null until set; an == test against a TYPE_* int unboxes the value, so a null messageType
     * throws NullPointerException instead of matching no type.
     */
    public Integer getMessageType() {
        return messageType;
    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public boolean isRead() {
        return read;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setAskExpert(User askExpert) {
        this.askExpert = askExpert;
    }

    public void setDentistDiscussion(Discussion dentistDiscussion) {
        this.dentistDiscussion = dentistDiscussion;
    }

    public void setDentistDiscussionId(Long dentistDiscussionId) {
        this.dentistDiscussionId = dentistDiscussionId;
    }

    public void setDentistDiscussionWatch(DentistDiscussionWatch dentistDiscussionWatch) {
        this.dentistDiscussionWatch = dentistDiscussionWatch;
    }

    public void setDentistTopic(DentistTopic dentistTopic) {
        this.dentistTopic = dentistTopic;
    }

    public void setDentistTopicId(Long dentistTopicId) {
        this.dentistTopicId = dentistTopicId;
    }

    public void setDentistTopicPraiseReward(PraiseReward dentistTopicPraiseReward) {
        this.dentistTopicPraiseReward = dentistTopicPraiseReward;
    }

    public void setDentistType(Integer dentistType) {
        this.dentistType = dentistType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }
}
