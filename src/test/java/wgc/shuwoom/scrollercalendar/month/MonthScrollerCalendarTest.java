package wgc.shuwoom.scrollercalendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonthScrollerCalendarTest {

    private MonthScrollerCalendar calendar;
    private int[] picked;

    @Before
    public void setUp() {
        calendar = new MonthScrollerCalendar(RuntimeEnvironment.getApplication());
        calendar.setOnMonthClickListener(new MonthSelectListener() {
            @Override
            public void onMonthOfYearSelected(int year, int month, int day) {
                picked = new int[]{year, month, day};
            }
        });
    }

    private MonthDaysView monthView(int year, int month) {
        View view = calendar.getAdapter().getView(calendar.positionOf(year, month), null, calendar);
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return (MonthDaysView) view;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingADayReportsAndSelectsThatDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        MonthDaysView march = monthView(year, Calendar.MARCH);
        float[] cell = march.cellCenter(17);

        tap(march, cell[0], cell[1]);

        assertEquals(year, picked[0]);
        assertEquals(Calendar.MARCH, picked[1]);
        assertEquals(17, picked[2]);
        assertEquals(17, calendar.selectedDayIn(year, Calendar.MARCH));
        assertEquals(-1, calendar.selectedDayIn(year, Calendar.APRIL));
    }

    @Test
    public void tappingTheMonthHeaderSelectsNothing() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        MonthDaysView march = monthView(year, Calendar.MARCH);

        tap(march, 350, 5);

        assertNull(picked);
        assertEquals(-1, calendar.getSelectedDay());
    }

    @Test
    public void setSelectMonthMarksTheDayWithoutReportingIt() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;

        calendar.setSelectMonth(year, Calendar.FEBRUARY, 9);

        assertNull(picked);
        assertEquals(9, calendar.selectedDayIn(year, Calendar.FEBRUARY));
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 1200);
        assertEquals(calendar.positionOf(year, Calendar.FEBRUARY), calendar.getFirstVisiblePosition());
    }
}
