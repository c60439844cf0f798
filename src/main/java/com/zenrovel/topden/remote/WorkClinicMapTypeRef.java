/*
 * Type token for fastjson to parse a map of Long to WorkClinic.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.WorkClinic;

import java.util.Map;

class WorkClinicMapTypeRef extends TypeReference<Map<Long, WorkClinic>> {
}
