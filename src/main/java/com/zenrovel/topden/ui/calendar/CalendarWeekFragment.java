/*
 * Drives a week calendar screen made of five swipeable week pages. A presenter supplies one
 * CalendarData per page and calls back through the CalendarWeekView methods. Swiping onto either
 * end page asks the presenter for more weeks and snaps back to the middle page, so the pager stays
 * at five pages. The vertical scroll offset and row height are shared state, pushed from here to
 * the hour column and to every attached page so they stay aligned. The header shows the month of
 * each week's last day, a checkbox jumps to the current week, and overlay tips for first-run
 * guidance and new bookings are placed from a time and duration.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.CalendarPageAdapter;
import com.zenrovel.topden.bean.CalendarData;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.view.CalendarWeekView;
import com.zenrovel.topden.presenter.CalendarWeekPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.ui.book.BookActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.calendar.LeftHourView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class CalendarWeekFragment extends CertStatusFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CalendarWeekView {

    ViewPager mCalendarViewPager;
    private CalendarPageAdapter mCalendarPageAdapter;
    private View scheduleManage;

    TextView mBackBtn;

    private CheckBox todayCbx;
    /**
     * Start date, in yyyy-MM-dd form, of the week that held today when the view was built; each
     * selected page is compared with it to drive the today checkbox and the schedule button.
     */
    private String todayStartDay;

    /**
     * Height of one quarter-hour row in pixels, taken as half of the default line-space dimension.
     */
    private int defaultLineSpace;

    private CalendarWeekPresenter mPresenter;
    /**
     * Last value seen by onHiddenChanged, so onResume skips refreshing while the fragment is
     * hidden.
     */
    private boolean hidden;

    private AnimationDrawable animationDrawable;
    private ImageView animImg;
    private LeftHourView mLeftView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar_week;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The presenter must exist before the checkbox is checked below, because checking it calls
        // onCheckedChanged, which uses the presenter.
        mPresenter = new CalendarWeekPresenter(this);

        mBackBtn = (TextView) findViewById(R.id.fragment_head_back);
        mBackBtn.setOnClickListener(this);

        findViewById(R.id.calendar_book_add).setOnClickListener(this);
        scheduleManage = findViewById(R.id.calendar_schedule_manager);
        scheduleManage.setOnClickListener(this);
        todayCbx = (CheckBox) findViewById(R.id.calendar_today);
        todayCbx.setOnCheckedChangeListener(this);
        mCalendarViewPager = (ViewPager) findViewById(R.id.calendar_viewpager);

        mCalendarPageAdapter = new CalendarPageAdapter(getChildFragmentManager());
        // Five pages with the middle one (index 2) as the starting week, leaving two weeks on each
        // side before onPageScrollStateChanged has to load more.
        for (int i = 0; i < 5; i ++) {
            CalendarFragment calendarFragment = CalendarFragment.newFragment(i);
            mCalendarPageAdapter.addFragment(calendarFragment);
        }
        mCalendarViewPager.setAdapter(mCalendarPageAdapter);
        mCalendarViewPager.setCurrentItem(2);
        mCalendarViewPager.addOnPageChangeListener(this);
        CalendarData curCalendarData = mPresenter.getData().get(2);
        todayStartDay = curCalendarData.getStartDate();
        int day = getLastDayMonthBySDate(todayStartDay);
        mBackBtn.setText(String.format("%d月", day));
        // Changing the checkbox fires onCheckedChanged, which moves the presenter to today's date
        // and locks the box until another week is selected.
        todayCbx.setChecked(true);
        // Must be set before showTipDialog runs on the next lines, since the tip's position and
        // height are multiples of it.
        defaultLineSpace = getResources().getDimensionPixelSize(R.dimen.default_calendar_line_space) / 2;
        if(!AccountHelper.getInstance().hasGuide()) {
            // First-run guidance: a sample tip on the fourth date of the current week, at 10:00,
            // lasting 30 minutes.
            showTipDialog(curCalendarData.getDates().get(3), "10:00", 30, true, "");
        }

        animImg = (ImageView) findViewById(R.id.finger_anim_img);
        mLeftView = (LeftHourView) findViewById(R.id.left_hour_view);

    }

    /**
     * Turns a date, a time and a duration in minutes into pixel bounds on the week grid and asks
     * MainActivity to draw the tip; time must hold a colon between hour and minute, and rows count
     * from 07:00.
     */
    private void showTipDialog(String date, String time, int duration, boolean isFirst, String patientName) {
        String[] ts = time.split(":");
        int hour = Integer.parseInt(ts[0]);
        int minute = Integer.parseInt(ts[1]);

        // Quarter-hour rows since 07:00: 10:00 gives (10 - 7) * 4 + 0 = 12, and 10:45 gives 12 + 3
        // = 15.
        int firstPosition = (hour - 7) * 4 + minute/15;
        // 根据时间计算提示的纵向位置
        int initPosition = firstPosition * defaultLineSpace + Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 94)) - scrollTo;
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.calendar_left_hour_width);
        // Each of the seven day columns gets an equal share of the screen width left over after
        // the hour column.
        float width = (DeviceUtils.deviceWidth(getActivity()) - leftPadding) / 7f;
        int currentDay = DateUtils.weekMonToStart(DateUtils.strToDate(date, "yyyy-MM-dd"));
        // 需要计算时间位置
        int tipHeight = (int) (defaultLineSpace * duration / 15f);
        // The height above scales rows by duration: 30 minutes spans 30 / 15 = 2 rows.
        int tipWidth = (int) width;
        // The value 1 is the first column here: with currentDay 3, left is leftPadding + 2 *
        // width.
        int tipLeft = (int) (leftPadding + (currentDay - 1) * width);
        // The first-run tip is white and gets a start-time marker; a booking tip is green, carries
        // the patient's name and gets a success marker. Both markers are centred on the column.
        if(isFirst) {
            ((MainActivity)(getActivity())).showBookTip(tipLeft, initPosition, tipWidth, tipHeight, 0xFFFFFFFF, "");
            ((MainActivity)(getActivity())).showBookStartTip((int)(tipLeft + width / 2), initPosition, date, time);
        } else {
            ((MainActivity)(getActivity())).showBookTip(tipLeft, initPosition, tipWidth,
                    tipHeight, 0xFF50C2AB, patientName);
            ((MainActivity)(getActivity())).showBookSuccessTip((int)(tipLeft + width / 2), initPosition);
        }
    }

    /**
     * Current vertical scroll offset in pixels, shared by the hour column and all pages; it is
     * also subtracted from tip positions so tips line up with the scrolled rows.
     */
    private int scrollTo;
    /**
     * Row height last passed to setHeight.
     */
    private float height;
    public int getScrollTo() {
        return this.scrollTo;
    }

    /**
     * An unchanged offset returns early, so repeated scroll events do not re-dispatch to every
     * page.
     */
    public void setScrollTo(int p) {
        if(this.scrollTo == p) {
            return;
        }
        this.scrollTo = p;
        // The finger animation appears only after the first-run guide is done, while the finger
        // tip is not yet marked shown, and once the offset passes 40dp in either direction.
        if(AccountHelper.getInstance().hasGuide() && !AccountHelper.getInstance().isGuideFingerShown()
                && Math.abs(p) > Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 40))) {
            showFingerTip();
        }
        mLeftView.scrollTo(0, p);
        for(CalendarFragment f : mCalendarPageAdapter.getFragments()) {
            if(f != null && f.isAdded()) {
                f.setScrollTo(p);
            }
        }
    }

    /**
     * Expects the image's drawable to be an AnimationDrawable; the cast throws otherwise.
     */
    public void showFingerTip() {
        if(animImg != null) {
            animImg.setVisibility(View.VISIBLE);
            animationDrawable = (AnimationDrawable) animImg.getDrawable();
            animationDrawable.start();
        }
    }

    public void hideFingerTip() {
        if(animationDrawable != null && animImg != null) {
            animationDrawable.stop();
            animImg.setVisibility(View.GONE);
        }
    }

    public float getHeight() {
        return this.height;
    }

    /**
     * The first resize marks the finger guide as shown and hides the animation, so it does not
     * return afterwards.
     */
    public void setHeight(float h) {
        this.height = h;
        if(!AccountHelper.getInstance().isGuideFingerShown()) {
            AccountHelper.getInstance().setGuideFingerShown(true);
            hideFingerTip();
        }
        mLeftView.setLineSpace(h);
        mLeftView.invalidate();
        for(CalendarFragment f : mCalendarPageAdapter.getFragments()) {
            if(f != null && f.isAdded()) {
                f.setHeight(h);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is recorded only while attached; becoming visible reloads all presenter
        // data.
        if(isAdded()) {
            this.hidden = hidden;
            if (!hidden) {
                refreshAllData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!hidden && isAdded()) {
            refreshAllData();
        }
    }

    /**
     * Asks the presenter to refresh all weeks, then the current week, then the clinic list.
     */
    private void refreshAllData() {
        mPresenter.refreshAll();
        mPresenter.refreshCurrent();
        mPresenter.refreshClinics();
    }

    /**
     * Returns the 1-based month (Calendar.MONTH is 0-based) of the date six days after sDate,
     * which is the week's last day; a week starting on the 28th of a 30-day month therefore shows
     * the next month.
     */
    private int getLastDayMonthBySDate(String sDate) {
        Date lastDateS = DateUtils.strToDate(sDate,
                "yyyy-MM-dd");
        Calendar lastDateC = Calendar.getInstance();
        lastDateC.setTime(lastDateS);
        lastDateC.add(Calendar.DAY_OF_MONTH, 6);
        return lastDateC.get(Calendar.MONTH) + 1;
    }

    /**
     * Data for a page index, read straight from the presenter's list; the index must lie within
     * it.
     */
    public CalendarData getFragmentData(int position) {
        return mPresenter.getData().get(position);
    }

    @Override
    public void onClick(View view) {
        // The year view and the schedule manager both get the start date of the week on screen;
        // adding a booking opens an empty ThorBook with request code 201.
        switch (view.getId()) {
            case R.id.fragment_head_back:
                // 进入年视图
                int currentIndex = mCalendarViewPager.getCurrentItem();
                CalendarData data = mPresenter.getData().get(currentIndex);
                ((MainActivity)getActivity()).showYearCalendar(data.getStartDate());
                break;
            case R.id.calendar_schedule_manager:
                // 进入日程管理
                currentIndex = mCalendarViewPager.getCurrentItem();
                data = mPresenter.getData().get(currentIndex);
                ScheduleActivity.startActivity(getActivity(), data.getStartDate());
                break;
            case R.id.calendar_book_add:
                // 加预约
                BookActivity.startForResultActivity(getActivity(), new ThorBook(),
                        201);
                break;

        }
    }

    /**
     * Returns the presenter's clinic colour map itself, keyed by Long id.
     */
    public Map<Long, int[]> getClinicColor() {
        return mPresenter.clinicColors;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Ignored before initView has created the presenter.
     */
    public void moveToTargetWeek(int year, int month, int day) {
        if(mPresenter != null) {
            mPresenter.moveTo(year, month, day);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Refreshes the newly selected page, then syncs the header month, the today checkbox and
        // the schedule button.
        CalendarFragment frag = (CalendarFragment) mCalendarPageAdapter.getItem(index);
        frag.refreshView();
        CalendarData data = mPresenter.getData().get(index);
        String startDate = data.getStartDate();
        int day = getLastDayMonthBySDate(startDate);
        mBackBtn.setText(String.format("%d月", day));
        // Leaving today's week unchecks the box, which fires onCheckedChanged with false and makes
        // the box clickable again.
        todayCbx.setChecked(startDate.equals(todayStartDay));
        // yyyy-MM-dd strings sort in date order, so this hides schedule management for weeks that
        // start before today's week.
        if(startDate.compareTo(todayStartDay)<0){
            scheduleManage.setVisibility(View.INVISIBLE);
        } else {
            scheduleManage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Acts only once a swipe settles. Reaching the last page loads later weeks and
                // reaching the first loads earlier ones; either way the pager jumps without
                // animation to count / 2 (page 2 of 5) and notifies the adapter so the pages
                // redraw.
                int count = mCalendarPageAdapter.getCount();
                int currentIndex = mCalendarViewPager.getCurrentItem();
                if (currentIndex == count - 1) {
                    mPresenter.loadNextWeeks();
                    mCalendarViewPager.setCurrentItem(count / 2, false);
                    mCalendarPageAdapter.notifyDataSetChanged();
                } else if (currentIndex == 0) {
                    mPresenter.loadPreviousWeeks();
                    mCalendarViewPager.setCurrentItem(count / 2, false);
                    mCalendarPageAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onShowLoadingDialog(String content) {
        showLoading(content);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void refreshClinic() {
        int index = mCalendarViewPager.getCurrentItem();
        // Only the page on screen is redrawn after clinic data changes.
        CalendarFragment fragment = (CalendarFragment) mCalendarPageAdapter.getItem(index);
        fragment.refreshView();
    }

    @Override
    public void onLoadScheduleOrBookSuccess() {
        final Activity activity = getActivity();
        // The callback is dropped if it arrives after the fragment has left its activity or before
        // the pager exists.
        if (activity == null || mCalendarViewPager == null) {
            return;
        }
        // Values are read on the calling thread; only the view updates are posted to the UI thread
        // when called off the main looper.
        int currentItem = mCalendarViewPager.getCurrentItem();
        final CalendarFragment calendarFragment = (CalendarFragment) mCalendarPageAdapter.getItem(currentItem);
        int currentIndex = mCalendarViewPager.getCurrentItem();
        CalendarData data = mPresenter.getData().get(currentIndex);
        final int day = getLastDayMonthBySDate(data.getStartDate());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mBackBtn.setText(String.format("%d月", day));
                    calendarFragment.refreshView();
                }
            });
        } else {
            mBackBtn.setText(String.format("%d月", day));
            calendarFragment.refreshView();
        }

    }

    @Override
    public void fragmentMoveToPosition(final int position) {
        // Moving to the page already shown would not fire onPageSelected, so it is called
        // directly; other positions go through setCurrentItem, which triggers it.
        if (mCalendarPageAdapter != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCalendarViewPager.getCurrentItem() == position) {
                            onPageSelected(position);
                        } else {
                            mCalendarViewPager.setCurrentItem(position);
                        }
                    }
                });
            } else {
                if (mCalendarViewPager.getCurrentItem() == position) {
                    onPageSelected(position);
                } else {
                    mCalendarViewPager.setCurrentItem(position);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Checking moves the presenter to today's date (month 0-based, as Calendar gives it) and
        // disables clicks so the box cannot be unchecked by hand; only onPageSelected unchecks it,
        // when another week is shown.
        if (arg1) {
            GregorianCalendar currentCalendar = new GregorianCalendar();
            int year = currentCalendar.get(Calendar.YEAR);
            int month = currentCalendar.get(Calendar.MONTH);
            int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
            mPresenter.moveTo(year, month, day);
            todayCbx.setClickable(false);
        } else {
            todayCbx.setClickable(true);
        }
    }

    /**
     * Opens ScheduleActivity from the given activity, with no extras.
     */
    public static void startActivity(Activity mPatientActivity) {
        Intent intent = new Intent();
        intent.setClass(mPatientActivity, ScheduleActivity.class);
        mPatientActivity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 108 carries the saved booking under "book"; its date, its time, its offset as
        // the duration in minutes and its patient name place a booking tip.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 108:
                    ThorBook book = (ThorBook) data.getSerializableExtra("book");
                    showTipDialog(book.bookDate, book.bookTime, book.offset, false, book.patientName);
                    break;
            }
        }
    }
}
