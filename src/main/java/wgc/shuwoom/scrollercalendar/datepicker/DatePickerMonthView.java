/*
 * Draws one month as a Monday-first grid of seven square columns, each row lineSpacing (view width
 * / 7) high, optionally topped by a year-and-month title row and a weekday label row.
 * setMonthParams must run before measuring or drawing, because findDayOffset, onMeasure and each
 * draw method read the first weekday and the day count it sets. The first row borrows the previous
 * month's tail, and days that would only part-fill a last row are left out, so stacked views join
 * without gaps. An ACTION_UP touch is mapped to a date, written into the shared select object,
 * redrawn and passed to the listener.
 */
package wgc.shuwoom.scrollercalendar.datepicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.os.Build.VERSION_CODES;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import wgc.shuwoom.scrollercalendar.R;
import wgc.shuwoom.scrollercalendar.common.CalendarUtils;
import wgc.shuwoom.scrollercalendar.datepicker.DatePickerView.Select;

/**
 * A calendar-like view displaying a specified month and the next and previous months and days.
 */
public class DatePickerMonthView extends View {

    /**
     * Keys expected in the map given to setMonthParams(HashMap); only the year and month keys are
     * read there.
     */
    public static final String VIEW_PARAMS_MONTH_CURRENT = "current_month";
    public static final String VIEW_PARAMS_YEAR_CURRENT = "current";
    public static final String VIEW_PARAMS_WEEK_START = "week_start";
    /**
     * Static, so every instance shares these pixel sizes and each constructor's init overwrites
     * them with its own attribute values.
     */
    protected static int YEAR_HEADER_TEXT_SIZE;
    protected static int COVER_TEXT_SIZE;
    protected static int YEAR_HEADER_LUNAR_TEXT_SIZE;
    protected static int DAY_LABEL_TEXT_SIZE;
    /**
     * Reused by setMonthParams to find the weekday of the month's first day; the draw and touch
     * code build their own Calendar instances instead.
     */
    private Calendar calendar;
    protected int dayLabelTextColor;
    protected int dayLabelTextTodayColor;
    protected int dayLabelTextSelectedColor;
    protected int yearHeaderTextColor;
    protected int yearHeaderDashColor;
    protected int yearHeaderLunarTextColor;
    protected int monthTextColor;
    protected int dividerColor;
    protected Paint dayLabelTextPaint;
    private int dayLabelBgSelectedColor;
    protected Paint yearHeaderTextPaint;
    protected Paint yearHeaderLunarTextPaint;
    protected Paint monthLabelTextPaint;
    protected Paint dividerPaint;
    protected Paint yearHeaderDashPaint;
    protected Paint coverPaint;
    protected Paint coverTextPaint;
    protected Time currentTime;
    protected Paint dayLabelSelectedCircleBgPaint;
    /**
     * Top inset for the background and left inset for row dividers; it stays 0 in this class.
     */
    protected int padding = 0;
    protected Paint monthBgPaint;
    protected int month;
    protected int year;
    /**
     * Row height, set in onMeasure to width / numDays so cells are square; 0 until the first
     * measure.
     */
    protected int lineSpacing = 0;
    /**
     * Today's date, captured once in init; -1 before that, which keeps isToday false. It is not
     * refreshed later, so a view kept across midnight still compares against the day it was built.
     */
    protected int today = -1;
    protected int todayMonth = -1;
    protected int numDays = 7;
    /**
     * Days in the displayed month, set by setMonthParams; 0 before it runs.
     */
    protected int numCells = 0;
    /**
     * Calendar.DAY_OF_WEEK of the month's first day (1 for Sunday through 7 for Saturday), read by
     * findDayOffset.
     */
    private int dayOfWeekStart = 0;
    private boolean showYearLunarLabel = false;
    private boolean showWeekTitle = false;
    /**
     * When true, trailing days that don't fill a whole row are neither drawn nor measured here,
     * and taps on previous-month cells resolve to real dates; when false, onMeasure adds a row for
     * them and taps yield a cell index.
     */
    private boolean differentMonthOneLine = true;
    /**
     * Weekday labels drawn one per column, in column order starting from column 0.
     */
    private String[] mWeekStr = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    private int viewWidth;
    private int viewHeight;
    private OnDayClickListener mOnMonthClickListener;
    /**
     * Highlighted date; getMonthFromLocation writes into this same object rather than a new one,
     * so a Select passed to setSelect is changed in place by taps.
     */
    private Select select;
    private int todayYear = -1;
    private boolean showCover = false;
    /**
     * Display width read in setMonthParams, used as the right end of row dividers.
     */
    private int width;
    private int yearChiniseFontSize = 10;

