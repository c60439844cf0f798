/*
 * One run of back-to-back schedules at a single clinic, which CalendarData keys by its start time.
 * The first schedule added fixes the clinic, date and HH:mm start, and each schedule added extends
 * offset, the run's total length in minutes.
 */
package com.zenrovel.topden.bean;

public class ScheduleCell {
    private String bookDate;
    private String bookTime;
    private int offset;

    public static final int MAX_COUNT = 10;

    private Long clinicId;

    public ScheduleCell(String bookDate, String bookTime) {
        this.bookDate = bookDate;
        this.bookTime = bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getBookTime() {
        return bookTime;
    }

    public int getOffset() {
        return offset;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * A null clinicId marks the first schedule, so a first schedule with a null clinic lets the
     * next one set the start fields again. bookTime needs at least five characters, e.g. 09:30:00
     * becomes 09:30. Adding schedules of 30 and 45 minutes gives offset 75.
     */
    public void addSchedule(ThorSchedule schedule) {
        if (clinicId == null) {
            this.clinicId = schedule.clinicId;
            this.bookDate = schedule.bookDate;
            this.bookTime = schedule.bookTime.substring(0, 5);
        }
        offset += schedule.offset;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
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
