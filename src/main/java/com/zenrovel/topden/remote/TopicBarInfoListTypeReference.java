/*
 * Fastjson type token for parsing a response into a list of DentistTopicBarInfo objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;

import java.util.List;

class TopicBarInfoListTypeReference extends TypeReference<List<DentistTopicBarInfo>> {

    TopicBarInfoListTypeReference(Object owner) {
    }

}
