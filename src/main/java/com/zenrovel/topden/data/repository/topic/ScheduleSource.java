/*
 * Declares RxJava schedule access: a clinic count, lists by dentist and key, a Long-keyed map
 * built from a list, and id filtering over a list of Long ids.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.ThorSchedule;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface ScheduleSource {
    Observable<Long> countSchedules(Long clinicId);

    Observable<Map<Long, ThorSchedule>> mapSchedulesById(List<ThorSchedule> list);

    Observable<List<Long>> listScheduleIds(List<Long> list);

    Observable<List<ThorSchedule>> listSchedules(Long dentistId, String uniqueId, String type);
}
