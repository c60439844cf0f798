/*
 * Keeps schedule records for a list of dates, merges them per date into contiguous time cells, and
 * collects the user's edits as pending additions and deletions. Records loaded through the public
 * addSchedule go into scheduleMap and are chained into cells. onClick and delNoonTimeSchedule
 * reshape cells through isDelRepertory, then turn the affected range into slot-sized entries in
 * scheduleAdd or scheduleDeled. Each cell is indexed twice, by start time in scheduleCellMap and
 * by end time in scheduleEndTimeCellKeyMap, and every reshaping step updates both. Times are
 * zero-padded "HH:mm" strings, and setOldOffset must supply a non-zero slot length before any edit
 * queues records.
 */
package com.zenrovel.topden.data.bean;

import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ScheduleData {

	private List<String> bookDates = new LinkedList<String>();
	private int offset;
	/**
	 * Slot length in minutes used to cut an edited range into records; setOldOffset also copies it
	 * into offset.
	 */
	private int oldOffset;

	/** 按日期和开始时间索引的排班格 */
	private KeyMap<String, String, ScheduleCell> scheduleCellMap = new KeyMap<String, String, ScheduleCell>();
	/** 按日期和开始时间索引的原始排班数据 */
	private KeyMap<String, String, ThorSchedule> scheduleMap = new KeyMap<String, String, ThorSchedule>();
	/** 需要删除的排班数据 */
	private Set<ThorSchedule> scheduleDeled = new HashSet<ThorSchedule>();
	/** 需要新增的排班数据 */
	private KeyMap<String, String, ThorSchedule> scheduleAdd = new KeyMap<String, String, ThorSchedule>();
	/** 按日期和结束时间索引的排班格 */
	private KeyMap<String, String, ScheduleCell> scheduleEndTimeCellKeyMap = new KeyMap<String, String, ScheduleCell>();

	public List<String> getDates() {
		return bookDates;
	}

	public KeyMap<String, String, ScheduleCell> getScheduleCellMap() {
		return scheduleCellMap;
	}

	/**
	 * Copies into a fresh array, so writing to the result leaves bookDates unchanged.
	 */
	public String[] getBookDateArray() {
		String[] bookDateArray = new String[bookDates.size()];
		bookDates.toArray(bookDateArray);
		return bookDateArray;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOldOffset() {
		return oldOffset;
	}

	public void setOldOffset(int oldOffset) {
		this.oldOffset = oldOffset;
		this.offset = oldOffset;
	}

	/**
	 * Appends rather than replaces, so a second call adds its dates after those already held.
	 */
	public void setBookDates(String[] bookDateArray) {

		bookDates.addAll(Arrays.asList(bookDateArray));
	}

	public Set<ThorSchedule> getScheduleDeled() {
		return scheduleDeled;
	}

	/**
	 * Loads one stored record: it is kept in scheduleMap under its date and five-character start
	 * time, then joined to the cell that ends exactly where it starts if that cell has the same
	 * clinic, or else given a new cell.
	 */
	public void addSchedule(ThorSchedule schedule) {
		String bookDate = schedule.getBookDate();
		String bookTime = schedule.getBookTime();
		// Keeps only the "HH:mm" prefix, e.g. "09:30:00" becomes "09:30"; a time shorter than five
		// characters throws.
		bookTime = bookTime.substring(0, 5);
		scheduleMap.put(bookDate, bookTime, schedule);
		// A cell already starting here means this record is only indexed, not added to any cell.
		if (scheduleCellMap.containsKey(bookDate, bookTime)) {
			return;
		}
		String endTime = getEndTime(bookTime, schedule.getOffset());
		// Example: a cell from 09:00 with end key 09:30 and a same-clinic record at 09:30 of 30
		// minutes; the old end key is dropped and the cell is re-keyed under 10:00. Records must
		// arrive in ascending start order for this chaining to find its neighbour.
		ScheduleCell scheduleCell = scheduleEndTimeCellKeyMap.get(bookDate, bookTime);
		if (scheduleCell != null && Objects.equals(scheduleCell.getClinicId(), schedule.getClinicId())) {
			scheduleEndTimeCellKeyMap.remove(bookDate, bookTime);
		} else {
			scheduleCell = new ScheduleCell(bookDate, bookTime);
			scheduleCellMap.put(bookDate, bookTime, scheduleCell);
		}
		scheduleCell.addSchedule(schedule);
		scheduleEndTimeCellKeyMap.put(bookDate, endTime, scheduleCell);
	}

	/**
	 * Adds offset minutes and carries into the hour, e.g. "09:50" plus 20 gives "10:10"; hours are
	 * not wrapped, so "23:50" plus 20 gives "24:10".
	 */
	private String getEndTime(String bookTime, int offset) {
		String endTime;
		String[] ss = bookTime.split(":");
		int curHour = Integer.valueOf(ss[0]);
		int curMinute = Integer.valueOf(ss[1]);
		curMinute += offset;
		int endHour = curHour + curMinute / 60;
		int endMinute = curMinute % 60;
		endTime = String.format("%02d:%02d", endHour, endMinute);
		return endTime;
	}

	/**
	 * Toggles the range from bookTime to bookTime plus clickOffset on one date: if any cell of
	 * that date overlaps it, the range is cut out of every cell and its slots are queued for
	 * deletion; if none does, a new cell covering it is created and its slots are queued for
	 * addition.
	 */
	public void onClick(Long clinicId, String bookDate, String bookTime, int clickOffset) {
		String endTime = getEndTime(bookTime, clickOffset);
		ConcurrentLinkedQueue<ScheduleCell> scheduleCells = scheduleCellMap.getValuesByK1(bookDate);
		if (scheduleCells == null || scheduleCells.size() < 1) {
			ScheduleCell newScheduleCell = new ScheduleCell(bookDate, bookTime);
			newScheduleCell.setOffset(clickOffset);
			newScheduleCell.setClinicId(clinicId);
			scheduleCellMap.put(bookDate, bookTime, newScheduleCell);
			scheduleEndTimeCellKeyMap.put(bookDate, endTime, newScheduleCell);
			addSchedule(bookDate, bookTime, clinicId, clickOffset);
			return;
		}
		Iterator<ScheduleCell> iterator = scheduleCells.iterator();
		// Stays true once any cell overlaps, because isDelRepertory receives and returns the
		// running flag.
		boolean isDel = false;
		while (iterator.hasNext()) {
			ScheduleCell scheduleCell = iterator.next();
			isDel = isDelRepertory(bookDate, bookTime, endTime, isDel, scheduleCell);
		}
		if (isDel) {
			Log.d("delSchedule", "bookDate=" + bookDate + "bookTime=" + bookTime + "offset=" + clickOffset);
			delSchedule(bookDate, bookTime, clickOffset);
		} else {
			ScheduleCell newScheduleCell = new ScheduleCell(bookDate, bookTime);
			newScheduleCell.setOffset(clickOffset);
			newScheduleCell.setClinicId(clinicId);
			scheduleCellMap.put(bookDate, bookTime, newScheduleCell);
			scheduleEndTimeCellKeyMap.put(bookDate, endTime, newScheduleCell);
			Log.d("addSchedule", "bookDate=" + bookDate + "bookTime=" + bookTime + "offset=" + clickOffset);
			addSchedule(bookDate, bookTime, clinicId, clickOffset);
		}

	}

	/**
	 * Cuts the range from bookTime to endTime out of one cell and returns true if they overlap, or
	 * the incoming flag otherwise. Four overlap shapes are handled: whole cell covered (removed),
	 * front covered (start moved to endTime), tail covered (shortened to end at bookTime), middle
	 * covered (shortened, plus a new cell from endTime to the old end with the same clinic).
	 * Touching ends are not overlaps.
	 */
	private boolean isDelRepertory(String bookDate, String bookTime, String endTime, boolean isDelRepertory, ScheduleCell scheduleCell) {
		String scheCellBookTime = scheduleCell.getBookTime();
		String endTimeCell = getEndTime(scheCellBookTime, scheduleCell.getOffset());
		// Plain string comparison orders these times correctly only because they are all
		// zero-padded "HH:mm".
		if (bookTime.compareTo(scheCellBookTime) <= 0) {
			if (endTime.compareTo(scheCellBookTime) <= 0) {
				// 不存在排班
			} else if (endTime.compareTo(endTimeCell) >= 0) {
				// 删除
				scheduleCellMap.remove(scheduleCell.getBookDate(), scheduleCell.getBookTime());
				scheduleEndTimeCellKeyMap.remove(scheduleCell.getBookDate(), endTimeCell);
				isDelRepertory = true;
			} else {
				// 删除前部分
				isDelRepertory = true;
				scheduleCellMap.remove(scheduleCell.getBookDate(), scheduleCell.getBookTime());
				scheduleCell.setBookTime(endTime);
				// Example: a cell from 09:00 ending 10:00 and a range from 08:30 to 09:30 leave
				// the cell starting at 09:30 with offset 30; its end key 10:00 is unchanged.
				scheduleCell.setOffset(getTimeOffset(endTime, endTimeCell));
				scheduleCellMap.put(scheduleCell.getBookDate(), scheduleCell.getBookTime(), scheduleCell);
			}
		} else if (bookTime.compareTo(endTimeCell) >= 0) {
			// 无重叠
		} else {
			isDelRepertory = true;
			if (endTime.compareTo(endTimeCell) >= 0) {
				scheduleCell.setOffset(getTimeOffset(scheCellBookTime, bookTime));
				scheduleEndTimeCellKeyMap.remove(bookDate, endTimeCell);
				// The cell keeps its start key; only its end-time key moves to bookTime.
				scheduleEndTimeCellKeyMap.put(bookDate, bookTime, scheduleCell);
			} else {
				// 删除中间,分段
				scheduleCell.setOffset(getTimeOffset(scheCellBookTime, bookTime));
				scheduleEndTimeCellKeyMap.remove(bookDate, endTimeCell);
				scheduleEndTimeCellKeyMap.put(bookDate, bookTime, scheduleCell);

				// Example: a cell from 09:00 ending 11:00 and a range from 09:30 to 10:00 leave
				// 09:00 with offset 30 and a new cell at 10:00 with offset 60, keyed at end 11:00.
				ScheduleCell scheduleCell1 = new ScheduleCell(bookDate, endTime);
				scheduleCell1.setOffset(getTimeOffset(endTime, endTimeCell));
				scheduleCell1.setClinicId(scheduleCell.getClinicId());
				scheduleCellMap.put(bookDate, endTime, scheduleCell1);
				scheduleEndTimeCellKeyMap.put(bookDate, endTimeCell, scheduleCell1);
			}

		}
		return isDelRepertory;
	}

	/**
	 * Minutes from the first time to the second, e.g. "09:30" to "11:00" gives 90; negative when
	 * the second is earlier.
	 */
	private int getTimeOffset(String bookTime, String endTime) {
		String[] ss = bookTime.split(":");
		int curHour = Integer.valueOf(ss[0]);
		int curMinute = Integer.valueOf(ss[1]);

		ss = endTime.split(":");
		int endHour = Integer.valueOf(ss[0]);
		int endMinute = Integer.valueOf(ss[1]);
		return (endHour - curHour) * 60 + (endMinute - curMinute);
	}

	/**
	 * True if any cell on the date overlaps the range from bookTime to bookTime plus offset; a
	 * cell from 09:00 to 10:00 and a query starting at 10:00 do not overlap.
	 */
	public boolean hasSchedule(String bookDate, String bookTime, int offset) {
		boolean hasSchedule = false;
		String endTime = getEndTime(bookTime, offset);
		ConcurrentLinkedQueue<ScheduleCell> scheduleCells = scheduleCellMap.getValuesByK1(bookDate);
		if (scheduleCells == null || scheduleCells.size() < 1) {
			return false;
		}
		Iterator<ScheduleCell> iterator = scheduleCells.iterator();
		while (iterator.hasNext()) {
			ScheduleCell scheduleCell1 = iterator.next();
			String scheduleCell1BookTime = scheduleCell1.getBookTime();
			String scheduleCell1EndTime = getEndTime(scheduleCell1BookTime, scheduleCell1.getOffset());
			if (bookTime.compareTo(scheduleCell1BookTime) <= 0) {
				if (endTime.compareTo(scheduleCell1BookTime) > 0) {
					hasSchedule = true;
				}
			} else if (bookTime.compareTo(scheduleCell1EndTime) < 0) {
				hasSchedule = true;
			}
		}
		return hasSchedule;
	}

	/**
	 * Queues one record per oldOffset-minute slot from bookTime, e.g. 09:00 with offset 90 and
	 * oldOffset 30 queues 09:00, 09:30 and 10:00.
	 */
	private void addSchedule(String bookDate, String bookTime, Long clinicId, int offset) {
		// A zero slot length would divide by zero below, so nothing is queued.
		if (oldOffset == 0) {
			return;
		}
		String[] ss = bookTime.split(":");
		int curHour = Integer.valueOf(ss[0]);
		int curMinute = Integer.valueOf(ss[1]);
		// Integer division drops a remainder, so offset 50 with oldOffset 30 yields one slot.
		int count = offset / oldOffset;
		String bookTimeTemp;
		for (int i = 0; i < count; i++) {
			int minute = curMinute + i * oldOffset;
			int newHour = curHour + minute / 60;
			int newMinute = minute % 60;
			bookTimeTemp = String.format("%02d:%02d", newHour, newMinute);
			// A slot already queued is left as is, so repeated clicks do not duplicate it.
			ThorSchedule schedule = scheduleAdd.get(bookDate, bookTimeTemp);
			if (schedule == null) {
				schedule = new ThorSchedule();
				schedule.setBookTime(bookTimeTemp);
				schedule.setBookDate(bookDate);
				schedule.setClinicId(clinicId);
				schedule.setOffset(oldOffset);
				scheduleAdd.put(bookDate, bookTimeTemp, schedule);
			}

		}
	}

	/**
	 * Walks the same slots as addSchedule: each stored record found there is marked for deletion
	 * and each pending addition there is dropped, so adding and then removing a slot before saving
	 * leaves no trace.
	 */
	private void delSchedule(String bookDate, String bookTime, int offset) {
		if (oldOffset == 0) {
			return;
		}
		String[] ss = bookTime.split(":");
		int curHour = Integer.valueOf(ss[0]);
		int curMinute = Integer.valueOf(ss[1]);
		int count = offset / oldOffset;
		String bookTimeTemp;
		for (int i = 0; i < count; i++) {
			int minute = curMinute + i * oldOffset;
			int newHour = curHour + minute / 60;
			int newMinute = minute % 60;
			bookTimeTemp = String.format("%02d:%02d", newHour, newMinute);

			ThorSchedule schedule = scheduleMap.get(bookDate, bookTimeTemp);
			if (schedule != null) {
				scheduleDeled.add(schedule);
			}
			if (scheduleAdd.containsKey(bookDate, bookTimeTemp)) {
				scheduleAdd.remove(bookDate, bookTimeTemp);
			}
		}
	}

	/**
	 * Forgets stored records and all pending edits; the dates and both offsets stay.
	 */
	public void clearSchedule() {
		scheduleCellMap.clear();
		scheduleMap.clear();
		scheduleEndTimeCellKeyMap.clear();
		scheduleDeled.clear();
		scheduleAdd.clear();
	}

	/**
	 * Empties the cells and pending additions and marks every stored record for deletion;
	 * scheduleMap is kept so the records remain known.
	 */
	public void delAllSchedule() {
		scheduleCellMap.clear();
		scheduleEndTimeCellKeyMap.clear();
		scheduleAdd.clear();
		scheduleDeled.clear();
		scheduleDeled.addAll(scheduleMap.values());

	}

	/**
	 * 午休时间 删除排班
	 */
	public void delNoonTimeSchedule(String bookTime, String endTime) {
		// Cuts the range from bookTime to endTime out of every cell on every date, and queues
		// deletion of its slots on each date where a cell overlapped.
		Iterator<ScheduleCell> iterator = scheduleCellMap.values().iterator();
		while (iterator.hasNext()) {
			ScheduleCell scheduleCell = iterator.next();
			boolean isDelRepertory = isDelRepertory(scheduleCell.getBookDate(), bookTime, endTime, false, scheduleCell);
			if (isDelRepertory) {
				int offset = getTimeOffset(bookTime, endTime);
				// Called once per overlapping cell; a date with two such cells adds the same
				// record objects again, which the set holds once.
				delSchedule(scheduleCell.getBookDate(), bookTime, offset);
			}
		}
	}

	/**
	 * Throws if no dates have been set.
	 */
	public String getStartDate() {
		return bookDates.get(0);
	}

	public KeyMap<String, String, ThorSchedule> getScheduleAdd() {
		return scheduleAdd;
	}

	public KeyMap<String, String, ScheduleCell> getScheduleEndTimeCellKeyMap() {
		return scheduleEndTimeCellKeyMap;
	}

}
