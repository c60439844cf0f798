/*
 * Captures List<ThorSchedule> for fastjson; listSchedules uses it to decode its query reply.
 */
package com.zenrovel.topden.remote;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.ThorSchedule;

import java.util.List;

class ScheduleListTypeRef extends TypeReference<List<ThorSchedule>> {
    ScheduleListTypeRef(Object outer) {
    }
}
