/*
 * Type token for fastjson to read a List of FollowUpGoingCount rows.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.FollowUpGoingCount;

import java.util.List;

class FollowUpGoingCountListType extends TypeReference<List<FollowUpGoingCount>> {
}
