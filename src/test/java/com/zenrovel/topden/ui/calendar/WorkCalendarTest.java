package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.PatientsTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.ui.book.bookmodreason.BookModReasonActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.calendar.CalendarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The week calendar tab of the main screen shows a booked appointment at its day and time; an empty slot
 * within clinic hours offers a new appointment.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCalendarTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void bookedAppointmentShownAtItsDayAndTime() {
        BookTestSupport.login(7101L, "13900007101", "王医生");
        // The first-run booking tip (an endless wave animation on the main screen) was seen before.
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestServer.get().put("book", row("dentistUid", 7101L, "patientName", "李四", "patientTel", "13800001111",
                "bookDate", today, "bookTime", "08:00", "offset", 30, "diagnosticType", 0, "status", 0));

        WorkCalendarFragment calendar = openCalendar();
        assertTrue(UiTestSupport.idleUntil(() -> !calendar.getCalendarData(2).getBookCellMap().values().isEmpty()));

        // today's 08:00 row (four rows of a quarter each per hour from 07:00)
        tapToday(calendar, 4);

        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals("李四", ((TextView) popup.getContentView().findViewById(R.id.patient_data)).getText().toString());
        assertEquals(today.substring(5) + " 08:00-08:30",
                ((TextView) popup.getContentView().findViewById(R.id.order_data)).getText().toString());
    }

    @Test
    public void emptySlotInClinicHoursOffersANewAppointment() {
        BookTestSupport.login(7102L, "13900007102", "钱医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long clinicId = TestServer.get().put("clinic", row("name", "东门口腔"));
        TestServer.get().put("workClinic", row("uid", 7102L, "clinicId", clinicId, "clinicTel", "010-2222"));
        for (String time : new String[]{"09:00:00", "09:30:00"}) {
            TestServer.get().put("schedule", row("uid", 7102L, "clinicId", clinicId, "bookDate", today,
                    "bookTime", time, "offset", 30));
        }

        WorkCalendarFragment calendar = openCalendar();
        assertTrue(UiTestSupport.idleUntil(() -> !calendar.getCalendarData(2).getScheduleCellMap().values().isEmpty()));

        // today's column, the 09:00 row (two hours of four rows below 07:00)
        tapToday(calendar, 8);

        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertTrue(UiTestSupport.shows(popup.getContentView(), "添加预约"));
    }

    /** Before the week's appointments arrive (their loads held), today's marker already stands in today's column. */
    @Test
    public void todayMarkerInTodaysColumnBeforeTheWeekLoads() {
        BookTestSupport.login(7103L, "13900007103", "孙医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            WorkCalendarFragment calendar = openCalendar();
            androidx.viewpager.widget.ViewPager pager = calendar.getView().findViewById(R.id.view_pager);
            View page = ((com.zenrovel.topden.adapter.FragmentListPagerAdapter) pager.getAdapter())
                    .getItem(pager.getCurrentItem()).getView();
            int column = Arrays.asList(calendar.getCalendarData(pager.getCurrentItem()).getBookDateArray()).indexOf(today);
            int width = page.findViewById(R.id.calendar_view).getWidth();
            assertTrue(column >= 0 && width > 0);
            assertEquals((int) (column * (width / 7f)),
                    ((RelativeLayout.LayoutParams) page.findViewById(R.id.today_marker).getLayoutParams()).leftMargin);
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    /**
     * The tab as the main screen adds it (its container there also holds the main screen's first-run guides, whose
     * endless animations the paused looper never gets past), once its grid is laid out.
     */
    private static WorkCalendarFragment openCalendar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkCalendarFragment calendar = new WorkCalendarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        UiTestSupport.idleUntil(() -> activity.findViewById(R.id.calendar_view) != null);
        return calendar;
    }

    /** Taps the current week's grid (the middle page) in today's column, at the middle of the row (quarter hours from 07:00). */
    private static void tapToday(WorkCalendarFragment calendar, int row) {
        androidx.viewpager.widget.ViewPager pager = calendar.getView().findViewById(R.id.view_pager);
        WeekPageFragment page = (WeekPageFragment) ((com.zenrovel.topden.adapter.FragmentListPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        CalendarView grid = page.getView().findViewById(R.id.calendar_view);
        assertNotNull(grid);
        float column = grid.getWidth() / 7f;
        float height = grid.getCalendarViewHeight() / 68f;
        float x = column * (DateUtils.weekMonToStart(new Date()) - 1) + column / 2;
        float y = height * row + height / 2;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** An appointment cancelled on its reason screen is held as cancelled (status 6) and leaves the week calendar. */
    @Test
    public void cancelledAppointmentLeavesTheCalendar() {
        // logged in to IM too, as the login leaves him: the reason screen signs a dentist without it out
        PatientsTestSupport.login(7102L, "13900007102", "赵医生");
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestServer.get().put("book", row("dentistUid", 7102L, "patientName", "孙七", "patientTel", "13800001112",
                "bookDate", today, "bookTime", "08:00", "offset", 30, "diagnosticType", 0, "status", 0));
        long bookId = TestServer.get().put("book", row("dentistUid", 7102L, "patientName", "周八", "patientTel",
                "13800001113", "bookDate", today, "bookTime", "10:00", "offset", 30, "diagnosticType", 0, "status", 0));

        // cancelled the way the appointment's detail does it: its reason screen, the default reason, confirmed
        ThorBook book = new ThorBook();
        book.setBookId(bookId);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BookModReasonActivity.start(detail, 203, book, false);
        BookModReasonActivity reason = Robolectric.buildActivity(BookModReasonActivity.class,
                org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        reason.findViewById(R.id.right_btn).performClick();
        assertTrue(UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(UiTestSupport.clockUntil(() -> "6".equals(String.valueOf(UiTestSupport.find("book", "bookId", bookId).get("status")))));

        WorkCalendarFragment calendar = openCalendar();
        assertTrue(UiTestSupport.idleUntil(() -> calendar.getCalendarData(2).getBookCellMap().get(today, "08:00") != null));
        assertNull(calendar.getCalendarData(2).getBookCellMap().get(today, "10:00"));
    }
}
