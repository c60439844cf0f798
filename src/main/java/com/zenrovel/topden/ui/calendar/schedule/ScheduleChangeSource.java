/*
 * Collects the pending edits of every loaded week into three lists owned by the caller when it is
 * subscribed: ids of deleted schedules, added schedules, and changed week offsets. It reads the
 * presenter's week list and the current user id. It then emits a single null item and completes,
 * so the steps chained after it run only once the lists are filled.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ScheduleData;
import com.zenrovel.topden.data.bean.ThorClinicOffset;
import com.zenrovel.topden.data.bean.ThorSchedule;

import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;

class ScheduleChangeSource implements Observable.OnSubscribe {
  final LinkedList deletedScheduleIds;
  final LinkedList addedSchedules;
  final LinkedList offsetChanges;
  final SchedulePresenter presenter;

  ScheduleChangeSource(SchedulePresenter presenter, LinkedList deletedScheduleIds, LinkedList addedSchedules, LinkedList offsetChanges) {
    this.presenter = presenter;
    this.deletedScheduleIds = deletedScheduleIds;
    this.addedSchedules = addedSchedules;
    this.offsetChanges = offsetChanges;
  }

  @Override
  public void call(Object o) {
    Subscriber subscriber = (Subscriber)o;
    Long userId = AccountHelper.getInstance().getUid();
    for (int i = 0; i < presenter.getWeekSchedules().size(); i++) {
      ScheduleData data = presenter.weekSchedules.get(i);
      for (ThorSchedule schedule : data.getScheduleDeled()) {
        deletedScheduleIds.add(schedule.getScheduleId());
      }
      for (ThorSchedule schedule : data.getScheduleAdd().values()) {
        // Appends ":00" so the HH:mm time form becomes HH:mm:ss. The schedule object itself is
        // changed before it is queued.
        schedule.setBookTime(schedule.getBookTime() + ":00");
        addedSchedules.add(schedule);
      }

      int oldOffset = data.getOldOffset();
      int offset = data.getOffset();
      // An offset change is queued only when the week's current offset differs from oldOffset,
      // which loadClinicOffsets sets. It is tagged with the current user and the week's start
      // date.
      if (oldOffset != offset) {
        ThorClinicOffset clinicOffset = new ThorClinicOffset();
        clinicOffset.offset = offset;
        clinicOffset.dentistId = userId;
        clinicOffset.weekStartDay = data.getStartDate();
        offsetChanges.add(clinicOffset);
      }
    }
    subscriber.onNext(null);
    subscriber.onCompleted();
  }
}
