/*
 * A booking placed at a fixed position inside one or more time slots, with the BookCell slots it
 * was registered to. Widths spread through those slots: setCellSize hands a count to each
 * registered slot, which keeps it only if larger. getClinicId and getOffset read through the
 * booking, so both need a non-null one.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Cell implements Serializable {

    /**
     * Starts at -1, but the only constructor always sets it.
     */
    private int position = -1;

    private ThorBook book;

    /**
     * BookCell defines no equals, so the set keeps each slot object once by identity.
     */
    private Set<BookCell> bookCells;

    private String bookDate;

    private String bookTime;

    public Cell(int position, ThorBook book) {
        this.position = position;
        this.book = book;
        bookCells = new HashSet<BookCell>();
    }

    public ThorBook getBook() {
        return book;
    }

    public Set<BookCell> getBookCells() {
        return bookCells;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getBookTime() {
        return bookTime;
    }

    public int getCellSize() {
        return bookCells.size();
    }

    public Long getClinicId() {
        if (book.getClinic() != null) {
               return book.getClinic().getClinicId();
           }

           // A booking without a clinic reports 0.
           return 0L;
    }

    public int getOffset() {
        return book.getOffset();
    }

    public int getPosition() {
        return position;
    }

    public void pushBookCell(BookCell target) {
        bookCells.add(target);
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public void setCellSize(int cells) {
        for (BookCell cell : bookCells) {
            cell.setSize(cells);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Cell{");
        sb.append("position=").append(position);
        sb.append(", book=").append(book);
        sb.append(", bookCells=").append(bookCells);
        sb.append('}');
        return sb.toString();
    }
}
