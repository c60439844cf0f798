/*
 * Shows one week of a schedule inside a ScheduleActivity, taking that week's ScheduleData from the
 * activity by the index passed in the arguments. On setup it labels the week header with the last
 * two characters of each date, places a marker line over today's column when today falls in the
 * week, and binds the data to a ScheduleView. Scroll, click and line-spacing events from the view
 * go to the activity, which can call setScrollTo and setHeight back on this fragment. The radio
 * group mirrors the data's 15- or 30-minute slot length and writes a new choice back into the
 * data.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ScheduleData;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.topden.widget.calendar.ScheduleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wgc.shuwoom.scrollercalendar.schedule.WeekHeadView;

public class ScheduleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ScheduleView.CalendarClickListener {

     ScheduleView mScheduleView;
     private RadioGroup mTimeSplitRadioGroup;
     private View todaySplitView;
     ScheduleActivity mActivity;
    private int mId;

    private int leftHourWidth;
    private ScheduleData scheduleFragmentData;
    private WeekHeadView mWeekHeadView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The "sdate" argument is the index stored by newFragment, not a date; it selects which
        // week the activity returns.
        mId = getArguments().getInt("sdate");
        mActivity = (ScheduleActivity) getActivity();
        mScheduleView = (ScheduleView) findViewById(R.id.schedule_view);
        todaySplitView = findViewById(R.id.today_split);
        mWeekHeadView = (WeekHeadView) findViewById(R.id.week_head_view);

        mTimeSplitRadioGroup = (RadioGroup) findViewById(R.id.schedule_time_split_radioGroup);
        mTimeSplitRadioGroup.setOnCheckedChangeListener(this);
        scheduleFragmentData = mActivity.getFragmentData(mId);
        mWeekHeadView.setDays(subDateStr(scheduleFragmentData.getDates()));
        int todayPosition = getTodayPosition(scheduleFragmentData);
        mWeekHeadView.setTodayPostion(todayPosition);

        leftHourWidth = getResources().getDimensionPixelSize(R.dimen.calendar_left_hour_width);
        // getTodayPosition returns -1 before the week and Integer.MAX_VALUE after it, so only an
        // in-week index (0 to 6) reaches this branch.
        if (todayPosition >= 0 && todayPosition <= 7) {
            // Columns share the screen width left after the hour gutter; with a width of 1080 and
            // a gutter of 100, each column is 140 px, so today at index 3 gets a 420 px left
            // margin.
            float cellWidth = ((float) (DeviceUtils.deviceWidth(getActivity()) - leftHourWidth)) / 7;
            RelativeLayout.LayoutParams existLayoutParams = (RelativeLayout.LayoutParams) todaySplitView.getLayoutParams();
            existLayoutParams.setMargins((int) (todayPosition * cellWidth), 0, 0, 0);
            todaySplitView.setLayoutParams(existLayoutParams);
            todaySplitView.setVisibility(View.VISIBLE);
        } else {
            todaySplitView.setVisibility(View.GONE);
        }
        mScheduleView.setScheduleData(scheduleFragmentData);
        mScheduleView.setOnCalendarClickListener(this);
        // Line spacing is only known after the view is laid out, so the first layout reports it to
        // the activity and the listener then removes itself; below Jelly Bean it is removed
        // without reporting.
        mScheduleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    float lineSpace = mScheduleView.getCurLineSpace();
                    mActivity.setHeight(lineSpace);
                    mScheduleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mScheduleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Runs last because it needs the views and data set above.
        refreshAll();
    }

    private String[] subDateStr(List<String> days) {
        String[] subStrs = new String[days.size()];
        int i = 0;
        for (String str : days) {
            int length = str.length();
            // Each date needs at least two characters, or substring throws.
            subStrs[i] = str.substring(length - 2, length);
            i++;
        }
        return subStrs;
    }

    public void refreshClinic() {
        if (mActivity != null && mScheduleView != null) {
            Long clincId = mActivity.getCurClinicId();
            // A negative clinic id disables the view; clinic colors are applied and the view
            // redrawn either way.
            if (clincId < 0) {
                mScheduleView.setEnabled(false);
            } else {
                mScheduleView.setClincid(clincId);
                mScheduleView.setEnabled(true);
            }
            Map clinicColors = mActivity.getClinicColor();
            mScheduleView.setClinicColors(clinicColors);
            mScheduleView.invalidate();
        }
    }

    public void refreshOffset() {
        if (scheduleFragmentData != null && mTimeSplitRadioGroup != null) {
            int offset = scheduleFragmentData.getOffset();
            // Only 15 and 30 are selectable; check and clearCheck both fire onCheckedChanged, so
            // this sync also runs that listener.
            if (offset == 15) {
                mTimeSplitRadioGroup.setEnabled(true);
                mTimeSplitRadioGroup.check(R.id.schedule_time_split_radio_15);
            } else if (offset == 30) {
                mTimeSplitRadioGroup.setEnabled(true);
                mTimeSplitRadioGroup.check(R.id.schedule_time_split_radio_30);
            } else {
                mTimeSplitRadioGroup.setEnabled(false);
                mTimeSplitRadioGroup.clearCheck();
            }
        }

    }

    public void refreshAll() {
        refreshOffset();
        refreshClinic();
    }

    /**
     * The position is kept in the arguments so initView can read it back.
     */
    public static ScheduleFragment newFragment(int pos) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putInt("sdate", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group arrives as -1 and yields 0 without touching the stored offset; the save
        // button shows only when the choice differs from getOldOffset.
        int newOffset = 15;
        int oldOffset = scheduleFragmentData.getOldOffset();
        if (checkedId == R.id.schedule_time_split_radio_15) {
            newOffset = 15;
            scheduleFragmentData.setOffset(newOffset);
        } else if (checkedId == R.id.schedule_time_split_radio_30) {
            newOffset = 30;
            scheduleFragmentData.setOffset(newOffset);
        } else {
            newOffset = 0;
        }
        if (oldOffset != newOffset) {
            mActivity.showSaveBtn();
        }

    }

    private int getTodayPosition(ScheduleData scheduleFragmentData) {
        // Dates are "yyyy-MM-dd" strings, whose lexical order matches calendar order, so compareTo
        // works as a date comparison.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        String[] dateArray = scheduleFragmentData.getBookDateArray();
        // The array needs at least seven entries; indices 0 and 6 bound the week.
        String from = dateArray[0];
        String to = dateArray[6];
        if (today.compareTo(from) < 0) {
            return -1;
        }
        if (today.compareTo(to) > 0) {
            return Integer.MAX_VALUE;
        }
        for (int i = 0; i < dateArray.length; i++) {
            if (today.compareTo(dateArray[i]) == 0) {
                return i;
            }
        }
        // A date inside the range but missing from the array also gives -1.
        return -1;
    }

    @Override
    public void onClickSchedule(MotionEvent ev) {
        mActivity.showSaveBtn();
    }

    @Override
    public void onScroll(int deltaX, int deltaY) {
        // Only vertical movement is forwarded.
        mActivity.setScrollTo(deltaY);
    }

    @Override
    public void onLineSpaceChange(float space) {
        mActivity.setHeight(space);
    }

    public void setScrollTo(int y) {
        if (mScheduleView != null) {
            mScheduleView.scrollTo(0, y);
        }

    }

    public void setHeight(float space) {
        // Redraws only when setLineSpace reports that the spacing changed.
        if (mScheduleView.setLineSpace(space)) {
            mScheduleView.invalidate();
        }
    }
}
