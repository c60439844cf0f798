/*
 * Captures Map<Long, ThorSchedule> for fastjson; it decodes the batch add reply for schedules.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorSchedule;

import java.util.Map;

class ScheduleMapTypeRef extends TypeReference<Map<Long, ThorSchedule>> {
    ScheduleMapTypeRef(Object outer) {
    }
}
