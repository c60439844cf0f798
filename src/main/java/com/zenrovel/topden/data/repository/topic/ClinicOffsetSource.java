/*
 * Declares RxJava reads of clinic offsets, filtered by clinic and an array of types, plus a
 * Long-keyed map built from a supplied list.
 */
package com.zenrovel.topden.data.repository.topic;

import com.zenrovel.topden.data.bean.ThorClinicOffset;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface ClinicOffsetSource {

    Observable<List<ThorClinicOffset>> listClinicOffsets(Long clinicId, String[] type);

    Observable<Map<Long, ThorClinicOffset>> mapClinicOffsetsById(Long key, List<ThorClinicOffset> allAvailables);

}
