/*
 * Robolectric test of CalendarView's week grid. It fills a CalendarData with seven dates and one
 * 30-minute appointment, lays the view out at 700 by 1000 pixels, and sends hand-built touch
 * events through dispatchTouchEvent. Each listener callback appends its argument to reported, so
 * the list's indexes and final size tie each assertion to one gesture in order: a book tap, an
 * empty-cell tap, then a drag that must add nothing. The pixel positions are derived from the
 * layout size, so the measure and layout calls must come before any touch.
 */
package com.zenrovel.topden.widget.calendar;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.data.bean.ThorBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The week grid: an appointment sits at its day and time; a tap on an empty cell reports that cell. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    /**
     * Receives the Set of cells from onClickBook or the ScheduleCell from onClickSchedule, in the
     * order the gestures fire.
     */
    private final List<Object> reported = new ArrayList<>();

    @Test
    public void appointmentAtItsDayAndTimeAndEmptyCellTapReported() {
        CalendarView grid = new CalendarView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        CalendarData week = new CalendarData();
        week.setBookDates(new String[]{"2024-05-06", "2024-05-07", "2024-05-08", "2024-05-09", "2024-05-10",
                "2024-05-11", "2024-05-12"});
        ThorBook book = new ThorBook();
        book.setBookDate("2024-05-08");
        book.setBookTime("09:00");
        book.setOffset(30);
        book.setPatientName("李四");
        week.addToBookMap(book);
        grid.setBookData(week);
        grid.setOnCalendarClickListener(new CalendarView.CalendarClickListener() {
            @Override
            public void onClickBook(MotionEvent event, Set<Cell> cells, float[] p1, float[] p2) {
                reported.add(cells);
            }

            @Override
            public void onClickSchedule(ScheduleCell scheduleCell, int x, int y) {
                reported.add(scheduleCell);
            }

            @Override
            public void onLineSpaceChange(float currentHourSize) {
            }

            @Override
            public void onScroll(int x, int y) {
            }
        });
        // Exact measure specs fix the size at 700 by 1000, so each of the seven day columns is 100
        // pixels wide starting at x 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 1000);
        float column = 100f;
        // Row height is the grid's content height split into 68 quarter-hour rows. For example, 8
        // rows below 07:00 is 09:00, and adding half a row lands mid-cell.
        float row = grid.getCalendarViewHeight() / 68f;

        // Wednesday (third column), 09:00: eight quarter rows below 07:00.
        tap(grid, column * 2 + 50, row * 8 + row / 2);
        // Index 0 is the book tap. Its set holds exactly one cell, and that cell's book is
        // identified as the one added by its patient name.
        Set<?> cells = (Set<?>) reported.get(0);
        assertEquals(1, cells.size());
        assertEquals("李四", ((Cell) cells.iterator().next()).getBook().getPatientName());

        // Friday at 07:00 holds nothing: the tapped cell comes back as a free slot.
        tap(grid, column * 4 + 50, row / 2);
        // Index 1, because the first tap filled index 0. The clinic id is null here, and the test
        // sets no clinic anywhere.
        ScheduleCell free = (ScheduleCell) reported.get(1);
        assertEquals("2024-05-10", free.getBookDate());
        assertEquals("07:00", free.getBookTime());
        assertNull(free.getClinicId());

        // A slow drag down at the top of the grid (it cannot scroll further) is no tap.
        long now = SystemClock.uptimeMillis();
        // The down starts at the same Friday 07:00 point as the previous tap, so only the motion
        // distinguishes this gesture from a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, column * 4 + 50, row / 2, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves, 1000 ms apart, each one row further down, carry the pointer 8 rows over
            // about 8 seconds before the up at 8050 ms.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 1000, MotionEvent.ACTION_MOVE, column * 4 + 50, row * i + row / 2, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 8050, MotionEvent.ACTION_UP, column * 4 + 50, row * 8 + row / 2, 0));
        // Still 2 means the drag fired neither onClickBook nor onClickSchedule.
        assertEquals(2, reported.size());
    }

    /**
     * A down and an up at the same point 50 ms apart, dispatched straight to the view, form the
     * short stationary gesture the grid reports as a tap.
     */
    private static void tap(View grid, float x, float y) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
