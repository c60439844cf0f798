/*
 * Keeps Map<Long, DentistDiscussionWatch> as a runtime generic type so fastjson can parse
 * responses into it.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;

import java.util.Map;

class DentistDiscussionWatchMapReference extends TypeReference<Map<Long, DentistDiscussionWatch>> {

}
