/*
 * Sums the offsets of several ThorSchedule entries into one cell keyed by clinic, date and time.
 */
package com.zenrovel.topden.data.bean;

public class ScheduleCell {

    public static final int MAX_COUNT = 10;

    private Long clinicId;
    private String bookDate;
    private String bookTime;
    private int offset;

    public ScheduleCell(String bookDate, String bookTime) {
        this.bookDate = bookDate;
        this.bookTime = bookTime;
    }

    public void addSchedule(ThorSchedule schedule) {
        // Only while clinicId is null does a schedule set the clinic, date and time, overwriting
        // the constructor's values; a schedule with a null clinic id lets the next one overwrite
        // them again.
        if (this.clinicId == null) {
            this.clinicId = schedule.getClinicId();
            this.bookDate = schedule.getBookDate();
            // Keeps the first five characters, e.g. "09:30:00" becomes "09:30"; a shorter string
            // throws StringIndexOutOfBoundsException.
            this.bookTime = schedule.getBookTime().substring(0, 5);
        }
        // Every schedule adds to the total; for example, offsets 2 and 3 give 5.
        this.offset += schedule.getOffset();
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getBookTime() {
        return bookTime;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public int getOffset() {
        return offset;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "ScheduleCell{" +
                "bookDate='" + bookDate + '\'' +
                ", bookTime='" + bookTime + '\'' +
                ", offset=" + offset +
                ", clinicId=" + clinicId +
                '}';
    }
}
