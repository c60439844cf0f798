/*
 * Draws a vertical column of time labels for a day view, from 07:00 up to 23:45 in quarter-hour
 * steps. init reads sizes and colors from the styled attributes and fills hourTitleList once.
 * onDraw takes the visible drawing rectangle and draws labels downward from the top padding.
 * setLineSpace changes the spacing between labels. The ratio of that spacing to the standard
 * spacing picks how many labels are skipped, and which font size and color each drawn label gets.
 */
package com.zenrovel.topden.widget.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LeftHourView extends View {

    /**
     * Both paddings are copied once during init, so later setPadding calls do not move the labels.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    /** 时间散点的宽度 */
    private int mLeftHourWidth;
    /** 标准时间间隔高度 */
    private float mStardLineSpace;
    /** 当前的时间间隔高度 */
    private float mCurLinespace;
    private int mHourColor;
    private int mHourFontSize;
    /** 小时刻度尺寸 */
    private int mHourMiniFontSize;
    /**
     * With a 0.25 split, initHour builds 68 labels, 07:00 through 23:45, because the end value
     * itself is excluded.
     */
    private float mTimeStart = 7.0f;
    private float mTimeEnd = 24.0f;
    /** 时间分割数 */
    private float mTimeSplit = 0.25f;

    /**
     * Index i stands for mTimeStart + i * mTimeSplit hours. So i % 4 == 0 marks a whole hour and i
     * % 8 == 0 every second hour counted from 07:00.
     */
    private List<String> hourTitleList;
    private Paint mHourPaint;
    private Paint hourBackgroundPaint;
    /**
     * Filled in onDraw and used only for the bottom edge that stops label drawing.
     */
    private Rect mRect;

    public LeftHourView(Context context) {
        super(context);
        initFromAttrs(context, null);
    }

    public LeftHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(context, attrs);
    }

    public LeftHourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftHourView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttrs(context, attrs);
    }

    /**
     * The TypedArray is recycled right after init returns, so init must read every value it needs
     * immediately and keep no reference to the array.
     */
    private void initFromAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        init(context, a);
        a.recycle();
    }

    public void init(Context context, TypedArray a) {
        Resources resources = context.getResources();
        // Arguments 4, 3, 2 and 1 are indexes into the CalendarView styleable. Each fallback comes
        // from a resource dimension.
        mLeftHourWidth = a.getDimensionPixelSize(4,
                resources.getDimensionPixelSize(2131099779));

        mCurLinespace = mStardLineSpace = a
                .getDimensionPixelSize(3,
                        resources.getDimensionPixelSize(2131099780));
        // The chained assignment above is overridden here to half the standard spacing. That gives
        // a ratio of 0.5, so getOffsetBySpace returns 2 and half-hour labels are shown by default.
        mCurLinespace = mStardLineSpace / 2.0f;//默认

        mHourFontSize = a.getDimensionPixelSize(2,
                resources.getDimensionPixelSize(2131099778));
        mHourMiniFontSize = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 9.0f));
        mHourColor = a.getColor(1,
                Color.BLACK);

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

        mPaddingTop = getPaddingTop();
        mPaddingLeft = getPaddingLeft();
        hourTitleList = new LinkedList<String>();
        // Must run after hourTitleList is created on the line above.
        initHour();
        mRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing rect includes the scroll offset, so its bottom is the lowest visible y in
        // canvas coordinates.
        getDrawingRect(mRect);
        drawHourTitle(canvas);
    }

    /**
     * 设置当前的时间间隔高度
     *
     * @return 总是 true
     */
    public boolean setLineSpace(float space) {
        // Only stores the value; a redraw has to be requested separately for the new spacing to
        // appear.
        mCurLinespace = space;
        return true;
    }

    private void drawHourTitle(Canvas canvas) {
        // Both halvings use integer division before conversion to float. A width of 51 gives an
        // offset of 25, not 25.5.
        float x = mPaddingLeft + mLeftHourWidth / 2;
        float y = mPaddingTop + mHourFontSize / 2;
        float intervalHeight = mCurLinespace;
        int offsetY = getOffsetBySpace();
        for (int i = 0; i < hourTitleList.size(); i++) {
            String text = hourTitleList.get(i);
            float cellY = y + i * intervalHeight;
            // cellY grows with i, so once one label falls below the visible bottom, no later label
            // can be visible.
            if (cellY > mRect.bottom) {
                break;
            }
            // Only every offsetY-th label is drawn. Each case below resets the shared paint's size
            // and color, because earlier labels leave it changed.
            if (i % offsetY == 0) {
                switch (offsetY) {
                    // Every eighth label, one per two hours, is drawn in full size.
                    case 8:
                        mHourPaint.setTextSize(mHourFontSize);
                        mHourPaint.setColor(0xFF666666);
                        canvas.drawText(text, x, cellY, mHourPaint);
                        break;
                    // Whole hours are drawn in full size; the two-hour marks use a different color
                    // from the others.
                    case 4:
                        if (i % 8 == 0) {
                            mHourPaint.setTextSize(mHourFontSize);
                            mHourPaint.setColor(0xFF666666);
                        } else {
                            mHourPaint.setTextSize(mHourFontSize);
                            mHourPaint.setColor(0xFFBABABA);
                        }
                        canvas.drawText(text, x, cellY, mHourPaint);
                        break;
                    // Half-hour labels use the 9 dp mini size, so they read as minor ticks beside
                    // the whole hours.
                    case 2:
                        if (i % 4 == 0) {
                            mHourPaint.setTextSize(mHourFontSize);
                            mHourPaint.setColor(0xFF666666);
                        } else {
                            mHourPaint.setTextSize(mHourMiniFontSize);
                            mHourPaint.setColor(0xFFBABABA);
                        }
                        canvas.drawText(text, x, cellY, mHourPaint);
                        break;
                    // Every quarter is drawn. Whole hours get full size, half hours the mini size
                    // in Color.GRAY, and quarter past and quarter to the mini size in the lighter
                    // color.
                    case 1:
                        if (i % 4 == 0) {
                            mHourPaint.setTextSize(mHourFontSize);
                            mHourPaint.setColor(0xFF666666);
                        } else if (i % 2 == 0) {
                            mHourPaint.setTextSize(mHourMiniFontSize);
                            mHourPaint.setColor(Color.GRAY);
                        } else {
                            mHourPaint.setTextSize(mHourMiniFontSize);
                            mHourPaint.setColor(0xFFBABABA);
                        }
                        canvas.drawText(text, x, cellY, mHourPaint);
                        break;
                }
            }
        }
    }

    private int getOffsetBySpace() {
        // Example: a standard spacing of 40 and a current spacing of 12 give a ratio of 0.3. That
        // is below 0.375 but at least 0.25, so every fourth label (each hour) is drawn.
        float ratio = mCurLinespace / mStardLineSpace;
        if (ratio >= 0.75f) {
            return 1;
        } else if (ratio >= 0.375f) {
            return 2;
        } else if (ratio >= 0.25f) {
            return 4;
        }
        return 8;
    }

    private void initHour() {
        // 0.25 is exact in binary floating point, so repeated addition reaches 24.0 exactly and
        // does not add a stray extra label.
        for (float t = mTimeStart; t < mTimeEnd; t += mTimeSplit) {
            hourTitleList.add(getTimeByFloat(t));
        }
    }

    private String getTimeByFloat(float time) {
        int hour = (int) time;
        // Minutes are truncated from the fraction of an hour. For example, 7.75 gives hour 7 and
        // (0.75 * 60) = 45, formatted as "07:45".
        int milain = (int) ((time - hour) * 60);
        return String.format(Locale.getDefault(), "%02d:%02d", hour, milain);
    }
}
