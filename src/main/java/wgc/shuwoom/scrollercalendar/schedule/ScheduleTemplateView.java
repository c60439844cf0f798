/*
 * Draws a weekly schedule grid, with time labels down the left, seven day columns, and cells
 * filled by status, and lets taps toggle cells. Rows come from the left titles the caller sets. A
 * cell is addressed by a column index 0–6 and the title of the row's upper line, and its status is
 * looked up in the can-not-use and have-used maps. onMeasure sizes the view from the title count,
 * and onSizeChanged records the width that drawing and hit testing split into seven columns. A tap
 * on a usable cell adds it to or removes it from the have-used map, notifies the listener and
 * redraws that cell.
 */
package wgc.shuwoom.scrollercalendar.schedule;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import wgc.shuwoom.scrollercalendar.R;

public class ScheduleTemplateView extends View
{
    /**
     * Status codes returned by getStatus. drawStatus maps each one to a fill color, and the tap
     * handler skips cells whose status is STATUS_CAN_NOT_USE.
     */
    public static final int STATUS_CAN_NOT_USE = -1;
    public static final int STATUS_CAN_USE = 0;
    public static final int STATUS_HAVE_USED = 1;

    private Context mContext;
    /**
     * drawWeekTitle draws entry i over column i, so the entries are in column order.
     */
    private String[] mWeekStr = {"日", "一", "二", "三", "四", "五", "六"};
    private Boolean isShowWeekTitle;
    /**
     * Width of the left label strip. Every column and horizontal line starts to the right of it.
     */
    private int mLeftHourWidth;
    /**
     * Height of one row. It is also the spacing between hour labels and the unit for the top
     * offset and the measured height.
     */
    private int mLineSpace;
    private int mWeekTitleFontSize;
    private int mWeekTitleColor;
    private int mDividerColor;
    private int mStatusCanUseColor;
    private int mStatusCanNotUseColor;
    private int mStatusHaveUsedColor;
    /**
     * Used as the measured width, whatever width the parent offers.
     */
    private int mScreenWidth;
    /**
     * Set in onSizeChanged, so it stays 0 until the first layout. Column width is (mWidth -
     * mLeftHourWidth) / 7.
     */
    private int mWidth;
    private MotionEvent event;

    /**
     * Row boundary labels. n titles give n lines and n-1 rows of cells, and each row is keyed by
     * the title at its top.
     */
    private List<String> mLeftTitles;
    /**
     * Both maps go from a column index to the row titles marked in that column. Titles are matched
     * with equals through List.contains.
     */
    private Map<Integer, List<String>> mCanNotUseMap;
    private Map<Integer, List<String>> mHaveUsedMap;
    private Paint mWeekTitleTextPaint;
    private Paint mDividerPaint;
    private Paint mStatusPaint;


    private OnScheduleTemplateClickListener mOnScheduleTemplateClickListener;

