/*
 * Collects the bookings at one date and time into slots 0 to MAX_COUNT-1. A booking starting here
 * takes the lowest free slot and records this BookCell as its origin, while CalendarData reuses
 * that slot index in the later rows it spans. Each size increase is pushed to every Cell held
 * here, and each Cell raises its origin's size, so linked rows settle on the largest width;
 * setSize only ever raises the value, which ends the back-and-forth.
 */
package com.zenrovel.topden.bean;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookCell {
    private Map<Integer, Cell> schedules = new ConcurrentHashMap<Integer, Cell>();
    private int size;
    private String bookDate;
    private String booTime;
    private int maxPosition;

    public static final int MAX_COUNT = 20;

    public BookCell(String bookDate, String booTime) {
        this.bookDate = bookDate;
        this.booTime = booTime;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getBooTime() {
        return booTime;
    }

    /**
     * Stores cell at index i even if i is taken; size counts every call, and maxPosition keeps the
     * highest index seen.
     */
    public void addSchedule(int i, Cell cell) {
        size++;
        this.schedules.put(i, cell);
        if (maxPosition < i ) {
            maxPosition = i;
        }
    }

    /**
     * Returns null and changes nothing when all 20 slots are occupied.
     */
    public Cell addSchedule(String bookDate, String bookTime, ThorBook book) {
        Cell cel = null;
        for (int i = 0; i < MAX_COUNT; i++) {
            if (schedules.get(i) == null) {
                cel = new Cell(i, book);
                cel.setBookDate(bookDate);
                cel.setBookTime(bookTime);
                addSchedule(i, cel);
                setOtherBookCellSize(size);
                break;
            }
        }

        if (cel != null) {
            cel.pushBookCell(this);
        }
        return cel;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    private void setOtherBookCellSize(int size) {
        Collection<Cell> values = this.schedules.values();
        for (Cell value : values) {
            if (value != null) {
                value.setCellSize(size);
            }
        }
    }

    public void setSize(int size) {
        if (this.size < size) {
            this.size = size;
            setOtherBookCellSize(size);
        }
    }

    public int getSize() {
        return size;
    }

    public Map<Integer, Cell> getCells() {
        return this.schedules;
    }
}
