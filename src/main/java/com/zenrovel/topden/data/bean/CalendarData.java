/*
 * Builds the calendar lookups from schedule and booking records. addSchedule indexes a schedule by
 * id and by date plus start time, merging it into an earlier cell with an equal clinic id that
 * ends exactly at its start. addToBookMap places a booking in its start slot and in each following
 * slot, 15 apart, that its offset covers, reusing one Cell and position across them, and records
 * each covered time per date. Bookings and schedules are cleared separately.
 */
package com.zenrovel.topden.data.bean;
import com.zenrovel.common.support.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CalendarData {
    /**
     * addToBookMap splits a booking's offset into offset / 15 steps and drops the remainder, so an
     * offset of 40 covers two slots.
     */
    public static final int DEFAULT_OFFSET = 15;
    /**
     * 预约数据存放map
     */
    private KeyMap<String, String, BookCell> bookCellMap = new KeyMap<String, String, BookCell>();
    /**
     * 排班数据存放map
     */
    private Map<Long, ThorSchedule> scheduleMap = new ConcurrentHashMap<Long, ThorSchedule>();
    /**
     * 预约日期数据
     */
    private List<String> bookDates = new LinkedList<>();
    /**
     * 排班数据缓存map存放map
     */
    private KeyMap<String, String, ScheduleCell> scheduleCellMap = new KeyMap<String, String, ScheduleCell>();
    /**
     * 按结束时间存放的排班数据缓存map
     */
    private KeyMap<String, String, ScheduleCell> scheduleEndTimeCellKeyMap = new KeyMap<String, String, ScheduleCell>();
    /**
     * 按日期存放所有的预约时间集合
     */
    private Map<String, Set<String>> bookDateToHour = new ConcurrentHashMap<>();

    public void addSchedule(ThorSchedule schedule) {
        Long scheduleId = schedule.getScheduleId();
        // Stored before the duplicate check, so getSchedule also finds a schedule that is then
        // skipped.
        scheduleMap.put(scheduleId, schedule);
        String bookDate = schedule.getBookDate();
        String bookTime = schedule.getBookTime();
        // bookTime must be hours:minutes in digits or parsing throws; padding makes 9:5 and 09:05
        // one key.
        String[] tempArray = bookTime.split(":");
        int hour = Integer.valueOf(tempArray[0]);
        int minitue = Integer.valueOf(tempArray[1]);

        String hourMin = String.format(Locale.getDefault(), "%02d:%02d", hour, minitue);
        if (scheduleCellMap.containsKey(bookDate, hourMin)) {
            LogUtils.warn(bookDate + "," + hourMin + "have exited");
            return;
        }

        // Start plus offset minutes, with no wrap at midnight: 08:45 plus 30 gives 09:15, and
        // 23:50 plus 30 gives 24:20.
        int m = (schedule.getOffset() + minitue) % 60;
        int h = (schedule.getOffset() + minitue) / 60 + hour;
        String endTime = String.format(Locale.getDefault(), "%02d:%02d", h, m);
        // 同一诊所的相邻排班合并到同一个 cell
        ScheduleCell cell = scheduleEndTimeCellKeyMap.get(bookDate, hourMin);
        // Extending a cell moves its end key: schedules at 08:45, 09:15 and 09:45 with offset 30
        // end up as one cell, found only under 08:45.
        if (null != cell && Objects.equals(cell.getClinicId(), schedule.getClinicId())) {
            scheduleEndTimeCellKeyMap.remove(bookDate, hourMin);
        } else {
            cell = new ScheduleCell(bookDate, hourMin);
            scheduleCellMap.put(bookDate, hourMin, cell);
        }
        cell.addSchedule(schedule);
        scheduleEndTimeCellKeyMap.put(bookDate, endTime, cell);
    }

    public void addToBookMap(ThorBook book) {
        if (book == null) {
            return;
        }
        String bookTime = book.getBookTime();
        String[] tempArray = bookTime.split(":");
        int hour = Integer.valueOf(tempArray[0]);
        int minitue = Integer.valueOf(tempArray[1]);
        String date = book.getBookDate();
        String hourMin = String.format(Locale.getDefault(), "%02d:%02d", hour, minitue);
        if (!bookCellMap.containsKey(date, hourMin)) {
            BookCell bookCell = new BookCell(date, hourMin);
            bookCellMap.put(date, hourMin, bookCell);
        }
        // 计算预约时间占用的位置
        Set<String> hourSet = bookDateToHour.get(date);
        if (hourSet == null) {
            hourSet = new HashSet<>();
            bookDateToHour.put(date, hourSet);
        }
        Cell cell = bookCellMap.get(date, hourMin).addSchedule(date, hourMin, book);
        // All 20 positions of the start slot are taken; the booking is dropped, though its date
        // set may already exist and stay empty.
        if (cell == null) {
            return;
        }
        int position = cell.getPosition();
        hourSet.add(hourMin);
        // Example: 09:50 with offset 45 gives three steps, so the same cell also goes into 10:05
        // and 10:20 at the start slot's position.
        int cellCount = book.getOffset() / DEFAULT_OFFSET;
        for (int i = 1; i < cellCount; i++) {
            int m = DEFAULT_OFFSET * i + minitue;
            int h = m / 60 + hour;
            m = m % 60;
            hourMin = String.format(Locale.getDefault(), "%02d:%02d", h, m);
            if (!bookCellMap.containsKey(date, hourMin)) {
                BookCell bookCell = new BookCell(date, hourMin);
                bookCellMap.put(date, hourMin, bookCell);
            }
            // Placed at the fixed position rather than the first free one, and this slot is not
            // registered in the Cell.
            bookCellMap.get(date, hourMin).addSchedule(position, cell);
            hourSet.add(hourMin);
        }
    }

    /**
     * 清空已存预约数据
     */
    public void clearBook() {
        bookCellMap.clear();
        bookDateToHour.clear();

    }

    /**
     * 清空已存排班数据
     */
    public void clearSchedule() {
        scheduleCellMap.clear();
        scheduleMap.clear();
        scheduleEndTimeCellKeyMap.clear();

    }

    public KeyMap<String, String, BookCell> getBookCellMap() {
        return bookCellMap;
    }

    /**
     * 获取预约日期列表
     */
    public String[] getBookDateArray() {
        String[] dates = new String[bookDates.size()];
        bookDates.toArray(dates);
        return dates;
    }

    public Map<String, Set<String>> getBookDateToHour() {
        return bookDateToHour;
    }

    /**
     * 获取预约日期列表
     */
    public List<String> getDates() {
        return bookDates;
    }

    public ThorSchedule getSchedule(Long scheduleId) {
        return scheduleMap.get(scheduleId);
    }

    public KeyMap<String, String, ScheduleCell> getScheduleCellMap() {
        return scheduleCellMap;
    }

    /**
     * Needs at least one date from setBookDates; on an empty list get(0) throws.
     */
    public String getStartDate() {
        return bookDates.get(0);
    }

    public void setBookDates(String[] dateArray) {
        // Appends without clearing or removing duplicates, so repeated calls accumulate.
        bookDates.addAll(Arrays.asList(dateArray));
    }

}
