/*
 * Tests drive the schedule editor under Robolectric against the shared TestServer. First a dentist
 * is logged in and the server rows he needs are stored: a clinic, a link to it, a week slot length
 * and a few Wednesday slots. Then the editor is launched and the test waits until that data is
 * shown. Each test then acts on the visible week's grid, using synthetic touch events, button
 * clicks and dialog clicks. It checks the server's rows through mine, times and offsetOf, polling
 * with UiTestSupport.idleUntil because loads and saves finish asynchronously. The fields uid,
 * clinicId, monday and wednesday are set while seeding and read by those helpers, so each test
 * must seed before it calls them.
 */
package com.zenrovel.topden.ui.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.ui.calendar.noontimesetting.NoonTimeSettingActivity;
import com.zenrovel.topden.ui.calendar.schedule.ScheduleActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.calendar.ScheduleView;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule editor shows the working times the server holds, saves the slots the dentist
 * taps or clears back to the server, and the noon break set on its own screen cuts the noon slots.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The logged-in dentist's id; mine and offsetOf keep only rows whose uid or dentistId equals
     * it, so rows left by other tests' dentists are skipped.
     */
    private long uid;
    private long clinicId;
    /**
     * This week's start date as yyyy-MM-dd, the form the server's bookDate and weekStartDay
     * columns are matched against.
     */
    private String monday;
    /**
     * Two days after monday, the day that holds the seeded 11:00-12:30 slots.
     */
    private String wednesday;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** A dentist of his own (logged in with chat, as the login leaves him) with one work clinic and, on this week's Wednesday, 11:00-12:30. */
    private void seed(String phone) {
        // Each test passes its own phone, so each gets a separate dentist and uid and the row
        // filters stay apart.
        uid = AccountTestSupport.loginDentist(phone, "周医生").getUid();
        // the first-run guides of the editor were seen before
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleOpen, true);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleToShare, true);
        // The noon break starts as 11:30-13:30; the noon test expects exactly these as the picker
        // fields' first values.
        AccountHelper.getInstance().setNoonStartTime("11:30");
        AccountHelper.getInstance().setNoonEndTime("13:30");
        // put returns the new row's id, which the workClinic and schedule rows then refer to.
        clinicId = TestServer.get().put("clinic", row("name", "康乐口腔", "pinyin", "kanglekouqiang",
                "address", "东城区一号", "auditStatus", 0));
        TestServer.get().put("workClinic", row("uid", uid, "clinicId", clinicId, "clinicTel", "010-1234"));
        Calendar cal = Calendar.getInstance();
        // Starting from the week start and adding 2 days gives Wednesday; both dates are formatted
        // the same way as the server's rows.
        cal.setTime(DateUtils.getWeekStartByDate(System.currentTimeMillis()));
        monday = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
        cal.add(Calendar.DATE, 2);
        wednesday = DateUtils.dateToStr(cal.getTime(), "yyyy-MM-dd");
        // Sets this week's slot length to 30 minutes; open waits for the editor's getOldOffset()
        // to report this 30.
        TestServer.get().put("dentistScheduleOffset", row("dentistId", uid, "weekStartDay", monday, "offset", 30));
        // Three half-hour rows, 11:00, 11:30 and 12:00, together cover 11:00-12:30.
        for (String time : new String[]{"11:00:00", "11:30:00", "12:00:00"}) {
            TestServer.get().put("schedule", row("uid", uid, "clinicId", clinicId, "bookDate", wednesday,
                    "bookTime", time, "offset", 30));
        }
    }

    @Test
    public void showsServerScheduleAndSavesTappedAndClearedSlots() {
        seed("13900007301");
        ScheduleActivity activity = open();
        // The three consecutive 30-minute rows come back as one cell keyed by its first time,
        // 11:00, so its offset is 3 × 30 = 90.
        ScheduleCell cell = activity.getScheduleData(0).getScheduleCellMap().get(wednesday, "11:00");
        assertNotNull(cell);
        assertEquals(90, cell.getOffset());
        assertEquals(Long.valueOf(clinicId), cell.getClinicId());

        // tap Monday's first row (07:00) of this week's page, then save
        ScheduleView grid = grid(activity);
        // x = width/14 is the middle of the first of seven day columns; for a 700 px grid that is
        // 350/7 = 50 px. y = 2 lands in the topmost row.
        tap(grid, grid.getWidth() / 14f, 2);
        TextView action = activity.findViewById(R.id.sync_btn);
        // A tap that changes the week switches the action button to its save label; the save below
        // only makes sense after that.
        assertEquals("保存", action.getText().toString());
        action.performClick();
        // The save runs asynchronously, so the test polls until the server holds Monday 07:00:00
        // and the button shows its share label again.
        assertTrue(UiTestSupport.idleUntil(() -> times(monday).contains("07:00:00")
                && "分享".contentEquals(action.getText())));
        // Monday was seeded empty, so its first row is one written by this save.
        Map<String, Object> added = mine(monday).get(0);
        assertEquals(clinicId, ((Number) added.get("clinicId")).longValue());
        // The saved slot takes the week's 30-minute length, not the grid's row height.
        assertEquals(30, ((Number) added.get("offset")).intValue());
        // The three Wednesday rows survive, so the save did not drop slots it was not asked to
        // change.
        assertEquals(3, times(wednesday).size());
        // the editor reloads what it saved: clear once that reload is in
        assertTrue(UiTestSupport.idleUntil(() -> !loading()));
        // The clear below must act on the reloaded data; the extra settle gives the UI time to
        // finish after the loading dialog closes.
        UiTestSupport.settle(500);

        // clear the week, confirm, save: the server holds no slot of this week any more
        activity.findViewById(R.id.btn_merge_schedule_clear).performClick();
        // The clear button only opens a confirm dialog; the test waits for it to show, because
        // clicking tv_tip_confirm before then would hit a missing or stale dialog.
        UiTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_confirm).performClick();
        assertEquals("保存", action.getText().toString());
        action.performClick();
        // Clearing removes this week's slots on both days, the tapped Monday one and the seeded
        // Wednesday ones.
        assertTrue(UiTestSupport.idleUntil(() -> mine(monday).isEmpty() && mine(wednesday).isEmpty()
                && "分享".contentEquals(action.getText())));

        // the week's slot length turned to 15 minutes is kept by the server too (once the
        // editor has reloaded what it saved)
        assertTrue(UiTestSupport.idleUntil(() -> !loading()));
        UiTestSupport.settle(500);
        // The slot-length radio buttons live on the week page, two levels above the grid.
        View page = (View) grid(activity).getParent().getParent();
        // schedule_offset_2 stands for the seeded 30-minute length; schedule_offset_1 is the
        // 15-minute choice that offsetOf checks for after the save.
        assertTrue(((android.widget.RadioButton) page.findViewById(R.id.schedule_offset_2)).isChecked());
        page.findViewById(R.id.schedule_offset_1).performClick();
        assertEquals("保存", action.getText().toString());
        action.performClick();
        assertTrue(UiTestSupport.idleUntil(() -> offsetOf(monday) == 15 && "分享".contentEquals(action.getText())));
    }

    /** A slow drag scrolls the grid and marks no slot under the lifted finger. */
    @Test
    public void aSlowDragScrollsWithoutMarkingASlot() {
        // A separate phone keeps this test's dentist and rows apart from the other tests.
        seed("13900007304");
        ScheduleActivity activity = open();
        ScheduleView grid = grid(activity);
        TextView action = activity.findViewById(R.id.sync_btn);
        String unchanged = action.getText().toString();
        float x = grid.getWidth() / 14f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down 10 px above the grid's bottom, moves to y = 10 after one second and
        // lifts after two. The slow, long upward drag should scroll the content rather than count
        // as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, grid.getHeight() - 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(grid.getScrollY() > 0);
        // An unchanged button label means no slot was toggled under the lifted finger.
        assertEquals(unchanged, action.getText().toString());
    }

    /** Whether the editor's loading dialog is up (a load or save is on its way). */
    private static boolean loading() {
        // Checks every shown dialog; any Loading dialog that is still showing counts as a load or
        // save in progress.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.zenrovel.topden.widget.Loading && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the slot length from the last matching offset row, because the loop never breaks, or
     * 0 when the dentist has no row for that week.
     */
    private int offsetOf(String weekStart) {
        int offset = 0;
        for (Map<String, Object> r : TestServer.get().rows("dentistScheduleOffset")) {
            if (uid == ((Number) r.get("dentistId")).longValue() && weekStart.equals(r.get("weekStartDay"))) {
                offset = ((Number) r.get("offset")).intValue();
            }
        }
        return offset;
    }

    @Test
    public void noonBreakRefusesEndNotAfterStartAndCutsNoonSlots() {
        seed("13900007302");
        ScheduleActivity schedule = open();
        schedule.findViewById(R.id.btn_merge_schedule_noon).performClick();
        // Robolectric only records the started intent, so the noon screen is built from that
        // intent by hand.
        Intent intent = UiTestSupport.waitForStarted(schedule, NoonTimeSettingActivity.class);
        assertNotNull(intent);
        NoonTimeSettingActivity noon = Robolectric.buildActivity(NoonTimeSettingActivity.class, intent).setup().get();
        TextView start = noon.findViewById(R.id.tv_noon_time_set_start_time);
        TextView end = noon.findViewById(R.id.tv_noon_time_set_end_time);
        assertEquals("11:30", start.getText().toString());
        assertEquals("13:30", end.getText().toString());

        // the end turned back to the start's hour is refused
        pickHour(end, 11);
        // Only the hour changed, so the minutes stay 30 and the end now equals the 11:30 start.
        assertEquals("11:30", end.getText().toString());
        noon.findViewById(R.id.right_btn).performClick();
        // Saving with end not after start shows a toast, keeps the screen open and leaves the
        // stored end at 13:30.
        assertEquals("开始时间须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(noon.isFinishing());
        assertEquals("13:30", AccountHelper.getInstance().getNoonEndTime());

        // 11:30-12:30 is taken: the schedule's noon slots of this week go, and the save tells the server
        pickHour(end, 12);
        noon.findViewById(R.id.right_btn).performClick();
        assertTrue(noon.isFinishing());
        assertEquals("12:30", AccountHelper.getInstance().getNoonEndTime());
        UiTestSupport.settle(500);
        TextView action = schedule.findViewById(R.id.sync_btn);
        // The break change has already altered the editor's week, so it offers to save before the
        // test clicks anything in the grid.
        assertEquals("保存", action.getText().toString());
        action.performClick();
        // Of the Wednesday rows 11:00, 11:30 and 12:00, the last two fall inside 11:30-12:30 and
        // are removed, leaving only 11:00.
        assertTrue(UiTestSupport.idleUntil(() -> times(wednesday).size() == 1 && "分享".contentEquals(action.getText())));
        assertEquals("11:00:00", times(wednesday).get(0));
    }

    /** Opens the editor the way the mine tab does and waits for the server's clinic and slots. */
    private ScheduleActivity open() {
        // Launches the editor through its own startActivity helper from a plain host activity,
        // then builds it from the intent that helper fired.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleActivity.startActivity(from);
        Intent intent = UiTestSupport.waitForStarted(from, ScheduleActivity.class);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title_tv);
        // Polls until the title, the 30-minute week and the slots have all loaded and the grid is
        // laid out. A width above zero is needed because tap coordinates are derived from it.
        assertTrue(UiTestSupport.idleUntil(() -> "康乐口腔".contentEquals(title.getText())
                && activity.getScheduleData(0).getOldOffset() == 30
                && !activity.getScheduleData(0).getScheduleCellMap().isEmpty()
                && grid(activity).getWidth() > 0));
        return activity;
    }

    private static ScheduleView grid(ScheduleActivity activity) {
        // The pager keeps neighbouring week pages as children. The one on screen is the child
        // whose left edge equals the pager's scrollX; child 0 is the fallback.
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.schedule_view_pager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getScrollX()) {
                page = v;
            }
        }
        return page.findViewById(R.id.schedule_content_view);
    }

    private static void tap(View grid, float x, float y) {
        // DOWN and UP at the same point 50 ms apart make a quick tap.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the time picker of the field, turns its hour wheel to the hour, and confirms. */
    private static void pickHour(TextView field, int hour) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hour wheel and OK button come from the com.pt.ptbase layout of the time-picker
        // dialog.
        BookTestSupport.scrollPicker((NumberPicker) dialog.findViewById(com.pt.ptbase.R.id.hour), hour);
        dialog.findViewById(com.pt.ptbase.R.id.tv_ok).performClick();
    }

    /**
     * Collects this dentist's schedule rows for one date, in the server's order.
     */
    private List<Map<String, Object>> mine(String date) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : TestServer.get().rows("schedule")) {
            if (uid == ((Number) r.get("uid")).longValue() && date.equals(r.get("bookDate"))) {
                out.add(r);
            }
        }
        return out;
    }

    private List<String> times(String date) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : mine(date)) {
            out.add(String.valueOf(r.get("bookTime")));
        }
        // The HH:mm:ss strings are zero-padded, so sorting them as text orders them by time and
        // get(0) is the earliest.
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * A new dentist's weeks have no slot length of their own: the server answers the grid's quarter
     * hour, so the editor offers it checked and his first tap is saved in quarter-hour slots.
     */
    @Test
    public void firstTapsOfANewDentistAreSaved() {
        // This dentist has no dentistScheduleOffset or schedule row, unlike the ones set up by
        // seed.
        uid = AccountTestSupport.loginDentist("13900007303", "郑医生").getUid();
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleOpen, true);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleToShare, true);
        clinicId = TestServer.get().put("clinic", row("name", "和睦口腔", "pinyin", "hemukouqiang", "auditStatus", 0));
        TestServer.get().put("workClinic", row("uid", uid, "clinicId", clinicId));
        monday = DateUtils.dateToStr(DateUtils.getWeekStartByDate(System.currentTimeMillis()), "yyyy-MM-dd");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleActivity.startActivity(from);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class,
                UiTestSupport.waitForStarted(from, ScheduleActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.title_tv);
        assertTrue(UiTestSupport.idleUntil(() -> "和睦口腔".contentEquals(title.getText())
                && activity.getScheduleData(0).getOldOffset() == 15 && grid(activity).getWidth() > 0));
        View page = (View) grid(activity).getParent().getParent();
        // The 15-minute radio button ends up checked, matching that offset.
        assertTrue(UiTestSupport.idleUntil(() -> ((android.widget.RadioButton) page.findViewById(R.id.schedule_offset_1)).isChecked()));

        ScheduleView grid = grid(activity);
        tap(grid, grid.getWidth() / 14f, 2);
        TextView action = activity.findViewById(R.id.sync_btn);
        assertEquals("保存", action.getText().toString());
        action.performClick();
        assertTrue(UiTestSupport.idleUntil(() -> times(monday).contains("07:00:00") && "分享".contentEquals(action.getText())));
        // Every Monday row the save wrote has the 15-minute length.
        for (Map<String, Object> slot : mine(monday)) {
            assertEquals(15, ((Number) slot.get("offset")).intValue());
        }
    }
}
