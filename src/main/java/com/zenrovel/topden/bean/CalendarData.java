/*
 * Builds the lookup tables behind a calendar view from schedule and booking records. addSchedule
 * merges schedules that run back to back at the same clinic into one ScheduleCell keyed by its
 * start time, using a second map keyed by end time to find the run a new schedule continues.
 * addToBookMap places each booking in the BookCell of its start time and of every later 15-minute
 * step it covers, and records the occupied times per date. clearSchedule and clearBook reset the
 * two sides independently.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.data.bean.KeyMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CalendarData {
    /**
     * Minutes per grid row; booking offsets are divided by it to count the rows a booking covers.
     */
    public static final int DEFAULT_OFFSET = 15;
    private KeyMap<String, String, BookCell> bookCellMap = new KeyMap<String, String, BookCell>();
    private Map<Long, ThorSchedule> scheduleMap = new ConcurrentHashMap<Long, ThorSchedule>();
    private List<String> bookDates = new LinkedList<String>();
    /**
     * Start time of each merged schedule run; scheduleEndTimeCellKeyMap holds the same cells keyed
     * by where each run currently ends.
     */
    private KeyMap<String, String, ScheduleCell> scheduleCellMap = new KeyMap<String, String, ScheduleCell>();
    private KeyMap<String, String, ScheduleCell> scheduleEndTimeCellKeyMap = new KeyMap<String, String, ScheduleCell>();
    /**
     * Date to the set of HH:mm times holding at least one booking row.
     */
    private Map<String, Set<String>> bookDateToHour = new ConcurrentHashMap<String, Set<String>>();

    public ThorSchedule getSchedule(Long scheduleId) {
        return scheduleMap.get(scheduleId);
    }

    public List<String> getDates() {
        return bookDates;
    }

    public String[] getBookDateArray() {
        String[] array = new String[bookDates.size()];
        bookDates.toArray(array);
        return array;
    }

    /**
     * Throws when no dates have been set.
     */
    public String getStartDate() {
        return bookDates.get(0);
    }

    /**
     * Appends to the existing list, so repeated calls accumulate dates.
     */
    public void setBookDates(String[] bookDates) {
        this.bookDates.addAll(Arrays.asList(bookDates));
    }

    /**
     * bookTime must have hour and minute parts separated by a colon; both are re-padded to HH:mm
     * so keys match despite missing leading zeros. A schedule whose start time is already used is
     * logged and skipped, yet it stays in scheduleMap.
     */
    public void addSchedule(ThorSchedule schedule) {
        Long scheduleId = schedule.scheduleId;
        scheduleMap.put(scheduleId, schedule);

        String bookDate = schedule.bookDate;
        String[] time = schedule.bookTime.split(":");
        int hour = Integer.valueOf(time[0]);
        int min = Integer.valueOf(time[1]);
        String bookTimeStr = String.format("%02d:%02d", hour, min);
        if (scheduleCellMap.containsKey(bookDate, bookTimeStr)) {
            LogUtils.warn(bookDate + "," + bookDate + "have exited");
            return;
        }
        // Example: start 09:45 with offset 30 gives 75 minutes, so endMin 15 and endHour 9+1, key
        // 10:15; hours are not wrapped at 24.
        int offset = min + schedule.offset;
        int endMin = offset % 60;
        int endHour = offset / 60 + hour;
        String endTimeStr = String.format("%02d:%02d", endHour, endMin);
        // Extending removes the run's old end key and the put below re-registers it under the new
        // end, e.g. a 09:00 run ending 09:30 moves to key 10:00 after a 30-minute schedule joins.
        ScheduleCell cell = scheduleEndTimeCellKeyMap.get(bookDate, bookTimeStr); //查找前一个的日程
        if (cell == null || !sameClinic(cell.getClinicId(), schedule.clinicId)) { //如果前一个不是连续的那么新建
            cell = new ScheduleCell(bookDate, bookTimeStr);
            scheduleCellMap.put(bookDate, bookTimeStr, cell);
        } else {  //如果前一个是连续的那么删除,
            scheduleEndTimeCellKeyMap.remove(bookDate, bookTimeStr);
        }
        cell.addSchedule(schedule);
        scheduleEndTimeCellKeyMap.put(bookDate, endTimeStr, cell);

    }

    // compares clinic ids by value, treating two nulls as equal
    private static boolean sameClinic(Long first, Long second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The booking takes the lowest free slot of its start row, and that slot index is reused in
     * each following row so it keeps one column. Example: 10:30 with offset 45 gives 45/15 = 3
     * rows, so the loop adds 10:45 and 11:00; an offset under 30 stays in the start row. If the
     * start row is full, later rows are untouched and the date may keep an empty time set.
     */
    public void addToBookMap(ThorBook book) {
        String[] time = book.bookTime.split(":");
        int hour = Integer.valueOf(time[0]);
        int min = Integer.valueOf(time[1]);
        String dateStr = book.bookDate;
        String timeStr = String.format("%02d:%02d", hour, min);
        if (!bookCellMap.containsKey(dateStr, timeStr)) {
            bookCellMap.put(dateStr, timeStr, new BookCell(dateStr, timeStr));
        }
        Set<String> bookTimes = bookDateToHour.get(dateStr);
        if(bookTimes == null) {
            bookTimes = new HashSet<String>();
            bookDateToHour.put(dateStr, bookTimes);
        }
        Cell res = bookCellMap.get(dateStr, timeStr).addSchedule(dateStr, timeStr, book);
        if (res != null) {
            int position = res.getPosition();
            bookTimes.add(timeStr);
            int offset = book.offset / DEFAULT_OFFSET;
            for (int i = 1; i < offset; i++) {
                int totalMin = i * DEFAULT_OFFSET + min;
                int baseHour = totalMin / 60;
                int baseMin = totalMin % 60;
                String timeStrFix = String.format("%02d:%02d", hour + baseHour, baseMin);
                if (!bookCellMap.containsKey(dateStr, timeStrFix)) {
                    bookCellMap.put(dateStr, timeStrFix, new BookCell(dateStr, timeStrFix));
                }
                bookCellMap.get(dateStr, timeStrFix).addSchedule(position, res);
                bookTimes.add(timeStrFix);
            }
        }
    }

    public void clearSchedule() {
        scheduleCellMap.clear();
        scheduleMap.clear();
        scheduleEndTimeCellKeyMap.clear();
    }

    public void clearBook() {
        bookCellMap.clear();
        bookDateToHour.clear();
    }

    public KeyMap<String, String, BookCell> getBookCellMap() {
        return bookCellMap;
    }

    public KeyMap<String, String, ScheduleCell> getScheduleCellMap() {
        return scheduleCellMap;
    }

    public Map<String, Set<String>> getBookDateToHour() {
        return bookDateToHour;
    }
}
