/*
 * Holds the schedule for a set of dates while it is edited on a time grid. ThorSchedule records
 * loaded through addSchedule are kept by date and start time. Back-to-back records for the same
 * clinic are joined into ScheduleCell blocks, and each block is indexed by its start time and by
 * its end time. onClick cuts, splits or removes the cells that a clicked range overlaps, or adds a
 * new cell when nothing overlaps, and records the result as pending deletions in scheduleDeled and
 * pending additions in scheduleAdd. Both pending lists work in steps of oldOffset minutes, so call
 * setOldOffset with a nonzero value before any click.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.data.bean.KeyMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ScheduleData {
	// 可预约的日期
	private List<String> bookDates;

	/**
	 * 已有的排班数据 <br/>
	 * Map<日期, 时间, 排班数据>
	 */
	private KeyMap<String, String, ThorSchedule> scheduleMap;
	/**
	 * 排班的cell，包括 开始时间，门诊，时长<br/>
	 *
	 * Map<日期, 开始时间, cell>
	 */
	private KeyMap<String, String, ScheduleCell> scheduleCellMap;
	/**
	 * 按结束时间索引的cell <br/>
	 * Map<日期, 结束时间, cell>
	 */
	private KeyMap<String, String, ScheduleCell> scheduleEndTimeCellKeyMap;

	/**
	 * 用于提交的删除排班数据
	 */
	private Set<ThorSchedule> scheduleDeled;
	/**
	 * 用于提交的添加排班数据
	 */
	private KeyMap<String, String, ThorSchedule> scheduleAdd;

	/**
	 * 当前所选择的时间间隔
	 */
	private int offset;
	/**
	 * 初始的时间间隔
	 */
	private int oldOffset;

	/**
	 * Every collection starts empty and both offsets start at 0. While oldOffset stays 0, clicks
	 * still reshape cells but queue no additions or deletions.
	 */
	public ScheduleData() {
		bookDates = new LinkedList<>();
		scheduleMap = new KeyMap();
		scheduleCellMap = new KeyMap<>();
		scheduleEndTimeCellKeyMap = new KeyMap<>();
		scheduleDeled = new HashSet<>();
		scheduleAdd = new KeyMap<>();
	}

	/**
	 * Returns the live list, so changes made by the caller change the dates this object holds.
	 */
	public List<String> getDates() {
		return bookDates;
	}

	/**
	 * Copies into a new array sized to the list, which gives a zero-length array when no dates are
	 * set.
	 */
	public String[] getBookDateArray() {
		String[] bookDates = new String[this.bookDates.size()];
		this.bookDates.toArray(bookDates);
		return bookDates;
	}

	/**
	 * Needs at least one date: on an empty list, get(0) throws IndexOutOfBoundsException.
	 */
	public String getStartDate() {
		return bookDates.get(0);
	}

	/**
	 * Appends to the dates already held instead of replacing them, so calling it twice with the
	 * same array lists each date twice.
	 */
	public void setBookDates(String[] bookDates) {
		this.bookDates.addAll(Arrays.asList(bookDates));
	}

	/**
	 * Loads one existing record into the indexes. The key is the first five characters of
	 * bookTime, so "09:30:00" becomes "09:30", and a shorter string throws. A record that starts
	 * where a cell of the same clinic ends extends that cell; otherwise it opens a new cell.
	 * Merging only happens when the earlier record was added first, so feed the records for each
	 * date in ascending time order.
	 */
	public void addSchedule(ThorSchedule thorSchedule) {
		String bookDate = thorSchedule.bookDate;
		String bookTime = thorSchedule.bookTime.substring(0, 5);
		// 初始化缓存
		scheduleMap.put(bookDate, bookTime, thorSchedule);
		// 查看当前是否已经存在
		if (scheduleCellMap.containsKey(bookDate, bookTime)) {
			// Reached when a cell already starts at this time. The record has still replaced any
			// earlier one in scheduleMap, but no cell changes.
			LogUtils.warn(bookDate + "," + bookDate + "have exited");
		} else {
			String endTime = getEndTime(bookTime, thorSchedule.offset);
			// 查看是否有以当前开始时间结束的cell
			ScheduleCell lastScheduleCell = scheduleEndTimeCellKeyMap.get(bookDate, bookTime);
			// Example: a cell from 09:00 ends at 09:30. A 30-minute record at 09:30 for the same
			// clinic removes the 09:30 end entry here and is indexed again below under 10:00.
			if (lastScheduleCell != null && lastScheduleCell.getClinicId() == thorSchedule.clinicId) {
				// 同属于一个门诊合并
				scheduleEndTimeCellKeyMap.remove(bookDate, bookTime);
			} else {
				lastScheduleCell = new ScheduleCell(bookDate, bookTime);
				scheduleCellMap.put(bookDate, bookTime, lastScheduleCell);
			}
			// In both branches the record goes to the cell, and the cell is then indexed under
			// this record's end time.
			lastScheduleCell.addSchedule(thorSchedule);
			// 修改endtime cell
			scheduleEndTimeCellKeyMap.put(bookDate, endTime, lastScheduleCell);
		}
	}

	/**
	 * Adds offset minutes to an "HH:mm" time and carries into the hour: "09:50" plus 25 gives m =
	 * 75, so h = 10 and m = 15, which is "10:15". Hours do not wrap, so "23:30" plus 60 gives
	 * "24:30". Parts that are not numbers throw NumberFormatException.
	 */
	private String getEndTime(String bookTime, int offset) {
		String[] hm = bookTime.split(":");
		int h = Integer.valueOf(hm[0]);
		int m = Integer.valueOf(hm[1]);

		h = (h + (m + offset) / 60);
		m = (m + offset) % 60;
		return String.format("%02d:%02d", h, m);
	}

	/**
	 * Returns end minus start in minutes: "10:15" to "11:00" is 0 - 15 + 60 = 45. The result is
	 * negative when end is the earlier time.
	 */
	private int getTimeOffset(String startTime, String endTime) {
		String[] startHms = startTime.split(":");
		int sh = Integer.valueOf(startHms[0]);
		int sm = Integer.valueOf(startHms[1]);
		String[] endHms = endTime.split(":");
		int eh = Integer.valueOf(endHms[0]);
		int em = Integer.valueOf(endHms[1]);

		return em - sm + (eh - sh) * 60;
	}

	/**
	 * Reports whether the range that starts at time and lasts offset minutes overlaps any cell on
	 * bookDate, using the same two overlap tests as onClick. Ranges that only touch do not
	 * conflict: with a cell from 09:00 to 10:00, a query at 09:30 for 30 gives true and a query at
	 * 10:00 gives false. The times are compared as strings, which sort correctly only for
	 * zero-padded "HH:mm" values. A date with no cells gives false.
	 */
	public boolean hasSchedule(String bookDate, String time, int offset) {
		boolean flag = false;
		final String start = time;
		String end = getEndTime(time, offset);
		ConcurrentLinkedQueue<ScheduleCell> scheduleCells =
				scheduleCellMap.getValuesByK1(bookDate);
		if (scheduleCells != null && scheduleCells.size() > 0) {
			for (ScheduleCell scheduleCell : scheduleCells) {
				String bookTime = scheduleCell.getBookTime();
				int co = scheduleCell.getOffset();
				String bookEnd = getEndTime(bookTime, co);
				if (start.compareTo(bookTime) <= 0) {
					// 看看是否与当前时间冲突
					if (end.compareTo(bookTime) > 0) {
						flag = true;
					}
				} else {
					// 看看是否与当前时间冲突
					if (start.compareTo(bookEnd) < 0) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Toggles the clicked range on bookDate. Each overlapping cell is handled by one of four
	 * cases: it is removed, its start moves, its end moves, or it is split in two. If any cell
	 * overlapped, the whole range is queued for deletion and clinicId goes unused; otherwise a new
	 * cell for clinicId covers the range and its slots are queued for addition. Example: with one
	 * cell from 09:00 to 11:00, a click at 09:30 for 30 minutes is type 4 and leaves 09:00 to
	 * 09:30 and 10:00 to 11:00.
	 */
	public void onClick(Long clinicId, String bookDate, String time, int offset) {
		boolean delSchedule = false;
		final String start = time;
		String end = getEndTime(time, offset);
		ConcurrentLinkedQueue<ScheduleCell> scheduleCells =
				scheduleCellMap.getValuesByK1(bookDate);
		if (scheduleCells != null && scheduleCells.size() > 0) {
			for (ScheduleCell scheduleCell : scheduleCells) {
				String bookTime = scheduleCell.getBookTime();
				int co = scheduleCell.getOffset();
				String bookEnd = getEndTime(bookTime, co);
				if (start.compareTo(bookTime) <= 0) {
					// 看看是否与当前时间冲突
					if (end.compareTo(bookTime) > 0) {
						if (end.compareTo(bookEnd) >= 0) {
							// 类型1：点中的是类型1的, "当前参数的开始时间<=原来的开始时间，且结束时间>=原来的结束时间"
							scheduleCellMap.remove(scheduleCell.getBookDate(), scheduleCell.getBookTime());
							// The cell is dropped from both indexes, so later lookups by start
							// time or end time no longer find it.
							scheduleEndTimeCellKeyMap.remove(bookDate, bookEnd);
							// 应该将此次记录视为改变了，这样能删除原来的排班
							delSchedule = true;
						} else {
							// 类型2：点中的是类型2的，"当前参数的开始时间<=原来的开始时间，但结束时间<原来的结束时间"
                            scheduleCellMap.remove(scheduleCell.getBookDate(), scheduleCell.getBookTime());
                            // Example: for a cell from 09:00 to 10:00, a click at 08:30 for 60
                            // minutes ends at 09:30, so the cell now starts at 09:30 with offset
                            // 30. Its end does not change, so the end-time index keeps it as it
                            // is.
                            scheduleCell.setBookTime(end);
                            scheduleCell.setOffset(getTimeOffset(end, bookEnd));
                            scheduleCellMap.put(scheduleCell.getBookDate(), scheduleCell.getBookTime(), scheduleCell);
                            // 应该将此次记录视为改变了，这样能删除原来的排班
                            delSchedule = true;
						}
					}
				} else {
					// 看看是否与当前时间冲突
					if (start.compareTo(bookEnd) < 0) {
						if (end.compareTo(bookEnd) >= 0) {
							// 类型3 当前时间的开始时间在原来的<原来的结束，同时，结束时间大于等于原来的结束时间，则修改原来单元的结束时间
							scheduleCell.setOffset(getTimeOffset(bookTime, start));
							scheduleEndTimeCellKeyMap.remove(bookDate, bookEnd);
							scheduleEndTimeCellKeyMap.put(bookDate, start, scheduleCell);
                            // 应该将此次记录视为改变了，这样能删除原来的排班
                            delSchedule = true;
						} else {
							// 类型4 当前开始时间在原来的预约中，且时间要小于原来的结束时间
							// 原来的 前面生效
                            scheduleCell.setOffset(getTimeOffset(bookTime, start));
                            scheduleEndTimeCellKeyMap.remove(bookDate, bookEnd);
                            scheduleEndTimeCellKeyMap.put(bookDate, start, scheduleCell);
                            // 新的生效
                            final ScheduleCell scheduleCellNew = new ScheduleCell(bookDate, end);
                            scheduleCellNew.setOffset(getTimeOffset(end, bookEnd));
                            scheduleCellNew.setClinicId(scheduleCell.getClinicId());
                            scheduleCellMap.put(bookDate, end, scheduleCellNew);
                            scheduleEndTimeCellKeyMap.put(bookDate, bookEnd, scheduleCellNew);
                            // 应该将此次记录视为改变了，这样能删除原来的排班
                            delSchedule = true;
						}
					}
				}
			}
            // Any overlap turns the click into a removal, so no cell for clinicId is made, even
            // for the part of the range that was free.
            if(delSchedule){
                // 应该将此次记录视为改变了，这样能删除原来的排班
                delSchedule(bookDate, time, offset);
            }else {
                // 就是新的
                final ScheduleCell scheduleCell = new ScheduleCell(bookDate, time);
                scheduleCell.setOffset(offset);
                scheduleCell.setClinicId(clinicId);
                scheduleCellMap.put(bookDate, time, scheduleCell);
                scheduleEndTimeCellKeyMap.put(bookDate, end, scheduleCell);
                // Queues one record of oldOffset minutes for each slot in the new range. A slot
                // that is already pending is kept as it is.
                addSchedule(bookDate, time, clinicId, offset);

            }

		} else {
			// 就是新的
			// 修改cell
			final ScheduleCell scheduleCell = new ScheduleCell(bookDate, time);
			scheduleCell.setOffset(offset);
			scheduleCell.setClinicId(clinicId);
			scheduleCellMap.put(bookDate, time, scheduleCell);
			scheduleEndTimeCellKeyMap.put(bookDate, end, scheduleCell);
            addSchedule(bookDate, time, clinicId, offset);
		}
	}

    /**
     * Splits the range into offset / oldOffset slots of oldOffset minutes each and drops any
     * remainder. For example, 09:45 for 60 minutes with oldOffset 30 gives "09:45" and "10:15".
     * Each new record gets the slot time, the date, the clinic and oldOffset as its own offset.
     * Nothing is taken out of scheduleDeled, so a slot deleted earlier and then clicked again is
     * in both pending collections.
     */
    private void addSchedule(String bookDate, String time, Long clinicId, int offset){
        // A zero oldOffset skips all the work, which also stops the division below from dividing
        // by zero.
        if (oldOffset != 0) {
            String[] hm = time.split(":");
            int h = Integer.valueOf(hm[0]);
            int m = Integer.valueOf(hm[1]);

            int n = offset / oldOffset;
            for (int i = 0; i < n; i++) {
                int bookM = oldOffset * i + m;
                int bookH = h + bookM / 60;
                bookM = bookM % 60;

                String key = String.format("%02d:%02d", bookH, bookM);
                // 查看scheduleAdd中是否存在，如果不存在，则添加
                ThorSchedule addSchedule = scheduleAdd.get(bookDate, key);
                if (addSchedule == null) {
                    addSchedule = new ThorSchedule();
                    addSchedule.bookTime = key;
                    addSchedule.bookDate = bookDate;
                    addSchedule.clinicId = clinicId;
                    addSchedule.offset = oldOffset;
                    scheduleAdd.put(bookDate, key, addSchedule);
                }
            }
        }
    }
    /**
     * Walks the same oldOffset slots as the adding method. Each loaded record found at a slot is
     * marked for deletion, and any pending addition at that slot is dropped, so clicking a newly
     * added range again withdraws those additions.
     */
    private void delSchedule(String bookDate, String time, int offset) {
        if (oldOffset != 0) {
            String[] hm = time.split(":");
            int h = Integer.valueOf(hm[0]);
            int m = Integer.valueOf(hm[1]);

            int n = offset / oldOffset;
            for (int i = 0; i < n; i++) {
                int bookM = oldOffset * i + m;
                int bookH = h + bookM / 60;
                bookM = bookM % 60;

                String key = String.format("%02d:%02d", bookH, bookM);
                ThorSchedule delSchedule = scheduleMap.get(bookDate, key);
                // delSchedule非空，才能添加到待删除列表中
                if (delSchedule != null) {
                    // scheduleDeled is a set, so marking the same record object twice leaves a
                    // single entry.
                    scheduleDeled.add(delSchedule);
                }
                // 如果在待添加列表中，则删除之
                if (scheduleAdd.containsKey(bookDate, key)) {
                    scheduleAdd.remove(bookDate, key);
                }
            }
        }
    }

    /**
     * Empties the grid and every pending addition, then marks all loaded records for deletion.
     * scheduleMap stays filled because delSchedule looks up records there; the dates and offsets
     * are also kept.
     */
    public void delAllSchedule(){
        // 此处仅仅清除cell的信息，不要清除map的信息
        scheduleCellMap.clear();
        scheduleEndTimeCellKeyMap.clear();
        scheduleAdd.clear();

        scheduleDeled.clear();

        // 将所有已经存在的预约记录转化为待删除
        scheduleDeled.addAll(scheduleMap.values());
    }

    /**
     * Resets to an empty state without queuing any deletion, unlike delAllSchedule. bookDates,
     * offset and oldOffset are kept.
     */
    public void clearSchedule(){
        scheduleCellMap.clear();
        scheduleMap.clear();
        scheduleEndTimeCellKeyMap.clear();

        scheduleDeled.clear();
        scheduleAdd.clear();
    }

	/**
	 * No method in this class uses offset in a calculation; onClick and hasSchedule take their
	 * interval as a parameter.
	 */
	public int getOffset() {
		return offset;
	}

	public int getOldOffset() {
		return oldOffset;
	}

	/**
	 * Sets both intervals, so calling it after setOffset overwrites the current selection; call it
	 * first.
	 */
	public void setOldOffset(int offset) {
		this.oldOffset = offset;
		// 给当前的所选项赋值
		this.offset = offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Returns the live index. A caller that changes it must keep scheduleEndTimeCellKeyMap in
	 * step, because addSchedule and onClick rely on both indexes.
	 */
	public KeyMap<String, String, ScheduleCell> getScheduleCellMap() {
		return scheduleCellMap;
	}

	public Set<ThorSchedule> getScheduleDeled() {
		return scheduleDeled;
	}

	/**
	 * The live pending additions, keyed by date and "HH:mm" slot, each with an offset equal to
	 * oldOffset.
	 */
	public KeyMap<String, String, ThorSchedule> getScheduleAdd() {
		return scheduleAdd;
	}

	public KeyMap<String, String, ScheduleCell> getScheduleEndTimeCellKeyMap() {
		return scheduleEndTimeCellKeyMap;
	}
}
