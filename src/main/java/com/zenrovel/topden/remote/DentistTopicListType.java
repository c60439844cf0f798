/*
 * Captures List<DentistTopic> for fastjson; DentistOldTopicRemoteSource parses its results with
 * it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.List;

    class DentistTopicListType extends TypeReference<List<DentistTopic>> {
  }
