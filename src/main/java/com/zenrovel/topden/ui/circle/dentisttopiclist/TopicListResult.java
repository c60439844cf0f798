/*
 * Pairs the first page of topics with the total count for zip.
 */
package com.zenrovel.topden.ui.circle.dentisttopiclist;

import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.List;

public class TopicListResult {
  Long totalCount;
  List<DentistTopic> topics;
}
