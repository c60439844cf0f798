/*
 * Captures List<PreMerge> so fastjson can decode the pre-merge query response into objects.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.PreMerge;

import java.util.List;

class PreMergeListType extends TypeReference<List<PreMerge>> {

    PreMergeListType(Object owner) {
    }
}
