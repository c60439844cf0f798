/*
 * Shows one week of the schedule inside ScheduleActivity. initView picks this page's ScheduleData
 * by its "position" argument, fills the week header, places the today marker and hands the data to
 * ScheduleView. Line-spacing changes, scrolls, clicks and offset radio choices are passed on to
 * the activity, which holds the line spacing, scroll offset and schedule updates for all pages. An
 * RxBus subscription under the class name triggers refreshClinicColors, and onDestroy removes it.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.ScheduleData;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.calendar.ScheduleView;
import com.zenrovel.topden.widget.calendar.WeekHeadView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

public class ScheduleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
    ScheduleView.CalendarClickListener {

  private ScheduleActivity activity;

  private int position;

  private ScheduleView scheduleView;

  private RadioGroup offsetGroup;

  private ScheduleData scheduleData;

  private Observable<Event> eventSubscription;

  private final Object lock = new Object();

  @Override
  protected int getLayout() {
    return R.layout.schedule_content;
  }

  /**
   * Does nothing until the fragment is attached and initView has found scheduleView. A negative
   * selected clinic id disables the view. Any other id is set on the view before it is enabled.
   * The slot map comes from the activity field that initView sets.
   */
  public void refreshClinicColors() {
    if (getActivity() != null && scheduleView != null) {
      Long selectedClinicId = ((ScheduleActivity)getActivity()).getSelectedClinicId();
      if (selectedClinicId < 0) {
        scheduleView.setEnabled(false);
      } else {
        scheduleView.setClincid(selectedClinicId);
        scheduleView.setEnabled(true);
      }
      Map colorMap = activity.getSlotMap();
      scheduleView.setClinicColors(colorMap);
      scheduleView.invalidate();
    }
  }

  public void updateOffsetChecked() {
    synchronized (lock) {
      if (scheduleData == null || offsetGroup == null) {
        return;
      }

      int offset = scheduleData.getOffset();
      // Detaching the listener stops check() and clearCheck() from calling onCheckedChanged. That
      // call would push the same offset back to the activity and open the personal home dialog.
      offsetGroup.setOnCheckedChangeListener(null);
      // Only 15 and 30 map to a button. Any other offset, 0 for example, disables the group and
      // clears its selection.
      if (offset == 15) {
        offsetGroup.setEnabled(true);
        offsetGroup.check(R.id.schedule_offset_1);
      } else if (offset == 30) {
        offsetGroup.setEnabled(true);
        offsetGroup.check(R.id.schedule_offset_2);
      } else {
        offsetGroup.setEnabled(false);
        offsetGroup.clearCheck();
      }
      offsetGroup.setOnCheckedChangeListener(this);
    }
  }

  /**
   * Expects initView to have set scheduleView. The view is redrawn only when setLineSpace reports
   * a change.
   */
  public void applyLineSpace(float lineSpace) {
    if(scheduleView.setLineSpace(lineSpace)) {
      scheduleView.invalidate();
    }
  }

  public void scrollSchedule(int offset) {
    if(scheduleView != null) {
      scheduleView.scrollTo(0, offset);
    }
  }

  @Override
  protected void initView(View contentView, Bundle savedInstanceState) {
    LogUtils.debug("initView");
    // The page index inside the activity's list of schedule pages. Position 1 is also the page
    // that may show the guide overlay.
    position = getArguments().getInt("position");
    activity = (ScheduleActivity)getActivity();
    scheduleView = (ScheduleView) findViewById(R.id.schedule_content_view);
    View todayView = findViewById(R.id.today_indicator_view);

    offsetGroup = (RadioGroup) findViewById(R.id.schedule_offset);
    scheduleData = activity.getScheduleData(position);

    WeekHeadView weekHead = (WeekHeadView) findViewById(R.id.schedule_week_head);
    List<String> dates = scheduleData.getDates();
    String week[] = new String[dates.size()];
    int index = 0;
    // Keeps the last two characters of each date string for the header. A string shorter than two
    // characters would throw.
    for (String element : dates) {
      int len = element.length();
      week[index++] = element.substring(len - 2, len);
    }
    weekHead.setDays(week);

    // The result is -1 when today falls before the week or is not among its days, 0 to 6 for the
    // matching day, and Integer.MAX_VALUE when today is after the week. The string comparisons
    // order days correctly only for zero-padded dates in the same pattern as todayStr. Days 0 and
    // 6 are read, so the array needs at least seven entries.
    int todayPosition = -1;
    String todayStr =
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    String days[] = scheduleData.getBookDateArray();
    String beginDay = days[0];
    String endDay = days[6];
    if (todayStr.compareTo(beginDay) >= 0) {
      if (todayStr.compareTo(endDay) <= 0) {
        for (int i = 0; i < days.length; i++) {
          if (todayStr.compareTo(days[i]) == 0) {
            todayPosition = i;
            break;
          }
        }
      } else {
        todayPosition = Integer.MAX_VALUE;
      }
    }
    weekHead.setTodayPostion(todayPosition);

    int timeTvWidth = getResources().getDimensionPixelSize(R.dimen.schedule_head_time_width);
    // Both -1 and Integer.MAX_VALUE fall outside this range, so the today marker is hidden for
    // weeks that do not contain today.
    if (todayPosition >= 0 && todayPosition <= 7) {
      // Example: with 1080 from the screen width and timeTvWidth 120, each column is about 137.1, so
      // position 3 gets a left margin of 411.
      float per = (getActivity().getResources().getDisplayMetrics().widthPixels - timeTvWidth) / 7.0f;
      RelativeLayout.LayoutParams layoutParams =
          (android.widget.RelativeLayout.LayoutParams) todayView.getLayoutParams();
      layoutParams.setMargins((int)(per * todayPosition), 0, 0, 0);
      todayView.setLayoutParams(layoutParams);
      todayView.setVisibility(View.VISIBLE);
    } else {
      todayView.setVisibility(View.GONE);
    }

    scheduleView.setScheduleData(scheduleData);
    scheduleView.setOnCalendarClickListener(this);
    scheduleView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {

          @SuppressWarnings("deprecation")
          @Override
          public void onGlobalLayout() {
            // The listener removes itself first, so the rest runs once, after the first layout,
            // when the view's line spacing is known.
            ViewUtils.removeGlobalLayoutListener(scheduleView, this);

            float curLineSpace = scheduleView.getCurLineSpace();
            activity.setLineSpace(curLineSpace);
            // The guide overlay shows only on page 1, and only while the guideScheduleOpen flag is
            // unset or false.
            if (position == 1
                && !AccountConfig.getInstance().getBooleanExtra(
                    AccountConfig.Key.guideScheduleOpen, false)) {
              activity.showGuideOverlay(curLineSpace);
            }
          }
        });

    // The event's content is not read. Any event on this key re-applies the clinic id and slot
    // colors.
    eventSubscription = RxBus.get().register(ScheduleFragment.class.getName(),
        new EventSubscriber() {

          @Override
          public void onEvent(Object t) {
            Event event = (Event)t;
            refreshClinicColors();
          }
        });
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // An id that matches neither button, such as the -1 a cleared group reports, becomes offset 0.
    // The offset is written into this page's ScheduleData before the activity is asked to update
    // the page.
    int offset = 0;
    if (checkedId == R.id.schedule_offset_1) {
      offset = 15;
    } else if (checkedId == R.id.schedule_offset_2) {
      offset = 30;
    }
    scheduleData.setOffset(offset);
    activity.updateSchedule(position, offset);
    activity.showPersonalHomeDialog();
  }

  @Override
  public void onLineSpaceChange(float value) {
    activity.setLineSpace(value);
  }

  @Override
  public void onClickSchedule(MotionEvent event) {
    activity.showPersonalHomeDialog();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters with the same key and observable that initView registered.
    RxBus.get().unregister(ScheduleFragment.class.getName(), eventSubscription);
    LogUtils.debug("onDestroy");
  }

  @Override
  public void onScroll(int l, int t) {
    // Only the vertical position is reported.
    activity.setScrollOffset(t);
  }

}
