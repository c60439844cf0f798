/*
 * Implements ScheduleSource against the remote schedule model, with every method returning an
 * RxJava Observable whose work runs only on subscription. countSchedules counts a user's schedules
 * dated after today, and mapSchedulesById adds a batch of schedules for the signed-in account.
 * listScheduleIds deletes schedules by id, and listSchedules queries a user's schedules within a
 * date range. Requests go through CountApi, AddApi, DelApi or QueryApi; three methods pass their
 * result to RxUtils.subscriberResult, while the delete path signals the subscriber itself.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.CollectionHelper;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionOrderby;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.schedule.dto.ScheduleConditionField;
import com.zenrovel.thor.api.schedule.dto.ScheduleTypeField;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorSchedule;
import com.zenrovel.topden.data.repository.topic.ScheduleSource;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ScheduleRepoImpl implements ScheduleSource {

    @Override
    public Observable<Long> countSchedules(Long uid) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Today is formatted as yyyy-MM-dd and compared to bookDate with GT, so a schedule
                // whose bookDate equals today's string is not counted; only later ones are.
                String date = DateUtils.date2Str(System.currentTimeMillis(), "yyyy-MM-dd");
                CountRequest<ScheduleConditionField> countRequest = new CountRequest<>();
                countRequest.addCondition(ConditionFunc.GT, ScheduleConditionField.bookDate, date);
                countRequest.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
                RxUtils.subscriberResult(subscriber,
                        new CountApi.Builder().setRequest(countRequest).execute(ModelType.schedule));

            }
        });
    }

    /**
     * Sends one add request per schedule in a single AddApi batch rather than looking anything up,
     * and ScheduleMapTypeRef decodes the reply into a Long-keyed map. An empty list still executes
     * the builder, just with no requests.
     */
    @Override
    public Observable<Map<Long, ThorSchedule>> mapSchedulesById(final List<ThorSchedule> schedules) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, ThorSchedule>>() {

            @Override
            public void call(Subscriber<? super Map<Long, ThorSchedule>> subscriber) {
                // The uid is read once from AccountHelper and written into each input schedule.
                // This changes the caller's ThorSchedule objects and replaces any uid they held.
                final long uid = AccountHelper.getInstance().getUid();
                AddApi.Builder<ThorSchedule, ScheduleTypeField> builder = new AddApi.Builder<>();
                for (int i = 0; i < schedules.size(); i++) {
                    ThorSchedule thorSchedule = schedules.get(i);
                    AddRequest<ScheduleTypeField> addRequest = new AddRequest<>();
                    thorSchedule.setUid(uid);
                    addRequest.setFields(thorScheduleToMap(thorSchedule));
                    builder.addRequest(addRequest);
                }
                RxUtils.subscriberResult(subscriber,
                        builder.setType(new ScheduleMapTypeRef(this)).execute(ModelType.schedule));
            }
        });
    }

    /**
     * Builds the add payload from uid, clinicId, bookDate, bookTime and offset. No schedule id is
     * sent, and a null getter result becomes a null map value.
     */
    private Map<ScheduleTypeField, Object> thorScheduleToMap(ThorSchedule schedule) {
        Map<ScheduleTypeField, Object> map = new HashMap<>();
        map.put(ScheduleTypeField.uid, schedule.getUid());
        map.put(ScheduleTypeField.clinicId, schedule.getClinicId());
        map.put(ScheduleTypeField.bookDate, schedule.getBookDate());
        map.put(ScheduleTypeField.bookTime, schedule.getBookTime());
        map.put(ScheduleTypeField.offset, schedule.getOffset());
        return map;
    }

    /**
     * Deletes the schedules with the given ids in one DelApi batch, then emits the id list carried
     * by the DelResult.
     */
    @Override
    public Observable<List<Long>> listScheduleIds(final List<Long> scheduleIds) {
        return Observable.create(new Observable.OnSubscribe<List<Long>>() {

            @Override
            public void call(Subscriber<? super List<Long>> subscriber) {
                DelApi.Builder<ScheduleTypeField> builder = new DelApi.Builder<>();
                // Each id becomes its own DelRequest; an empty id list still executes a batch with
                // no requests.
                for (int i = 0; i < scheduleIds.size(); i++) {
                    DelRequest<ScheduleTypeField> delBook = new DelRequest<>();
                    delBook.setId(scheduleIds.get(i));
                    builder.addRequest(delBook);
                }
                DelResult result = builder.execute(ModelType.schedule);
                // A 200 status emits the returned ids, or reports failure with code 0 when CollectionHelper.isEmpty
                // accepts them. A 400 status only signals the result's error.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    if (CollectionHelper.isEmpty(result.getData())) {
                        subscriber.onError(new RxException(0, "删除失败!"));
                    } else {
                        subscriber.onNext(result.getData());
                        subscriber.onCompleted();
                    }
                } else {
                    // Any status other than API_STATUS_OK ends the stream with the result's error,
                    // and nothing is emitted.
                    subscriber.onError(new RxException(result.getError()));
                }

            }
        });
    }

    /**
     * Queries the uid's schedules whose bookDate lies between from and to, ordered by bookDate and
     * then bookTime.
     */
    @Override
    public Observable<List<ThorSchedule>> listSchedules(final Long uid, final String from, final String to) {
        return Observable.create(new Observable.OnSubscribe<List<ThorSchedule>>() {
            @Override
            public void call(Subscriber<? super List<ThorSchedule>> subscriber) {
                QueryRequest<ScheduleConditionField> queryRequest = new QueryRequest<>();
                // Ordering here uses an OptionOrderby with string field names rather than
                // addOrderBy. bookTime only orders schedules that share a bookDate, and both
                // entries pass false as the flag.
                OptionOrderby optionOrderby = new OptionOrderby();
                optionOrderby.addOrderby("bookDate", false);
                optionOrderby.addOrderby("bookTime", false);
                queryRequest.setOptionOrderby(optionOrderby);
                queryRequest.addCondition(ConditionFunc.EQ, ScheduleConditionField.uid, uid);
                queryRequest.addCondition(ConditionFunc.BETWEEN, ScheduleConditionField.bookDate, from, to);
                // Seven field names are requested as plain strings, including two with a clinic_
                // prefix; the reply decodes through ScheduleListTypeRef.
                queryRequest.setFields(
                        "offset",
                        "scheduleId",
                        "bookDate",
                        "bookTime",
                        "clinicId",
                        "clinic_clinicId",
                        "clinic_name"
                );
                QueryResult<List<ThorSchedule>> execute = new QueryApi.Builder().setRequest(queryRequest).setType(new ScheduleListTypeRef(this)).execute(ModelType.schedule);
                RxUtils.subscriberResult(subscriber, execute);
            }
        });
    }

}
