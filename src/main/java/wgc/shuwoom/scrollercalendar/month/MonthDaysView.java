/*
 * Draws one month as a header line, a row of week-day labels and a grid of day cells, and turns a
 * tap on the grid into a day selection. setMonth stores the year, the month, the column of day 1
 * and the day count, and onMeasure, dayAt, cellCenter and onDraw all read these, so setMonth has
 * to run before the view is measured or drawn. The selected day and the booking counts are not
 * kept here: onDraw asks the owning calendar for them on every pass, and a released tap goes back
 * to the calendar through onDayTapped.
 */
package wgc.shuwoom.scrollercalendar.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One month of a {@link MonthScrollerCalendar}: a "yyyy年M月" header, the week-day labels (Sunday
 * first) and up to six rows of days. Below a day with bookings its count is drawn; the selected day
 * gets a filled circle and today a coloured number.
 */
@SuppressLint("ViewConstructor")
class MonthDaysView extends View {

    /**
     * Columns index this array directly, so its order has to match firstWeekDay, which counts
     * Sunday as 0.
     */
    private static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int TODAY_COLOR = 0xFF59B5FF;
    private static final int COUNT_COLOR = 0xFFE66666;

    private final MonthScrollerCalendar calendar;
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes, fixed once from the screen density; with a density of 2 they are 88, 48 and 96.
     */
    private final int headerHeight, weekHeight, rowHeight;

    /**
     * month is zero-based as in Calendar, firstWeekDay is the column (0 to 6) of day 1, and
     * dayCount is 28 to 31; all stay 0 until setMonth runs, which makes rows() 0.
     */
    private int year, month, firstWeekDay, dayCount;

    MonthDaysView(Context context, MonthScrollerCalendar calendar) {
        super(context);
        this.calendar = calendar;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (44 * density);
        weekHeight = (int) (24 * density);
        rowHeight = (int) (48 * density);
        headerPaint.setTextSize(16 * density);
        headerPaint.setColor(Color.BLACK);
        headerPaint.setFakeBoldText(true);
        weekPaint.setTextSize(12 * density);
        weekPaint.setColor(0xFF999999);
        weekPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(15 * density);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTextSize(10 * density);
        countPaint.setColor(COUNT_COLOR);
        countPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(TODAY_COLOR);
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        GregorianCalendar c = new GregorianCalendar(year, month, 1);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting SUNDAY gives 0 for Sunday up to 6 for
        // Saturday.
        firstWeekDay = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // getActualMaximum follows leap years, so February 2024 gives 29.
        dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A recycled view can change its row count and so its height, which is why it lays itself
        // out again as well as redrawing.
        requestLayout();
        invalidate();
    }

    int getYear() {
        return year;
    }

    int getMonth() {
        return month;
    }

    private int rows() {
        // Ceiling division of the used cells by 7: a 31-day month starting on Saturday gives (6 +
        // 31 + 6) / 7 = 6 rows, and a 28-day month starting on Sunday gives 34 / 7 = 4.
        return (firstWeekDay + dayCount + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, headerHeight + weekHeight + rows() * rowHeight);
    }

    /** Day of month under the point, or -1 outside the day grid. */
    int dayAt(float x, float y) {
        float top = headerHeight + weekHeight;
        // The width check keeps the division below from running before layout.
        if (y < top || getWidth() <= 0) {
            return -1;
        }
        int column = (int) (x * 7 / getWidth());
        int row = (int) ((y - top) / rowHeight);
        if (column < 0 || column > 6) {
            return -1;
        }
        // Counts cells from the grid's top-left and shifts by the offset: with firstWeekDay 3, row
        // 1 column 0 gives 7 - 3 + 1 = 5, and row 0 column 2 gives 0, a blank leading cell.
        int day = row * 7 + column - firstWeekDay + 1;
        return day >= 1 && day <= dayCount ? day : -1;
    }

    /** Centre of a day's cell, as {x, y}. */
    float[] cellCenter(int day) {
        // Inverse of dayAt: with firstWeekDay 3, day 5 is index 7, so column 0 of row 1.
        int index = firstWeekDay + day - 1;
        float cellWidth = getWidth() / 7f;
        return new float[]{(index % 7 + 0.5f) * cellWidth,
                headerHeight + weekHeight + (index / 7 + 0.5f) * rowHeight};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeping the down only when it lands on a day makes the matching up come back
                // here; a down elsewhere returns false, so the view does not receive the rest of
                // that gesture.
                return dayAt(event.getX(), event.getY()) > 0;
            case MotionEvent.ACTION_UP:
                // The position is checked again on release, so lifting on another day selects that
                // day and lifting outside the grid selects nothing.
                int day = dayAt(event.getX(), event.getY());
                if (day > 0) {
                    calendar.onDayTapped(year, month, day);
                    return true;
                }
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        // The zero-based month is shown plus one; the header starts a third of a cell in, and its
        // baseline sits at 70% of the header height.
        canvas.drawText(String.format(Locale.getDefault(), "%d年%d月", year, month + 1), cellWidth / 3,
                headerHeight * 0.7f, headerPaint);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_LABELS[i], (i + 0.5f) * cellWidth, headerHeight + weekHeight * 0.7f, weekPaint);
        }
        Calendar today = Calendar.getInstance();
        // Without this check the day number alone would mark the same date in every month.
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        // Returns -1 when the selection is in another month, and -1 never equals a day.
        int selected = calendar.selectedDayIn(year, month);
        for (int day = 1; day <= dayCount; day++) {
            float[] center = cellCenter(day);
            if (day == selected) {
                // The circle is raised a tenth of a row because the centre's y is the text
                // baseline, so the number sits inside the circle.
                canvas.drawCircle(center[0], center[1] - rowHeight * 0.1f, rowHeight * 0.35f, selectPaint);
                // dayPaint is shared by all days, so every branch sets its colour; the selected
                // colour wins over today's.
                dayPaint.setColor(Color.WHITE);
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                dayPaint.setColor(TODAY_COLOR);
            } else {
                dayPaint.setColor(0xFF333333);
            }
            canvas.drawText(String.valueOf(day), center[0], center[1], dayPaint);
            // The key has to match the setBookCount keys exactly; Locale.US keeps the digits
            // ASCII, so year 2024, month 0, day 5 gives "2024-01-05".
            Integer count = calendar.getBookCount().get(
                    String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            // A missing key gives null; a zero or negative count is not drawn.
            if (count != null && count > 0) {
                canvas.drawText(String.valueOf(count), center[0], center[1] + rowHeight * 0.35f, countPaint);
            }
        }
    }
}