    /**
     * Takes styled attributes with no AttributeSet, so only theme values or resource defaults
     * apply; the array is recycled once init has read it.
     */
    public DatePickerMonthView(Context context) {
        super(context);
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.DatePickerView);
        init(context, typedArray);
        typedArray.recycle();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // y skips the title and weekday rows, which keep the view's own background.
        int y = padding;

        if (showWeekTitle) {
            y += lineSpacing;
        }
        if (showYearLunarLabel) {
            y += lineSpacing;
        }

        // 画整个背景
        int dayWidthHalf = viewWidth / numDays;
        int offset = findDayOffset();
        // Colours alternate by month parity so neighbouring months differ: if today is in March
        // (2) and this view shows April (3), the parities differ, so this month is grey and the
        // previous month's leading cells white. A year has an even number of months, so December
        // and January alternate too.
        int color1 = (todayMonth % 2 == month % 2) ? Color.WHITE : 0XFFEBEBEB;
        int color2 = (todayMonth % 2 == month % 2) ? 0XFFEBEBEB : Color.WHITE;
        // Only when the first row holds previous-month days: its first offset cells get the
        // previous month's colour, the rest this month's, and the row is then done.
        if (offset > 0) {
            monthBgPaint.setColor(color2);
            canvas.drawRect(0, y, dayWidthHalf * offset, y + lineSpacing, monthBgPaint);
            monthBgPaint.setColor(color1);
            canvas.drawRect(dayWidthHalf * offset, y, numCells * dayWidthHalf, y + lineSpacing, monthBgPaint);
            y += lineSpacing;
        }

