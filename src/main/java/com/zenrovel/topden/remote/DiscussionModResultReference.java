/*
 * Keeps Map<Long, Discussion> as a runtime type so updateDiscussion can parse its modify response.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Discussion;

import java.util.Map;

class DiscussionModResultReference extends TypeReference<Map<Long, Discussion>> {

}
