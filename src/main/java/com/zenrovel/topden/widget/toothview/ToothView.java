/*
 * Draws a square dental chart of numbered tooth circles in four mirrored quadrants around three
 * central circles, and toggles tooth selection on tap. Point coordinates are stored in a 400-unit
 * reference space and scaled by the view width, which onDraw stores, so taps only map correctly
 * after a draw. Selection lives in two integer sets, one for upper numbers and one for lower
 * numbers: drawPoints and drawInnerCircle read them, while handClick, the select helpers, addTooth
 * and setRole change them. The role picks the point table and a numbering offset of 0 or 40.
 */
package com.zenrovel.topden.widget.toothview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import com.zenrovel.topden.utils.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * drawPoints, handClick and the select helpers each derive tooth numbers from a point's index plus
 * the role offset, so they must keep matching formulas or a selection will light the wrong circle.
 */
public class ToothView extends View
{

    /**
     * 主题颜色
     */
    private int themeColor = Color.WHITE;
    /**
     * 画线颜色
     */
    private int lineColor = Color.LTGRAY;
    /**
     * 内圆形填充颜色
     */
    private int circleInnerColor = 0x38b8c1;
    /**
     * 代表总宽度
     */
    private float ponitStandWidth = 400;

    /**
     * Role value that also enters tooth-number arithmetic as children * 10 in drawPoints and the
     * select helpers, so changing it shifts those numbers.
     */
    public static final int children = 1;
    /**
     * Default role set by init; with the 8-entry adult table and offset 0 it gives numbers 11-18,
     * 21-28, 31-38 and 41-48.
     */
    public static final int adult = 2;

    /**
     * 坐标点
     */
    private Point[] adultPoints = {
            new Point(22, 16),
            new Point(58, 22),
            new Point(92, 28),
            new Point(124, 48),
            new Point(137, 83),
            new Point(150, 116),
            new Point(158, 150),
            new Point(161, 184)
    };
    /**
     * Five positions per quadrant, used with offset 40, giving numbers 51-55, 61-65, 71-75 and
     * 81-85; its length also sets the "all selected" count, 2 * 5 = 10 per set.
     */
    private Point[] childenPoints = {
            new Point(24, 32),
            new Point(68, 50),
            new Point(92, 86),
            new Point(128, 124),
            new Point(152, 172)
    };

    /**
     * 画笔
     */
    private Paint paintLines;
    /**
     * Shared by every tooth circle; drawPoints resets its color and style before each circle,
     * because a selected tooth leaves it filled for whatever is drawn next.
     */
    private Paint paintOuterCircleStroke;
    /**
     * Reused for all three central circles and restyled before each one from the selection counts.
     */
    private Paint paintInnerCircleStroke;
    private Paint paintInnerCircleFill;
    /**
     * Draws the central labels; its text size is overwritten on every draw from the scaled font
     * size.
     */
    private Paint paintInnerCircleText;
    /**
     * Draws the tooth numbers; drawPoints sets its text size from the width before each pass.
     */
    private TextPaint paintNumber;

    /**
     * 圆点半径
     */
    private float mPonitRadius = 15;
    /**
     * 内圆半径
     */
    private float mCircleRadius = 20;

    /**
     * 字体大小
     */
    private float mCircleFontSize = 15;

    /**
     * 点击变色
     */
    private Set<Integer> topToothSelected;
    /**
     * Holds the lower numbers while topToothSelected holds the upper ones; as sets they never
     * store a number twice, and toggling is a contains check followed by remove or add.
     */
    private Set<Integer> bottomToothSelected;

    /**
     * 宽度
     */
    private float mWidth;

    /**
     * 角色
     */
    private int role;

    /**
     * Every constructor ends in init, so the sets and paints exist whichever way the view is
     * built.
     */
    public ToothView(Context context)
    {
        super(context);
        init();
    }

