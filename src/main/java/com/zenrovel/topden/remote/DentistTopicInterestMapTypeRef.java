/*
 * Captures Map<Long, DentistTopicInterest> for fastjson; saveInterest uses it to decode the add
 * reply into that map type.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicInterest;

import java.util.Map;

class DentistTopicInterestMapTypeRef extends TypeReference<Map<Long, DentistTopicInterest>> {
    DentistTopicInterestMapTypeRef(Object outer) {
    }
}
