/*
 * Implements ScheduleSource by forwarding every call unchanged to a ScheduleRepoImpl created per
 * instance. Nothing is cached or transformed, so counting, listing ids and building id-keyed maps
 * behave exactly as the delegate defines them.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorSchedule;
import com.zenrovel.topden.remote.ScheduleRepoImpl;
import com.zenrovel.topden.data.repository.topic.ScheduleSource;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Repository of ThorSchedule.
 *
 */
public class ScheduleRepository implements ScheduleSource {

    private ScheduleSource delegate;

    public ScheduleRepository() {
        delegate = new ScheduleRepoImpl();
    }

    @Override
    public Observable<Long> countSchedules(Long clinicOffsetId) {
        return delegate.countSchedules(clinicOffsetId);
    }

    @Override
    public Observable<Map<Long, ThorSchedule>> mapSchedulesById(List<ThorSchedule> offsetList) {
        return delegate.mapSchedulesById(offsetList);
    }

    @Override
    public Observable<List<Long>> listScheduleIds(List<Long> clinicOffsetIds) {
        return delegate.listScheduleIds(clinicOffsetIds);
    }

    /**
     * startAt and the two time strings pass through untouched; their format is whatever
     * ScheduleRepoImpl expects.
     */
    @Override
    public Observable<List<ThorSchedule>> listSchedules(Long startAt, String startTime, String endTime) {
        return delegate.listSchedules(startAt, startTime, endTime);
    }
}
