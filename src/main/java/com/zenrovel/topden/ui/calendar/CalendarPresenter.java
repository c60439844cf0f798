/*
 * Keeps a five-week window of dates for the signed-in doctor's work calendar, fills each week with
 * that doctor's schedules and bookings, and keeps the doctor's clinic list with a color pair per
 * clinic. The constructor builds the window starting two weeks before the current week.
 * loadPreviousWeeks, loadNextWeeks and showDate rebuild it, and each then triggers loadSchedules
 * and loadBooks to refill it for the range from the first week's start to endDate. Repository
 * results are written into the shared lists on the io scheduler while holding a lock on the list,
 * and the view is then told on the Android main thread. Every subscription goes into one
 * CompositeSubscription so clearSubscriptions can cancel outstanding work.
 */
package com.zenrovel.topden.ui.calendar;

import android.text.TextUtils;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.repository.ScheduleRepository;
import com.zenrovel.topden.repository.WorkClinicRepository;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.ThorSchedule;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CalendarPresenter {
  /**
   * Holds five CalendarData entries in date order, each with seven consecutive yyyy-MM-dd dates.
   * It is also the lock that the paging code, WeekLoader and both data loaders synchronize on
   * while they rewrite or fill the weeks.
   */
  final List<CalendarData> weeks;
  /**
   * Guarded, together with clinicColors, by synchronizing on this list inside loadClinics.
   */
  public final List<Clinic> clinics;
  /**
   * Maps a clinic id to the color pair at that clinic's position in the last loaded list;
   * loadClinics clears and refills it.
   */
  public Map<Long, int[]> clinicColors;
  /**
   * Last date of the window, inclusive, as yyyy-MM-dd. After each rebuild it is set to week 4's
   * start plus six days, and both data queries use it as their upper bound.
   */
  String endDate;
  /**
   * Cast to WorkCalendarViewImpl at every use.
   */
  WorkCalendarView view;
  /**
   * Collects every subscription started here so clearSubscriptions can cancel them together.
   */
  private final CompositeSubscription subscriptions;
  private final ScheduleRepository scheduleRepo;
  private final WorkClinicRepository clinicRepo;
  private final BookRepository bookRepo;

  public CalendarPresenter(final WorkCalendarView view) {
    this.view = view;
    new HashMap<>();
    this.weeks = new LinkedList<>();
    this.clinics = new LinkedList<>();
    this.clinicColors = new HashMap<>();

    this.scheduleRepo = new ScheduleRepository();
    Calendar calendar = Calendar.getInstance();
    // Starting two weeks before the week that holds today puts the current week at index 2 of the
    // five.
    calendar.setTime(DateUtils.getWeekStartByDate(System.currentTimeMillis()));
    calendar.add(Calendar.WEEK_OF_YEAR, -2);
    for (int i = 0; i < 5; i++) {
      final String[] bookDates = new String[7];
      for (int j = 0; j < bookDates.length; j++) {
        bookDates[j] = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, 1);
      }
      final CalendarData calendarData = new CalendarData();
      calendarData.setBookDates(bookDates);
      weeks.add(calendarData);
    }
    // After the loop the calendar sits one day past the 35th date, so stepping back one day puts
    // endDate on the last listed date.
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    this.endDate = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
    this.clinicRepo = new WorkClinicRepository();
    this.bookRepo = new BookRepository();
    this.subscriptions = new CompositeSubscription();
  }

  /**
   * Parses a yyyy-MM-dd date, moves it to the start of its week with DateUtils.getWeekStartByDate
   * and formats it back. The result is the key that indexOfDate matches against week start dates.
   */
  static String weekStartOf(CalendarPresenter presenter, final String workDate) {
    Date date = DateUtils.strToDate(workDate, "yyyy-MM-dd");
    date = DateUtils.getWeekStartByDate(date.getTime());
    return DateUtils.date2Str(date, "yyyy-MM-dd");
  }

  /**
   * Empties the bookings of every week; loadBooks calls it under the weeks lock before refilling.
   */
  static void clearBooks(CalendarPresenter presenter) {
    for (final CalendarData week : presenter.weeks) {
      week.clearBook();
    }
  }

  public List<CalendarData> getWeeks() {
    return this.weeks;
  }

  /**
   * Week i spans from its start date up to, but not including, the next week's start, and the last
   * week stops before endDate. Plain string comparison works because zero-padded yyyy-MM-dd
   * strings sort in date order. Returns -1 when the date is outside every range.
   */
  private int indexOfDate(final String workDate) {
    for (int i = 0; i < this.weeks.size(); i++) {
      final String startDate = this.weeks.get(i).getStartDate();
      String nextDate = this.endDate;
      if (i + 1 < this.weeks.size()) {
        nextDate = this.weeks.get(i + 1).getStartDate();
      }
      // Example: with weeks starting on days 0, 7, 14, 21 and 28, day 15 fails for i=0 and i=1 and
      // matches i=2, since 15 >= 14 and 15 < 21.
      if (workDate.compareTo(startDate) >= 0 && workDate.compareTo(nextDate) < 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * 查询医生所属的的诊所列表
   */
  public void loadClinics() {
    final Long uid = AccountHelper.getInstance().getUid();
    final Observable<List<WorkClinic>> ds =
        this.clinicRepo.loadClinics(uid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .doOnNext(new Action1<List<WorkClinic>>() {
              @Override
              public void call(final List<WorkClinic> workClinics) {
                // The i-th clinic gets AppConstants.colorPairs[i], so a clinic's colors follow its
                // position in the returned list, not its id.
                synchronized (CalendarPresenter.this.clinics) {
                  CalendarPresenter.this.clinics.clear();
                  CalendarPresenter.this.clinicColors.clear();
                  for (int i = 0; i < workClinics.size(); i++) {
                    final WorkClinic workClinic = workClinics.get(i);
                    CalendarPresenter.this.clinics.add(workClinic.getClinic());
                    CalendarPresenter.this.clinicColors.put(workClinic.getClinicId(),
                        AppConstants.colorPairs[i]);
                  }
                }
              }
            }).observeOn(AndroidSchedulers.mainThread());
    final Subscription subscription = ds.subscribe(new RxObserver<List<WorkClinic>>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(final RxException e) {
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).showError(e.getMessage());
      }

      @Override
      public void onNext(final List<WorkClinic> list) {
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).onClinicsLoaded();
      }
    });
    this.subscriptions.add(subscription);
  }

  /**
   * 向前翻动: 原先的前几周向后挪, 并重新生成前面的周, 然后重新查询排班和预约.
   */
  public void loadPreviousWeeks() {
    // Shifts the window back by size/2 weeks. With five weeks n is 2: old weeks 0–2 move to 2–4,
    // and old weeks 3 and 4 drop out.
    final Observable<Object> weekObs = Observable.create(new Observable.OnSubscribe() {
      @Override
      public void call(Object obj) {
        final Subscriber<Object> subscriber = (Subscriber) obj;
        synchronized (CalendarPresenter.this.weeks) {
          final int size = CalendarPresenter.this.weeks.size();
          final int n = size / 2;
          // Copies from the top down so each source i-n is read before it is overwritten; copying
          // upward would put old week 0 at both 2 and 4.
          for (int i = size - 1; i >= n; i--) {
            CalendarPresenter.this.weeks.set(i, CalendarPresenter.this.weeks.get(i - n));
          }
          final Calendar calendar = Calendar.getInstance();
          calendar.setTime(DateUtils
              .strToDate(CalendarPresenter.this.weeks.get(n).getStartDate(), "yyyy-MM-dd"));
          // Goes back n*7+1 days from old week 0's start because the loop adds a day before
          // writing each date. With n=2 that is 15 days back, so new week 0 starts 14 days earlier
          // and new week 1 ends the day before old week 0.
          calendar.add(Calendar.DAY_OF_MONTH, -n * 7 - 1);
          for (int j = 0; j < n; j++) {
            final String[] bookDates = new String[7];
            for (int k = 0; k < 7; k++) {
              calendar.add(Calendar.DAY_OF_MONTH, 1);
              bookDates[k] = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
            }
            final CalendarData calendarData = new CalendarData();
            calendarData.setBookDates(bookDates);
            CalendarPresenter.this.weeks.set(j, calendarData);
          }
          // The fixed index 4 relies on the window having five weeks.
          calendar.setTime(DateUtils
              .strToDate(CalendarPresenter.this.weeks.get(4).getStartDate(), "yyyy-MM-dd"));
          calendar.add(Calendar.DAY_OF_MONTH, 6);
          CalendarPresenter.this.endDate = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
          subscriber.onNext(1);
          subscriber.onCompleted();
        }
      }
    });
    // The reload starts only after the rebuild has emitted, so both queries use the new first week
    // and endDate.
    final Subscription subscription = RxUtils.setObsMainThread(weekObs).subscribe(new RxObserver<Object>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(RxException e) {
      }

      @Override
      public void onNext(Object o) {
        CalendarPresenter.this.loadSchedules();
        CalendarPresenter.this.loadBooks();
      }
    });
    this.subscriptions.add(subscription);
  }

  /**
   * 向后翻两周: 后面的周前移, 并重新生成后面的周, 然后重新查询排班和预约.
   */
  public void loadNextWeeks() {
    final Observable<Object> weekObs = Observable.create(new Observable.OnSubscribe() {
      @Override
      public void call(Object obj) {
        final Subscriber<Object> subscriber = (Subscriber) obj;
        synchronized (CalendarPresenter.this.weeks) {
          // Moves the window forward two weeks: old weeks 2 and 3 become 0 and 1, and old week 4
          // is regenerated as part of the rebuilt weeks 2–4.
          for (int i = 0; i < 2; i++) {
            CalendarPresenter.this.weeks.set(i, CalendarPresenter.this.weeks.get(i + 2));
          }
          final Calendar calendar = Calendar.getInstance();
          calendar.setTime(DateUtils
              .strToDate(CalendarPresenter.this.weeks.get(1).getDates().get(0), "yyyy-MM-dd"));
          // Starts at the last day of new week 1, six days after the first entry of its dates. The
          // loop adds a day before each date, so week 2 follows on without a gap.
          calendar.add(Calendar.DAY_OF_MONTH, 6);
          for (int j = 2; j < CalendarPresenter.this.weeks.size(); j++) {
            final String[] bookDates = new String[7];
            for (int k = 0; k < 7; k++) {
              calendar.add(Calendar.DAY_OF_MONTH, 1);
              bookDates[k] = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
            }
            final CalendarData calendarData = new CalendarData();
            calendarData.setBookDates(bookDates);
            CalendarPresenter.this.weeks.set(j, calendarData);
          }
          calendar.setTime(DateUtils
              .strToDate(CalendarPresenter.this.weeks.get(4).getStartDate(), "yyyy-MM-dd"));
          calendar.add(Calendar.DAY_OF_MONTH, 6);
          // Uses the same end-date rule as loadPreviousWeeks.
          CalendarPresenter.this.endDate = DateUtils.dateToStr(calendar.getTime(), "yyyy-MM-dd");
          subscriber.onNext(1);
          subscriber.onCompleted();
        }
      }
    });
    final Subscription subscription = RxUtils.setObsMainThread(weekObs).subscribe(new RxObserver<Object>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(RxException e) {
      }

      @Override
      public void onNext(Object o) {
        CalendarPresenter.this.loadSchedules();
        CalendarPresenter.this.loadBooks();
      }
    });
    this.subscriptions.add(subscription);
  }

  /**
   * 显示指定日期, 如果在当前日历的周内, 就滚动日历列表到指定周. 否则重新查询并加载指定日期的内容
   */
  public void showDate(final int year, final int month, final int day) {
    // month is zero-based as in java.util.Calendar, hence month + 1. For month 0 and day 5 the
    // string ends in -01-05, zero-padded to match the window's strings so indexOfDate's string
    // comparison holds.
    final String workDate =
        String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day);
    int index;
    // Only an index above 0 scrolls the existing list. Index 0 or -1 takes the else branch and
    // rebuilds the window around workDate.
    if ((index = this.indexOfDate(workDate)) > 0) {
      ((WorkCalendarViewImpl) this.view).scrollToWeek(index);
    } else {
      ((WorkCalendarViewImpl) this.view).showLoading("正在加载数据...");
      // WeekLoader rewrites the weeks only when subscribed. CalendarLoadObserver then reloads
      // schedules and books.
      final Observable<Object> weekObs = Observable.create(new WeekLoader(this, workDate));
      final Subscription subscription = RxUtils.setObsMainThread(weekObs).subscribe(new CalendarLoadObserver(this));
      this.subscriptions.add(subscription);
    }
  }

  public void clearSubscriptions() {
    // CompositeSubscription.clear unsubscribes every held subscription and empties the set but
    // leaves the composite usable, so later loads can still add to it.
    this.subscriptions.clear();
  }

  /**
   * 查询当前各周内的预约数据
   */
  public void loadBooks() {
    final long doctorId = AccountHelper.getInstance().getUid();
    // The range is read when the call is made. Results are placed later by indexOfDate against
    // whatever the weeks hold at that time, and bookings outside them are dropped.
    final String startDate = this.weeks.get(0).getStartDate();
    final String endDate = this.endDate;
    final Observable<List<ThorBook>> ds =
        this.bookRepo.listBooks(doctorId, startDate, endDate).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .doOnNext(new Action1<List<ThorBook>>() {
              @Override
              public void call(final List<ThorBook> bookList) {
                // Clears all bookings first so a reload keeps nothing from the previous window.
                // Each booking is then filed under the week that starts on the week start of its
                // book date.
                synchronized (CalendarPresenter.this.weeks) {
                  clearBooks(CalendarPresenter.this);
                  for (final ThorBook item : bookList) {
                    final String startDateByDate = weekStartOf(CalendarPresenter.this, item.getBookDate());
                    if (TextUtils.isEmpty(startDateByDate)) {
                      continue;
                    }
                    final int index = CalendarPresenter.this.indexOfDate(startDateByDate);
                    if (index < 0) {
                      continue;
                    }
                    CalendarPresenter.this.weeks.get(index).addToBookMap(item);
                  }
                }
              }
            }).observeOn(AndroidSchedulers.mainThread());
    // The view is refreshed only on completion. Errors are reported to the view.
    final Subscription subscription = ds.subscribe(new RxObserver<List<ThorBook>>() {
      @Override
      public void onCompleted() {
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).refreshCalendar();
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).refreshWeekList();
      }

      @Override
      public void onError(final RxException e) {
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).showError(e.getMessage());
      }

      @Override
      public void onNext(final List<ThorBook> list) {
      }
    });
    this.subscriptions.add(subscription);
  }

  /**
   * 查询当前各周内的排班数据
   */
  public void loadSchedules() {
    final long doctorId = AccountHelper.getInstance().getUid();
    final String startDate = this.weeks.get(0).getStartDate();
    final String endDate = this.endDate;
    final Observable<List<ThorSchedule>> ds =
        this.scheduleRepo.listSchedules(doctorId, startDate, endDate).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .doOnNext(new Action1<List<ThorSchedule>>() {
              @Override
              public void call(final List<ThorSchedule> scheduleList) {
                // Uses the same filing as loadBooks but for schedules, keyed by each schedule's
                // getBookDate, after clearing every week's schedules.
                synchronized (CalendarPresenter.this.weeks) {
                  for (final CalendarData week : CalendarPresenter.this.weeks) {
                    week.clearSchedule();
                  }
                  for (final ThorSchedule item : scheduleList) {
                    final String startDateByDate = weekStartOf(CalendarPresenter.this, item.getBookDate());
                    if (TextUtils.isEmpty(startDateByDate)) {
                      continue;
                    }
                    final int index = CalendarPresenter.this.indexOfDate(startDateByDate);
                    if (index < 0) {
                      continue;
                    }
                    CalendarPresenter.this.weeks.get(index).addSchedule(item);
                  }
                }
              }
            }).observeOn(AndroidSchedulers.mainThread());
    // Errors are ignored here, and the view is refreshed only on completion.
    final Subscription subscription = ds.subscribe(new RxObserver<List<ThorSchedule>>() {
      @Override
      public void onCompleted() {
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).refreshWeekList();
        ((WorkCalendarViewImpl) CalendarPresenter.this.view).refreshCalendar();
      }

      @Override
      public void onError(final RxException e) {
      }

      @Override
      public void onNext(final List<ThorSchedule> list) {
      }
    });
    this.subscriptions.add(subscription);
  }
}
