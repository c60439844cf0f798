/*
 * Shows a scrolling month calendar with the day from the "date" argument selected and booking
 * counts drawn on each day. The counts come through MonthPresenter, which calls back into
 * showBookCounts. They cover a window from six months before the current month to six months after
 * it. They are fetched on creation and again each time the fragment becomes visible. Taps on a
 * month go to MainActivity.showMonthCalendar. The title and today button call the same method with
 * today's date and also show the bottom tab.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.Bundle;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import wgc.shuwoom.scrollercalendar.month.MonthScrollerCalendar;
import wgc.shuwoom.scrollercalendar.month.MonthSelectListener;

public class MonthCalendarFragment extends BaseFragment implements MonthSelectListener, View.OnClickListener, MonthView{

	private MonthScrollerCalendar monthCalendar;
	private MonthPresenter presenter;
	
	
	/**
	 * Builds the yyyy-MM-dd window around today and hands it to the presenter. The day of month
	 * stays today's, so both ends fall on the same day number.
	 */
	private void loadBookCounts(){
		GregorianCalendar calendar = new GregorianCalendar();
		// The month index can go negative. For example, index 2 becomes -4, and
		// GregorianCalendar's default lenient mode moves that into the previous year.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6);
		String startDate = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);
		// Adding 12 to the already shifted month lands six months after the current one, so the
		// window spans twelve months.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 12);
		String endDate = DateUtils.date2Str(calendar.getTime(), DateUtils.FORMAT_yyyy_MM_dd);
		presenter.loadCounts(startDate, endDate);
	}
	
	public void showBookCounts(Map<String, Integer> dateBookCount){
		// Skips the update while the calendar view has not been assigned.
		if(monthCalendar !=  null){
			monthCalendar.setBookCount(dateBookCount);
		}
	}
	
	/**
	 * Parses a yyyy-MM-dd string and selects that day, passing the month zero-based as Calendar
	 * returns it. A null or unparsable string throws inside the try, is printed, and leaves the
	 * selection unchanged.
	 */
	public void selectDate(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date theDate = format.parse(date);
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(theDate);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			monthCalendar.setSelectMonth(year, month, day);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getLayout() {
		return R.layout.layout_calendar_month;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		monthCalendar = (MonthScrollerCalendar) findViewById(R.id.calendar_month);
		monthCalendar.setOnMonthClickListener(this);
		
		// Expects arguments that carry a "date" string. The selection is made before any counts
		// arrive.
		selectDate(getArguments().getString("date"));
		
		findViewById(R.id.month_title).setOnClickListener(this);
		findViewById(R.id.month_to_today).setOnClickListener(this);
		
		// The presenter must exist before loadBookCounts, which calls it.
		presenter = new MonthPresenter(this);
		loadBookCounts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title and the today button share one branch, and both jump to the current day.
		case R.id.month_title:
		case R.id.month_to_today:
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			MainActivity activity = (MainActivity) getActivity();
			activity.showMonthCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			activity.showBottomTab();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the subscriptions unsubscribes pending count requests, so their results no
		// longer reach this fragment.
		presenter.unsubscribeAll();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Returns early while the fragment is not added, so no load starts then.
		if(!this.isAdded()){
			return;
		}
		if(!hidden){
			// Counts are fetched again each time the fragment is shown, so bookings changed
			// elsewhere are reflected.
			loadBookCounts();
		}
	}

	@Override
	public void onMonthOfYearSelected(int year, int month, int day) {
		MainActivity activity = (MainActivity) getActivity();
		activity.showMonthCalendar(year, month, day);
	}
}