    public ToothView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ToothView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToothView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化数据
     */
    public void init()
    {
        // Role and both sets are reset here, so calling init again drops any selection and returns
        // to the adult chart.
        role = adult;
        topToothSelected = new HashSet<>();
        bottomToothSelected = new HashSet<>();


        // Paint for the cross of axis lines drawn in drawInnerCircle.
        paintLines = new Paint();
        paintLines.setColor(lineColor);
        paintLines.setAntiAlias(true);
        paintLines.setStyle(Paint.Style.STROKE);
        paintLines.setTextAlign(Paint.Align.CENTER);
        paintLines.setStrokeWidth(3);


        paintInnerCircleStroke = new Paint();
        paintInnerCircleStroke.setColor(themeColor);
        paintInnerCircleStroke.setAntiAlias(true);
        paintInnerCircleStroke.setStyle(Paint.Style.STROKE);
        paintInnerCircleStroke.setTextAlign(Paint.Align.CENTER);
        paintInnerCircleStroke.setStrokeWidth(3);

        paintOuterCircleStroke = new Paint();
        paintOuterCircleStroke.setColor(themeColor);
        paintOuterCircleStroke.setAntiAlias(true);
        paintOuterCircleStroke.setStyle(Paint.Style.STROKE);
        paintOuterCircleStroke.setTextAlign(Paint.Align.CENTER);
        paintOuterCircleStroke.setStrokeWidth(3);


        paintInnerCircleFill = new Paint();
        paintInnerCircleFill.setColor(circleInnerColor);
        paintInnerCircleFill.setAntiAlias(true);
        paintInnerCircleFill.setStyle(Paint.Style.FILL);
        paintInnerCircleFill.setTextAlign(Paint.Align.CENTER);

        paintInnerCircleText = new Paint();
        paintInnerCircleText.setColor(themeColor);
        paintInnerCircleText.setTextSize(35);
        paintInnerCircleFill.setAntiAlias(true);
        paintInnerCircleText.setStyle(Paint.Style.STROKE);
        paintInnerCircleText.setTextAlign(Paint.Align.CENTER);


        paintNumber = new TextPaint();
        paintNumber.setColor(lineColor);
        paintNumber.setTextAlign(Paint.Align.CENTER);
        paintNumber.setAntiAlias(true);
        paintNumber.setStyle(Paint.Style.STROKE);


    }


    /**
     * Returns a new list, so changes by the caller do not touch the view's state; order follows
     * HashSet iteration and is not sorted.
     */
    public List<Integer> getBottomTooth()
    {
        LinkedList<Integer> result = new LinkedList<>();
        result.addAll(bottomToothSelected);
        return result;
    }

    public int getRole()
    {
        return role;
    }

    /**
     * Upper numbers come before lower numbers in the result, each group in HashSet iteration
     * order.
     */
    public List<Integer> getSelected()
    {
        LinkedList<Integer> result = new LinkedList<>();
        result.addAll(topToothSelected);
        result.addAll(bottomToothSelected);
        return result;
    }

