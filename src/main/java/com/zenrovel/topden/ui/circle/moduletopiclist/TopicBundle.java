/*
 * Holds a list of topic stations and a list of topics side by side; nothing here fills them.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicStation;

import java.util.List;

/**
 * 病例圈
 */
public class TopicBundle {
  
  List<DentistTopicStation> stations;
  
  List<DentistTopic> topics;
}
