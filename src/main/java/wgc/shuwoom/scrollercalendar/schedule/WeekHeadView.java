/*
 * Draws a one-row header of seven day labels, each centered in one seventh of the padded width.
 * Labels before the today position are grey, later ones use the configured title color, and today
 * gets a filled circle of diameter mLineSpace with white text. setDays and setTodayPostion supply
 * the labels and the highlighted index, and onDraw reads them when the view is drawn. The height
 * is one line space plus the vertical padding.
 */
package wgc.shuwoom.scrollercalendar.schedule;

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

public class WeekHeadView extends View
{
    private TextPaint mWeekTitleTextPaint; // 星期汉字的绘画笔
    private Paint mTodayBackgroundPaint;
    private int mWeekTitleColor, mWeekTitleFontSize;
    private int mLineSpace; // 行间距
    /**
     * Padding is read once in init. Later padding changes do not reach these fields.
     */
    private int mPaddingLeft = 0, mPaddingRight = 0, mPaddingTop = 0, mPaddingBottom = 0; // 内边框的四个大小的值
    /**
     * Labels are indexed 0–6 when drawn, so any array passed to setDays needs at least seven
     * entries.
     */
    private String[] mDays = {"1", "2", "3", "4", "5", "6", "7"};
    /**
     * -1 means no day is highlighted, and every label is drawn in the title color.
     */
    private int mTodayPosition = -1;
    private int mWidth;

    public WeekHeadView(Context context)
    {
        super(context);
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.WeekHeadView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public WeekHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekHeadView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public WeekHeadView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekHeadView);
        init(context, typedArray);
        typedArray.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekHeadView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekHeadView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public void init(Context context, TypedArray typedArray)
    {
        Resources resources = context.getResources();

        mLineSpace = typedArray.getDimensionPixelSize(R.styleable.WeekHeadView_weekHead_lineSpace, resources.getDimensionPixelSize(R.dimen.default_week_head_height));
        mWeekTitleFontSize = typedArray.getDimensionPixelSize(R.styleable.WeekHeadView_weekHead_weekTitleFontSize, resources.getDimensionPixelSize(R.dimen.default_week_font_size));
        mWeekTitleColor = typedArray.getColor(R.styleable.WeekHeadView_weekHead_weekTitleColor, Color.BLACK);

        // 初始化 星期 文字绘制
        mWeekTitleTextPaint = new TextPaint();
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(0xffaaaaaa);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

        // 初始化 "今天 " 高亮的绘制
        mTodayBackgroundPaint = new Paint();
        mTodayBackgroundPaint.setAntiAlias(true);
        mTodayBackgroundPaint.setColor(0xff38b8c1);
        mTodayBackgroundPaint.setStyle(Paint.Style.FILL);
        // 获取内边框
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
    }

    public void setTodayPostion(int todayPosition)
    {
        mTodayPosition = todayPosition;
    }

    public void setDays(String[] days)
    {
        mDays = days;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mWidth = w;
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        drawWeekTitle(canvas);
        drawPoint(canvas);
    }

    private void drawPoint(Canvas canvas)
    {
    }


    private float getTablePadding()
    {
        // Half of one day's width. Day i is centered at mPaddingLeft + (2i+1) * this, e.g. width
        // 720 and no padding give about 51.4 and a first center near 51.
        return (mWidth - mPaddingLeft - mPaddingRight) / 14f;
    }

    private void drawWeekTitle(Canvas canvas)
    {
        double padding = getTablePadding();
        // Puts the baseline below the vertical center by 0.8 of half the font size. Half the font
        // size is integer-divided first, e.g. height 100 and font 30 give 50 + 15*0.8 = 62.
        int textY = (int) (getHeight() / 2f + mWeekTitleFontSize / 2 * 0.8f);

        int i = 0;

        mWeekTitleTextPaint.setColor(0xffaaaaaa);
        // Days before today are greyed. The i < 7 guard covers a today position past the week,
        // which greys all seven labels and leaves the second loop with nothing to draw.
        while (i < mTodayPosition)
        {
            if (i < 7)
            {
                int startX = (int) (mPaddingLeft + (i * padding * 2) + padding);
                canvas.drawText(mDays[i], startX, textY, mWeekTitleTextPaint);
            }
            i++;
        }
        // The remaining days, today included, use the configured color. Today's label is drawn
        // again in white over its circle below.
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        while (i < 7)
        {
            int startX = (int) (mPaddingLeft + (i * padding * 2) + padding);
            canvas.drawText(mDays[i], startX, textY, mWeekTitleTextPaint);
            i++;
        }
        // The circle and white text are drawn last so they cover the label already drawn at that
        // spot.
        if (mTodayPosition >= 0 && mTodayPosition < 7)
        {
            int todayX = (int) (mPaddingLeft + (mTodayPosition * padding * 2) + padding);
            canvas.drawCircle(todayX, getHeight() / 2, mLineSpace / 2, mTodayBackgroundPaint);
            mWeekTitleTextPaint.setColor(0xffffffff);
            canvas.drawText(mDays[mTodayPosition], todayX, textY, mWeekTitleTextPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is one line space plus the vertical padding.
        setMeasuredDimension(widthMeasureSpec, mLineSpace + mPaddingTop + mPaddingBottom);
    }
}
