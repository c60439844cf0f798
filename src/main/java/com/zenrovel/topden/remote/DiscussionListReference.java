/*
 * Keeps List<Discussion> as a runtime type for parsing discussion query results.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.Discussion;

import java.util.List;

class DiscussionListReference extends TypeReference<List<Discussion>> {

}
