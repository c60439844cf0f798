/*
 * Draws a scrollable, pinch-zoomable week grid of seven day columns and quarter-hour rows, and
 * reports taps to a listener. Rows are the time labels in hourTitleList. A booking or schedule is
 * placed by finding its date in calendarData's date list and its start time in hourTitleList, and
 * it spans its minute offset divided by 15 rows. onDraw paints schedules, grid lines, bookings and
 * the selection box in that order, in content coordinates shifted by scrollY. onTouchEvent sends
 * pinches to setHeightRatio, drags and flings to scrolling via the Scroller polled in
 * computeScroll, and short taps to handleClick.
 */
package com.zenrovel.topden.widget.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.BookCell;
import com.zenrovel.topden.data.bean.CalendarData;
import com.zenrovel.topden.data.bean.Cell;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.utils.TopDenUtils;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalendarView extends View {

    /**
     * Receives tap, zoom and scroll callbacks. Every call site checks it for null, so leaving it
     * unset just silences them.
     */
    private CalendarClickListener mCalendarClickListener;

    private Paint mDividerPaint;
    private TextPaint mStatusTextPaint;
    private Paint mHourPaint;
    private Paint hourBackgroundPaint;
    private Paint mSelectPatient;
    private Paint mStatusPaint;
    private Paint mBookRecPaint;
    /**
     * Time labels, one per row, formatted HH:mm from 07:00 up to 23:45 with the default range. The
     * index in this list is the row index used by drawing, hit testing and cell lookup.
     */
    private List<String> hourTitleList;

    private VelocityTracker mVelocityTracker;

    /**
     * Content-space Y of the first pinch pointer at the last event (touch Y plus scrollY), paired
     * with lastY2 to measure finger spread.
     */
    float lastY1;
    float lastY2;//上次的2点之间的距离
    float lastCenterY;//上次的2点的中心点
    private Paint mEffectPaint;
    /**
     * Boxed flag that drawing and layout code read by unboxing. Every constructor runs init, which
     * assigns it from the attribute before any use.
     */
    private Boolean isShowWeekTitle;

    /**2点触屏缩放与位移*/
    private boolean startWith2Point;

    /**屏幕宽度*/
    private int mWidth;
    private Paint mWeekTitleTextPaint;

    /**
     * Source of dates and cells. Book and schedule drawing return early while it is null, but it
     * must be set before taps reach handleClick, which reads it directly.
     */
    private CalendarData calendarData;

    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private Scroller mScroller;
    /**
     * 像素
     */
    private int mLeftHourWidth;
    private int mHourFontSize;
    private int mHourColor;
    private int mVisitFirstWidth;

    //上周一 周日
    private int mWeekTitleHeight;
    private int mWeekTitleFontSize;
    private int mWeekTitleColor;

    //底层分割线
    private int mDividerLineWidthMin;
    private int mDividerLineWidthMax;

    /**
     * Line space from the lineSpace attribute. The zoom factor k used elsewhere is mCurLinespace
     * divided by this, and it ranges from 1/8 to 1.
     */
    private float mStardLineSpace;
    //当前线间距
    private float mCurLinespace;
    //最大线间距
    private float maxLinespace;
    //最小线间距
    private float minLineSpace;

    /**
     * Set when ACTION_UP starts a fling. computeScroll moves the view only while it is true, and
     * any new touch or reaching an edge clears it.
     */
    private boolean isScrolling;

    private int mTouchSlop;
    private int mLastY;
    private int mDownY;

    private int mDividerColor;

    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    /**
     * Per clinic id, index 0 is the booking fill color and index 1 the schedule fill color.
     * Clinics missing here are drawn in a fixed fallback color.
     */
    private Map<Long, int[]> mColors;

    /**
     * Weekday column labels, Monday first, drawn left to right in drawWeekTitle.
     */
    private String[] mWeekStr = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * The grid covers hours mTimeStart to mTimeEnd in rows of mTimeSplit hours, which with these
     * values is (24 - 7) / 0.25 = 68 rows. handleClick divides by a literal 0.25, so it assumes
     * rows stay a quarter hour.
     */
    private float mTimeStart = 7;
    private float mTimeEnd = 24;
    private float mTimeSplit = 0.25f;

    /**
     * Visible area in content coordinates. getDrawingRect refreshes it at the start of each onDraw
     * so the row loops can stop below the screen.
     */
    private Rect mRect;
    private int mHourMiniFontSize;

    /**
     * Highlighted block as content-space corners sX, sY, eX and eY. handleClick sets it and clears
     * it on a miss, and a pinch start clears it too. While it is null no box is drawn.
     */
    private Select mSelect;

    /**
     * While false, init zeroes mLeftHourWidth and onDraw skips the hour background and labels.
     */
    private boolean showLeftHour = false;

    /**
     * Without an AttributeSet, every styled value falls back to its default in init.
     */
    public CalendarView(Context context) {
        super(context);
        init(context, context.obtainStyledAttributes(null, R.styleable.CalendarView));
    }

    /**
     * Paints each booking cell once, from the slot whose time matches the cell's own start time,
     * so a cell listed under several slots is not drawn repeatedly. size is the number of
     * side-by-side sub-columns its slot is split into.
     */
    private void drawBook(Canvas canvas) {
        if (calendarData == null) {
            return;
        }
        Collection<BookCell> values = calendarData.getBookCellMap().values();

        // The copy gives a snapshot, so changes to the map during drawing don't disturb the loop.
        // The cast below is valid because this variable always holds that list.
        Collection<BookCell> bookList = new CopyOnWriteArrayList<>(values);
        for (int i = 0; i < bookList.size(); i++) {
            BookCell bookCell = ((CopyOnWriteArrayList<BookCell>) bookList).get(i);
            String booTime = bookCell.getBooTime();
            int size = bookCell.getSize();
            for (Cell cell : bookCell.getCells().values()) {
                if (!booTime.equals(cell.getBookTime())) {
                    continue;
                }
                drawOneBook(cell, size, canvas);
            }
        }
    }

    /**
     * Draws one dashed segment with 10 px dashes and gaps. The effect is set on the passed paint
     * on each call.
     */
    private void drawEffectLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, paint);
    }

    /**
     * 画网格中的横线
     * @param canvas
     */
    private void drawHLines(Canvas canvas) {
        // Rows start below the week title when it is shown. Lines are drawn in content
        // coordinates, and the loop runs up to size inclusive so the last row gets a closing line.
        float padingTop = mPaddingTop;
        if (isShowWeekTitle) {
            padingTop += mWeekTitleHeight;
        }
        float startX = mPaddingLeft + mLeftHourWidth;
        float stopX = mWidth - mPaddingRight;
        float startY = padingTop;
        float stopY = startY;
        float lineDistance = mCurLinespace;
        // offset is how many rows separate drawn lines at the current zoom: 1, 2 or 4.
        int offset = getLineOffsetBySpace();
        // Starts at the first row at or above the top of the visible area. For example, scrollY
        // 300, startY 0 and line space 25 give i = 12, skipping 12 off-screen lines.
        int i = Math.max(0, (int) ((getScrollY() - startY) / lineDistance));

        for (; i < hourTitleList.size() + 1; i++) {
            stopY = i * lineDistance + startY;
            //画到屏幕外了
            if (stopY > mRect.bottom) {
                break;
            }
            if (i % offset != 0) {
                continue;
            }
            // While offset is 1 or 2, every other drawn line is dashed; at offset 4 all drawn
            // lines are solid. For example, at offset 2, i = 2 is dashed and i = 4 is solid.
            if (i / offset % 2 != 0 && offset < 4) {
                drawEffectLine(canvas, startX, stopY, stopX, stopY, mEffectPaint);
            } else {
                // Thick lines mark each hour (every 4 rows) when offset is 1 or 2, and every two
                // hours (every 8 rows) at offset 4. Other solid lines are thin.
                if (offset == 4 && i % 8 == 0 || offset < 4 && i % 4 == 0) {
                    mDividerPaint.setStrokeWidth(mDividerLineWidthMax);
                } else {
                    mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
                }
                canvas.drawLine(startX, stopY, stopX, stopY, mDividerPaint);
            }
        }
    }

    /**
     * 画时间的背景
     *
     * @param canvas
     */
    private void drawHourBackground(Canvas canvas) {
        // Fills the hour column from the top of the visible area down one view height. It adds
        // mWeekTitleHeight unconditionally, which init zeroes when the title is hidden.
        float left = mPaddingLeft;
        float top = getScrollY() + mWeekTitleHeight;
        float right = left + mLeftHourWidth;
        float bottom = top + getHeight();
        canvas.drawRect(left, top, right, bottom, hourBackgroundPaint);
    }

    /**
     * 画时间标题
     *
     * @param canvas
     */
    private void drawHourTitle(Canvas canvas) {
        // Labels are centered in the hour column, and the baseline is moved down half the font
        // size so each label sits around its row line.
        float bx = mLeftHourWidth / 2 + mPaddingLeft;
        float by = mPaddingTop;
        if (isShowWeekTitle) {
            by += mWeekTitleHeight;
        }
        float scrollHeight = mCurLinespace;
        by += mHourFontSize / 2;
        // Labels appear every 1, 2, 4 or 8 rows depending on zoom, so zooming out thins labels
        // further than lines, which stop at every 4th row.
        int offset = getOffsetBySpace();
        for (int i = 0; i < hourTitleList.size(); i++) {
            String title = hourTitleList.get(i);
            float y = by + i * scrollHeight;
            if (y > mRect.bottom) {
                break;
            }
            if (i % offset != 0) {
                continue;
            }
            // At offset 8 only two-hour labels are drawn. At 4, two-hour labels are set apart by
            // color. At 2 and 1, hour labels use the full font and the rest the mini font, and at
            // 1 half hours also get a different color from quarter hours.
            switch (offset) {
                case 8:
                    if (i % 8 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xff666666);
                        canvas.drawText(title, bx, y, mHourPaint);
                    }
                    break;
                case 4:
                    if (i % 8 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xff666666);
                    } else {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xffbababa);
                    }
                    canvas.drawText(title, bx, y, mHourPaint);
                    break;
                case 2:
                    if (i % 4 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xff666666);
                    } else {
                        mHourPaint.setTextSize(mHourMiniFontSize);
                        mHourPaint.setColor(0xffbababa);
                    }
                    canvas.drawText(title, bx, y, mHourPaint);
                    break;
                case 1: {
                    if (i % 4 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xff666666);
                    } else if (i % 2 == 0) {
                        mHourPaint.setTextSize(mHourMiniFontSize);
                        //其它线
                        mHourPaint.setColor(Color.GRAY);
                    } else {
                        mHourPaint.setTextSize(mHourMiniFontSize);
                        mHourPaint.setColor(0xffbababa);
                    }
                    canvas.drawText(title, bx, y, mHourPaint);
                }
                break;

            }
        }
    }

    /**
     * The column comes from the cell's date and the row from its start time. A start time that is
     * not in hourTitleList skips the cell.
     */
    private void drawOneBook(Cell cell, int size, Canvas canvas) {
        String bookDate = cell.getBookDate();
        String bookTime = cell.getBookTime();
        int x = calendarData.getDates().indexOf(bookDate);
        int y = hourTitleList.indexOf(bookTime);
        if (y < 0) {
            return;
        }
        float h = mCurLinespace;
        // The day column (two table paddings) is split into size equal sub-columns, and
        // getPosition picks one. For example, padding 50, size 2, position 1 and date index 2 give
        // w = 50 and sx = left insets + 200 + 50.
        float w = 2.0f * getTablePadding() / size;
        float sx = mPaddingLeft + x * 2 * getTablePadding() + cell.getPosition() * w + mLeftHourWidth;
        int sy = mPaddingTop + mWeekTitleHeight;
        // Height in rows is the offset in minutes divided by 15, truncated, so 45 minutes spans 3
        // rows.
        int k = cell.getOffset() / 15;
        float sty = sy + y * h;
        float edy = sy + (y + k) * h;

        int color;
        // The booking fill is index 0 of the clinic's color pair.
        if (mColors.containsKey(cell.getClinicId())) {
            color = mColors.get(cell.getClinicId())[0];
        } else {
            color = 0xffE6E6E6;
        }
        mStatusPaint.setColor(color);
        // Sub-columns after the first extend their outline one stroke width to the left, so it
        // overlaps the neighbour's right edge.
        mBookRecPaint.setColor(0x22000000);
        float mBookRecPaintWidth = mBookRecPaint.getStrokeWidth();
        canvas.drawRect(sx, sty, sx + w, edy, mStatusPaint);
        if (cell.getPosition() == 0) {
            canvas.drawRect(sx, sty, sx + w, edy, mBookRecPaint);
        } else {
            canvas.drawRect(sx - mBookRecPaintWidth, sty, sx + w, edy, mBookRecPaint);
        }
        // The patient name is fitted inside the outline, and drawText skips it when the box is too
        // small.
        drawText(canvas, TopDenUtils.getBookPatientName(cell.getBook()), sx + mBookRecPaintWidth, sty + mBookRecPaintWidth,
                sx - mBookRecPaintWidth + w, edy - mBookRecPaintWidth, mStatusTextPaint);
        // First-visit bookings get a filled corner triangle at the block's top-right.
        if (cell.getBook().getDiagnosticType() == ThorBook.DIAGNOSTIC_TYPE_FIRST) {
            drawTriangle(canvas, mVisitFirstWidth, new Point((int) (sx + w), (int) sty));
        }

    }

    /**
     * Schedules fill the whole day column. Rows are found as for bookings, and the fill uses index
     * 1 of the clinic's color pair.
     */
    private void drawOneSchedule(ScheduleCell cell, Canvas canvas) {
        String bookDate = cell.getBookDate();
        String bookTime = cell.getBookTime();


        int x = calendarData.getDates().indexOf(bookDate);
        int y = hourTitleList.indexOf(bookTime);
        if (y < 0) {
            return;
        }
        float h = mCurLinespace;
        float w = 2 * getTablePadding();
        float sx = mPaddingLeft + x * w + mLeftHourWidth;
        int sy = mPaddingTop;

        if (isShowWeekTitle) {
            sy += mWeekTitleHeight;
        }
        int k = cell.getOffset() / 15;
        float sty = sy + y * h;
        float edy = sy + (y + k) * h;
        int color;
        if (mColors.containsKey(cell.getClinicId())) {
            color = mColors.get(cell.getClinicId())[1];

        } else {
            color = 0xffE6E6E6;
        }


        mStatusPaint.setColor(color);

        canvas.drawRect(sx, sty, sx + w, edy, mStatusPaint);
    }

    /**
     * Draws from a snapshot of the schedule map so concurrent changes don't disturb iteration. A
     * missing data set or a missing map draws nothing.
     */
    private void drawSchedule(Canvas canvas) {
        if (calendarData == null) {
            return;
        }
        if(calendarData.getScheduleCellMap()==null){return;}
        Collection<ScheduleCell> values = calendarData.getScheduleCellMap().values();
        Collection<ScheduleCell> scheduleList = new CopyOnWriteArrayList<>(values);
        for (int i = 0; i < scheduleList.size(); i++) {
            ScheduleCell scheduleCell = ((CopyOnWriteArrayList<ScheduleCell>) scheduleList).get(i);
            drawOneSchedule(scheduleCell, canvas);
        }
    }

    /**
     * 画选中框
     *
     * @param canvas
     */
    private void drawSelect(Canvas canvas) {
        if (mSelect == null) {
            return;
        }
        // Draws a stroke-only rectangle in the touch-select color, in content coordinates like the
        // grid.
        canvas.drawRect(mSelect.sX, mSelect.sY, mSelect.eX, mSelect.eY, mSelectPatient);

    }

    /**
     * Draws text wrapped inside the box from sx,sy to ex,ey. It draws nothing when the box is
     * narrower or shorter than one text size, or too short for the estimated line count.
     */
    private void drawText(Canvas canvas, String text, float sx, float sy, float ex, float ey, TextPaint paint) {

        float tdy = ey - sy;
        if (tdy < paint.getTextSize()) {
            return;
        }

        float tdx = ex - sx;
        if (tdx < paint.getTextSize()) {
            return;
        }


        float length = text.length();

        float[] widths = new float[(int) length];
        paint.getTextWidths(text, widths);
        float currentLineWidth = ex - sx;
        float currentWordWidth = 0;
        // Estimates the line count by summing glyph widths, starting a new line (carrying the
        // glyph that overflowed) whenever the running width reaches the box width. For example,
        // five 30-wide glyphs in a 70-wide box give s = 3.
        int s = 1;
        for (int i = 0; i < length; i++) {
            currentWordWidth += widths[i];
            if (currentWordWidth >= (int) currentLineWidth) {
                s++;
                currentWordWidth = widths[i];
            }
        }

        if (tdy < s * paint.getTextSize()) {
            return;
        }

        // The paint is center-aligned, so the layout is drawn from the box's horizontal midpoint.
        // The box width is the layout's wrapping width.
        StaticLayout myStaticLayout = new StaticLayout(text, paint, (int) currentLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.save();
        canvas.translate((sx + ex) / 2, sy);
        myStaticLayout.draw(canvas);
        canvas.restore();

    }

    /**
     * Fills a right triangle whose right-angle corner is at p1, with legs of length width running
     * left and down, using a new fixed-color paint on each call.
     */
    private void drawTriangle(Canvas canvas, int width, Point p1) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff51768C);
        Path path = new Path();

        path.moveTo(p1.x, p1.y);

        path.lineTo(p1.x - width, p1.y);

        path.lineTo(p1.x, p1.y + width);

        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws eight vertical lines, each as tall as the full row grid: a thick one at the grid's
     * left edge and a thin one at the right edge of each of the seven day columns.
     */
    private void drawVLines(Canvas canvas) {
        float w = 2.0f * getTablePadding();
        // The row count is truncated before scaling, the same way getCalendarViewHeight computes
        // it.
        float h = (int) ((mTimeEnd - mTimeStart) / mTimeSplit) * mCurLinespace;

        int sy = mPaddingTop;
        if (isShowWeekTitle) {
            sy += mWeekTitleHeight;
        }
        float sx = mPaddingLeft + mLeftHourWidth;
        mDividerPaint.setStrokeWidth(mDividerLineWidthMax);
        canvas.drawLine(sx, sy, sx, sy + h, mDividerPaint);
        sx += w;


        mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
        for (int i = 2; i < 9; i++) {
            canvas.drawLine(sx, sy, sx, sy + h, mDividerPaint);
            sx += w;
        }
    }

    /**
     * Each weekday label is centered in its column, with its baseline at the middle of the title
     * band.
     */
    private void drawWeekTitle(Canvas canvas) {

        /**间隔宽度*/
        double splitX = 2.0f * getTablePadding();
        //画星期
        int x = (int) (mPaddingLeft + mLeftHourWidth + splitX / 2);
        int y = mPaddingTop + mWeekTitleHeight / 2;
        for (int i = 0; i < 7; i++) {
            int xx = (int) (x + i * splitX);
            canvas.drawText(mWeekStr[i], xx, y, mWeekTitleTextPaint);
        }
    }

    /**
     * Collects the cells for one date from span consecutive rows starting at beginIndex. Rows
     * without a BookCell are skipped, and the set keeps one copy of a cell listed under several of
     * those rows. beginIndex + span must stay within hourTitleList.
     */
    private Set<Cell> getBookCell(String bookDate, int beginIndex, int span) {

        List<BookCell> bookCellList = new LinkedList<>();

        for (int i = 0; i < span; i++) {
            String bookTime = hourTitleList.get(beginIndex + i);
            BookCell bookCell = calendarData.getBookCellMap().get(bookDate, bookTime);
            if (bookCell == null) {
                continue;
            }
            bookCellList.add(bookCell);
        }
        Set<Cell> cellSet = new HashSet<>();
        for (BookCell bookCell : bookCellList) {
            cellSet.addAll(bookCell.getCells().values());
        }
        return cellSet;
    }

    /**
     * 根据高度调整时刻偏移
     *
     * @return
     */
    private int getLineOffsetBySpace() {
        // Maps zoom k = current / standard line space to rows per drawn line: every 4th row below
        // 0.25, every 2nd below 0.75, else every row. The default space of half the standard gives
        // k = 0.5 and offset 2.
        int offset;
        float k = mCurLinespace / mStardLineSpace;
        if (k < 0.25) {
            offset = 4;
        } else if (k < 0.75) {
            offset = 2;
        } else {
            offset = 1;
        }

        return offset;
    }

    /**
     * 根据高度调整时刻偏移
     *
     * @return
     */
    private int getOffsetBySpace() {
        // Same mapping for labels, with an extra level: every 8th row below 0.25 and every 4th
        // below 0.375. The minimum space (1/8 of the standard) gives k = 0.125 and offset 8.
        int offset;
        float k = mCurLinespace / mStardLineSpace;

        if (k < 0.25) {
            offset = 8;
        } else if (k < 0.375) {
            offset = 4;
        } else if (k < 0.75) {
            offset = 2;
        } else {
            offset = 1;
        }

        return offset;
    }

    /**
     * Returns the clinic id of the first schedule on this date that overlaps rows beginIndex to
     * endIndex. It returns null when none does or the date has no schedules.
     */
    private Long getScheduleClinic(String scheduleDate, int beginIndex, int endIndex) {

        if (hourTitleList.size() < endIndex) {
            return null;
        }
        String startTime = hourTitleList.get(beginIndex);
        String endTime;
        // A range that ends at the grid's last row uses 24:00 as its end time.
        if (endIndex >= hourTitleList.size()) {
            endTime = "24:00";
        } else {
            endTime = hourTitleList.get(endIndex);
        }

        ConcurrentLinkedQueue<ScheduleCell> valuesByK1 = calendarData.getScheduleCellMap().getValuesByK1(scheduleDate);
        if (valuesByK1 == null) {
            return null;
        }
        for (ScheduleCell cell : valuesByK1) {
            String bookTime = cell.getBookTime();
            String[] split = bookTime.split(":");
            int hour = Integer.valueOf(split[0]);
            int minute = Integer.valueOf(split[1]);


            // Computes the schedule's end time. For example, 08:30 with a 45-minute offset gives
            // minute 75, so 09:15.
            int trueMinute = (minute + cell.getOffset()) % 60;
            int trueHour = hour + (cell.getOffset() + minute) / 60;

            String trueEndTime = String.format(Locale.US, "%02d:%02d", trueHour, trueMinute);
            // Zero-padded HH:mm strings compare in time order. A schedule starting after the range
            // start overlaps if it starts before the range end; one starting at or before the
            // range start overlaps if it ends after it.
            if (bookTime.compareTo(startTime) > 0) {
                if (bookTime.compareTo(endTime) < 0) {
                    return cell.getClinicId();
                }
            } else {
                if (trueEndTime.compareTo(startTime) > 0) {
                    return cell.getClinicId();
                }
            }
        }
        return null;

    }

    /**
     * 一个星期表格的间隔宽度
     *
     * @return
     */
    private float getTablePadding() {
        // Returns half a day column: the width left after insets and the hour column, divided by
        // 14 (two per day for seven days). For example, 1400 px with no insets gives 100, so 200
        // px per day.
        float pWidth = mLeftHourWidth + mPaddingLeft + mPaddingRight;
        return (mWidth - pWidth) / (3.5f * 4);
    }

    /**
     * Formats fractional hours as HH:mm, so 7.25 becomes 07:15. Quarter steps are exact in
     * floating point, so the minutes don't drift.
     */
    private String getTimeByFloat(float f) {
        int hour = (int) f;
        f -= hour;
        float min = f * 60;
        return String.format(Locale.US, "%02d:%02d", hour, (int) min);
    }

    /**
     * Returns Y velocity in pixels per second over the tracked events, without the
     * maximum-velocity cap that onTouchEvent applies.
     */
    private int getVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getYVelocity();
    }

    /**
     * Fills the row labels from mTimeStart up to, but not including, mTimeEnd.
     */
    private void initHour() {
        float hour = mTimeStart;
        while (hour < mTimeEnd) {
            hourTitleList.add(getTimeByFloat(hour));
            hour += mTimeSplit;
        }
    }

    /**
     * Obtains the tracker lazily and records every single-pointer event. recycleVelocity releases
     * it on ACTION_UP.
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Passes the booking cells with two offsets from the touch point to the selection's horizontal
     * middle, at its top and bottom edges, in view coordinates with the scroll removed.
     */
    private void onClick(MotionEvent event, Set<Cell> set) {
        if (mCalendarClickListener != null) {
            float[] position1 = new float[]{mSelect.sX - event.getX() + getTablePadding(), mSelect.sY - event.getY() - getScrollY()};
            float[] position2 = new float[]{mSelect.sX - event.getX() + getTablePadding(), mSelect.eY - event.getY() - getScrollY()};
            mCalendarClickListener.onClickBook(event, set, position1, position2);
        }
    }

    /**
     * Sends the screen position of the selection's top center, built from the raw touch position
     * plus the offset from the touch to that point.
     */
    private void onClickSchedule(MotionEvent event, ScheduleCell scheduleCell) {

        if (mCalendarClickListener != null) {
            int x = (int) (event.getRawX() + mSelect.sX - event.getX() + getTablePadding());
            int y = (int) (event.getRawY() + mSelect.sY - event.getY() - getScrollY());
            mCalendarClickListener.onClickSchedule(scheduleCell, x, y);
        }
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * While a fling runs, each frame reads the Scroller position and clamps it to 0 up to content
     * height minus view height. It stops the fling at either edge and requests another frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isScrolling && mScroller.computeScrollOffset()) {
            // 更新控件的scrollY
            int newY = mScroller.getCurrY();
            float maxY = (getCalendarViewHeight() - getHeight());
            if (newY < 0) {
                newY = 0;
                isScrolling = false;
            } else if (newY > maxY) {
                newY = (int) maxY;
                isScrolling = false;
            }
            scrollTo(0, newY);
            postInvalidate();
        } else {
            isScrolling = false;
        }
    }

    /**
     * Flings vertically between 0 and the maximum scroll. The bound is floored at 0 so content
     * shorter than the view cannot give a negative limit. computeScroll follows the fling only if
     * isScrolling is set, as onTouchEvent sets it.
     */
    public void fling(int velY) {
        float maxY = (getCalendarViewHeight() - getHeight());
        mScroller.fling(getScrollX(), getScrollY(), 0, velY, 0, 0, 0,
                (int) Math.max(0, maxY));
        postInvalidate();
    }

    /**
     * Returns the full content height: row count times current line space, plus vertical padding
     * and the week title when shown.
     */
    public float getCalendarViewHeight() {

        float hourRecHeight = (int) ((mTimeEnd - mTimeStart) / mTimeSplit) * mCurLinespace;
        float viewHeight = hourRecHeight + mPaddingTop + mPaddingBottom;
        if (isShowWeekTitle) {
            viewHeight += mWeekTitleHeight;
        }
        return viewHeight;
    }

    /**
     * Finds the tapped block by walking the blocks column by column in each row band, then selects
     * it and reports either its booking cells or a new schedule cell. Returns 1 on a hit, and -1
     * with the selection cleared on a miss.
     */
    public int handleClick(MotionEvent event) {

        float hourWidth = 2f * getTablePadding();

        float currentX = event.getX();
        float currentY = event.getY() + getScrollY();
        float startX = mPaddingLeft + mLeftHourWidth;
        float startY = mPaddingTop;
        if (isShowWeekTitle) {
            startY += mWeekTitleHeight;
        }
        // Blocks are as tall as the label spacing but capped at 4 rows, so a tap never selects
        // more than an hour.
        int spanCount = getOffsetBySpace();
        //最小一刻钟
        if (spanCount > 4) {
            spanCount = 4;
        }
        //单元格数
        int count = (int) ((mTimeEnd - mTimeStart) / 0.25f) / spanCount;
        float hourHeight = mCurLinespace * spanCount;
        for (int j = 0; j < count; j++) {
            for (int i = 0; i < 7; i++) {
                float x = startX + i * hourWidth;

                if (currentX > x && currentX < x + hourWidth && currentY > startY && currentY < startY + hourHeight) {
                    // Expects the date list to hold at least seven entries, one per column.
                    String bookDate = calendarData.getDates().get(i);

                    //计算开始时间
                    int beginTimeIndex = j * spanCount;
                    int endTimeIndex = beginTimeIndex + spanCount;

                    //根据开始时间和持续时间得到cell
                    Set<Cell> cellSet = getBookCell(bookDate, beginTimeIndex, spanCount);
                    if (mSelect == null) {
                        mSelect = new Select();
                    }
                    mSelect.sX = x;
                    mSelect.sY = startY;
                    mSelect.eX = x + hourWidth;
                    mSelect.eY = startY + hourHeight;
                    // An empty block yields a new schedule cell that starts at the block's first
                    // row and lasts spanCount quarter hours. It is tagged with the clinic of any
                    // overlapping schedule, which may be null.
                    if (cellSet.size() < 1) {
                        Long orderClinicId = getScheduleClinic(bookDate, beginTimeIndex, endTimeIndex);
                        ScheduleCell scheduleCellSet = new ScheduleCell(bookDate, hourTitleList.get(beginTimeIndex));
                        scheduleCellSet.setOffset(spanCount * 15);
                        scheduleCellSet.setClinicId(orderClinicId);

                        onClickSchedule(event, scheduleCellSet);

                    } else if (cellSet.size() >= 1) {
                        onClick(event, cellSet);
                    }
                    postInvalidate();
                    return 1;
                }

            }
            startY += hourHeight;
        }
        mSelect = null;
        return -1;

    }

    /**
     * Reads sizes and colors from the styled attributes with resource or literal fallbacks, builds
     * all paints, captures padding, fills the row labels and finally recycles typedArray, so a
     * TypedArray can be passed here only once.
     */
    public void init(Context context, TypedArray typedArray) {
        Resources recource = context.getResources();

        mDividerLineWidthMin = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 0.5f));
        mDividerLineWidthMax = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 1.0f));
        mLeftHourWidth = typedArray.getDimensionPixelSize(R.styleable.CalendarView_leftWidth,
                recource.getDimensionPixelSize(R.dimen.calendar_left_width));

        float scrollHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarView_lineSpace,
                recource.getDimensionPixelSize(R.dimen.calendar_lineSpace));
        mStardLineSpace = scrollHeight;
        // Starts at half the standard line space. Zoom can range from one eighth of it up to the
        // full standard.
        mCurLinespace = mStardLineSpace / 2;
        maxLinespace = mStardLineSpace;
        minLineSpace = mStardLineSpace / 8;

        mWeekTitleHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarView_weekTitleHeight,
                recource.getDimensionPixelSize(R.dimen.calendar_week_title_height));
        mWeekTitleFontSize = typedArray.getDimensionPixelSize(R.styleable.CalendarView_weekTitleSize,
                recource.getDimensionPixelSize(R.dimen.calendar_week_title_font_size));
        mHourFontSize = typedArray.getDimensionPixelSize(R.styleable.CalendarView_hourTextSize,
                recource.getDimensionPixelSize(R.dimen.calendar_hour_font_size));
        mHourMiniFontSize = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 9.0F));
        mWeekTitleColor = (typedArray.getColor(R.styleable.CalendarView_weekTitleColor,
                0xff000000));

        mHourColor = (typedArray.getColor(R.styleable.CalendarView_hourTextColor,
                0xff000000));

        mDividerColor = typedArray.getColor(R.styleable.CalendarView_dividerColor,
                0xffDFDFDF);

        isShowWeekTitle = (typedArray.getBoolean(R.styleable.CalendarView_weekTitleShow, false));


        int typedValue = typedArray.getColor(R.styleable.CalendarView_booking_trends_colorTouchSelect, 0xff1BA91E);
        mSelectPatient = new Paint();
        mSelectPatient.setColor(typedValue);
        mSelectPatient.setAntiAlias(true);
        mSelectPatient.setStyle(Paint.Style.STROKE);
        mSelectPatient.setTextAlign(Paint.Align.CENTER);
        mSelectPatient.setStrokeWidth(mDividerLineWidthMax);

        mStatusPaint = new Paint();
        mStatusPaint.setAntiAlias(true);
        mStatusPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStatusPaint.setStrokeWidth(Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 0.8f)));

        mBookRecPaint = new Paint();
        mBookRecPaint.setAntiAlias(true);
        mBookRecPaint.setStrokeWidth(Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 0.8f)));
        mBookRecPaint.setStyle(Paint.Style.STROKE);

        //画星期标题
        mWeekTitleTextPaint = new Paint();
        mWeekTitleTextPaint.setFakeBoldText(true);
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

        //画时间标题
        mHourPaint = new Paint();
        mHourPaint.setAntiAlias(true);
        mHourPaint.setTextSize(mHourFontSize);
        mHourPaint.setColor(mHourColor);
        mHourPaint.setTextAlign(Paint.Align.CENTER);
        mHourPaint.setStyle(Paint.Style.FILL);

        hourBackgroundPaint = new Paint();
        hourBackgroundPaint.setAntiAlias(true);
        hourBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        hourBackgroundPaint.setStyle(Paint.Style.FILL);
        hourBackgroundPaint.setColor(0xfff8f8f8);

        mStatusTextPaint = new TextPaint();
        mStatusTextPaint.setAntiAlias(true);
        mStatusTextPaint.setTextSize(mWeekTitleFontSize);
        mStatusTextPaint.setTextAlign(Paint.Align.CENTER);
        mStatusTextPaint.setStyle(Paint.Style.FILL);
        mStatusTextPaint.setColor(Color.WHITE);
        // Replaces the text size set just above with 12 dp.
        mStatusTextPaint.setTextSize(Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 12f)));

        //划线
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setFakeBoldText(false);

        mEffectPaint = new Paint();
        mEffectPaint.setColor(mDividerColor);
        mEffectPaint.setStrokeWidth(mDividerLineWidthMin);
        mEffectPaint.setStyle(Paint.Style.STROKE);

        // Padding is copied once here. Later padding changes don't reach the drawing math, which
        // uses these copies.
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();

        /**默认诊所数据*/
        mColors = new HashMap<>();

        hourTitleList = new LinkedList<>();
        initHour();

        mLastY = 0;
        mScroller = new Scroller(context);
        //认为是滑动事件的宽度
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mRect = new Rect();
        // Zeroing these sizes keeps code that adds them without checking the flags, such as
        // drawOneBook and drawHourBackground, aligned.
        if (!showLeftHour) {
            mLeftHourWidth = 0;
        }
        if(!isShowWeekTitle){
            mWeekTitleHeight = 0;
        }

        int px = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 5));
        mVisitFirstWidth = px;
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets stacking: schedule fills first, grid lines over them, bookings over
        // the lines, and the selection box last.
        getDrawingRect(mRect);
        if (isShowWeekTitle) {
            drawWeekTitle(canvas);
        }
        if (showLeftHour) {
            drawHourBackground(canvas);
            drawHourTitle(canvas);
        }
        drawSchedule(canvas);
        drawHLines(canvas);
        drawVLines(canvas);
        drawBook(canvas);
        drawSelect(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept; every column position derives from it through getTablePadding.
        mWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Two-finger gestures are handled first and consume the event. A second pointer going down
        // starts a pinch, and moves with two pointers zoom and scroll. Lifting one pointer hands
        // the drag to the other, and the final ACTION_UP after a pinch is swallowed so it is not
        // taken as a tap.
        int pointCount = event.getPointerCount();
            /*by 0 : This is the value for ACTION_DOWN, the value for ACTION_UP is 1.
              by 5 : This is the convenience value for ACTION_POINTER_DOWN (ACTION_MASK & action)
            */
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointCount) {
            LogUtils.debug("2POINTER press");
            // A pinch drops any selection and records both pointers' content-space Y and their
            // midpoint.
            mSelect = null;
            startWith2Point = true;
            lastY1 = event.getY(0) + getScrollY();
            lastY2 = event.getY(1) + getScrollY();
            lastCenterY = (lastY1 + lastY2) / 2;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pointCount == 2) {
            LogUtils.debug("2POINTER MOVE");
            float thisY1 = event.getY(0) + getScrollY();
            float thisY2 = event.getY(1) + getScrollY();
            // k stays 1, meaning scroll only, unless the fingers were more than one standard line
            // space apart and the new line space is accepted.
            float k = 1;
            /**手动设置线间距*/
            if (Math.abs(lastY2 - lastY1) > mStardLineSpace) {
                float ratio = (thisY2 - thisY1) / (lastY2 - lastY1);
                if (setHeightRatio(ratio)) {
                    k = ratio;
                }
            }
            // Scrolls by how far the midpoint moves when the content scales by k, so the point
            // under the fingers stays put, clamped to 0 up to the maximum scroll. For example,
            // midpoint 400 and k 1.1 scroll by 40.
            if (getScrollY() + (int) (lastCenterY * k - lastCenterY) < 0) {
                scrollBy(0, -getScrollY());
            } else if (getScrollY() + (int) (lastCenterY * k - lastCenterY) > getCalendarViewHeight() - getHeight()) {
                scrollBy(0, (int) (getCalendarViewHeight() - getHeight() - getScrollY()));
            } else {
                scrollBy(0, (int) (lastCenterY * k - lastCenterY));
            }
            // The stored midpoint scales with the content, so the next move uses its new position.
            lastCenterY *= k;
            lastY1 = thisY1;
            lastY2 = thisY2;
            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointCount) {
            LogUtils.debug("2POINTER UP");
            // With two pointers, 1 minus the lifting index is the remaining pointer. Its Y becomes
            // the drag anchor so the view doesn't jump.
            mLastY = (int) event.getY(1 - event.getActionIndex());
            return true;
        } else if (startWith2Point && event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.debug("1POINTER");
            startWith2Point = false;
            return true;
        }
        // Single-pointer handling follows, with Y in view coordinates.
        int y = (int) event.getY();
        obtainVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("ACTION_DOWN");
                // A touch down stops a running fling.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                isScrolling = false;
                mDownY = y;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                isScrolling = false;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                // A finger moving up gives positive dy and scrolls the content up. The scroll is
                // clamped to 0 up to content height minus view height.
                int dy = mLastY - y;
                int scrollY = getScrollY();

                if (dy < 0 && scrollY + dy < 0) {
                    scrollTo(0, 0);
                } else if (dy > 0 && scrollY + dy + getHeight() > getCalendarViewHeight()) {
                    scrollTo(0, (int) (getCalendarViewHeight() - getHeight()));
                } else {
                    scrollBy(0, dy);
                }
                mLastY = y;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocityY = (int) velocityTracker.getYVelocity();
                // Velocity is in px per second, capped at the system maximum. Anything slower than
                // the minimum fling velocity counts as a tap if the finger moved no further than
                // the touch slop. The sign is flipped because an upward finger (negative velocity)
                // must increase scrollY.
                if ((Math.abs(initialVelocityY) > mMinimumVelocity)) {

                    // isScrolling is set before the fling so computeScroll follows the Scroller.
                    isScrolling = true;
                    fling(-initialVelocityY);

                } else if (Math.abs(y - mDownY) <= mTouchSlop) {
                    //不是滑动很小时间,是点击事件
                    handleClick(event);
                }
                postInvalidate();
                recycleVelocity();
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {

        // No-op calls return before notifying. scrollBy, fling and pinch all pass through here, so
        // the listener hears each actual scroll.
        if (getScrollX() == x && getScrollY() == y) {
            return;
        }
        super.scrollTo(x, y);
        if (mCalendarClickListener != null) {
            mCalendarClickListener.onScroll(x, y);
        }
    }

    public void setBookData(CalendarData calendarData) {
        // Only stores the reference; no redraw is requested here.
        this.calendarData = calendarData;
    }

    public void setClinicColors(Map<Long, int[]> colorMap) {
        // Copies entries into the view's own map, replacing the previous clinics, so later changes
        // to colorMap are not seen.
        mColors.clear();
        mColors.putAll(colorMap);
    }

    public boolean setHeightRatio(float ratio) {
        // Scales line space by ratio only if the result stays between minLineSpace and
        // maxLinespace and the full grid is still at least as tall as the view. For example, 68
        // rows at 10 px give 680, which is rejected for an 800 px view. On success it notifies the
        // listener and redraws.
        if (mCurLinespace * ratio < minLineSpace) {
            return false;
        }

        if (mCurLinespace * ratio > maxLinespace) {
            return false;
        }
        if (((mTimeEnd - mTimeStart) * (mCurLinespace * ratio) / mTimeSplit) < getHeight()) {
            return false;
        }

        mCurLinespace *= ratio;
        if (mCalendarClickListener != null) {
            mCalendarClickListener.onLineSpaceChange(mCurLinespace);
        }
        postInvalidate();
        return true;
    }

    public boolean setLineSpace(float scrollHight) {
        // Sets line space directly within the same bounds, but without the view-height check,
        // listener call or redraw. Returns false when the value is unchanged or out of range.
        if (mCurLinespace == scrollHight) {
            return false;
        }
        if (scrollHight < minLineSpace) {
            return false;
        }
        if (scrollHight > maxLinespace) {
            return false;
        }
        mCurLinespace = scrollHight;
        return true;
    }

    public void setOnCalendarClickListener(CalendarClickListener mCalendarClickListener) {
        this.mCalendarClickListener = mCalendarClickListener;
    }

    /**
     * onClickBook receives the tapped cells with offsets from onClick, and onClickSchedule a new
     * cell with a screen position. onLineSpaceChange gets each accepted line space, and onScroll
     * each scroll that actually moved.
     */
    public interface CalendarClickListener {
        void onClickBook(MotionEvent event, Set<Cell> cells, float[] p1, float[] p2);

        void onClickSchedule(ScheduleCell scheduleCell, int x, int y);

        void onLineSpaceChange(float currentHourSize);

        void onScroll(int x, int y);
    }


    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, context.obtainStyledAttributes(attrs, R.styleable.CalendarView));
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is not passed to obtainStyledAttributes, so only attrs and the defaults in
        // init set the styled values.
        init(context, context.obtainStyledAttributes(attrs, R.styleable.CalendarView));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleAttr and defStyleRes are not passed to obtainStyledAttributes, so only attrs and
        // the defaults in init set the styled values.
        init(context, context.obtainStyledAttributes(attrs, R.styleable.CalendarView));
    }

}
