/*
 * Collects the bookings that occupy one date and time slot, each at a position from 0 to 19.
 * Adding a booking takes the first free position, wraps the booking in a Cell and registers this
 * slot with that cell. size counts placements and only grows; a larger size is handed to each held
 * cell, which passes it to the slots registered with it, so linked slots agree on one width.
 */
package com.zenrovel.topden.data.bean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookCell {
    public static final int MAX_COUNT = 20;

    private Map<Integer, Cell> schedules = new ConcurrentHashMap<Integer, Cell>();
    private String bookDate;
    private String booTime;
    private int size;
    private int maxPosition;

    private void setOtherBookCellSize(int cellSize) {
        for (Cell cell : schedules.values()) {
            if (cell != null) {
                cell.setCellSize(cellSize);
            }
        }
    }

    public void addSchedule(int position, Cell target) {
        size++;
        schedules.put(position, target);
        if (maxPosition < position) {
            maxPosition = position;
        }
    }

    public String getBooTime() {
        return booTime;
    }

    public BookCell(String bookDate, String booTime) {
        this.bookDate = bookDate;
        this.booTime = booTime;
    }

    public String getBookDate() {
        return bookDate;
    }

    public Map<Integer, Cell> getCells() {
        return schedules;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Only growth is applied; an equal or smaller size is ignored, which also ends the
        // back-and-forth calls through Cell.setCellSize.
        if (this.size < size) {
            this.size = size;
            setOtherBookCellSize(size);
        }
    }

    /**
     * 在第一个空位放入预约，没有空位时返回 null
     */
    public Cell addSchedule(String bookDate, String bookTime, ThorBook book) {
        for (int i = 0; i < MAX_COUNT; i++) {
            Cell cell = schedules.get(i);
            if (cell == null) {
                cell = new Cell(i, book);
                cell.setBookDate(bookDate);
                cell.setBookTime(bookTime);
                addSchedule(i, cell);
                setOtherBookCellSize(size);
                cell.pushBookCell(this);
                return cell;
            }
        }
        // All 20 positions are taken, so the booking is not placed.
        return null;
    }
}
