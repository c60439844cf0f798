/*
 * Reads and writes a dentist's weekly schedule offsets on the remote dentistScheduleOffset model;
 * both methods return Observables that send their request on each subscription. listClinicOffsets
 * fetches the offsets for a set of week start days. mapClinicOffsetsById sends one batch of modify
 * requests built from a list and parses the reply as a map keyed by Long.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistScheduleOffset.dto.DentistScheduleOffsetConditionField;
import com.zenrovel.thor.api.dentistScheduleOffset.dto.DentistScheduleOffsetTypeField;
import com.zenrovel.topden.data.bean.ThorClinicOffset;
import com.zenrovel.topden.data.repository.topic.ClinicOffsetSource;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class DentistScheduleOffsetRepository implements ClinicOffsetSource{

    @Override
    public Observable<List<ThorClinicOffset>> listClinicOffsets(final Long dentist,final String[] date) {
        return Observable.create(new Observable.OnSubscribe<List<ThorClinicOffset>>() {

            @Override
            public void call(Subscriber<? super List<ThorClinicOffset>> subscriber) {
                QueryRequest request = new QueryRequest();
                request.addCondition(ConditionFunc.EQ, DentistScheduleOffsetConditionField.dentistId, dentist);
                // IN matches any week start day in the array, so one request covers several weeks.
                request.addCondition(ConditionFunc.IN, DentistScheduleOffsetConditionField.weekStartDay,date);
                request.setFields("id", "dentistId", "clinicId", "offset", "weekStartDay");
                // This query runs against an explicit URL formatted from REQUEST_URL with the
                // model and action names, not through a ModelType as the modify call does.
                String url = String.format(URLConstant.REQUEST_URL, "dentistScheduleOffset","fetch");
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder().setType(new ClinicOffsetListType(this)).setRequest(request).execute(url));
            }
        });
    }

    @Override
    public Observable<Map<Long, ThorClinicOffset>> mapClinicOffsetsById(final Long dentistId,final List<ThorClinicOffset> offSetList) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, ThorClinicOffset>>() {
            @Override
            public void call(Subscriber<? super Map<Long, ThorClinicOffset>> subscriber) {
                // All items share one builder, so the whole list goes out in a single execute
                // call; an empty list is executed with no requests added.
                ModApi.Builder modeApi=new ModApi.Builder();
                for (int i=0;i<offSetList.size();i++) {
                    ThorClinicOffset item=offSetList.get(i);

                    ModRequest request = new ModRequest();
                    Map<Enum, Object> fieldTypeObjectMap = new HashMap<>();
                    // dentistId comes from the method argument for every item, not from the item
                    // itself. Only offset and weekStartDay are taken from each ThorClinicOffset,
                    // and no id is set on the request.
                    fieldTypeObjectMap.put(DentistScheduleOffsetTypeField.dentistId,dentistId);
                    fieldTypeObjectMap.put(DentistScheduleOffsetTypeField.offset,item.offset);
                    fieldTypeObjectMap.put(DentistScheduleOffsetTypeField.weekStartDay, item.weekStartDay);
                    request.setFields(fieldTypeObjectMap);
                    modeApi.addRequest(request);
                }
                    RxUtils.subscriberResult(subscriber, modeApi.setType(new ClinicOffsetMapTypeReference(this)).execute(ModelType.dentistScheduleOffset));

            }
        });
    }

}