        // Everything below, down to the view's bottom, is this month's colour, since no
        // following-month cells are shown.
        monthBgPaint.setColor(color1);
        canvas.drawRect(0, y, viewWidth, viewHeight, monthBgPaint);
    }

    /**
     * Translucent white wash (alpha 0xAA) over the whole view with the year and 1-based month
     * centred; onDraw calls it last so it sits over everything else.
     */
    private void drawCover(Canvas canvas) {
        canvas.drawRect(0, 0, viewWidth, viewHeight, coverPaint);
        String drawContent = String.format(Locale.getDefault(), "%d年%02d月", year, month + 1);
        canvas.drawText(drawContent, viewWidth / 2, viewHeight / 2 + lineSpacing - COVER_TEXT_SIZE / 2, coverTextPaint);
    }

    /**
     * Draws the day numbers cell by cell: starting under the header rows, it walks columns 0 to
     * numDays - 1, and after each full row moves down one lineSpacing and draws a horizontal
     * divider.
     */
    private void drawLastMonth(Canvas canvas) {
        int y = 0;
        if (showWeekTitle) {
            y += lineSpacing;
        }
        if (showYearLunarLabel) {
            y += lineSpacing;
        }
        int monthLabelDayOfMonth;
        int monthLabelDayOfMonthMax = -1;
        int monthLabelMonthOfYear = -1;
        int monthLabelYearOfYear = -1;
        boolean labelMonth = false;
        int labelDay = 1;

        int dayWidthHalf = viewWidth / numDays;
        int offset = findDayOffset();
        // Example: offset 3 with a 31-day previous month gives labelDay 31 - 2 = 29, so the first
        // row reads 29, 30, 31, then this month's 1.
        if (offset > 0) {
            // the first row starts with the tail of the previous month
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, 1);
            calendar.add(Calendar.MONTH, -1);
            monthLabelMonthOfYear = calendar.get(Calendar.MONTH);
            monthLabelYearOfYear = calendar.get(Calendar.YEAR);
            monthLabelDayOfMonthMax = CalendarUtils.getDaysInMonth(monthLabelMonthOfYear, monthLabelYearOfYear);
            labelDay = monthLabelDayOfMonthMax - (offset - 1);
            labelMonth = true;
        }

        // Last day of this month that fits in complete rows. For a 30-day month with offset 2: (32
        // / 7) * 7 - 2 = 26, so days 27 to 30 are left out here and appear as the leading cells of
        // the next month's view.
        int max = (numCells + offset) / 7 * 7 - offset;
        int labelMonthTrue;
        int day;
        int yearOfYearTrue;

        day = labelDay;
        monthLabelDayOfMonth = 0;
        labelMonthTrue = max;
        boolean running = true;
        while (running) {
            // x坐标
            int dayLeftX = dayWidthHalf * monthLabelDayOfMonth;
            int dayCenterX = dayLeftX + (dayWidthHalf / 2);
            int c = labelMonth ? monthLabelMonthOfYear : month;
            yearOfYearTrue = labelMonth ? monthLabelYearOfYear : year;

            // Selection wins over today. Selected and today cells show a month line above the day
            // number; the paint colour is restored afterwards because dayLabelTextPaint is shared
            // with the weekday row.
            if (isSelect(day, c, yearOfYearTrue)) {
                int trueMonth = labelMonth ? monthLabelMonthOfYear : month;
                int month = trueMonth + 1;
                canvas.drawRect(dayLeftX, y, dayWidthHalf * (monthLabelDayOfMonth + 1), y + lineSpacing, dayLabelSelectedCircleBgPaint);
                dayLabelTextPaint.setColor(dayLabelTextSelectedColor);
                canvas.drawText(String.format(Locale.getDefault(), "%d月", month), dayCenterX, y + lineSpacing / 2, dayLabelTextPaint);
                canvas.drawText(String.valueOf(day), dayCenterX, y + lineSpacing / 2 + DAY_LABEL_TEXT_SIZE, dayLabelTextPaint);
                dayLabelTextPaint.setColor(dayLabelTextColor);
            } else if (isToday(day, labelMonth ? monthLabelMonthOfYear : month, labelMonth ? monthLabelYearOfYear : year)) {
                dayLabelTextPaint.setColor(dayLabelTextTodayColor);
                int trueMonth = labelMonth ? monthLabelMonthOfYear : month;
                int month = trueMonth + 1;
                canvas.drawText(String.format(Locale.getDefault(), "%d月", month), dayCenterX, y + lineSpacing / 2, dayLabelTextPaint);
                canvas.drawText(String.valueOf(day), dayCenterX, y + lineSpacing / 2 + DAY_LABEL_TEXT_SIZE, dayLabelTextPaint);
                dayLabelTextPaint.setColor(dayLabelTextColor);
            } else if (day == 1) {
                dayLabelTextPaint.setColor(dayLabelTextColor);
                int month = this.month + 1;
                canvas.drawText(String.format(Locale.getDefault(), "%d月", month), dayCenterX, y + lineSpacing / 2, dayLabelTextPaint);
                canvas.drawText(String.valueOf(day), dayCenterX, y + lineSpacing / 2 + DAY_LABEL_TEXT_SIZE, dayLabelTextPaint);
            } else {
                // Plain cells drop the month line, so the number is drawn half a text size higher
                // to sit near the cell's middle.
                dayLabelTextPaint.setColor(dayLabelTextColor);
                canvas.drawText(String.valueOf(day), dayCenterX, y + lineSpacing / 2 + DAY_LABEL_TEXT_SIZE / 2, dayLabelTextPaint);
            }

            monthLabelDayOfMonth++;
            if (monthLabelDayOfMonth == numDays) {
                monthLabelDayOfMonth = 0;
                y += lineSpacing;
                // The divider runs from padding to the display width minus 2 * padding, measured
                // against the screen rather than viewWidth.
                canvas.drawLine(padding, y, width - 2 * padding, y, dividerPaint);
            }
            day++;
            // Previous-month days run up to that month's length, then switch to day 1 of this
            // month; this month's days stop once max has been drawn.
            if (labelMonth) {
                if (day > monthLabelDayOfMonthMax) {
                    day = 1;
                    labelMonth = false;
                }
            } else {
                if (day > labelMonthTrue) {
                    running = false;
                }
            }
        }
    }

    /**
     * Draws the year, the 年 character, the two-digit month and the 月 character in the title row at
     * offsets built from YEAR_HEADER_TEXT_SIZE. The paint switches between the number size and
     * yearChiniseFontSize, and is left at the smaller size, so each number draw sets its size
     * again first.
     */
    private void drawMonthTitle(Canvas canvas) {
        int x = YEAR_HEADER_TEXT_SIZE * 2;
        // Baseline sits two thirds of a text size below the row's middle.
        int y = (lineSpacing / 2) + YEAR_HEADER_TEXT_SIZE / 3 * 2;
        int yearJ = year;
        int monthJ = this.month + 1;
        monthLabelTextPaint.setTextSize(YEAR_HEADER_TEXT_SIZE);
        canvas.drawText(String.valueOf(yearJ), x, y, monthLabelTextPaint);
        monthLabelTextPaint.setTextSize(yearChiniseFontSize);
        canvas.drawText("年", x + YEAR_HEADER_TEXT_SIZE * 2 - yearChiniseFontSize, y, monthLabelTextPaint);
        monthLabelTextPaint.setTextSize(YEAR_HEADER_TEXT_SIZE);
        // Pads the month to two digits: month 3 prints as 03.
        canvas.drawText(String.valueOf(monthJ < 10 ? "0" + monthJ : monthJ), x + YEAR_HEADER_TEXT_SIZE * 2 + yearChiniseFontSize, y,
                monthLabelTextPaint);
        monthLabelTextPaint.setTextSize(yearChiniseFontSize);
        canvas.drawText("月", x + YEAR_HEADER_TEXT_SIZE * 3 + yearChiniseFontSize, y, monthLabelTextPaint);
    }

    /**
     * Six interior column lines (i = 1 to numDays - 1) from below the header rows to the bottom;
     * the outer edges get none.
     */
    private void drawVLine(Canvas canvas) {
        int startY = 0;
        if (showWeekTitle) {
            startY += lineSpacing;
        }
        if (showYearLunarLabel) {
            startY += lineSpacing;
        }
        int dayWidthHalf = viewWidth / numDays;
        for (int i = 1; i < numDays; i++) {
            int x = dayWidthHalf * i;
            canvas.drawLine(x, startY, x, viewHeight, dividerPaint);
        }
    }

    private void drawWeekTitle(Canvas canvas) {
        int y = 0;
        if (showYearLunarLabel) {
            y += lineSpacing;
        }
        y += lineSpacing / 2 + DAY_LABEL_TEXT_SIZE / 3 * 2;
        // Here dayWidthHalf really is half a cell, so x = (2i + 1) * half is column i's centre: a
        // 1080 px view gives half 77 and column 0 at x 77.
        int dayWidthHalf = viewWidth / (numDays * 2);
        for (int i = 0; i < numDays; i++) {
            int x = dayWidthHalf * i * 2 + dayWidthHalf;
            canvas.drawText(mWeekStr[i], x, y, dayLabelTextPaint);
        }
    }

    /**
     * Converts Calendar.DAY_OF_WEEK into leading cells for a Monday-first row: Monday (2) gives 0,
     * Tuesday (3) gives 1, Sunday (1) gives 6.
     */
    private int findDayOffset() {
        return (dayOfWeekStart == calendar.SUNDAY ? 6 : dayOfWeekStart - 2);
    }

    /**
     * Reads each colour and size from the typed array, falling back to a resource value when the
     * attribute is absent, then builds the paints; initView must come after the reads because the
     * paints take these colours and sizes when created.
     */
    private void init(Context context, TypedArray typedArray) {
        Resources res = context.getResources();
        calendar = Calendar.getInstance();
        currentTime = new Time(Time.getCurrentTimezone());
        currentTime.setToNow();
        // colors
        dividerColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerDividerColor, res.getColor(R.color.date_picker_month_divider_color));

        yearHeaderTextColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerYearHeaderTextColor, res.getColor(R.color.date_picker_year_header_text_color));
        yearHeaderLunarTextColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerYearHeaderLunarTextColor, res.getColor(R.color.date_picker_year_header_lunar_text_color));
        yearHeaderDashColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerYearHeaderDashColor, res.getColor(R.color.date_picker_year_header_dash_color));

        monthTextColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerMonthLabelTextColor, res.getColor(R.color.date_picker_month_labe_text_color));

        dayLabelTextColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerDayLabelTextColor, res.getColor(R.color.date_picker_day_label_text_color));
        dayLabelTextTodayColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerDayLabelTextTodayColor, res.getColor(R.color.date_picker_day_label_text_today_color));
        dayLabelTextSelectedColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerDayLabelTextTodayColor, res.getColor(R.color.date_picker_day_label_text_select_color));
        dayLabelBgSelectedColor = typedArray.getColor(R.styleable.DatePickerView_DatePickerDayLabelSelectedCircleBgColor, res.getColor(R.color.date_picker_day_label_bg_selected_color));
        // sizes
        YEAR_HEADER_TEXT_SIZE = typedArray.getDimensionPixelSize(R.styleable.DatePickerView_DatePickerYearHeaderTextSize, res.getDimensionPixelSize(R.dimen.m_month_header_text_size));
        YEAR_HEADER_LUNAR_TEXT_SIZE = typedArray.getDimensionPixelSize(R.styleable.DatePickerView_DatePickerYearHeaderLunarTextSize, res.getDimensionPixelSize(R.dimen.date_picker_month_header_lunar_text_size));
        DAY_LABEL_TEXT_SIZE = typedArray.getDimensionPixelSize(R.styleable.DatePickerView_DatePickerDayLabelTextSize, res.getDimensionPixelSize(R.dimen.date_picker_day_label_text_size));
        COVER_TEXT_SIZE = typedArray.getDimensionPixelSize(R.styleable.DatePickerView_DatePickerDayLabelTextSize, res.getDimensionPixelSize(R.dimen.date_picker_cover_text_size));
        yearChiniseFontSize = typedArray.getDimensionPixelSize(R.styleable.DatePickerView_DatePickerYearHeaderChineseTextSize, res.getDimensionPixelSize(R.dimen.date_picker_month_header_chinese_text_size));
        initView();
        // Today's date is sampled once here; isToday and isTodayOrBefore compare against it.
        GregorianCalendar calendar = new GregorianCalendar();
        today = calendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);
    }

    /**
     * False when nothing is selected or the selection's day or month is negative, so an unset
     * Select never highlights a cell.
     */
    private boolean isSelect(int day, int month, int year) {
        if (select != null && select.day >= 0 && select.month >= 0) {
            if (select.day == day && select.month == month && select.year == year) {
                return true;
            }
        }
        return false;
    }

    /**
     * month is 0-based, as Calendar.MONTH.
     */
    private boolean isToday(int day, int month, int year) {
        return (today >= 0 && todayMonth >= 0 && today == day && month == todayMonth && year == todayYear);
    }

    /**
     * Drops the click when no listener is set.
     */
    private void onDayClick(Select select) {
        if (mOnMonthClickListener != null) {
            mOnMonthClickListener.onDayClick(this, select);
        }
    }

    public int getMonth() {
        return month;
    }

    /**
     * Turns a touch point into a date. The local padding is the header height, not the field;
     * touches above the grid, at or below the bottom, or left of the view give null.
     */
    public Select getMonthFromLocation(MotionEvent event) {
        int padding = 0;
        if (showWeekTitle) {
            padding += lineSpacing;
        }
        if (showYearLunarLabel) {
            padding += lineSpacing;
        }
        float xx = event.getX();
        float yy = event.getY();
        if (xx < 0 || yy < padding || yy >= viewHeight) {
            return null;
        }
        int dayWidthHalf = viewWidth / numDays;
        int offset = findDayOffset();
        // Column and row both divide by the cell width, which works because rows are exactly as
        // high as cells are wide (both width / numDays).
        int xPosition = (int) ((xx - 0) / dayWidthHalf);
        if (xPosition >= numDays) {
            return null;
        }
        int yPosition = (int) ((yy - padding) / dayWidthHalf);

        //当前月

        if (differentMonthOneLine) {
            // Cell index relative to day 1. Negative values are previous-month cells: with offset
            // 3, column 0 of row 0 gives -3, and adding -3 days to March 1 lands on February 26 in
            // a 28-day February, matching the first number drawn in that cell.
            int monthIndex = yPosition * numDays + xPosition - offset;
            if (select == null) {
                select = new Select();
            }
            if (monthIndex < 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, 1);
                calendar.add(Calendar.DATE, monthIndex);
                int yearFinal = calendar.get(Calendar.YEAR);
                int monthFinal = calendar.get(Calendar.MONTH);
                int dayFinal = calendar.get(Calendar.DATE);
                // Dates on or before today can't be chosen: the tap returns null and the existing
                // selection's fields stay unchanged.
                if (isTodayOrBefore(yearFinal, monthFinal, dayFinal)) {
                    return null;
                }
                select.year = yearFinal;
                select.month = monthFinal;
                select.day = dayFinal;
            } else {
                // A non-negative index n is day n + 1 of this month.
                if (isTodayOrBefore(year, month, monthIndex + 1)) {
                    return null;
                }
                select.year = year;
                select.day = monthIndex + 1;
                select.month = month;
            }

            // Redraws so the new selection is highlighted, then returns the same select object.
            invalidate();
            return select;

        } else {
            // The cell index within this month is stored as the day as it is, limited to 0 to
            // numCells - 1; past dates are not filtered in this branch.
            int day = yPosition * numDays + xPosition - offset;
            if (day >= 0 && day < numCells) {
                if (select == null) {
                    select = new Select();
                }
                select.month = month;
                select.year = year;
                select.day = day;
                invalidate();
                return select;
            }
        }
        return null;
    }

    public int getYear() {
        return year;
    }

    /**
     * Creates every Paint from the current colour and size fields; monthBgPaint alone gets its
     * colour later, on each drawBackground call.
     */
    protected void initView() {
        monthLabelTextPaint = new Paint();
        monthLabelTextPaint.setAntiAlias(true);
        monthLabelTextPaint.setTextSize(YEAR_HEADER_TEXT_SIZE);
        monthLabelTextPaint.setColor(monthTextColor);
        monthLabelTextPaint.setTextAlign(Align.CENTER);
        monthLabelTextPaint.setStyle(Style.FILL);

        dayLabelSelectedCircleBgPaint = new Paint();
        dayLabelSelectedCircleBgPaint.setFakeBoldText(true);
        dayLabelSelectedCircleBgPaint.setAntiAlias(true);
        dayLabelSelectedCircleBgPaint.setColor(dayLabelBgSelectedColor);
        dayLabelSelectedCircleBgPaint.setTextAlign(Align.CENTER);
        dayLabelSelectedCircleBgPaint.setStyle(Style.FILL);

        monthBgPaint = new Paint();
        monthBgPaint.setFakeBoldText(true);
        monthBgPaint.setAntiAlias(true);
        monthBgPaint.setTextAlign(Align.CENTER);
        monthBgPaint.setStyle(Style.FILL);

        yearHeaderTextPaint = new Paint();
        yearHeaderTextPaint.setAntiAlias(true);
        yearHeaderTextPaint.setTextAlign(Align.LEFT);
        yearHeaderTextPaint.setTextSize(YEAR_HEADER_TEXT_SIZE);
        yearHeaderTextPaint.setColor(yearHeaderTextColor);
        yearHeaderTextPaint.setStyle(Style.FILL);
        yearHeaderTextPaint.setFakeBoldText(false);

        yearHeaderLunarTextPaint = new Paint();
        yearHeaderLunarTextPaint.setAntiAlias(true);
        yearHeaderLunarTextPaint.setTextAlign(Align.RIGHT);
        yearHeaderLunarTextPaint.setTextSize(YEAR_HEADER_LUNAR_TEXT_SIZE);
        yearHeaderLunarTextPaint.setColor(yearHeaderLunarTextColor);
        yearHeaderLunarTextPaint.setStyle(Style.FILL);
        yearHeaderLunarTextPaint.setFakeBoldText(false);

        // Set up cal text date paint
        dayLabelTextPaint = new Paint();
        dayLabelTextPaint.setAntiAlias(true);
        dayLabelTextPaint.setTextSize(DAY_LABEL_TEXT_SIZE);
        dayLabelTextPaint.setColor(dayLabelTextColor);
        dayLabelTextPaint.setStyle(Style.FILL);
        dayLabelTextPaint.setTextAlign(Align.CENTER);
        dayLabelTextPaint.setFakeBoldText(false);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Style.FILL);
        dividerPaint.setTextAlign(Align.CENTER);
        dividerPaint.setFakeBoldText(false);

        yearHeaderDashPaint = new Paint();
        yearHeaderDashPaint.setAntiAlias(true);
        yearHeaderDashPaint.setColor(yearHeaderDashColor);

        coverPaint = new Paint();
        coverPaint.setFakeBoldText(true);
        coverPaint.setAntiAlias(true);
        coverPaint.setColor(0XAAFFFFFF);
        coverPaint.setTextAlign(Align.CENTER);
        coverPaint.setStyle(Style.FILL);

        coverTextPaint = new Paint();
        coverTextPaint.setAntiAlias(true);
        coverTextPaint.setTextAlign(Align.CENTER);
        coverTextPaint.setTextSize(COVER_TEXT_SIZE);
        coverTextPaint.setColor(yearHeaderTextColor);
        coverTextPaint.setStyle(Style.FILL);
        coverTextPaint.setFakeBoldText(false);
    }

    public boolean isShowCover() {
        return showCover;
    }

    /**
     * Compares year, then 0-based month, then day against the date captured in init; today itself
     * counts, so it returns true.
     */
    public boolean isTodayOrBefore(int year, int month, int day) {
        // 在前
        if (year < todayYear) {
            return true;
        } else if (year > todayYear) {
            return false;
        }

        if (month < todayMonth) {
            return true;
        } else if (month > todayMonth) {
            return false;
        }

        return day <= today;

    }

    /**
     * Draw order matters: the background goes down before day numbers and dividers so they land on
     * top, and the cover comes last to veil everything. The header rows are drawn first but
     * survive because the background starts below them.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (showYearLunarLabel) {
            drawMonthTitle(canvas);
        }
        if (showWeekTitle) {
            drawWeekTitle(canvas);
        }
        drawBackground(canvas);
        drawLastMonth(canvas);
        drawVLine(canvas);
        if (showCover) {
            drawCover(canvas);
        }
    }

    /**
     * Height is whole rows of lineSpacing: full weeks of offset plus days, one row each for the
     * title and weekday rows, and a partial last row only when differentMonthOneLine is false.
     * Example: 31 days with offset 4 gives 35 / 7 = 5 rows and remainder 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // A width below 1 falls back to View's default measurement and leaves viewWidth and
        // lineSpacing untouched.
        if (widthSpecSize < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int week = (findDayOffset() + numCells) / numDays;
        int offset = (findDayOffset() + numCells) % numDays;

        viewWidth = widthSpecSize;
        lineSpacing = widthSpecSize / numDays;
        if (!differentMonthOneLine && offset > 0) {
            week += 1;
        }
        if (showYearLunarLabel) {
            week++;
        }
        if (showWeekTitle) {
            week += 1;
        }

        viewHeight = lineSpacing * week;
        setMeasuredDimension(widthSpecSize, viewHeight);
    }

    /**
     * Returns true for every action so the view keeps receiving the gesture up to ACTION_UP; only
     * ACTION_UP selects.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Select select = getMonthFromLocation(event);
                if (select != null) {
                    onDayClick(select);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Forces a new measure after setMonthParams switches months, since the row count may differ.
     */
    public void reuse() {
        requestLayout();
    }

    /**
     * month is 0-based. Only month, year and day of month are set on calendar before DAY_OF_WEEK
     * is read; this method neither invalidates nor re-measures, which reuse does.
     */
    public void setMonthParams(int year, int calendarMonth) {
        month = calendarMonth;
        this.year = year;
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dayOfWeekStart = calendar.get(Calendar.DAY_OF_WEEK);

        numCells = CalendarUtils.getDaysInMonth(calendarMonth, year);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth(); // deprecated
    }

    public void setOnDayClickListener(OnDayClickListener onMonthClickListener) {
        mOnMonthClickListener = onMonthClickListener;
    }

    /**
     * Stored by reference, so later taps write their date into the object passed here.
     */
    public void setSelect(Select select) {
        this.select = select;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    /**
     * Throws InvalidParameterException when the year or month key is missing; the map is kept as
     * the view's tag before delegating to setMonthParams(int, int).
     */
    public void setMonthParams(HashMap<String, Integer> params) {
        if (!params.containsKey(VIEW_PARAMS_YEAR_CURRENT)) {
            throw new InvalidParameterException(
                    "You must specify current_year for this view");
        }
        if (!params.containsKey(VIEW_PARAMS_MONTH_CURRENT)) {
            throw new InvalidParameterException(
                    "You must specify current_month for this view");
        }

        setTag(params);
        year = params.get(VIEW_PARAMS_YEAR_CURRENT);
        month = params.get(VIEW_PARAMS_MONTH_CURRENT);
        setMonthParams(year, month);
    }

    public DatePickerMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
        init(context, typedArray);
        typedArray.recycle();
    }

    /**
     * The caller owns this array: it is read but not recycled here.
     */
    public DatePickerMonthView(Context context, TypedArray typedArray) {
        super(context);
        init(context, typedArray);
    }

    /**
     * Same as the two-argument form, with defStyleAttr passed to View.
     */
    public DatePickerMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
        init(context, typedArray);
        typedArray.recycle();
    }

    /**
     * Same as the other attribute-based forms, with defStyleRes also passed to View.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    public DatePickerMonthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
        init(context, typedArray);
        typedArray.recycle();
    }

    /**
     * Receives the tapped view and the Select holding the chosen date; that Select is the view's
     * own select object, which the next accepted tap overwrites.
     */
    public interface OnDayClickListener {
        void onDayClick(DatePickerMonthView muehMonthView, Select selectedSelect);
    }

}
