/*
 * Shows a scrollable year of months with per-month booking counts and returns the chosen day to
 * MainActivity's month view. The first selection comes from the "date" argument. Counts are
 * requested from CalendarPresenter for a window from six months before today to six months after.
 * The presenter answers through setBookCount, because this class is its BookCountView2. The query
 * runs again each time the fragment becomes visible.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.Bundle;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.view.BookCountView2;
import com.zenrovel.topden.presenter.CalendarPresenter;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import wgc.shuwoom.scrollercalendar.month.MonthScrollerCalendar;
import wgc.shuwoom.scrollercalendar.month.MonthSelectListener;

/**
 * <pre>
 * 年日历界面
 * </pre>
 */
public class CalendarMonthOfYearFragment extends BaseFragment implements View.OnClickListener, BookCountView2, MonthSelectListener {

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar_year;
    }

    private MonthScrollerCalendar monthPickerView;
    private CalendarPresenter mPresenter;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        monthPickerView = (MonthScrollerCalendar) findViewById(R.id.pickerView);
        monthPickerView.setOnMonthClickListener(this);

        // Expects a yyyy-MM-dd string. A parse failure is caught in setSelectDate and only logged,
        // leaving the picker's selection as it was.
        String selectDate = getArguments().getString("date");
        setSelectDate(selectDate);

        findViewById(R.id.back_today).setOnClickListener(this);

        // The presenter is created before the first query, which needs it.
        mPresenter = new CalendarPresenter(this);
        queryOneYearData();
    }

    private void queryOneYearData() {
        GregorianCalendar calendar = new GregorianCalendar();
        // add() rolls the year: in February (month 1), subtracting 6 gives August of the
        // previous year, and adding 12 gives August of this year. Day of month is clamped to the
        // target month's length, so a 31st never spills into the following month.
        calendar.add(GregorianCalendar.MONTH, -6);
        // The dates go to the presenter as yyyy-MM-dd strings.
        String start = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);

        calendar.add(GregorianCalendar.MONTH, 12);
        String end = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);

        mPresenter.queryBookCount(start, end);
    }

    public void setSelectDate(String date) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date selectDate = sf.parse(date);

            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(selectDate);

            int year = calendar.get(GregorianCalendar.YEAR);
            // MONTH is zero-based (January is 0) and is passed on unchanged.
            int month = calendar.get(GregorianCalendar.MONTH);
            int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);

            monthPickerView.setSelectMonth(year, month, day);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isAdded() && !hidden) {
            queryOneYearData();
        }
    }

    /**
     * Needs the host activity to be MainActivity. The month arrives zero-based and is passed
     * through as-is.
     */
    @Override
    public void onMonthOfYearSelected(int year, int month, int day) {
        ((MainActivity) getActivity()).showMonthCalendar(year, month, day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_today:
                // Jumps to the month view for the current date, using the same zero-based month as
                // a picker selection.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                ((MainActivity) getActivity()).showMonthCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    @Override
    public void setBookCount(Map<String, Integer> bookCount) {
        // Ignores counts that arrive before initView has assigned the picker.
        if (monthPickerView != null) {
            monthPickerView.setBookCount(bookCount);
        }
    }
}
