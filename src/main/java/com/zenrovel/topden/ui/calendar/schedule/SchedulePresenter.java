/*
 * Holds twelve consecutive weeks of schedule data, starting at the current week, and drives
 * loading, editing and saving them for a schedule screen. The load methods fetch clinics, per-week
 * offsets and schedules through the repositories, place each result into its matching week via
 * findWeekIndex, and then call back into the ScheduleActivity view. The edit methods change the
 * in-memory ScheduleData and refresh the view; they return early until loadWorkClinics has set
 * currentClinic. saveSchedules then sends deletions, additions and offset changes in that order.
 * Every subscription goes into one CompositeSubscription, which unsubscribeAll clears.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.text.TextUtils;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.OffsetRepository;
import com.zenrovel.topden.repository.ScheduleRepository;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.data.bean.KeyMap;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.data.bean.ScheduleData;
import com.zenrovel.topden.data.bean.ThorClinicOffset;
import com.zenrovel.topden.data.bean.ThorSchedule;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SchedulePresenter {
  private final ScheduleRepository scheduleRepository;
  private final WorkClinicRepository workClinicRepository;
  /**
   * Last date requested by loadSchedules. The constructor sets it once, to five days after the
   * start of the week that follows the twelfth.
   */
  private String endDate;
  public List<Clinic> clinics;
  //当前显示的诊所
  public Clinic currentClinic;
  /**
   * Maps each clinic id to the color pair at that clinic's position in the most recently loaded
   * clinic list.
   */
  public Map<Long, int[]> clinicColors;
  /**
   * Twelve weeks in date order, earliest first, and findWeekIndex relies on this order. It is
   * package-visible so ScheduleChangeSource can read it.
   */
  final List<ScheduleData> weekSchedules = new LinkedList<>();
  private final CompositeSubscription subscriptions;

  //---
  private ScheduleListener view;
  /**
   * Kept so the save chain's completion callback can report which date was being saved.
   */
  private String selectedDate;

  private final OffsetRepository clinicOffsetRepository;

  public SchedulePresenter(ScheduleListener view) {
    this.view = view;
    this.clinics = new LinkedList<>();
    this.clinicColors = new HashMap<>();
    this.scheduleRepository = new ScheduleRepository();
    this.clinicOffsetRepository = new OffsetRepository();

    Calendar cal = Calendar.getInstance();
    // Starts at the first day of the current week. Each pass of the outer loop writes seven
    // yyyy-MM-dd strings and leaves cal on the next week's first day.
    cal.setTime(DateUtils.getWeekStartByDate(System.currentTimeMillis()));

    for (int i = 0; i < 12; i++) {
      String[] weekDays = new String[7];
      for (int j = 0; j < weekDays.length; j++) {
        weekDays[j] = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
        cal.add(Calendar.DATE, 1);
      }
      ScheduleData data = new ScheduleData();
      data.setBookDates(weekDays);
      weekSchedules.add(data);
    }
    // After the loop cal sits on the first day past the twelfth week, and five more days give
    // endDate.
    cal.add(Calendar.DATE, 5);
    this.endDate = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
    this.workClinicRepository = new WorkClinicRepository();
    subscriptions = new CompositeSubscription();
  }

  /**
   * Returns the index of the week whose range, from its start up to the next week's start,
   * contains weekStart, or -1 if none does. Comparing yyyy-MM-dd strings works because that
   * zero-padded form sorts the same way as the dates. For example, a date three days after week
   * 4's start is not below week 4's start and is below week 5's, so 4 is returned.
   */
  private int findWeekIndex(String weekStart) {
    for (int i = 0; i < weekSchedules.size(); ) {
      ScheduleData data = weekSchedules.get(i);
      String beginDate = null;
      String endDate = null;
      beginDate = data.getStartDate();
      // i now points at the following week, which is why i-1 is returned below.
      i++;
      // 最后一周以其开始日期后七天为上界
      if (i >= weekSchedules.size()) {
        Calendar next = Calendar.getInstance();
        next.setTime(DateUtils.strToDate(beginDate, "yyyy-MM-dd"));
        next.add(Calendar.DATE, 7);
        endDate = DateUtils.dateToStr(next.getTime(), "yyyy-MM-dd");
      } else {
        endDate = weekSchedules.get(i).getStartDate();
      }

      if (weekStart.compareTo(beginDate) >= 0 && weekStart.compareTo(endDate) < 0) {
        return i-1;
      }
    }
    return -1;
  }
  ///////////////////////////////////////////////////////////////////////////
  // public methods
  ///////////////////////////////////////////////////////////////////////////
  public void removeTimeRange(String weekStart, String beginTime, String endTime) {
    if (currentClinic == null) {
      return;
    }
    LogUtils.debug("curClinic");
    // The week is located by its start date, and the range from beginTime to endTime is removed
    // from it through delNoonTimeSchedule.
    int weekIndex = findWeekIndex(weekStart);
    ScheduleData data = weekSchedules.get(weekIndex);
    data.delNoonTimeSchedule(beginTime, endTime);
    ((ScheduleActivity)view).refresh();
  }

  /**
   * Empties the week containing weekStart through delAllSchedule and redraws. Like the other
   * edits, it does nothing before a clinic is selected.
   */
  public void clearWeekSchedule(String weekStart) {
    if (currentClinic == null) {
      return;
    }
    int weekIndex = findWeekIndex(weekStart);
    ScheduleData data = weekSchedules.get(weekIndex);
    data.delAllSchedule();
    ((ScheduleActivity)view).refresh();
  }

  /**
   * Rewrites the week found for dstWeekStart (held in srcWeekData) from the cells of the week
   * found for srcWeekStart (held in dstWeekData). Each cell keeps its weekday position, time and
   * clinic.
   */
  public void copyWeekSchedule(String dstWeekStart, String srcWeekStart) {
    if (currentClinic == null) {
      return;
    }
    int srcWeekIndex = findWeekIndex(dstWeekStart);
    ScheduleData srcWeekData = weekSchedules.get(srcWeekIndex);
    int srcOffset = srcWeekData.getOldOffset();
    // oldOffset is the week's offset as loaded by loadClinicOffsets, and a value below 1 means it
    // has not arrived yet. Stopping here also means the offset/srcOffset division below never
    // divides by zero.
    if (srcOffset < 1) {
      ((ScheduleActivity)view).showToast("还未加载完成，请稍候...");
      return;
    }
    // The target week is cleared first, so the copied cells replace its schedules instead of
    // mixing with them.
    srcWeekData.delAllSchedule();
    KeyMap<String, String, ScheduleCell> srcScheduleCellKeyMap = srcWeekData.getScheduleCellMap();
    KeyMap<String, String, ScheduleCell> srcScheduleEndTimeCellKeyMap = srcWeekData.getScheduleEndTimeCellKeyMap();
    KeyMap<String, String, ThorSchedule> srcScheduleAdd = srcWeekData.getScheduleAdd();
    List<String> srcBookDates =  srcWeekData.getDates();

    int dstWeekIndex = findWeekIndex(srcWeekStart);
    ScheduleData dstWeekData = weekSchedules.get(dstWeekIndex);
    int dstOffset = dstWeekData.getOffset();
    List<String> dstBookDates = dstWeekData.getDates();
    for (ScheduleCell cell : dstWeekData.getScheduleCellMap().values()) {
      String bookDate = cell.getBookDate();
      // This is the position of the cell's date within its own week, used to pick the same weekday
      // in the target week.
      int dateIndex =  dstBookDates.indexOf(bookDate);
      // 将预约日期更换为源日期
      bookDate = srcBookDates.get(dateIndex);

      String bookTime = cell.getBookTime();
      Long clinicId = cell.getClinicId();
      int offset = cell.getOffset();

      ScheduleCell srcCell = new ScheduleCell(bookDate, bookTime);
      srcCell.setClinicId(clinicId);
      srcCell.setOffset(offset);
      srcScheduleCellKeyMap.put(bookDate, bookTime, srcCell);

      String[] bookTimes = bookTime.split(":");
      int startHour = Integer.valueOf(bookTimes[0]);
      int startMin = Integer.valueOf(bookTimes[1]);

      // 按原时间粒度拆分为多个待添加的排班
      int execSize = offset/srcOffset;
      // Each piece lasts srcOffset minutes, the target week's loaded offset. For example, a 09:50
      // cell of 90 minutes with srcOffset 30 gives 3 entries, at 09:50, 10:20 and 10:50. Integer
      // division drops any remainder, so an 80-minute cell gives only 2.
      for (int i = 0; i < execSize; i++) {
        int striking = startMin + i*srcOffset;
        int hour = (striking/60) + startHour;
        int min = striking%60;
        String timeKey = String.format(Locale.getDefault(), "%02d:%02d", hour, min);
        ThorSchedule schedule = new ThorSchedule();
        schedule.setBookDate(bookDate);
        schedule.setBookTime(timeKey);
        schedule.setOffset(srcOffset);
        schedule.setClinicId(clinicId);
        srcScheduleAdd.put(bookDate, timeKey, schedule);
      }

      // The cell is also indexed by its end time. In the example above, 50 + 90 = 140 minutes
      // gives 11:20.
      int endTimeInt = startMin + offset;
      int endTimeMin = endTimeInt%60;
      int endTimeHour = (endTimeInt/60) + startHour;
      srcScheduleEndTimeCellKeyMap.put(bookDate, String.format(Locale.getDefault(), "%02d:%02d", endTimeHour, endTimeMin), srcCell);
    }
    // The target week takes the other week's current offset. ScheduleChangeSource therefore
    // records an offset change whenever this differs from the target's loaded oldOffset.
    srcWeekData.setOffset(dstOffset);
    ((ScheduleActivity)view).refresh();
  }

  /**
   * Requests the stored offset of every week by its start date and writes each returned value into
   * that week's oldOffset. It then reloads the visible fragment so the granularity is redrawn.
   */
  public void loadClinicOffsets() {
    long userId = AccountHelper.getInstance().getUid();
    String[] startDays = new String[weekSchedules.size()];
    for (int i = 0; i < weekSchedules.size(); i++) {
      ScheduleData data = weekSchedules.get(i);
      startDays[i] = data.getStartDate();
    }

    Subscription subscription = RxUtils.setObsMainThread(this.clinicOffsetRepository.listClinicOffsets(userId, startDays)
      .doOnNext(new Action1<List<ThorClinicOffset>>() {
        @Override
        public void call(List<ThorClinicOffset> clinicOffsets) {
          for (int i = 0; i < clinicOffsets.size(); i++) {
            ThorClinicOffset offset = clinicOffsets.get(i);
            // Returned offsets are matched to weeks by their start date, not by their position in
            // the list.
            int weekIndex = findWeekIndex(offset.weekStartDay);
            ScheduleData data = weekSchedules.get(weekIndex);
            data.setOldOffset(offset.offset);
          }
        }
      }))
      .subscribe(new RxObserver<List<ThorClinicOffset>>() {
        @Override
        public void onCompleted() {}

        @Override
        public void onError(RxException error) {
          ((ScheduleActivity)view).showToast(error.getMessage());
        }

        @Override
        public void onNext(List<ThorClinicOffset> thorClinicOffsets) {
          ((ScheduleActivity)view).reloadCurrentFragment();
        }
      });
    subscriptions.add(subscription);
  }

  public List<ScheduleData> getWeekSchedules() {
    return weekSchedules;
  }

  /**
   * Reloads the user's clinics and rebuilds clinics and clinicColors in server order. The
   * previously selected clinic stays selected when its id is still in the list; otherwise index 0
   * is used.
   */
  public void loadWorkClinics() {
    Long userId = AccountHelper.getInstance().getUid();
    Subscription subscription = workClinicRepository.loadClinics(userId).
      map(new Func1<List<WorkClinic>, Integer>() {
      @Override
      public Integer call(List<WorkClinic> workClinics) {
        // With no current clinic the id stays 0, so newClinicIndex stays 0 unless some clinic has
        // id 0.
        long clinicId = 0;
        if (currentClinic != null) {
          clinicId = currentClinic.getClinicId();
        }
        int newClinicIndex = 0;
        clinics.clear();
        clinicColors.clear();
        for (int i = 0; i < workClinics.size(); i++) {
          WorkClinic workClinic = workClinics.get(i);
          if (workClinic.getClinicId().longValue() == clinicId) {
            newClinicIndex = i;
          }
          clinics.add(workClinic.getClinic());
          clinicColors.put(workClinic.getClinicId(), AppConstants.colorPairs[i]);
        }

        return newClinicIndex;
      }
    }).subscribeOn(Schedulers.io()).
      observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<Integer>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(RxException error) {
        ((ScheduleActivity)view).showToast(error.getMessage());
      }

      @Override
      public void onNext(Integer curClinicIndex) {
        LogUtils.debug("getWorkClinic");
        // An empty clinic list leaves currentClinic as it was, so the edit methods stay disabled
        // if no clinic was set before.
        if (clinics.size() >= 1) {
          LogUtils.debug("getWorkClinic next");
          currentClinic = clinics.get(curClinicIndex);
          ((ScheduleActivity)view).refreshClinic(curClinicIndex);
        }
      }
    });
    subscriptions.add(subscription);
  }

  public void unsubscribeAll() {
    // clear() unsubscribes every held subscription but leaves the composite usable, so later loads
    // can still add to it.
    subscriptions.clear();
  }

  /**
   * Sets offset on every week after weekIndex that has no schedule cells and leaves weeks that
   * have cells untouched. For example, weekIndex 2 updates the empty weeks among indexes 3 to 11.
   */
  void fillEmptyOffsets(int weekIndex, int offset) {
    weekIndex++;
    while (weekIndex < weekSchedules.size()) {
      ScheduleData data = weekSchedules.get(weekIndex);
      if (data.getScheduleCellMap().isEmpty()) {
        data.setOffset(offset);
      }
      weekIndex++;
    }
  }


  /**
   * Fetches schedules from the first week's start to endDate, empties every week, and files each
   * schedule into the week containing its booking date. Schedules that fall outside the twelve
   * weeks are skipped.
   */
  public void loadSchedules() {
    ((ScheduleActivity)view).showLoading("正在加载库存...");
    String startTime = weekSchedules.get(0).getStartDate();
    String endTime = this.endDate;
    Long userId = AccountHelper.getInstance().getUid();
    Subscription subscription = RxUtils.setObsMainThread(scheduleRepository.listSchedules(userId, startTime, endTime)
      .doOnNext(new Action1<List<ThorSchedule>>() {
        @Override
        public void call(List<ThorSchedule> list) {
          // Locks weekSchedules so the clear and refill happen as one step relative to any other
          // code synchronized on the same list.
          synchronized (weekSchedules) {
            for (ScheduleData data : weekSchedules) {
              data.clearSchedule();
            }
            for (ThorSchedule schedule : list) {
              String bookDate = schedule.getBookDate();
              // The booking date is converted to the start date of its week, so it can be matched
              // against the weeks' start dates.
              String weekStart = DateUtils.date2Str(DateUtils.getWeekStartByDate((DateUtils.strToDate(bookDate, "yyyy-MM-dd")).getTime()), "yyyy-MM-dd");
              if (TextUtils.isEmpty(weekStart)) {
                continue;
              }
              int weekIndex = findWeekIndex(weekStart);
              if (weekIndex < 0) {
                continue;
              }
              ScheduleData data = weekSchedules.get(weekIndex);
              data.addSchedule(schedule);
            }
          }
        }
      }))
      .subscribe(new RxObserver<List<ThorSchedule>>() {
        @Override
        public void onCompleted() {}

        @Override
        public void onError(RxException error) {
          ((ScheduleActivity)view).hideLoading();
          ((ScheduleActivity)view).showToast(error.getMessage());
        }

        @Override
        public void onNext(List<ThorSchedule> schedules) {
          ((ScheduleActivity)view).onLoadSuccess();
        }
      });
    subscriptions.add(subscription);
  }


  /**
   * Saves pending edits in a fixed order: collect them with ScheduleChangeSource, delete removed
   * ids, add new schedules, then write changed offsets. Each step starts only after the step
   * before it emits.
   */
  public void saveSchedules(String selectedDate) {
    ((ScheduleActivity)view).showLoading("正在保存");
    this.selectedDate = selectedDate;
    // These lists are filled only when the chain is subscribed. The later flatMap steps read them
    // after ScheduleChangeSource has emitted, so by then they already hold every pending edit.
    final LinkedList deletedScheduleIds = new LinkedList();
    final LinkedList addedSchedules = new LinkedList();
    final LinkedList offsetChanges = new LinkedList();
    Subscription subscription = RxUtils.setObsMainThread(Observable.create(new ScheduleChangeSource(this, deletedScheduleIds, addedSchedules, offsetChanges)))
      .flatMap(new Func1<Object, Observable<List<Long>>>() {
      @Override
      public Observable<List<Long>> call(Object o) {
        ((ScheduleActivity)view).showLoading("正在移除库存");
        return RxUtils.setObsMainThread(fetchScheduleList(SchedulePresenter.this, deletedScheduleIds));
      }
    }).flatMap(new Func1<List<Long>, Observable<Map<Long, ThorSchedule>>>() {
        @Override
        public Observable<Map<Long, ThorSchedule>> call(List<Long> longs) {
          ((ScheduleActivity)view).showLoading("正在添加库存");
          return RxUtils.setObsMainThread(fetchScheduleMap(SchedulePresenter.this, addedSchedules));
        }
    }).flatMap(new Func1<Map<Long, ThorSchedule>, Observable<Map<Long, ThorClinicOffset>>>() {
      @Override
      public Observable<Map<Long, ThorClinicOffset>> call(Map<Long, ThorSchedule> addedMap) {
        ((ScheduleActivity)view).showLoading("正在时间粒度");
        return RxUtils.setObsMainThread(fetchClinicOffsetMap(SchedulePresenter.this, offsetChanges));
      }
    })
      .subscribe(new RxObserver<Map<Long, ThorClinicOffset>>() {
        // Reached only when all three steps complete. It reports success for the date that was
        // passed to saveSchedules.
        @Override
        public void onCompleted() {
          ((ScheduleActivity)view).hideLoading();
          ((ScheduleActivity)view).handleSaveResult(SchedulePresenter.this.selectedDate, true);
        }

        // An error ends the chain, and neither hideLoading nor handleSaveResult is called on this
        // path.
        @Override
        public void onError(RxException error) {
          ((ScheduleActivity)view).showToast(error.getMessage());
        }

        @Override
        public void onNext(Map<Long, ThorClinicOffset> listMap) {
        }
      });
    subscriptions.add(subscription);
  }

  /**
   * With no offset changes the repository is skipped and a single empty map is emitted, so the
   * save chain still completes.
   */
  static Observable<Map<Long, ThorClinicOffset>> fetchClinicOffsetMap(SchedulePresenter presenter, List<ThorClinicOffset> durations) {
    Observable<Map<Long, ThorClinicOffset>> durationMapObservable;
    if (durations.size() > 0) {
      long userId = AccountHelper.getInstance().getUid();
      durationMapObservable = presenter.clinicOffsetRepository.mapClinicOffsetsById(userId, durations);
    } else {
      durationMapObservable = Observable.just(new HashMap<Long, ThorClinicOffset>());
    }
    return durationMapObservable;
  }


  /**
   * With nothing added the repository is skipped and a single empty map is emitted, so the chain
   * moves on to the offset step.
   */
  static Observable<Map<Long, ThorSchedule>> fetchScheduleMap(SchedulePresenter presenter, List<ThorSchedule> schedules) {
    Observable<Map<Long, ThorSchedule>> listMap;
    if (schedules.size() > 0) {
      listMap = presenter.scheduleRepository.mapSchedulesById(schedules);
    } else {
      listMap = Observable.just(new HashMap<Long, ThorSchedule>());
    }
    return listMap;
  }

  /**
   * With no deleted ids the repository is skipped and a single empty list is emitted, so the chain
   * moves on to the add step.
   */
  static Observable<List<Long>> fetchScheduleList(SchedulePresenter presenter, List<Long> scheduleIds) {
    Observable<List<Long>> listMap;
    if (scheduleIds.size() < 1) {
      listMap = Observable.just(new LinkedList<Long>());
    } else {
      listMap = presenter.scheduleRepository.listScheduleIds(scheduleIds);
    }
    return listMap;
  }


}
