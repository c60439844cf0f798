/*
 * Hosts the week calendar, a ViewPager of five WeekPageFragments over CalendarPresenter's week
 * list, and opens on the middle page at index 2. When paging stops at either end, the presenter
 * shifts its weeks forward or back and the pager jumps back to the middle without animation, so
 * five pages act as an endless strip. Row height and vertical scroll are shared state held here. A
 * page reports a change, and the hour column and every added page get the same value. Books,
 * schedules and clinics are reloaded on resume and whenever the fragment is shown again. The
 * public refresh, loading and error methods let other code update the title, pages and state.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.FragmentListPagerAdapter;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.CertStatusFragment;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.calendar.schedule.ScheduleActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.calendar.LeftHourView;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class WorkCalendarFragment extends CertStatusFragment
implements WorkCalendarViewImpl, View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Holds the first date of the week shown at creation. onPageSelected hides the schedule hint
	 * on any page whose week starts earlier.
	 */
	private String startDate;
	private ViewPager viewPager;
	private TextView dateTitle;
	private FragmentListPagerAdapter pagerAdapter;
	private CalendarPresenter dataManager;
	private TextView todayButton;
	private View scrollHint;
	/**
	 * Set to half of the height_30 dimension. For example, 60 px gives 30, and the guide position
	 * math below counts in these units.
	 */
	private int hourHeight;
	
	private ImageView guideImage;
	private AnimationDrawable guideAnimation;
	
	private LeftHourView hourView;
	/**
	 * Holds the shared vertical offset, which pages read in refreshCalendar and which
	 * onScrollChanged updates.
	 */
	private int scrollOffset;
	private float lineSpace;
	
	
	/**
	 * Holds the last value from onHiddenChanged. onResume reloads only while this is false.
	 */
	private boolean hidden;

	@Override
	protected int getLayout() {
		return R.layout.layout_calendar_work;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		dataManager = new CalendarPresenter(this);
		
		dateTitle = (TextView) findViewById(R.id.date_title);
		dateTitle.setOnClickListener(this);
		findViewById(R.id.add_book).setOnClickListener(this);
		scrollHint = findViewById(R.id.scroll_hint);
		scrollHint.setOnClickListener(this);
		todayButton = (TextView) findViewById(R.id.to_today);
		todayButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
		// The pager has exactly five pages, and onPageScrollStateChanged relies on count / 2 = 2
		// being the middle page.
		for(int i=0; i<5; i++){
			WeekPageFragment weekFragment = new WeekPageFragment();
			Bundle arg = new Bundle();
			arg.putInt("position", i);
			weekFragment.setArguments(arg);
			pagerAdapter.addFragment(weekFragment);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(2);
		viewPager.addOnPageChangeListener(this);
		
		// The presenter's week list must hold at least three weeks as soon as it is constructed,
		// because index 2 is read here.
		CalendarData weekData = dataManager.getWeeks().get(2);
		startDate = weekData.getStartDate();
		String date = formatMonth(startDate);
		dateTitle.setText(date);
		
		hourHeight = getResources().getDimensionPixelSize(R.dimen.height_30);
		hourHeight = hourHeight>>1;
		// The booking tip runs only until the guide flag has been set.
		if(!AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideWorkCalendar, false)){
			String midDate = weekData.getDates().get(1);
			String time = "08:00";
			String[] hms = time.split(":");
			int hour = Integer.parseInt(hms[0]);
			int minute = Integer.parseInt(hms[1]);
			// With hourHeight 30, 94 dp at 282 px and scrollOffset 0, 08:00 gives (1*4 + 0)*30 +
			// 282 - 0 = 402.
			int top = ((hour-7) * 4 + minute / 15 * 2) * hourHeight + Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 94.0F)) - scrollOffset;
			int paddingLeft = getResources().getDimensionPixelSize(R.dimen.width_49);
			// Gives the width of one day column after the left padding. For example, a 1080 px
			// screen with 147 px padding gives (1080 - 147) / 7 ≈ 133.3 px.
			float width = (getActivity().getResources().getDisplayMetrics().widthPixels - paddingLeft) / 7f;
			// The day number minus one is used below as the count of columns from the left edge.
			int dayOfWeek = DateUtils.weekMonToStart(DateUtils.strToDate(midDate, "yyyy-MM-dd"));
			// Gives a height of 30/15 = 2 units, which is 60 px when hourHeight is 30.
			int height = (int) (hourHeight * 30 / 15f);
			int leftPx = (int) (paddingLeft + width * (dayOfWeek-1));
			((MainActivity)getActivity()).showBookTip(leftPx, top, (int) width, height, -1, "");
			((MainActivity)getActivity()).showBookStartTip((int)(leftPx+width/2), top, height);
		}
		
		guideImage = (ImageView) findViewById(R.id.guide);
		
		hourView = (LeftHourView) findViewById(R.id.hour_view);
	}

	/**
	 * Reduces the week's start date to its year and month for the title.
	 */
	private String formatMonth(String dateOfWeek) {
		Date date = DateUtils.strToDate(dateOfWeek, "yyyy-MM");
		return DateUtils.date2Str(date, "yyyy-MM");
	}
	
	/**
	 * Setting the pager to its current item fires no page-change event, so onPageSelected is
	 * called directly in that case to still refresh the page. Off the main thread the work is
	 * posted to the UI thread, and it is dropped if there is no activity.
	 */
	public void scrollToWeek(final int position) {
		if (pagerAdapter == null) {
			return;
		}
		if(Looper.myLooper() != Looper.getMainLooper()){
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (viewPager.getCurrentItem() == position) {
						WorkCalendarFragment.this.onPageSelected(position);
					} else {
						viewPager.setCurrentItem(position);
					}
				}
			});
			
		}else {
			if (viewPager.getCurrentItem() == position) {
				this.onPageSelected(position);
			} else {
				viewPager.setCurrentItem(position);
			}
		}
	}
	
	public CalendarData getCalendarData(int index){
		return dataManager.getWeeks().get(index);
	}

	public Map<Long, int[]> getColorMap() {
		return dataManager.clinicColors;
	}

	public float getLineSpace() {
		return lineSpace;
	}
	
	public int getScrollOffset(){
		return scrollOffset;
	}

	public void hideLoading() {
		this.enableLoading(false);
	}

	/**
	 * Books and schedules of the window are in: the loading shown by showDate ends here.
	 */
	public void refreshWeekList() {
		this.hideLoading();
	}

	/**
	 * Does nothing before initView has created the presenter. The month is zero-based, as the
	 * today button passes it from Calendar.
	 */
	public void scrollToDate(int year, int month, int day) {
		if(dataManager != null){
			dataManager.showDate(year, month, day);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking jumps to today and makes the today button unclickable. Unchecking makes it
		// clickable again.
		if (isChecked) {
			GregorianCalendar calendar = new GregorianCalendar();
			int year = calendar.get(GregorianCalendar.YEAR);
			int month = calendar.get(GregorianCalendar.MONTH);
			int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
			dataManager.showDate(year, month, day);
			todayButton.setClickable(false);
		} else {
			todayButton.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_title:
			// Opens the year calendar at the start date of the week on screen.
			int curPos = viewPager.getCurrentItem();
			CalendarData calendarData = dataManager.getWeeks().get(curPos);
			String startDate = calendarData.getStartDate();
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.showYearCalendar(startDate);
			break;
		case R.id.to_today:
			GregorianCalendar calendar = new GregorianCalendar();
			int todayYear = calendar.get(GregorianCalendar.YEAR);
			int todayMonth = calendar.get(GregorianCalendar.MONTH);
			int todayDay = calendar.get(GregorianCalendar.DAY_OF_MONTH);
			dataManager.showDate(todayYear, todayMonth, todayDay);
			break;
		case R.id.add_book:
			BookEditActivity.startEdit(getActivity(), new ThorBook(), 201);
			break;
		case R.id.scroll_hint:
			// The schedule screen receives the start date of the week on screen as
			// "weekWithStart".
			int currentItem = viewPager.getCurrentItem();
			CalendarData data = dataManager.getWeeks().get(currentItem);
			String weekWithStart = data.getStartDate();
			Activity activity = getActivity();
			Intent intent = new Intent();
			intent.putExtra("weekWithStart", weekWithStart);
			intent.setClass(activity, ScheduleActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dataManager.clearSubscriptions();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!this.isAdded()){
			return;
		}
		// The flag is stored only while the fragment is added, because of the early return above.
		this.hidden = hidden;
		
		if(!hidden){
			dataManager.loadSchedules();
			dataManager.loadBooks();
			dataManager.loadClinics();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// With five pages the last index is 4. The presenter shifts before the jump to index 2, so
		// onPageSelected(2) reads the week just reached.
		if (state == 0) {// viewPager停止滑动
			final int count = pagerAdapter.getCount();
			int position = viewPager.getCurrentItem();
			if (position == count - 1) {
				dataManager.loadNextWeeks();
				viewPager.setCurrentItem(count / 2, false);
				pagerAdapter.notifyDataSetChanged();
			} else if (position == 0) {
				dataManager.loadPreviousWeeks();
				viewPager.setCurrentItem(count / 2, false);
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws the selected page first. The title then shows the selected week's year and
		// month.
		WeekPageFragment weekFragment = (WeekPageFragment) pagerAdapter.getItem(position);
		weekFragment.refreshCalendar();
		
		String startDate = dataManager.getWeeks().get(position).getStartDate();
		String date = formatMonth(startDate);
		dateTitle.setText(date);
		// Plain string comparison of yyyy-MM-dd dates puts earlier weeks first.
		if(startDate.compareTo(this.startDate) < 0){
			scrollHint.setVisibility(View.INVISIBLE);
		}else {
			scrollHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload while the fragment is hidden or detached.
		if(!hidden && this.isAdded()){
			dataManager.loadSchedules();
			dataManager.loadBooks();
			dataManager.loadClinics();
		}
	}
	
	public void refreshCalendar() {
		final Activity activity = this.getActivity();
		if(activity == null || this.viewPager == null){
			return;
		}
		// Reads the current item before posting, so the UI-thread task refreshes the page that was
		// current at call time.
		int position = viewPager.getCurrentItem();
		final WeekPageFragment weekFragment = (WeekPageFragment) pagerAdapter.getItem(position);
		final int index = viewPager.getCurrentItem();
		
		if(Looper.myLooper() != Looper.getMainLooper()){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String date = formatMonth(dataManager.getWeeks().get(index).getStartDate());
					WorkCalendarFragment.this.dateTitle.setText(date);
					weekFragment.refreshCalendar();
				}
			});
			
		}else {
			String date = formatMonth(dataManager.getWeeks().get(index).getStartDate());
			dateTitle.setText(date);
			weekFragment.refreshCalendar();
		}
	}
	
	public void onClinicsLoaded() {
		// Only the current page is redrawn. Other pages read the colours on their next
		// refreshCalendar.
		int position = viewPager.getCurrentItem();
		WeekPageFragment weekFragment = (WeekPageFragment) pagerAdapter.getItem(position);
		weekFragment.refreshCalendar();
	}
	
	public void setLineSpace(float lineSpace) {
		this.lineSpace = lineSpace;
		AccountConfig config = AccountConfig.getInstance();
		// The first row-height change marks the finger guide as done and stops its animation if it
		// is running.
		if(!config.getBooleanExtra(AccountConfig.Key.guideWorkCalendarFinger, false)){
			AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendarFinger, true) ;
			if(guideAnimation != null && guideImage != null){
				guideAnimation.stop();
				guideImage.setVisibility(View.GONE);
			}
		}
		hourView.setLineSpace(lineSpace);
		hourView.invalidate();
		
		for (WeekPageFragment weekFragment : pagerAdapter.getFragments()) {
			// Pages that are not added are skipped. They take the shared value in their next
			// refreshCalendar.
			if(weekFragment == null || !weekFragment.isAdded())
				continue;
			weekFragment.applyLineSpace(lineSpace);
		}
	}
	
	public void onScrollChanged(int scrollY) {
		// Returns early for an unchanged offset, so repeated reports of one position do not pass
		// the value to the pages again.
		if(this.scrollOffset == scrollY) {return;}
		this.scrollOffset = scrollY;
		
		AccountConfig config = AccountConfig.getInstance();
		// The finger guide starts once the offset passes 40 dp, which is 120 px at density 3, and
		// only while its flag is unset.
		if (!config.getBooleanExtra(AccountConfig.Key.guideWorkCalendarFinger , false) && Math.abs(scrollY) > Math.round(ViewUtils.dp2px(getActivity().getResources().getDisplayMetrics(), 40.0F))){
			if(guideImage != null){
				guideImage.setVisibility(View.VISIBLE);
				guideAnimation = (AnimationDrawable) guideImage.getDrawable();
				guideAnimation.start();
			}
		}
		
		// The hour column scrolls with the pages so the hours stay aligned with the rows.
		hourView.scrollTo(0, scrollY);
		
		for (WeekPageFragment weekFragment : pagerAdapter.getFragments()) {
			if(weekFragment == null || !weekFragment.isAdded())
				continue;
			weekFragment.applyScroll(scrollY);
		}
	}
	
	public void showError(String message) {
		this.showToast(message);
	}

	public void showLoading(String message) {
		this.enableLoading(true, message);
	}
}
