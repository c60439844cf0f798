/*
 * Tests FollowUpTimeDialog under Robolectric, with the default time zone forced to UTC for each
 * test and put back afterwards. An anonymous subclass stores the arguments of the latest
 * onSelected call in picked. Each test opens the dialog with showWithType, then works the calendar
 * list or the number wheels and presses a confirm button. It then checks what picked holds or
 * which panel is visible. monthView lays out one month row of the calendar so that tapDay can work
 * out where a day's cell sits.
 */
package com.zenrovel.topden.ui.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.DateUtils;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The time dialog of the plan editor and the quick add screen: a day picked on the calendar is
 * reported as a day count, a duration as unit and number, and a day up to today is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowUpTimeDialogTest {

    /**
     * The width each month view is measured at; tapDay splits it into seven columns of 100 px and
     * assumes rows as tall as columns are wide.
     */
    private static final int WIDTH = 700;
    private TimeZone zone;
    /**
     * Stays null until onSelected runs; after that it holds type, unit and number of the latest
     * call.
     */
    private int[] picked;
    private FollowUpTimeDialog dialog;

    @Before
    public void setUp() {
        // The zone is saved before UTC is set, so tearDown restores it even after a test replaces
        // the default again.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The override only records the call, so tests read the dialog's result from picked.
        dialog = new FollowUpTimeDialog(activity) {
            @Override
            public void onSelected(int type, int unit, int number) {
                picked = new int[]{type, unit, number};
            }
        };
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The month view of the calendar, laid out WIDTH wide; position 0 is the current month. */
    private View monthView(int position) {
        ListView picker = dialog.findViewById(R.id.date_picker);
        // A null convert view makes the adapter build a fresh view for that position.
        View view = picker.getAdapter().getView(position, null, picker);
        // Exact width and unspecified height let the view take its natural height; layout then
        // gives it bounds so dispatched touches land on the right cells.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Taps the cell of a day of the month the view shows (grid starts on Monday). */
    private static void tapDay(View monthView, Calendar month, int day) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int dow = first.get(Calendar.DAY_OF_WEEK);
        // Monday-first offset: Monday (2) gives 0 and Sunday gives 6. Example: a month starting on
        // Wednesday has offset 2, so day 15 is index 16, column 2 and row 2, and the tap lands at
        // (250, 250).
        int offset = dow == Calendar.SUNDAY ? 6 : dow - 2;
        int index = offset + day - 1;
        int cell = WIDTH / 7;
        float x = (index % 7) * cell + cell / 2f;
        float y = (index / 7) * cell + cell / 2f;
        // A down and an up at the same point, 50 ms apart, make a tap.
        long now = SystemClock.uptimeMillis();
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aDayPickedOnTheCalendarIsReportedAsDaysFromToday() {
        // Opens the date mode with -1 for unit and number, so no earlier count is preselected.
        dialog.showWithType(1, -1, -1);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.MONTH, 1);
        target.set(Calendar.DAY_OF_MONTH, 15);

        // The 15th of next month sits in adapter position 1.
        tapDay(monthView(1), target, 15);
        dialog.findViewById(R.id.confirmDate).performClick();

        // Both calendars are set to midnight so their difference is whole days. Under UTC there is
        // no daylight shift, so the division is exact. Example: today the 10th of a 30-day month
        // gives 35 days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        int days = (int) ((target.getTimeInMillis() - today.getTimeInMillis()) / (24L * 60 * 60 * 1000));
        assertEquals(1, picked[0]);
        assertEquals(1, picked[1]);
        assertEquals(days, picked[2]);
        // Confirming a date also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void todayCannotBePicked() {
        // The dialog opens with a count of 5, which a refused tap must leave in place.
        dialog.showWithType(1, 1, 5);
        Calendar today = Calendar.getInstance();

        tapDay(monthView(0), today, today.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.confirmDate).performClick();

        // The count given when the dialog opened stands.
        assertEquals(5, picked[2]);
    }

    @Test
    public void aTouchLiftedBelowTheMonthPicksNoDay() {
        dialog.showWithType(1, 1, 5);
        View month = monthView(1);
        // Half a cell, 50 px, is the centre of the first column. The touch goes down inside the
        // grid and is lifted 50 px below the view's bottom.
        float x = WIDTH / 14f;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, x, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, month.getHeight() + x, 0));
        dialog.findViewById(R.id.confirmDate).performClick();

        // The count given when the dialog opened stands.
        assertEquals(5, picked[2]);
    }

    @Test
    public void aPickedDurationReopensInDurationMode() {
        // Showing the dialog does not call onSelected, which is why picked is still null before
        // confirming.
        dialog.showWithType(2, 2, 6);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.numberPanel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.datePanel).getVisibility());
        assertNull(picked);
        dialog.findViewById(R.id.confirmNumber).performClick();

        assertEquals(2, picked[0]);
        assertEquals(2, picked[1]);
        assertEquals(6, picked[2]);
    }

    @Test
    public void turningTheUnitWheelRefreshesThePreview() throws Exception {
        dialog.showWithType(2, 1, 5);
        NumberPicker unitPicker = dialog.findViewById(R.id.unitPicker);

        // The change a scroll of the wheel ends in: it tells the picker's listener.
        Method change = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        // setValueInternal is not public, so it is reached by reflection.
        change.setAccessible(true);
        change.invoke(unitPicker, 1, true);

        String preview = ((TextView) dialog.findViewById(R.id.dateText)).getText().toString();
        // The preview must start with the number, the unit's name from DateUtils.units and the
        // literal suffix 后.
        assertTrue(preview, preview.startsWith("5" + DateUtils.units[1] + "后"));
    }

    @Test
    public void aCountAboveTheUnitsMaximumReopensInDateMode() {
        // A duration is confirmed first, so the dialog has been used in duration mode before it is
        // reopened with 45 days.
        dialog.showWithType(2, 2, 6);
        dialog.findViewById(R.id.confirmNumber).performClick();

        // 45 days are more than the day wheel holds, so they are shown as a date.
        dialog.showWithType(2, 1, 45);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.datePanel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.numberPanel).getVisibility());
    }

    @Test
    public void aDayInSummerTimeIsCountedWhole() {
        // Summer time starts in 30 days and ends in 150, so the 15th two months on falls in it.
        Calendar start = Calendar.getInstance();
        // The zone built below has zero raw offset and a daylight rule. A day-of-week of 0 makes
        // the rule use the exact day of month. The change happens one hour into the day, and the
        // savings are the class's default of one hour.
        start.add(Calendar.DAY_OF_MONTH, 30);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 150);
        TimeZone.setDefault(new SimpleTimeZone(0, "summer", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                0, 3600000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 3600000));
        // The dialog was created under UTC; the summer zone applies only from here on.
        dialog.showWithType(1, 1, 1);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.MONTH, 2);
        target.set(Calendar.DAY_OF_MONTH, 15);

        tapDay(monthView(2), target, 15);
        dialog.findViewById(R.id.confirmDate).performClick();

        // The expected count is taken from calendar dates in UTC, not from milliseconds. A
        // millisecond gap to a summer-time midnight is one hour short, and dividing it by a day
        // would truncate to one day fewer.
        LocalDate day = LocalDate.of(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, 15);
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), day), picked[2]);
    }
}
