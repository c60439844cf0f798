/*
 * Implements ClinicOffsetSource by forwarding both methods unchanged to a
 * DentistScheduleOffsetRepository built in the constructor, so results, errors and threading come
 * straight from that delegate.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorClinicOffset;
import com.zenrovel.topden.remote.DentistScheduleOffsetRepository;
import com.zenrovel.topden.data.repository.topic.ClinicOffsetSource;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Repository for ThorClinicOffset.
 *
 */
public class OffsetRepository implements ClinicOffsetSource {

    /**
     * Set once per instance; each OffsetRepository gets its own delegate.
     */
    private ClinicOffsetSource delegate;

    public OffsetRepository() {
        delegate = new DentistScheduleOffsetRepository();
    }

    @Override
    public Observable<List<ThorClinicOffset>> listClinicOffsets(Long cursor, String[] args) {
        return delegate.listClinicOffsets(cursor, args);
    }

    @Override
    public Observable<Map<Long, ThorClinicOffset>> mapClinicOffsetsById(Long dentistId, List<ThorClinicOffset> offsetList) {
        return delegate.mapClinicOffsetsById(dentistId, offsetList);
    }
}
