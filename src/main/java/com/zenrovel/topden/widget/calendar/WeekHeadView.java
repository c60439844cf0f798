/*
 * Draws a one-row header of seven weekday labels, each centered in an equal column across the
 * padded width. Labels before the today index use a grey paint, and the rest use the configured
 * title color. The today label is redrawn in white over a filled circle. onSizeChanged supplies
 * the width the column math depends on, and onMeasure fixes the height to the line space plus
 * vertical padding.
 */
package com.zenrovel.topden.widget.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import wgc.shuwoom.scrollercalendar.R;

public class WeekHeadView extends View {

    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    private int mLineSpace;
    private int mWeekTitleFontSize;
    private int mWeekTitleColor;
    private int mWidth;
    /**
     * drawWeekTitle reads indexes 0 through 6, so any replacement array needs at least seven
     * entries.
     */
    private String[] mDays = {"一", "二", "三", "四", "五", "六", "日"};
    private TextPaint mWeekTitleTextPaint;

    /**
     * -1 means no highlighted day; every label then uses the title color and no circle is drawn.
     */
    private int mTodayPosition = -1;
    private Paint mTodayBackgroundPaint;

    public WeekHeadView(Context context) {
        super(context);
        // With a null attribute set, only theme and default values reach init.
        TypedArray a = context.obtainStyledAttributes(null, com.zenrovel.topden.R.styleable.ScrollerCalendar);
        init(context, a);
        a.recycle();
    }

    public WeekHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScrollerCalendar);
        init(context, a);
        a.recycle();
    }

    public WeekHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScrollerCalendar);
        init(context, a);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekHeadView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, com.zenrovel.topden.R.styleable.ScrollerCalendar);
        init(context, a);
        a.recycle();
    }

    public void init(Context context, TypedArray a) {

        Resources resources = context.getResources();
        // Indexes 2, 5 and 4 refer to the ScrollerCalendar styleable.
        mLineSpace = a.getDimensionPixelSize(2,
                resources.getDimensionPixelSize(R.dimen.default_week_head_height));

        mWeekTitleFontSize = a.getDimensionPixelSize(5,
                resources.getDimensionPixelSize(R.dimen.default_week_font_size));
        mWeekTitleColor = a.getColor(4,
                Color.BLACK);

        mWeekTitleTextPaint = new TextPaint();
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(0xFFAAAAAA);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

        mTodayBackgroundPaint = new Paint();
        mTodayBackgroundPaint.setAntiAlias(true);
        mTodayBackgroundPaint.setColor(0xFF38B8C1);
        mTodayBackgroundPaint.setStyle(Paint.Style.FILL);

        // Padding is read once here, so later padding changes do not reach the layout math.
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
    }

    public void setDays(String[] days) {
        mDays = days;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWeekTitle(canvas);
        drawPoint(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the line space plus top and bottom padding, whatever the parent offers.
        setMeasuredDimension(widthMeasureSpec, mLineSpace + mPaddingTop
                + mPaddingBottom);
    }

    private void drawWeekTitle(Canvas canvas) {
        // getTablePadding is half a column. Centers sit at left padding + half + 2 * half * i.
        double paddingH = getTablePadding();
        float paddingV = getHeight() / 2.0f;
        // The baseline is dropped below the vertical center by 0.8 of half the font size, so the
        // glyphs appear roughly centered.
        int dy = (int) ((mWeekTitleFontSize / 2) * 0.8f + paddingV);

        int pauseDay = mTodayPosition;
        mWeekTitleTextPaint.setColor(0xFFAAAAAA);
        int i;
        // Draws indexes before today in grey. A today index of 7 or more greys all seven, and any
        // negative index skips this loop entirely.
        for (i = 0; i < pauseDay && i < 7; i++) {
            int dx = (int) (mPaddingLeft + paddingH + paddingH * 2 * i);
            canvas.drawText(mDays[i], dx, dy, mWeekTitleTextPaint);
        }
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        // Continues from the first index not drawn above and uses the configured title color.
        for (; i < 7; i++) {
            int dx = (int) (mPaddingLeft + paddingH + paddingH * 2 * i);
            canvas.drawText(mDays[i], dx, dy, mWeekTitleTextPaint);
        }
        // The today label is drawn a second time over its circle, so the earlier drawing is
        // covered.
        if (pauseDay >= 0 && pauseDay < 7) {
            float dx = (int) (mPaddingLeft + paddingH + paddingH * 2 * pauseDay);
            // Integer halving: a line space of 45 gives a radius of 22.
            float radius = mLineSpace / 2;
            float cy = getHeight() / 2;
            canvas.drawCircle(dx, cy, radius, mTodayBackgroundPaint);//绘制背景圆圈
            mWeekTitleTextPaint.setColor(0xFFFFFFFF);
            canvas.drawText(mDays[pauseDay], dx, dy, mWeekTitleTextPaint);
        }
    }

    private void drawPoint(Canvas canvas) {

    }

    private float getTablePadding() {
        // Example: a width of 700 with no padding gives 50. Columns are 100 wide, with centers at
        // 50, 150, up to 650.
        return (mWidth - mPaddingLeft - mPaddingRight) / 14.0f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stays 0 until the first size change, so labels drawn before that collapse onto the left
        // padding.
        mWidth = w;
    }

    public void setTodayPostion(int index) {
        // Only stores the index; the view has to be invalidated for the highlight to move.
        mTodayPosition = index;
    }
}
