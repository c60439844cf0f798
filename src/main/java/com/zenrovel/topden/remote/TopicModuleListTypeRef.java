/*
 * Captures List<DentistTopicModule> for fastjson; DentistTopicModuleRepoImpl uses it to decode its
 * module query.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistTopicModule;

import java.util.List;

class TopicModuleListTypeRef extends TypeReference<List<DentistTopicModule>> {
    TopicModuleListTypeRef(Object outer) {
    }
}
