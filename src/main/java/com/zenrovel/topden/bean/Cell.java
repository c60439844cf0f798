/*
 * Wraps one booking with the slot index it holds in its start row and the BookCell rows registered
 * through pushBookCell. BookCell calls setCellSize to fan a new row width out to those rows, which
 * keeps rows linked by one booking equally wide.
 */
package com.zenrovel.topden.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Cell implements Serializable{
    private ThorBook book;
    private Set<BookCell> bookCells;
    private String bookDate;
    private String bookTime;

    private int position = -1;

    public Cell(int position, ThorBook book) {
        this.position = position;
        this.book = book;
        bookCells = new HashSet<BookCell>();
    }

    public void pushBookCell(BookCell cell) {
        bookCells.add(cell);
    }

    public void setCellSize(int size) {
        Iterator<BookCell> i = bookCells.iterator();
        while (i.hasNext()) {
            BookCell cell = i.next();
            cell.setSize(size);
        }
    }

    public String getBookDate() {
        return bookDate;
    }
    public String getBookTime() {
        return bookTime;
    }

    /**
     * Reads straight from the booking, which must be non-null.
     */
    public int getOffset() {
        return book.offset;
    }

    public ThorBook getBook() {
        return book;
    }

    public int getPosition() {
        return position;
    }

    public Set<BookCell> getBookCells() {
        return bookCells;
    }

    /**
     * Counts the registered rows, not the width passed through setCellSize.
     */
    public int getCellSize() {
        return bookCells.size();
    }

    /**
     * Falls back to 0 when the booking has no clinic object; a clinic whose id is null still
     * yields null.
     */
    public Long getClinicId() {
        return book.clinic != null ? book.clinic.clinicId : Long.valueOf(0L);
    }

    @Override
    public String toString() {
        return "Cell{" +
                "position=" + position +
                ", book=" + book +
                ", bookCells=" + bookCells +
                '}';
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }
}
