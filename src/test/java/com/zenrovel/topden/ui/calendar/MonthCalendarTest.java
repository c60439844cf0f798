/*
 * Follows the main screen's calendar tab from the week calendar into the year calendar and back,
 * checking booking counts and the week shown. Two appointments are put on one day sixty days
 * ahead, so the year calendar must count two and a different month must be scrolled to. The
 * Choreographer is paused during the test and resumed in the class teardown. shown finds the
 * fragment currently visible in the main_bottom_bar container, tapDay turns a date into touch
 * coordinates inside a month view, and patients collects the names in a week's cells.
 */
package com.zenrovel.topden.ui.calendar;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.PatientsTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.BookCell;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import wgc.shuwoom.scrollercalendar.month.MonthScrollerCalendar;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The week calendar's title opens the year calendar, which shows each day's booking count from the
 * server; picking a day goes back to the week calendar at that day's week with its appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    /**
     * Runs once per class, so TestServer.get() has been called before the login.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @AfterClass
    public static void resume() {
        // ShadowChoreographer's paused state is static, so it is resumed here so that later
        // classes in the same run do not start paused.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void yearCalendarShowsCountsAndPickedDayOpensItsWeek() {
        // The main screen wants the chat session of a dentist logged in as himself.
        PatientsTestSupport.login(7201L, "13900007201", "赵医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        Calendar target = Calendar.getInstance();
        // Sixty days ahead always falls in a later month, since no month has more than 31 days, so
        // the year calendar has to scroll to reach it.
        target.add(Calendar.DAY_OF_MONTH, 60);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(target.getTime());
        // Both rows share the date, so that day's count must be 2; other dates get no bookings
        // from this test.
        TestServer.get().put("book", row("dentistUid", 7201L, "patientName", "钱一", "patientTel", "13800007201",
                "bookDate", day, "bookTime", "09:00:00", "offset", 30, "diagnosticType", 1, "status", 0));
        TestServer.get().put("book", row("dentistUid", 7201L, "patientName", "孙二", "patientTel", "13800007202",
                "bookDate", day, "bookTime", "10:00:00", "offset", 30, "diagnosticType", 1, "status", 0));

        // The main screen's guides animate for ever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_customer)).performClick();
        // The fragment is added asynchronously, so the clock advances until it is in the container
        // and has a view.
        assertTrue(UiTestSupport.clockUntil(() -> shown(main) instanceof WorkCalendarFragment
                && shown(main).getView() != null));
        WorkCalendarFragment week = (WorkCalendarFragment) shown(main);

        // The week calendar opens the year calendar from its month title; the tab bar goes away.
        week.getView().findViewById(R.id.date_title).performClick();
        assertTrue(UiTestSupport.clockUntil(() -> shown(main) instanceof MonthCalendarFragment
                && shown(main).getView() != null));
        // While the year calendar is shown, the bottom tab group is GONE; it is checked again as
        // VISIBLE on return.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_group).getVisibility());
        MonthScrollerCalendar months = shown(main).getView().findViewById(R.id.calendar_month);
        // getBookCount is keyed by yyyy-MM-dd strings, the same form as day.
        assertTrue(UiTestSupport.clockUntil(() -> months.getBookCount().containsKey(day)));
        assertEquals(Integer.valueOf(2), months.getBookCount().get(day));

        // Picking the day: back to the week calendar, at that day's week, with its two appointments.
        // (scrolled down to the day's month first)
        int position = months.positionOf(target.get(Calendar.YEAR), target.get(Calendar.MONTH));
        months.setSelection(position);
        assertTrue(UiTestSupport.clockUntil(() -> months.getFirstVisiblePosition() == position));
        View monthView = months.getChildAt(0);
        assertNotNull(monthView);
        tapDay(monthView, target);

        assertTrue(UiTestSupport.clockUntil(() -> shown(main) instanceof WorkCalendarFragment));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_group).getVisibility());
        ViewPager pager = week.getView().findViewById(R.id.view_pager);
        // Passes only once the pager's current page contains the day and shows two distinct
        // patient names.
        assertTrue(UiTestSupport.clockUntil(() -> {
            CalendarData shownWeek = week.getCalendarData(pager.getCurrentItem());
            return shownWeek.getDates().contains(day) && patients(shownWeek).size() == 2;
        }));
        assertTrue(patients(week.getCalendarData(pager.getCurrentItem())).containsAll(Arrays.asList("钱一", "孙二")));
        // The week title shows year and month, the first seven characters of day (yyyy-MM).
        assertEquals(day.substring(0, 7), ((TextView) week.getView().findViewById(R.id.date_title)).getText().toString());
    }

    /**
     * Flattens every cell of every slot in the week; the Set collapses repeated names, so size 2
     * means two different patients.
     */
    private static Set<String> patients(CalendarData week) {
        Set<String> names = new HashSet<>();
        for (BookCell slot : week.getBookCellMap().values()) {
            for (Cell cell : slot.getCells().values()) {
                names.add(cell.getBook().getPatientName());
            }
        }
        return names;
    }

    /**
     * Returns the first fragment in the main_bottom_bar container that is both added and not
     * hidden, or null when none is, which clockUntil treats as not yet.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_bottom_bar && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Taps the day's cell in its month view: header 44dp, week labels 24dp, rows of 48dp, Sunday first. */
    private static void tapDay(View monthView, Calendar day) {
        DisplayMetrics dm = monthView.getResources().getDisplayMetrics();
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based cell number with Sunday first. Example: a month whose 1st is a Wednesday
        // (DAY_OF_WEEK 4) and day 10 gives 4-1+10-1 = 12, which is column 5 (Friday) in row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float cell = monthView.getWidth() / 7f;
        float x = (index % 7 + 0.5f) * cell;
        // Each dp size is truncated to whole pixels on its own before adding. At density 2, index
        // 12 gives y = 88 + 48 + 1.5 × 96 = 280, the middle of the second row.
        float y = (int) (44 * dm.density) + (int) (24 * dm.density) + (index / 7 + 0.5f) * (int) (48 * dm.density);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on that cell.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
