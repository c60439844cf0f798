/*
 * Draws a scrollable, pinch-zoomable weekly schedule grid, with seven day columns across and
 * 15-minute rows from 07:00 to 24:00 down, and fills booked cells in per-clinic colors. The row
 * height mCurLinespace is shared state read by the drawing, hit-testing and scrolling methods, so
 * a zoom through setHeightRatio changes grid height, line and label density and tap cell size
 * together. onDraw paints layers in content coordinates that scrolling shifts: titles, filled
 * cells, grid lines, the today marker, then morning and afternoon overlays on top. onTouchEvent
 * sends two-finger gestures to zooming, one-finger drags to scrollBy/scrollTo, fast releases to a
 * Scroller fling that computeScroll finishes, and short taps to handleClick. handleClick reports
 * the tapped date and time to ScheduleData and then to the listener, so setScheduleData must be
 * called before taps land on the grid.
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
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.data.bean.ScheduleCell;
import com.zenrovel.topden.data.bean.ScheduleData;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import wgc.shuwoom.scrollercalendar.R;

public class ScheduleView extends View {
    /**
     * Pinch state in content coordinates (touch y plus scroll): the midpoint and both finger
     * positions from the previous two-finger event, used to compute the zoom ratio and keep the
     * midpoint in place.
     */
    float lastCenterY;
    float lastY1;
    float lastY2;
    /**
     * True only while a fling started from onTouchEvent is running; computeScroll applies scroller
     * positions only while it is set, and any new touch clears it.
     */
    private boolean isScrolling;
    private Context mContext;
    private int mDividerColor;
    private Paint mDividerPaint;
    private Paint mEffectPaint;
    private int mHourColor;
    private int mHourFontSize;
    private int mHourMiniFontSize;
    private Paint mHourPaint;
    /**
     * Filled by getDrawingRect at each onDraw, so it covers the visible area in content
     * coordinates; the row and label loops stop once they pass its bottom.
     */
    private Rect mRect;
    private Select mSelect;
    private Paint mStatusPaint;
    private TextPaint mStatusTextPaint;
    private int mWeekTitleColor;
    private int mWeekTitleFontSize;
    private int mWeekTitleHeight;
    private Paint mWeekTitleTextPaint;
    private List<String> hourTitleList;
    /**
     * Set when a second finger lands, so the final single-finger ACTION_UP of a pinch is consumed
     * instead of being taken as a fling or tap.
     */
    private boolean startWith2Point;
    /**
     * Passed unchanged as the first argument of each ScheduleData.onClick call made by
     * handleClick.
     */
    private Long clincid;
    /**
     * Zoom limits for mCurLinespace, set in init to the standard spacing and to one eighth of it.
     */
    private float maxLinespace;
    private float minLineSpace;
    private float mLinespace;
    private Paint hourBackgroundPaint;

    /**
     * Clinic id to color array; drawOneSchedule reads index 1 as the fill color of that clinic's
     * cells.
     */
    private Map<Long, int[]> mColors;
    /**
     * Current height in pixels of one 15-minute row; layout, hit-testing, scroll limits and line
     * and label density all derive from it.
     */
    private float mCurLinespace;
    /**
     * Standard row spacing from the attributes; the ratio mCurLinespace / mStardLineSpace picks
     * line and label density, and it is also the minimum finger spread before a pinch scales.
     */
    private float mStardLineSpace;

    private int mDividerLineWidthMin ;
    private int mDividerLineWidthMax ;
    private int mLeftHourWidth;

    private CalendarClickListener mCalendarClickListener;
    private int mLastY;
    /**
     * Scroll positions at ACTION_DOWN and ACTION_UP; a slow release counts as a tap only if they
     * differ by at most the touch slop.
     */
    private int mScrollStart;
    private int mScrollEnd;
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mWidth;
    private int mTouchSlop;
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    private Paint mSelectPatient;

    /**
     * Column boundary where drawTodaySplit draws its marker; init sets -1, which draws nothing.
     */
    private int mTodayPosition;
    private ScheduleData calendarData;
    private String[] mWeekStr = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * The grid spans 07:00 to 24:00 in quarter-hour steps, giving (24 - 7) / 0.25 = 68 rows.
     */
    private float mTimeStart = 7;
    private float mTimeEnd = 24;
    private float mTimeSplit = 0.25f;
    /**
     * With this false, init zeroes mLeftHourWidth and onDraw skips the hour column.
     */
    private boolean showLeftHour = false;
    private Paint mWhiteRect;
    private Boolean isShowWeekTitle;

    /**
     * Delegates with null attributes to the two-argument constructor, which reads and recycles the
     * styled attributes.
     */
    public ScheduleView(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScheduleView));
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScheduleView));
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScheduleView);
        init(context, a);
        // Recycled once init has copied all the values it needs into fields.
        a.recycle();
    }

    /**
     * Covers the morning (08:00, 4h) and afternoon (12:00, 5h) blocks of days
     * without a schedule with a hint to open them.
     */
    private void drawAMPM(Canvas canvas) {
        // Skipped when there is no data or the grid is zoomed in past the needDrawAMPM limit; it
        // runs last in onDraw, so the white fill covers cell fills and grid lines inside those
        // blocks.
        if (calendarData == null) {
            return;
        }
        if (!needDrawAMPM()) {
            return;
        }
        List<String> dates = calendarData.getDates();
        float mTablePadding = getTablePadding();

        float top = mPaddingTop + mWeekTitleHeight;
        float left = mPaddingLeft + mLeftHourWidth;
        // Rows are 15 minutes, so (8 - 7) * 4 = 4 rows puts am_top at 08:00; 16 more rows end the
        // morning at 12:00 and 20 more end the afternoon at 17:00.
        float am_top = top + (8 - mTimeStart) * mCurLinespace * 4;
        float am_bottom = am_top + 16 * mCurLinespace;
        float pm_bottom = am_bottom + 20 * mCurLinespace;

        mStatusTextPaint.setColor(0xFFAAAAAA);
        int textSize = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 12));
        mStatusTextPaint.setTextSize(textSize);

        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            float columnLeft = left + i * mTablePadding * 2;
            float columnRight = left + (i + 1) * mTablePadding * 2;

            // hasSchedule is asked about the block by start time and length in minutes, 240 for
            // 08:00 to 12:00; an uncovered block gets a white fill, an outline in the selection
            // color and a two-line hint.
            if (!calendarData.hasSchedule(date, "08:00", 240)) {
                canvas.drawRect(columnLeft, am_top, columnRight, am_bottom, mWhiteRect);
                canvas.drawRect(columnLeft, am_top, columnRight, am_bottom, mSelectPatient);
                // The two words sit half a text size above and below the block's vertical
                // midpoint, at the column centre columnLeft + mTablePadding, because the paint is
                // centre-aligned.
                canvas.drawText("点击",
                        columnLeft + mTablePadding,
                        am_top + mCurLinespace * 16 / 2 - textSize / 2,
                        mStatusTextPaint);
                canvas.drawText("开启",
                        columnLeft + mTablePadding,
                        am_top + mCurLinespace * 16 / 2 + textSize / 2,
                        mStatusTextPaint);

            }
            // Same treatment for the 300-minute afternoon block from 12:00, drawn between
            // am_bottom and pm_bottom.
            if (!calendarData.hasSchedule(date, "12:00", 300)) {
                canvas.drawRect(columnLeft, am_bottom, columnRight, pm_bottom, mWhiteRect);
                canvas.drawRect(columnLeft, am_bottom, columnRight, pm_bottom, mSelectPatient);
                canvas.drawText("点击",
                        columnLeft + mTablePadding,
                        am_bottom + mCurLinespace * 20 / 2 - textSize / 2,
                        mStatusTextPaint);
                canvas.drawText("开启",
                        columnLeft + mTablePadding,
                        am_bottom + mCurLinespace * 20 / 2 + textSize / 2,
                        mStatusTextPaint);
            }

        }
    }


    /**
     * Draws one dashed segment with 10-pixel dashes and gaps; the dash effect stays set on the
     * given paint afterwards.
     */
    private void drawEffectLine(Canvas canvas, float x, float y, float stopX, float stopY, Paint e) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(stopX, stopY);

        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        e.setPathEffect(effects);
        canvas.drawPath(path, e);
    }

    /**
     * With celueI 2 (taller rows), full hours get solid thick lines and half hours dashed ones;
     * with celueI 4, solid lines mark each hour and every second hour from 07:00 is thick.
     */
    private void drawHLines(Canvas canvas) {
        float baseY = mPaddingTop + mWeekTitleHeight;
        float left = mPaddingLeft + mLeftHourWidth;
        float right = mWidth - mPaddingRight;

        int celueI = getLineOffsetBySpace();

        // First row at or above the visible top, so rows scrolled out above are skipped; e.g.
        // scrollY 300, baseY 0 and 20-pixel rows start at row 15. The modulus check below still
        // aligns lines to absolute row numbers.
        int startRowIndex = Math.max(0, (int) ((getScrollY() - baseY) / mCurLinespace));
        // 68 rows have 69 boundary lines, including the one under 23:45.
        int maxRow = hourTitleList.size() + 1;


        for (int i = startRowIndex; i < maxRow; i++) {
            float y = baseY + i * mCurLinespace;
            if (y > mRect.bottom) {
                break;
            }
            if (i % celueI != 0) {
                continue;
            }
            // Odd multiples of celueI are dashed only in the 2-row mode: i = 2 (07:30) is dashed,
            // i = 4 (08:00) is solid.
            if (i / celueI % 2 != 0 && celueI < 4) {
                drawEffectLine(canvas, left, y, right, y, mEffectPaint);
            } else {
                if (celueI == 4 && i % 8 == 0 || celueI < 4 && i % 4 == 0) {
                    mDividerPaint.setStrokeWidth(mDividerLineWidthMax);
                } else {
                    mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
                }
                canvas.drawLine(left, y, right, y, mDividerPaint);
            }
        }
    }


    /**
     * Fills the hour column from the scroll position down, so the background follows the visible
     * area rather than the grid top.
     */
    private void drawHourBackground(Canvas canvas) {
        float left = mPaddingLeft;
        float top = getScrollY() + mWeekTitleHeight;
        float right = left + mLeftHourWidth;
        float bottom = top + getHeight();
        canvas.drawRect(left, top, right, bottom, hourBackgroundPaint);
    }

    private void drawHourTitle(Canvas canvas) {
        float left = mPaddingLeft + mLeftHourWidth / 2;
        float top = mPaddingTop + mWeekTitleHeight + mHourFontSize / 2;
        float baseY = top;
        // Label step: 2 labels each half hour with full hours larger and darker, 4 labels each
        // hour with every second hour from 07:00 darker, 8 labels every second hour. Baselines sit
        // half a font size below each row's top line.
        int mCeLueI = getOffsetBySpace();
        for (int i = 0; i < hourTitleList.size(); i++) {
            String title = hourTitleList.get(i);
            float y = baseY + i * mCurLinespace;
            if (y > mRect.bottom) {
                break;
            }

            if (i % mCeLueI != 0) {
                continue;
            }
            switch (mCeLueI) {
                case 1:
                    if (i % 4 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xFF666666);
                    } else {
                        if (i % 2 == 0) {
                            mHourPaint.setTextSize(mHourMiniFontSize);
                            mHourPaint.setColor(Color.GRAY);
                        } else {
                            mHourPaint.setTextSize(mHourMiniFontSize);
                            mHourPaint.setColor(0xFFBABABA);
                        }
                    }
                    canvas.drawText(title, left, y, mHourPaint);
                    break;
                case 2:
                    if (i % 4 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xFF666666);
                    } else {
                        mHourPaint.setTextSize(mHourMiniFontSize);
                        mHourPaint.setColor(0xFFBABABA);
                    }
                    canvas.drawText(title, left, y, mHourPaint);
                    break;
                case 4:
                    if (i % 8 == 0) {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xFF666666);
                    } else {
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xFFBABABA);
                    }
                    canvas.drawText(title, left, y, mHourPaint);
                    break;

                case 8:
                    mHourPaint.setTextSize(mHourFontSize);
                    mHourPaint.setColor(0xFF666666);
                    canvas.drawText(title, left, y, mHourPaint);
                    break;
            }
        }
    }

    private void drawOneSchedule(ScheduleCell cell, Canvas canvas) {
        String date = cell.getBookDate();
        String time = cell.getBookTime();
        // dateIndex is the column and timeIndex the row whose label equals the cell's start time;
        // a time not found in hourTitleList draws nothing.
        int dateIndex = calendarData.getDates().indexOf(date);
        int timeIndex = hourTitleList.indexOf(time);

        if (timeIndex < 0) {
            return;
        }

        float roundHeight = mCurLinespace;
        float roundWidth = getTablePadding() * 2;
        float left = mPaddingLeft + mLeftHourWidth + dateIndex * roundWidth;
        float baseY = mPaddingTop + mWeekTitleHeight;

        // each row stands for 15 minutes
        int rowNum = cell.getOffset() / 15;
        float top = baseY + timeIndex * roundHeight;
        float bottom = baseY + (timeIndex + rowNum) * roundHeight;

        int color;
        // Cells of clinics with no registered colors fall back to light gray.
        if (mColors.containsKey(cell.getClinicId())) {
            color = mColors.get(cell.getClinicId())[1];
        } else {
            color = 0xFFE6E6E6;
        }
        mStatusPaint.setColor(color);
        canvas.drawRect(left, top, left + roundWidth, bottom, mStatusPaint);
    }

    private void drawSchedule(Canvas canvas) {
        if (calendarData == null) {
            return;
        }
        if (calendarData.getScheduleCellMap() == null) {
            return;
        }
        // Drawing walks a list built from a copy of the map's values rather than the live
        // collection.
        Collection<ScheduleCell> scheduleCells = calendarData.getScheduleCellMap().values();
        List<ScheduleCell> newScheduleCells = new CopyOnWriteArrayList<>(scheduleCells);
        for (int i = 0; i < newScheduleCells.size(); i++) {
            drawOneSchedule(newScheduleCells.get(i), canvas);
        }

    }

    private void drawTodaySplit(Canvas canvas) {
        // mTodayPosition counts column widths from the grid's left edge, so 1 marks the line after
        // the first day column; the 4-pixel orange-red line spans the full 68-row height.
        if (mTodayPosition >= 1 && mTodayPosition <= 8) {
            float roundWidth = getTablePadding() * 2;
            float height = (int) ((mTimeEnd - mTimeStart) / mTimeSplit) * mCurLinespace;
            float top = mPaddingTop + mWeekTitleHeight;
            float left = mPaddingLeft + mLeftHourWidth;


            float miniusY = mTodayPosition;

            float x = left + miniusY * roundWidth;
            mDividerPaint.setColor(0xFFFF3F12);
            mDividerPaint.setStrokeWidth(4);
            canvas.drawLine(x, top, x, top + height, mDividerPaint);

            // Restores the shared divider paint color; its width is reset to 1, and the grid-line
            // methods set their own widths before drawing.
            mDividerPaint.setColor(mDividerColor);
            mDividerPaint.setStrokeWidth(1);
        }
    }


    /**
     * Draws the left grid edge thick, then the seven thin boundaries after columns one to seven,
     * each spanning the full 68-row height.
     */
    private void drawVLines(Canvas canvas) {
        float roundWidth = getTablePadding() * 2;
        float height = (int) ((mTimeEnd - mTimeStart) / mTimeSplit) * mCurLinespace;
        float top = mPaddingTop + mWeekTitleHeight;
        float left = mPaddingLeft + mLeftHourWidth;
        mDividerPaint.setStrokeWidth(mDividerLineWidthMax);
        canvas.drawLine(left, top, left, top + height, mDividerPaint);
        left += roundWidth;
        mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
        for (int i = 2; i < 9; i++) {
            canvas.drawLine(left, top, left, top + height, mDividerPaint);
            left += roundWidth;
        }
    }

    /**
     * Each label is centred in its column: column i's centre lies averageWidth * (2i + 1) from the
     * grid's left edge, e.g. 50 * 3 = 150 for the second of 100-pixel columns. The baseline sits
     * half the title height below the top padding.
     */
    private void drawWeekTitle(Canvas canvas) {
        double averageWidth = getTablePadding();
        float y = mPaddingTop + mWeekTitleHeight / 2;
        for (int i = 0; i < 7; i++) {
            float x = (int) (averageWidth * (i * 2 + 1) + mPaddingLeft + mLeftHourWidth);
            canvas.drawText(mWeekStr[i], x, y, mWeekTitleTextPaint);
        }
    }

    /**
     * Line step in rows: 2 while a row is at least a quarter of the standard spacing, otherwise 4;
     * the initial spacing of one fifth of standard gives 4.
     */
    private int getLineOffsetBySpace() {
        float ratio = mCurLinespace / mStardLineSpace;
        if (ratio >= 1.0 / 4) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Label and tap-cell step in rows: 2 from a ratio of 3/8, 4 from 1/4, otherwise 8; with the
     * initial ratio 0.2, hour labels appear every two hours.
     */
    private int getOffsetBySpace() {
        float ratio = mCurLinespace / mStardLineSpace;
        if (ratio >= 3.0 / 8) {
            return 2;
        } else {
            if (ratio >= 1.0 / 4) {
                return 4;
            } else {
                return 8;
            }
        }
    }

    /**
     * Full content height: 68 rows at the current spacing plus vertical padding and the week
     * title; the scroll limit is this minus the view height. Example: 20-pixel rows with no
     * padding or title give 1360.
     */
    public float getCalendarViewHeight() {
        return (int) ((mTimeEnd - mTimeStart) / mTimeSplit) * mCurLinespace + mPaddingTop + mPaddingBottom + mWeekTitleHeight;
    }

    public float getCurLineSpace() {
        return mCurLinespace;
    }

    /**
     * Half the width of one day column.
     */
    private float getTablePadding() {
        // Seven day columns share the width left after the hour column and padding, hence 14
        // halves: 700 pixels with nothing else gives 50, i.e. 100-pixel columns.
        return (float) (mWidth - mLeftHourWidth - mPaddingLeft - mPaddingRight) / 14;
    }

    private int getVelocity() {
        // Velocity in pixels per second from the movements added since obtainVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getYVelocity();
    }

    /**
     * Formats fractional hours as zero-padded HH:mm, e.g. 7.25 gives 07:15; the zero padding lets
     * handleClick compare times as strings.
     */
    private String getTimeByFloat(float time) {
        int hour = (int) time;
        int minu = (int) ((time - hour) * 60);
        return String.format(Locale.US, "%02d:%02d", hour, minu);

    }

    /**
     * Builds the row labels 07:00, 07:15 up to 23:45, so list index equals row index; the quarter
     * step is exact in binary floating point, so the count stays at 68.
     */
    private void initHour() {
        for (float i = mTimeStart; i < mTimeEnd; i = i + mTimeSplit) {
            hourTitleList.add(getTimeByFloat(i));
        }
    }

    /**
     * Overlays show only while the 36 rows from 08:00 to 17:00 fit within four fifths of the view
     * height: at 1000 pixels high the limit is 800, so 25-pixel rows (900) hide them and 20-pixel
     * rows (720) show them. handleClick uses the same test, so taps match what is drawn.
     */
    private boolean needDrawAMPM() {
        if (mCurLinespace * 36 > getHeight() * 4 / 5.0f) {
            return false;
        }
        return true;
    }

    /**
     * Lazily obtains a tracker for the current gesture; recycleVelocity releases it on ACTION_UP.
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void onClickSchedule(MotionEvent event) {
        if (mCalendarClickListener != null) {
            mCalendarClickListener.onClickSchedule(event);
        }
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Called while drawing after postInvalidate: during a fling it moves to the scroller's current
     * Y, clamped to 0 and to content height minus view height, and it ends the fling at either
     * bound or when the scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isScrolling) {
            if (mScroller.computeScrollOffset()) {
                int offset = mScroller.getCurrY();
                float maxOffset = getCalendarViewHeight() - getHeight();
                if (offset < 0) {
                    isScrolling = false;
                    offset = 0;
                } else if (offset > maxOffset) {
                    isScrolling = false;
                    offset = (int) maxOffset;
                }
                scrollTo(0, offset);
                // Requests another frame, which calls computeScroll again until the fling ends.
                postInvalidate();
            } else {
                isScrolling = false;
            }
        } else {
            isScrolling = false;
        }
    }

    /**
     * Starts a vertical fling bounded to the scrollable range, with the upper bound held at 0 when
     * the content is shorter than the view. computeScroll applies it only while isScrolling is
     * true, so callers set that flag first, as onTouchEvent does.
     */
    public void fling(int velocityY) {
        float maxHeight = getCalendarViewHeight() - getHeight();
        mScroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0, (int) Math.max(0, maxHeight));
        postInvalidate();
    }

    /**
     * Maps a tap to a cell in content coordinates. Cells span offset rows, the label step capped
     * at 4, giving 34 half-hour or 17 one-hour cells per day. Returns 1 after a hit and -1 when
     * the tap is outside the grid or exactly on a border; calendarData must be set for a hit.
     */
    public int handleClick(MotionEvent event) {
        float roundWidth = getTablePadding() * 2;
        float eventX = event.getX();
        float eventY = event.getY() + getScrollY();

        float top = mPaddingTop + mWeekTitleHeight;
        float columnHeight;
        int offset = getOffsetBySpace();
        offset = offset > 4 ? 4 : offset;
        int rowCount = (int) ((mTimeEnd - mTimeStart) / 0.25f) / offset;
        columnHeight = mCurLinespace * offset;
        float left = mPaddingLeft + mLeftHourWidth;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < 7; j++) {
                if (eventX > left + j * roundWidth && eventX < left + j * roundWidth + roundWidth && eventY > top && eventY < top + columnHeight) {
                    boolean hasSchedule = false;
                    // The cell's start label: cell i starts at row i * offset, e.g. cell 3 with
                    // offset 4 is row 12, 10:00.
                    String time = hourTitleList.get(i * offset);
                    String date = calendarData.getDates().get(j);
                    // While the overlays are visible, a tap from 08:00 to before 12:00 on a day
                    // without a morning schedule opens the whole 240-minute block, and one from
                    // 12:00 to before 17:00 opens the 300-minute afternoon block.
                    if (time.compareTo("08:00") >= 0 && needDrawAMPM()) {
                        if (time.compareTo("12:00") < 0) {
                            if (!calendarData.hasSchedule(date, "08:00", 240)) {
                                calendarData.onClick(clincid,date, "08:00", 240);
                                hasSchedule=true;
                            }
                        } else if (time.compareTo("17:00") < 0) {
                            if (!calendarData.hasSchedule(date, "12:00", 300)) {
                                calendarData.onClick(clincid,date, "12:00", 300);
                                hasSchedule=true;
                            }
                        }
                    }
                    // Otherwise the single cell is reported with length offset * 15 minutes, e.g.
                    // 30 for offset 2; hasSchedule here only records that a block was already
                    // sent.
                    if (!hasSchedule) {
                        calendarData.onClick(clincid,date, time, offset * 15);
                    }
                    onClickSchedule(event);
                    invalidate();
                    return 1;
                }
            }
            // Moves down to the next row of cells after all seven columns are checked.
            top += columnHeight;
        }
        mSelect = null;
        return -1;
    }

    /**
     * Reads attributes by index with resource or color fallbacks, builds the paints, fills the row
     * labels and captures padding once, so later padding changes do not reach the layout.
     */
    public void init(Context context, TypedArray a) {
        mContext = context;
        Resources res = context.getResources();

        mDividerLineWidthMin = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 0.5f));
        mDividerLineWidthMax = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 1));

        mLeftHourWidth = a.getDimensionPixelSize(4, res.getDimensionPixelSize(R.dimen.default_schedule_left_width));
        mStardLineSpace = a.getDimensionPixelSize(3, res.getDimensionPixelSize(R.dimen.default_schedule_line_space));
        // Starts at one fifth of the standard spacing; zooming may range from one eighth up to the
        // full standard spacing.
        mCurLinespace = mStardLineSpace / 5;
        maxLinespace = mStardLineSpace;
        minLineSpace = mStardLineSpace / 8;
        mWeekTitleHeight = a.getDimensionPixelSize(16, res.getDimensionPixelSize(2131099794));
        mWeekTitleFontSize = a.getDimensionPixelSize(15, res.getDimensionPixelSize(R.dimen.default_schedule_week_title));
        mHourFontSize = a.getDimensionPixelSize(2, res.getDimensionPixelSize(R.dimen.default_schedule_hour_font));
        mHourMiniFontSize = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 9));


        mWeekTitleColor = a.getColor(14, Color.BLACK);
        mHourColor = a.getColor(1, Color.BLACK);
        mDividerColor = a.getColor(5, 0xFFDFDFDF);
        isShowWeekTitle = a.getBoolean(7, false);


        int patientColor = a.getColor(6, 0xFF1BA91E);
        mSelectPatient = new Paint();
        mSelectPatient.setColor(patientColor);
        mSelectPatient.setAntiAlias(true);
        mSelectPatient.setStyle(Paint.Style.STROKE);
        mSelectPatient.setTextAlign(Paint.Align.CENTER);
        mSelectPatient.setStrokeWidth(mDividerLineWidthMin);


        mStatusPaint = new Paint();
        mStatusPaint.setAntiAlias(true);
        mStatusPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStatusPaint.setTextAlign(Paint.Align.CENTER);


        mWeekTitleTextPaint = new Paint();
        mWeekTitleTextPaint.setFakeBoldText(true);
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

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
        hourBackgroundPaint.setColor(0xFFF8F8F8);


        mStatusTextPaint = new TextPaint();
        mStatusTextPaint.setAntiAlias(true);
        mStatusTextPaint.setTextSize(mWeekTitleFontSize);
        mStatusTextPaint.setTextAlign(Paint.Align.CENTER);
        mStatusTextPaint.setStyle(Paint.Style.FILL);
        mStatusTextPaint.setColor(0xFFFFFFFF);
        int statusTextFont = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 12));
        mStatusTextPaint.setTextSize(statusTextFont);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeWidth(mDividerLineWidthMin);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setFakeBoldText(false);
        mEffectPaint = new Paint();
        mEffectPaint.setColor(mDividerColor);
        mEffectPaint.setStrokeWidth(1f);
        mEffectPaint.setStyle(Paint.Style.STROKE);


        mWhiteRect = new Paint();
        mWhiteRect.setAntiAlias(true);
        mWhiteRect.setColor(Color.WHITE);
        mWhiteRect.setStyle(Paint.Style.FILL);

        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mColors = new HashMap<>();
        mTodayPosition = -1;
        hourTitleList = new LinkedList<>();
        initHour();
        mLastY = 0;

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mRect = new Rect();

        // With the hour column or the week title turned off, their sizes become 0, so layout
        // offsets start directly at the padding.
        if (!showLeftHour) {
            mLeftHourWidth = 0;
        }
        if (!isShowWeekTitle) {
            mWeekTitleHeight = 0;
        }

    }

    /**
     * Paints layers in order: week title, hour column, schedule fills, horizontal then vertical
     * lines over them, today marker, and the morning/afternoon overlays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.debug("onDraw");
        // Refreshes the visible area, offset by the current scroll, before any drawer checks it.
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
        drawTodaySplit(canvas);
        drawAMPM(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtils.debug("onMeasure");
        // When 68 rows at the current spacing are shorter than the parent height, the spacing is
        // stretched to fill it: 1360 pixels gives 1360 / 17 * 0.25 = 20 pixels per row.
        if ((mTimeEnd - mTimeStart) * mCurLinespace / mTimeSplit < parentHeight) {
            mCurLinespace = (float) parentHeight / (mTimeEnd - mTimeStart) * mTimeSplit;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept; height is read through getHeight where needed.
        this. mWidth = w;
    }

    /**
     * Consumes all events. Two-finger down, move and up events drive the pinch zoom and return
     * early, the single-finger ACTION_UP that ends a pinch is swallowed, and other events go to
     * the drag, fling and tap handling below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointerCount = event.getPointerCount();
        // Second finger down starts a pinch from the current finger positions in content
        // coordinates.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
            LogUtils.debug("2POINTER press");
            mSelect = null;
            startWith2Point = true;
            lastY1 = event.getY(0) + getScrollY();
            lastY2 = event.getY(1) + getScrollY();
            lastCenterY = (lastY1 + lastY2) / 2;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pointerCount == 2) {

            // pinch zoom: scale the line space and keep the pinch center in place
            float y1 = event.getY(0) + getScrollY();
            float y2 = event.getY(1) + getScrollY();
            float ratio = 1.0f;
            // Scaling happens only when the previous spread exceeds the standard spacing; a
            // rejected zoom keeps ratio 1, so the scroll stays put.
            if (Math.abs(lastY2 - lastY1) > mStardLineSpace) {
                ratio = (y2 - y1) / (lastY2 - lastY1);
                if (!setHeightRatio(ratio)) {
                    ratio = 1.0f;
                }
            }


            // Scrolls by lastCenterY * (ratio - 1), clamped to the scroll range, so the pinch
            // midpoint stays under the fingers: midpoint 400 and ratio 1.1 scroll by 40.
            if (getScrollY() + (int) (lastCenterY * ratio - lastCenterY) < 0) {
                scrollBy(0, -getScrollY());
            } else if (getScrollY() + (int) (lastCenterY * ratio - lastCenterY) > getCalendarViewHeight() - getHeight()) {
                scrollBy(0, (int) (getCalendarViewHeight() - getHeight() - getScrollY()));
            } else {
                scrollBy(0, (int) (lastCenterY * ratio - lastCenterY));
            }
            // Scales the stored midpoint instead of recomputing it from the fingers.
            lastCenterY = lastCenterY * ratio;




            lastY1 = y1;
            lastY2 = y2;
            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointerCount) {
            LogUtils.debug("2POINTER UP");
            // Takes the remaining finger's y (index 1 minus the lifted one), so a following
            // one-finger drag continues from there without a jump.
            mLastY = (int) event.getY(1 - event.getActionIndex());
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && 1 == pointerCount) {
            if (startWith2Point) {
                startWith2Point = false;
                return true;
            }
        }
        int y = (int) event.getY();
        // Each single-finger event feeds the velocity tracker so ACTION_UP can measure the release
        // speed.
        obtainVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mScrollEnd = getScrollY();
                VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                // A finger moving up gives a negative velocity, which must scroll the content
                // down, hence the sign flip. A release slower than the minimum fling speed is
                // handled as a tap only if the grid scrolled no further than the touch slop.
                if (Math.abs(initialVelocity) > mMinimumVelocity) {
                    isScrolling = true;
                    fling(-initialVelocity);
                } else if (Math.abs(mScrollEnd - mScrollStart) <= mTouchSlop) {
                    handleClick(event);
                }
                recycleVelocity();
                break;
            case MotionEvent.ACTION_DOWN:
                isScrolling = false;
                LogUtils.debug("ACTION_DOWN");
                // Records where the drag and the tap check start, and stops any running fling.
                mScrollStart = getScrollY();
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mScroller.abortAnimation();
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("ACTION_MOVE");
                isScrolling = false;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mScroller.abortAnimation();
                }
                // A finger moving up gives a positive distance and raises the scroll offset; each
                // step is clamped to 0 and to content height minus view height.
                int lastYDistance = mLastY - y;
                int scrollY = getScrollY();

                if ((lastYDistance < 0 && (scrollY + lastYDistance) < 0)) {
                    scrollTo(0, 0);
                } else if (lastYDistance > 0 && (scrollY + lastYDistance + getHeight()) > getCalendarViewHeight()) {
                    scrollTo(0, (int) (getCalendarViewHeight() - getHeight()));
                } else {
                    scrollBy(0, lastYDistance);
                }
                mLastY = y;

                postInvalidate();
                break;
        }

        return true;
    }

    /**
     * Notifies the listener only when the position changes; View.scrollBy goes through scrollTo,
     * so drags and pinch scrolls are reported too.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getScrollX() == x && getScrollY() == y) {

        } else {
            super.scrollTo(x, y);
            if (mCalendarClickListener != null) {
                mCalendarClickListener.onScroll(x, y);
            }
        }

    }

    public void setClincid(Long clincid) {
        this.clincid = clincid;
    }

    /**
     * Replaces all clinic colors with a copy of the given entries; cells pick them up at the next
     * draw.
     */
    public void setClinicColors(Map<Long, int[]> clinicColor) {
        mColors.clear();
        mColors.putAll(clinicColor);
    }

    /**
     * Applies a zoom factor only if the new spacing stays between the min and max spacing and the
     * 68-row grid stays at least as tall as the view, e.g. 20 * 1.5 = 30 within those bounds. On
     * success it notifies the listener and redraws; otherwise it returns false with no change.
     */
    public boolean setHeightRatio(float ratio) {
        if (mCurLinespace * ratio < minLineSpace) {
            return false;
        } else {
            if (mCurLinespace * ratio > maxLinespace) {
                return false;
            } else {
                if ((mTimeEnd - mTimeStart) * (mCurLinespace * ratio) / mTimeSplit < getHeight()) {
                    return false;
                }
                mCurLinespace = mCurLinespace * ratio;
                if (mCalendarClickListener != null) {
                    mCalendarClickListener.onLineSpaceChange(mCurLinespace);
                }
                invalidate();
                return true;
            }
        }
    }

    /**
     * Sets the spacing after a range check only; unlike setHeightRatio it does not check the view
     * height, notify the listener or invalidate, so a redraw must be requested separately.
     */
    public boolean setLineSpace(float curlineSpace) {
        if (curlineSpace < minLineSpace) {
            return false;
        }
        if (curlineSpace > maxLinespace) {
            return false;
        }
        mCurLinespace = curlineSpace;
        return true;
    }

    public void setOnCalendarClickListener(CalendarClickListener calendarClickListener) {
        mCalendarClickListener = calendarClickListener;
    }

    /**
     * Stores the reference used by drawing and taps; no redraw is requested here.
     */
    public void setScheduleData(ScheduleData calendarData) {
        this.calendarData = calendarData;
    }

    /**
     * Callbacks: onClickSchedule after handleClick reports a tap, onLineSpaceChange after a zoom
     * is accepted, and onScroll on each change of scroll position.
     */
    public interface CalendarClickListener {

        void onClickSchedule(MotionEvent event);

        void onLineSpaceChange(float newLineSpace);

        void onScroll(int x, int y);
    }
}
