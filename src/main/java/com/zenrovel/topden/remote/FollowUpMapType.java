/*
 * Type token mapping Long keys to FollowUp beans for fastjson parsing.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.FollowUp;

import java.util.Map;

class FollowUpMapType extends TypeReference<Map<Long, FollowUp>> {
}
