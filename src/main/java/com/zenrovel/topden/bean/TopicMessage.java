/*
 * Message record that pairs ids with their nested discussion, topic and account objects. The
 * primitive read flag defaults to false when it is unset.
 */
package com.zenrovel.topden.bean;

public class TopicMessage{

    public Long id;

    //消息类型
    public Integer messageType;

    //收到的消息Id
    public Long dentistDiscussionId;

    //收到的消息
    public ThorDiscussion dentistDiscussion;

    public Long dentistTopicId;

    public ThorDentistTopic dentistTopic;

    public Long dentistId;

    public Account dentist;

    public boolean read;

    public String addTime;
}
