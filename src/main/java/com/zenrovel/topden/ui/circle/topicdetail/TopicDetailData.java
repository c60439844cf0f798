/*
 * Plain holder pairing a loaded topic with its first page of discussions.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.Discussion;

import java.util.List;

class TopicDetailData {
    DentistTopic topic;
    List<Discussion> discussions;
}