    /**
     * Copy of the upper set only, built the same way as getBottomTooth.
     */
    public List<Integer> getTopTooth()
    {
        LinkedList<Integer> result = new LinkedList<>();
        result.addAll(topToothSelected);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The width is cached for handClick, which runs outside drawing; until the first draw it
        // is zero, so every position and hit radius there computes as zero.
        mWidth = getWidth();

        if (role == children)
        {
            // Children use offset 40 so their numbers start at 51 rather than 11.
            drawPoints(canvas, childenPoints, 40);
            drawInnerCircle(canvas, childenPoints);
        }
        else
        {
            drawPoints(canvas, adultPoints, 0);
            drawInnerCircle(canvas, adultPoints);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height takes the same value as width, matching drawing code that uses mWidth on both
        // axes (the mirrored row sits at mWidth - y).
        int widthSize = widthMeasureSpec;
        heightMeasureSpec = widthMeasureSpec;
        setMeasuredDimension(widthSize, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only lifting a finger toggles anything; returning true for every action keeps the
        // gesture coming, since a view that declines ACTION_DOWN receives no later ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            boolean isInvalidate = false;
            if (role == adult)
            {
                isInvalidate = handClick(event, adultPoints, 0);
            }
            else
            {
                isInvalidate = handClick(event, childenPoints, 40);
            }
            // Redraw only when handClick reports a hit, which always means a set changed.
            if (isInvalidate)
            {
                invalidate();
            }
        }
        return true;
    }

    /**
     * 设置类型
     */
    public void setRole(@Role int role)
    {
        // Setting the current role again keeps the selection; a real change clears both sets
        // because the two roles use different number ranges.
        if (this.role == role)
            return;
        this.role = role;
        topToothSelected.clear();
        bottomToothSelected.clear();
        invalidate();
    }

    /**
     * Maps a tap to a circle, toggles it and returns true at the first hit, or false when no
     * circle is hit; tooth circles are tested in point order, four per index, then the central
     * circles. Example at width 800: density 2, offest 0, and adult point (22,16) gives x 444 and
     * y 32, so a tap within 32 px of (444,32) toggles 21, of (356,32) toggles 11, of (356,768)
     * toggles 41, and of (444,768) toggles 31.
     */
    private boolean handClick(MotionEvent event, Point[] points, int start)
    {
        float density = mWidth / ponitStandWidth;
        // Since ponitStandWidth / 2 * density equals mWidth / 2, this offset works out to zero and
        // y is just the scaled reference coordinate.
        float offest = mWidth / 2 - ponitStandWidth / 2 * density;
        float startX = mWidth / 2;
        // Hit radius is 16 reference units and is squared so distances compare without a square
        // root.
        float radius = 16 * density;
        radius = (float) Math.pow(radius, 2);
        for (int i = 0; i < points.length; i++)
        {
            Point point = points[i];
            //上半面
            float x = point.x * density + startX;
            float y = point.y * density + offest;
            // This number is shifted by -10, +30 and -10 below to walk the four mirrored copies of
            // the point, matching the numbers drawPoints prints there.
            int toothNumber = i + 21 + start;
            //左上
            if (Math.pow(x - event.getX(), 2.0D) + Math.pow(y - event.getY(), 2.0D) <= radius)
            {
                if (topToothSelected.contains(toothNumber))
                    topToothSelected.remove(toothNumber);
                else
                    topToothSelected.add(toothNumber);
                // Returning at the first hit means overlapping circles resolve to the lower index
                // and the earlier quadrant.
                return true;
            }
            //右上
            toothNumber -= 10;
            // mWidth - x mirrors the point across the vertical center line.
            if (Math.pow(mWidth - x - event.getX(), 2.0D) + Math.pow(y - event.getY(), 2.0D) <= radius)
            {
                if (topToothSelected.contains(toothNumber))
                {
                    topToothSelected.remove(toothNumber);
                }
                else
                {
                    topToothSelected.add(toothNumber);

                }
                return true;
            }

            //底部
            //右下
            toothNumber += 30;
            // mWidth - y mirrors across the horizontal center line, which relies on the view being
            // as tall as it is wide.
            if (Math.pow(mWidth - x - event.getX(), 2.0D) + Math.pow(mWidth - y - event.getY(), 2.0D) <= radius)
            {
                if (bottomToothSelected.contains(toothNumber))
                {
                    bottomToothSelected.remove(toothNumber);
                }
                else
                {
                    bottomToothSelected.add(toothNumber);

                }
                return true;
            }
            //左下
            toothNumber -= 10;
            if (Math.pow(x - event.getX(), 2.0D) + Math.pow(mWidth - y - event.getY(), 2.0D) <= radius)
            {
                if (bottomToothSelected.contains(toothNumber))
                {
                    bottomToothSelected.remove(toothNumber);
                }
                else
                {
                    bottomToothSelected.add(toothNumber);

                }
                return true;
            }
        }
        //内圆全选
        float mCircleRadius = this.mCircleRadius * density;
        float x = mWidth / 2;
        float y = mWidth / 2;
        float topOx = mWidth / 2 - mWidth / 4;
        float bottomOx = mWidth / 2 + mWidth / 4;
        radius = (float) Math.pow(mCircleRadius, 2);
        //全部清除和全部选中
        if (Math.pow(y - event.getX(), 2.0D) + Math.pow(x - event.getY(), 2.0D) <= radius)
        {
            // Both sets are cleared only when each holds exactly 2 * points.length numbers; any
            // other count fills both, so an adult chart with 16 upper and 15 lower selected gets
            // filled, not cleared.
            if (topToothSelected.size() == points.length * 2 && bottomToothSelected.size() == points.length * 2)
            {
                topToothSelected.clear();
                bottomToothSelected.clear();
            }
            else
            {
                selectAll(points, start);

            }
            return true;
        }
        //上颌
        else if (Math.pow(y - event.getX(), 2.0D) + Math.pow(topOx - event.getY(), 2.0D) <= radius)
        {
            // A complete upper set (16 adult, 10 children) is cleared, otherwise it is filled; the
            // lower circle follows the same rule.
            if (topToothSelected.size() == points.length * 2)
                topToothSelected.clear();
            else
                selectTop(points, start);
            return true;
        }
        //下颌
        else if (Math.pow(y - event.getX(), 2.0D) + Math.pow(bottomOx - event.getY(), 2.0D) <= radius)
        {
            if (bottomToothSelected.size() == points.length * 2)
                bottomToothSelected.clear();
            else
                selectBottom(points, start);
            return true;
        }
        return false;
    }

    /**
     * Index 0 with offset 0 adds 11 and 21 to the upper set and 41 and 31 to the lower set, the
     * same numbers handClick and drawPoints use; numbers already present stay once.
     */
    private void selectAll(Point[] points, int start)
    {
        for (int i = 0; i < points.length; i++)
        {
            //上半面
            Integer toothNumber = i + children * 10 + 1 + start;
            Integer toothNumber1 = toothNumber + 10;
            //右上
            topToothSelected.add(toothNumber);
            //左上
            topToothSelected.add(toothNumber1);


            //底部
            //右下
            Integer toothNumber3 = toothNumber + 30;
            //左下
            Integer toothNumber4 = toothNumber + 20;
            bottomToothSelected.add(toothNumber3);
            bottomToothSelected.add(toothNumber4);

        }
    }

    /**
     * Same numbering as selectAll, lower set only, leaving the upper set untouched.
     */
    private void selectBottom(Point[] points, int start)
    {
        for (int i = 0; i < points.length; i++)
        {
            Integer toothNumber = i + children * 10 + 1 + start;
            //底部
            //右下
            Integer toothNumber3 = toothNumber + 30;
            //左下
            Integer toothNumber4 = toothNumber + 20;
            bottomToothSelected.add(toothNumber3);
            bottomToothSelected.add(toothNumber4);

        }
    }

    /**
     * Same numbering as selectAll, upper set only.
     */
    private void selectTop(Point[] points, int start)
    {
        for (int i = 0; i < points.length; i++)
        {
            //上半面
            Integer toothNumber = i + children * 10 + 1 + start;
            Integer toothNumber1 = toothNumber + 10;
            //右上
            topToothSelected.add(toothNumber);
            //左上
            topToothSelected.add(toothNumber1);
        }
    }


    /**
     * 画坐标点
     *
     * @param canvas
     * @param points
     */
    private void drawPoints(Canvas canvas, Point[] points, int start)
    {

        // Scales from the 400-unit reference to the current width: width 800 gives density 2, dot
        // radius 30 and number text size 30.
        float density = mWidth / ponitStandWidth;
        float offest = mWidth / 2 - ponitStandWidth / 2 * density;
        float startX = mWidth / 2;
        float radius = mPonitRadius * density;
        float fontSize = mCircleFontSize * density;
        paintNumber.setTextSize(fontSize);
        for (int i = 0; i < points.length; i++)
        {
            Point point = points[i];
            //上半面
            float x = point.x * density + startX;
            float y = point.y * density + offest;
            int toothNumber = i + 21 + start;
            // A selected tooth gets a circle filled with color 0xFF38B8C1, others a white outline;
            // the number is white in both cases.
            if (topToothSelected.contains(toothNumber))
            {
                paintOuterCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
                paintOuterCircleStroke.setColor(0xFF38B8C1);
                paintNumber.setColor(Color.WHITE);
            }
            else
            {
                paintOuterCircleStroke.setColor(Color.WHITE);
                paintOuterCircleStroke.setStyle(Paint.Style.STROKE);
                paintNumber.setColor(Color.WHITE);
            }
            //左上
            canvas.drawCircle(x, y, radius, paintOuterCircleStroke);
            // Adding half the text size to y lowers the baseline so the centered text sits around
            // the circle's middle.
            canvas.drawText(toothNumber + "", x, y + fontSize / 2, paintNumber);
            toothNumber = i + 11 + start;
            if (topToothSelected.contains(toothNumber))
            {
                paintOuterCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
                paintOuterCircleStroke.setColor(0xFF38B8C1);
                paintNumber.setColor(Color.WHITE);
            }
            else
            {
                paintOuterCircleStroke.setStyle(Paint.Style.STROKE);
                paintOuterCircleStroke.setColor(Color.WHITE);
                paintNumber.setColor(Color.WHITE);
            }
            //右上
            canvas.drawCircle(mWidth - x, y, radius, paintOuterCircleStroke);
            canvas.drawText(toothNumber + "", mWidth - x, y + fontSize / 2, paintNumber);


            //底部
            toothNumber = i + children * 10 + 30 + start + 1;
            //右下
            if (bottomToothSelected.contains(toothNumber))
            {
                paintOuterCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
                paintOuterCircleStroke.setColor(0xFF38B8C1);
                paintNumber.setColor(Color.WHITE);
            }
            else
            {
                paintOuterCircleStroke.setColor(Color.WHITE);
                paintNumber.setColor(Color.WHITE);
                paintOuterCircleStroke.setStyle(Paint.Style.STROKE);
            }

            canvas.drawCircle(mWidth - x, mWidth - y, radius, paintOuterCircleStroke);
            canvas.drawText(toothNumber + "", mWidth - x, mWidth - y + fontSize / 2, paintNumber);
            // This number is i + 31 + start, drawn at (x, mWidth - y); the one before it, i + 41 +
            // start, sits at the doubly mirrored spot, the same pairs handClick tests.
            toothNumber = i + children * 10 + 20 + start + 1;
            //左下
            if (bottomToothSelected.contains(toothNumber))
            {
                paintOuterCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
                paintOuterCircleStroke.setColor(0xFF38B8C1);
                paintNumber.setColor(Color.WHITE);
            }
            else

            {
                paintOuterCircleStroke.setStyle(Paint.Style.STROKE);
                paintOuterCircleStroke.setColor(Color.WHITE);
                paintNumber.setColor(Color.WHITE);
            }
            canvas.drawCircle(x, mWidth - y, radius, paintOuterCircleStroke);
            canvas.drawText(toothNumber + "", x, mWidth - y + fontSize / 2, paintNumber);

        }

    }

    /**
     * Sorts numbers by range: below 30 and 50-69 go to the upper set, 30-49 and 70 or more to the
     * lower set; a null list does nothing. Numbers are added as given, with no check against the
     * current role, and only the sets change, so the view shows them at its next draw.
     */
    public void addTooth(List<Integer> toothList)
    {
        if (toothList == null)
            return;
        for (Integer number : toothList)
        {
            if (number < 30)
            {
                topToothSelected.add(number);
            }
            else if (number < 50)
            {
                bottomToothSelected.add(number);
            }
            else if (number < 70)
            {
                topToothSelected.add(number);
            }
            else
            {
                bottomToothSelected.add(number);
            }
        }
    }

    /**
     * 画内圆形
     *
     * @param canvas
     */
    private void drawInnerCircle(Canvas canvas, Point[] points)
    {
        // Local copies let the radius be scaled without changing the stored mCircleRadius.
        float mWidth = this.mWidth;
        float mCircleRadius = this.mCircleRadius;
        float density = mWidth / ponitStandWidth;
        float x = mWidth / 2;
        float y = mWidth / 2;
        // At width 800 the central circles sit at y 200, 400 and 600, and density 2 gives a scaled
        // radius of 40.
        float topOx = x - mWidth / 4;
        float bottomOx = x + mWidth / 4;
        mCircleRadius = mCircleRadius * density;
        float fontSize = mCircleFontSize * density;
        paintInnerCircleText.setTextSize(fontSize);
        //选中内圆形填充颜色
        //全部清除和全部选中

        if (topToothSelected.size() == 2 * points.length && bottomToothSelected.size() == 2 * points.length)
        {
            paintInnerCircleStroke.setColor(0xFF38B8C1);
            paintInnerCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        else
        {
            paintInnerCircleStroke.setColor(Color.WHITE);
            paintInnerCircleStroke.setStyle(Paint.Style.STROKE);
        }

        // This circle's radius adds the rounded result of ViewUtils.dp2px for 10 to the scaled
        // radius that the upper and lower circles use.
        canvas.drawCircle(x, y, mCircleRadius + Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10)), paintInnerCircleStroke);
        canvas.drawText("全口", x, y + fontSize / 2, paintInnerCircleText);

        //上颌
        if (topToothSelected.size() == 2 * points.length)
        {
            paintInnerCircleStroke.setColor(0xFF38B8C1);
            paintInnerCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        else
        {
            paintInnerCircleStroke.setColor(Color.WHITE);
            paintInnerCircleStroke.setStyle(Paint.Style.STROKE);
        }

        canvas.drawCircle(x, topOx, mCircleRadius, paintInnerCircleStroke);
        canvas.drawText("上颌", x, topOx + fontSize / 2, paintInnerCircleText);

        //下颌
        if (bottomToothSelected.size() == 2 * points.length)
        {
            paintInnerCircleStroke.setColor(0xFF38B8C1);
            paintInnerCircleStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        else
        {
            paintInnerCircleStroke.setColor(Color.WHITE);
            paintInnerCircleStroke.setStyle(Paint.Style.STROKE);
        }

        canvas.drawCircle(x, bottomOx, mCircleRadius, paintInnerCircleStroke);
        canvas.drawText("下颌", x, bottomOx + fontSize / 2, paintInnerCircleText);

        //画出外面的线
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, topOx - mCircleRadius, paintLines);
        canvas.drawLine(mWidth / 2, topOx + mCircleRadius, mWidth / 2, y - mCircleRadius - Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10)), paintLines);

        canvas.drawLine(mWidth / 2, y + mCircleRadius + Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10)), mWidth / 2, bottomOx - mCircleRadius, paintLines);
        canvas.drawLine(mWidth / 2, bottomOx + mCircleRadius, mWidth / 2, mWidth, paintLines);
        canvas.drawLine(0, y, x - mCircleRadius - Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10)), y, paintLines);
        canvas.drawLine(x + mCircleRadius + Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 10)), y, mWidth, y, paintLines);

    }

    /**
     * Source-only IntDef that lets lint flag setRole arguments other than adult or children;
     * nothing checks the value at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({adult, children})
    public @interface Role
    {
    }

}
