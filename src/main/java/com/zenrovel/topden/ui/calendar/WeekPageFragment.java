/*
 * Draws one week page of WorkCalendarFragment's pager. It reads its week's CalendarData from the
 * parent by the "position" argument, then fills in the day numbers, a marker over today's column,
 * the bookings and the clinic colours. Row height and vertical scroll belong to the parent. A page
 * reports changes upward through onLineSpaceChange and onScroll, and the parent pushes them to
 * every page through applyLineSpace and applyScroll. Taps open one of three popups: an action
 * popup for a single booking, a chooser for overlapping bookings, or an add-booking menu on a free
 * schedule slot.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.book.bookedit.BookEditActivity;
import com.zenrovel.topden.ui.bookpopup.AppointmentPopup;
import com.zenrovel.topden.ui.bookpopup.TagPopup;
import com.zenrovel.topden.widget.calendar.CalendarView;
import com.zenrovel.topden.widget.calendar.PopWindow;
import com.zenrovel.topden.widget.calendar.WeekHeadView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeekPageFragment extends BaseFragment implements CalendarView.CalendarClickListener {

	/**
	 * This index into the parent's week list is fixed by the argument for the life of the page.
	 */
	private int position;
	private WorkCalendarFragment parentFragment;
	private CalendarView calendarView;
	private WeekHeadView weekHeadView;
	private PopWindow popWindow;
	private View todayMarker;
	
	
	@Override
	protected int getLayout() {
		return R.layout.layout_calendar_page_week;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		position = this.getArguments().getInt("position");
		parentFragment = (WorkCalendarFragment) getParentFragment();
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		weekHeadView = (WeekHeadView) findViewById(R.id.week_head);
		todayMarker = findViewById(R.id.today_marker);
		
		popWindow = new PopWindow(getActivity());
		
		calendarView.setOnCalendarClickListener(this);
		
		// Run once the grid is laid out: the today marker's column is measured from its width.
		calendarView.post(new Runnable() {
			@Override
			public void run() {
				refreshCalendar();
			}
		});
	}
	
	/**
	 * Returns without drawing when there is no parent or no data at this index.
	 */
	public void refreshCalendar() {
		if(this.parentFragment == null){
			return;
		}
		CalendarData calendar = this.parentFragment.getCalendarData(position);
		if(calendar == null){
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		String[] calendarDates = calendar.getBookDateArray();
		// Elements 0 and 6 are the first and last day of the week. yyyy-MM-dd strings compare in
		// date order, so plain string comparison decides where today falls.
		String todayDate = calendarDates[0];
		String lastDate = calendarDates[6];
		// todayPos is -1 when today is before the week, Integer.MAX_VALUE when today is after it,
		// and 0 to 6 when today is inside. If today lies in range but is absent from the array, it
		// stays -1.
		int todayPos = -1;
		if(today.compareTo(todayDate) >= 0){
			if(today.compareTo(lastDate) <= 0){
				for(int i=0; i<calendarDates.length; i++){
					if(today.compareTo(calendarDates[i])==0){
						todayPos = i;
						break;
					}
				}
			}else{
				todayPos = Integer.MAX_VALUE;
			}
		}
		
		//设置周头
		String[] dateStr = new String[calendar.getDates().size()];
		int index = 0;
		for (String date : calendar.getDates()) {
			int dateLength = date.length();
			// Keeps the last two characters, the day of month, so a date ending in -05 gives "05".
			date = date.substring(dateLength - 2, dateLength);
			dateStr[index++] = date;
		}
		weekHeadView.setDays(dateStr);
		// The header also receives -1 or MAX_VALUE when today lies outside this week.
		weekHeadView.setTodayPostion(todayPos);
		weekHeadView.invalidate();
		
		//设置行高、滑动距离；绘制悬浮物
		calendarView.scrollTo(0, parentFragment.getScrollOffset());
		calendarView.setLineSpace(parentFragment.getLineSpace());
		
		// The marker is hidden for -1 and for MAX_VALUE.
		if(todayPos < 0 || todayPos > 7) {
			todayMarker.setVisibility(View.GONE);
		}else {
			// Width of one column. For a 700 px view and todayPos 3 the margin is 300.
			float textSize = calendarView.getWidth()/7f;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) todayMarker.getLayoutParams();
			params.setMargins((int) (textSize*todayPos), 0, 0, 0);
			todayMarker.setLayoutParams(params);
			todayMarker.setVisibility(View.VISIBLE);
		}
		// The clinic colours are read from the parent on every refresh, so a page picks up newly
		// loaded colours the next time it is refreshed.
		Map<Long, int[]> clinicColorMap = parentFragment.getColorMap();
		
		calendarView.setBookData(calendar);
		calendarView.setClinicColors(clinicColorMap);
		calendarView.postInvalidate();
	}
	
	/**
	 * Redraws only when setLineSpace reports a change by returning true. A null view means the
	 * page has not been laid out yet, so nothing happens.
	 */
	public void applyLineSpace(float space){
		if(calendarView == null || !calendarView.setLineSpace(space)){
			return;
		}
		calendarView.invalidate();
	}
	
	/**
	 * A page without a view yet takes the offset later, when refreshCalendar reads it from the
	 * parent.
	 */
	public void applyScroll(int scrollOffset){
		if(calendarView == null){
			return;
		}
		calendarView.scrollTo(0, scrollOffset);
	}
	
	@Override
	public void onClickBook(MotionEvent event, Set<Cell> cellSet, float[] xPositions,
			float[] yPositions) {
		// One cell gets the full action popup. More than one cell means overlapping bookings at
		// the touch point, shown as a list in which picking one opens that booking for editing
		// with 200.
		if(cellSet.size()==1){
			final Cell cell = cellSet.iterator().next();
			AppointmentPopup popup = new AppointmentPopup(getActivity());
			popup.bind(cell.getBook());
			popup.showAtTouch(calendarView, event, xPositions, yPositions);
			popup.setListener(new CellActionListener(this, cell));
		}else{
			// The cells are copied into a list so the popup's index maps to a cell, in the set's
			// iteration order.
			final List<Cell> cells = new LinkedList<>(cellSet);
			TagPopup tagPop = new TagPopup(getActivity());
			tagPop.setCells(cells);
			tagPop.showAtTouch(calendarView, event, xPositions, yPositions);
			tagPop.setListener(new TagPopup.ItemClickListener() {
				
				@Override
				public void onItemClick(int index) {
					Cell cell = cells.get(index);
					BookEditActivity.startEdit(getActivity(), cell.getBook(), 200);
				}
			});
		}
		
	}

	@Override
	public void onClickSchedule(final ScheduleCell schedule, int x, int y) {
		String[] item = {"添加预约"};
		popWindow.setItem(item);
		popWindow.setOnItemClickListener(new PopWindow.ItemClickListener() {
			@Override
			public void onItemClick(int index) {
				ThorBook book = new ThorBook();
				book.setClinicId(schedule.getClinicId());
				book.setBookDate(schedule.getBookDate());
				book.setBookTime(schedule.getBookTime());
				book.setOffset(schedule.getOffset());
				BookEditActivity.startEdit(getActivity(), book, 201);
			}
		});
		popWindow.show(calendarView, x, y);
	}

	@Override
	public void onLineSpaceChange(float lineSpace) {
		// The parent stores the value and passes it to the hour column and every added page,
		// including this one.
		parentFragment.setLineSpace(lineSpace);
	}

	@Override
	public void onScroll(int scrollX, int scrollY) {
		// Only the vertical offset is forwarded, since all pages and the hour column share it.
		parentFragment.onScrollChanged(scrollY);
	}
}