    public ScheduleTemplateView(Context context)
    {
        super(context);
        // With null attrs only theme defaults apply, so init mostly falls back to the resource
        // dimens and the hard-coded colors.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.ScheduleTemplateView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public ScheduleTemplateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public ScheduleTemplateView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, typedArray);
        typedArray.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScheduleTemplateView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, typedArray);
        typedArray.recycle();
    }

    public void init(Context context, TypedArray typedArray)
    {
        mContext = context;
        Resources resources = context.getResources();
        mLeftHourWidth = typedArray.getDimensionPixelSize(R.styleable.ScheduleTemplateView_leftHourWidth, resources.getDimensionPixelSize(R.dimen.default_schedule_left_width));
        mLineSpace = typedArray.getDimensionPixelSize(R.styleable.ScheduleTemplateView_lineSpace,
                resources.getDimensionPixelSize(R.dimen.default_schedule_line_space));
        mWeekTitleFontSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleTemplateView_weekTitleFontSize,
                resources.getDimensionPixelSize(R.dimen.default_schedule_week_title));
        mWeekTitleColor = typedArray.getColor(R.styleable.ScheduleTemplateView_weekTitleColor, Color.BLACK);
        mDividerColor = typedArray.getColor(R.styleable.ScheduleTemplateView_scheduleDividerColor, Color.LTGRAY);
        // A default of 0 is a fully transparent ARGB color, so usable cells show no fill unless a
        // color is set.
        mStatusCanUseColor = typedArray.getColor(R.styleable.ScheduleTemplateView_statusCanUseColor, 0);
        mStatusCanNotUseColor = typedArray.getColor(R.styleable.ScheduleTemplateView_statusCanNotUseColor, 0x33CCCCCC);
        mStatusHaveUsedColor = typedArray.getColor(R.styleable.ScheduleTemplateView_statusHaveUsedColor, 0xFF99D34B);
        isShowWeekTitle = typedArray.getBoolean(R.styleable.ScheduleTemplateView_showWeekTitle, false);

        mStatusPaint = new Paint();
        mStatusPaint.setAntiAlias(true);
        mStatusPaint.setStyle(Paint.Style.FILL);
        mStatusPaint.setTextAlign(Paint.Align.CENTER);
        mStatusPaint.setFakeBoldText(false);

        mWeekTitleTextPaint = new Paint();
        mWeekTitleTextPaint.setFakeBoldText(true);
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setFakeBoldText(false);

        // Screen width is read once here. Later size changes reach only mWidth.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mCanNotUseMap = new HashMap<>();
        mHaveUsedMap = new HashMap<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Status fills are painted before the divider lines so the lines stay visible on top of
        // colored cells.
        if (isShowWeekTitle)
        {
            drawWeekTitle(canvas);
        }
        drawHourTitle(canvas);
        drawStatus(canvas);
        drawHLines(canvas);
        drawVLines(canvas);
    }

    private void drawHourTitle(Canvas canvas)
    {
        if (mLeftTitles != null && mLeftTitles.size() > 0)
        {
            Iterator<String> titles = mLeftTitles.iterator();
            // The paint is center-aligned, so x is the middle of the label strip.
            int textWidth = mLeftHourWidth / 2;
            // The baseline sits half a font size below the first line. With lineSpace 60 and font
            // 20 the line is at 30 and the baseline at 40, which roughly centers the text on it.
            int textHeight = mLineSpace / 2 + mWeekTitleFontSize / 2;
            if (isShowWeekTitle)
            {
                textHeight += mLineSpace;
            }
            while (titles.hasNext())
            {
                String title = titles.next();
                canvas.drawText(title, textWidth, textHeight, mWeekTitleTextPaint);
                textHeight += mLineSpace;
            }
        }
    }

    private void drawWeekTitle(Canvas canvas)
    {
        // Half a column width. Column i is centered at mLeftHourWidth + (2i+1) * half, e.g. width
        // 720 and strip 90 give half 45 and a first label at x=135.
        int backgroundWidth = (mWidth - mLeftHourWidth) / 14;
        // The week labels use y = mLineSpace as their baseline, inside the extra row that the grid
        // is pushed down by.
        int textHeight = mLineSpace;
        for (int i = 0; i < 7; i++)
        {
            int textWidth = mLeftHourWidth + 2 * i * backgroundWidth + backgroundWidth;
            canvas.drawText(mWeekStr[i], textWidth, textHeight, mWeekTitleTextPaint);
        }
    }

    private void drawStatus(Canvas canvas)
    {
        int statusLineWidth = (mWidth - mLeftHourWidth) / 7;
        int height = mLineSpace / 2;
        // The grid top is half a row down, or one and a half rows when the week title takes the
        // top row, e.g. 30 or 90 for lineSpace 60.
        int statusLineHeight = isShowWeekTitle ? height + mLineSpace : height;
        int statusCellWidth = mLeftHourWidth;
        // Stops at size-1 because the last title only closes the final row. Cell (i, j) spans from
        // title i's line to title i+1's line.
        for (int i = 0; mLeftTitles != null && i < mLeftTitles.size() - 1; i++)
        {
            for (int j = 0; j < 7; j++)
            {
                switch (getStatus(j, mLeftTitles.get(i)))
                {
                    case STATUS_CAN_NOT_USE:
                        mStatusPaint.setColor(mStatusCanNotUseColor);
                        break;
                    case STATUS_HAVE_USED:
                        mStatusPaint.setColor(mStatusHaveUsedColor);
                        break;
                    case STATUS_CAN_USE:
                    default:
                        mStatusPaint.setColor(mStatusCanUseColor);
                        break;
                }
                canvas.drawRect(statusCellWidth, statusLineHeight, statusCellWidth + statusLineWidth, statusLineHeight + mLineSpace, mStatusPaint);
                statusCellWidth += statusLineWidth;
            }
            // Each new row restarts at the left edge of the grid and moves down one row height.
            statusCellWidth = mLeftHourWidth;
            statusLineHeight += mLineSpace;
        }
    }

    private int getStatus(Integer key, String desc)
    {
        // Can-not-use is checked first, so a cell listed in both maps counts as can-not-use. A
        // cell in neither map is usable.
        if (mCanNotUseMap.containsKey(key) && mCanNotUseMap.get(key).contains(desc))
        {
            return STATUS_CAN_NOT_USE;
        } else if (mHaveUsedMap.containsKey(key) && mHaveUsedMap.get(key).contains(desc))
        {
            return STATUS_HAVE_USED;
        }
        return STATUS_CAN_USE;
    }

    /**
     * 画横向线条
     */
    private void drawHLines(Canvas canvas)
    {
        if (mLeftTitles != null && mLeftTitles.size() > 0)
        {
            // One line is drawn per title, starting at the same top as drawStatus, so each title's
            // line is the top edge of its row.
            int height = mLineSpace / 2;
            int currentHeight = isShowWeekTitle ? height + mLineSpace : height;
            for (int i = 0; i < mLeftTitles.size(); i++)
            {
                canvas.drawLine(mLeftHourWidth, currentHeight, mWidth, currentHeight, mDividerPaint);
                currentHeight += mLineSpace;
            }
        }
    }

    /**
     * 画纵向线条
     */
    private void drawVLines(Canvas canvas)
    {
        if (mLeftTitles != null && mLeftTitles.size() > 0)
        {
            int startHeight = mLeftHourWidth;
            int lineWidth = (mWidth - mLeftHourWidth) / 7;
            // The vertical lines span only the n-1 cell rows, from the first title's line to the
            // last.
            int height = (mLeftTitles.size() - 1) * mLineSpace;
            int yHeight = mLineSpace / 2;
            int yCurrentHeight = isShowWeekTitle ? yHeight + mLineSpace : yHeight;
            for (int i = 0; i < 7; i++)
            {
                canvas.drawLine(startHeight, yCurrentHeight, startHeight, yCurrentHeight + height, mDividerPaint);
                startHeight += lineWidth;
            }
        }
    }

    public void setLeftTitles(List<String> leftTitles)
    {
        // The list reference is kept as is. Arrays.asList gives a fixed-size list backed by the
        // caller's array.
        this.mLeftTitles = leftTitles;
    }

    public void setLeftTitles(String[] leftTitles)
    {
        setLeftTitles(Arrays.asList(leftTitles));
    }

    /**
     * 设置不能使用的格子的内容
     */
    public void setCanNotUse(Map<Integer, List<String>> canNotUseMap)
    {
        // Replaces every blocked cell, while addCanNotUse merges into what is already there.
        mCanNotUseMap.clear();
        addCanNotUse(canNotUseMap);
    }

    /**
     * 清空不能使用的格子的内容
     */
    public void clearCanNotUse()
    {
        mCanNotUseMap.clear();
    }

    public void addCanNotUse(Map<Integer, List<String>> canNotUseMap)
    {
        if (canNotUseMap != null)
        {
            for (Integer key : canNotUseMap.keySet())
            {
                // New titles are appended to an existing column list without checking for
                // duplicates. Each key's value list must be non-null, because its size is read.
                List<String> list = null;
                if (mCanNotUseMap.containsKey(key))
                {
                    list = mCanNotUseMap.get(key);
                } else
                {
                    list = new LinkedList<String>();
                }
                List<String> values = canNotUseMap.get(key);
                for (int i = 0; i < values.size(); i++)
                {
                    list.add(new String(values.get(i)));
                }
                mCanNotUseMap.put(key, list);
            }
        }
    }

    /**
     * 设置已经使用格子的内容
     */
    public void setHaveUsed(Map<Integer, List<String>> haveUsedMap)
    {
        // Replaces the have-used cells with copies of the given lists. Passing null clears all of
        // them.
        mHaveUsedMap.clear();
        if (haveUsedMap != null)
        {
            for (Integer key : haveUsedMap.keySet())
            {
                List<String> list = haveUsedMap.get(key);
                List<String> nList = new LinkedList<>();
                for (int i = 0; i < list.size(); i++)
                {
                    nList.add(new String(list.get(i)));
                }
                mHaveUsedMap.put(key, nList);
            }
        }
    }

    /**
     * 获取已经使用格子的位置
     */
    public Map<Integer, List<String>> getHaveUsed()
    {
        // Returns fresh lists, so changes the caller makes do not reach the view's own map.
        Map<Integer, List<String>> cells = new HashMap<>();
        for (Integer key : mHaveUsedMap.keySet())
        {
            List<String> list = mHaveUsedMap.get(key);
            List<String> nList = new LinkedList<>();
            for (int i = 0; i < list.size(); i++)
            {
                nList.add(new String(list.get(i)));
            }
            cells.put(key, nList);
        }
        return cells;
    }

    private int calculateNumRows()
    {
        if (mLeftTitles != null && mLeftTitles.size() > 0)
        {
            // Without a week title, n titles make n-1 cell rows. The week title adds one row,
            // giving n. With no titles, one row is assumed.
            return isShowWeekTitle ? mLeftTitles.size() : mLeftTitles.size() - 1;
        }
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = mScreenWidth;
        // The extra mLineSpace covers the half-row margins above and below the grid, e.g. 5 titles
        // at 60 without a week title give 300, with the grid from 30 to 270.
        int measuredHeight = (calculateNumRows() + 1) * mLineSpace;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only a finger lift is handled. Returning true for every event keeps the view receiving
        // the stream, so ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            getSchedulePosition(event);
        }

        return true;
    }

    private int getSchedulePosition(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        int statusLineWidth = (mWidth - mLeftHourWidth) / 7;
        int left = mLeftHourWidth;
        int clickTop = mLineSpace / 2;
        clickTop = isShowWeekTitle ? clickTop + mLineSpace : clickTop;
        int clickDown = clickTop;
        // Walks the same cell layout as drawStatus. The bounds checks are strict, so a tap exactly
        // on a divider matches no cell.
        for (int i = 0; mLeftTitles != null && i < mLeftTitles.size() - 1; i++)
        {
            int clickLeft = left;
            for (int j = 0; j < 7; j++)
            {
                int status = getStatus(j, mLeftTitles.get(i));
                if (x > clickLeft && x < clickLeft + statusLineWidth &&
                        y > clickDown && y < clickDown + mLineSpace &&
                        status != STATUS_CAN_NOT_USE)
                {
                    // A tap on a usable cell marks it used by adding the row title under its
                    // column. A tap on a used cell removes that title, so repeated taps toggle it.
                    if (status == STATUS_CAN_USE)
                    {
                        if (mHaveUsedMap == null)
                            mHaveUsedMap = new HashMap<>();
                        if (!mHaveUsedMap.containsKey(j))
                        {
                            mHaveUsedMap.put(j, new LinkedList<String>());
                        }
                        List<String> times = mHaveUsedMap.get(j);
                        times.add(mLeftTitles.get(i));

                    } else
                    {
                        List<String> times = mHaveUsedMap.get(j);
                        times.remove(mLeftTitles.get(i));
                    }
                    // The listener is called after the map is updated, so it sees the new state
                    // through getHaveUsed.
                    onClick(event, j, mLeftTitles.get(i));
                    invalidate(clickLeft, clickDown, clickLeft + statusLineWidth, clickDown + mLineSpace);

                    // Row-major cell index, e.g. row 2, column 3 gives 17, or -1 when no usable
                    // cell was hit. onTouchEvent ignores this value.
                    return i * 7 + j;
                }
                clickLeft += statusLineWidth;
            }
            left = mLeftHourWidth;
            clickDown += mLineSpace;
        }

        return -1;
    }

    public void setOnScheduleTemplateClickListener(OnScheduleTemplateClickListener l)
    {
        mOnScheduleTemplateClickListener = l;
    }

    private void onClick(MotionEvent event, int week, String time)
    {
        if (mOnScheduleTemplateClickListener != null)
        {
            mOnScheduleTemplateClickListener.onScheduleTemplateClick(event, week, time);
        }
    }
}
