/*
 * Draws one day's booking timetable: time labels down the left edge, and between each pair of
 * neighbouring labels a coloured block whose state comes from two string lists, one of blocked
 * slots and one of chosen slots. Callers set the labels with setLeftTitles and the lists with
 * setCanNotUse and setHaveUsed, and onDraw paints labels, then blocks, then divider lines. A
 * finger lift runs getSchedulePosition, which both finds the touched block and flips its chosen
 * state, and then hands the index to the listener. getStatusList returns the chosen labels sorted.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import wgc.shuwoom.scrollercalendar.R;

/**
 * 每一天的时间表
 * <p/>
 * 左侧显示时间，右侧按时间段显示状态：可预约、已选择、已被预约
 * <p/>
 * 用户点击某个时间段后切换其选择状态并回调
 */
public class ScheduleBookStatusView extends View {

    /**
     * Values returned by getStatus; the blocked list is checked first, so a label found in both
     * lists counts as STATUS_CAN_NOT_USE.
     */
    public static final int STATUS_CAN_USE = 0;
    public static final int STATUS_HAVE_USED = 1;
    public static final int STATUS_CAN_NOT_USE = -1;

    /**
     * Set in onSizeChanged and zero until the first layout, so anything drawn before then has no
     * width on the right side.
     */
    private int mWidth;
    private int mScreenWidth;

    //标题相关的
    private List<String> mLeftTitles;//所有可能的时间
    /**
     * Blocks and divider lines start at this x, and labels are centred at half of it.
     */
    private int mLeftHourWidth;//左侧时间列的宽度
    private int mWeekTitleFontSize;//文字的尺寸
    private int mWeekTitleColor;//文字的颜色

    //画线相关的
    private Paint mDividerPaint;
    private int mDividerColor;//水平分割线颜色
    /**
     * Height of one row; labels sit on row boundaries spaced this far apart, starting half a row
     * below the top.
     */
    private int mLineSpace;//行距
    private Paint mStatusPaint;//各时间段状态块的画笔
    private Paint mStatusTextPaint;
    private Paint mWeekTitleTextPaint;
    private int mStatusCanUse;//可以使用颜色
    private int mStatusHaveUsed;//已经选择颜色
    private int mStatusCanNotUse;//不可用颜色
    private OnBookStatusClickListener mOnBookStatusClickListener;

    //时间表的详细数据
    private List<String> mCanNotUseList;//不可用时间段
    /**
     * Changed both by setHaveUsed and by taps, and sorted in place by getStatusList.
     */
    private List<String> mHaveUsed;//已选择的时间段

    public ScheduleBookStatusView(Context context) {
        super(context);
        // Passing null attributes makes every lookup in init fall back to its default.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ScheduleTemplateView);
        init(context, a);
        a.recycle();
    }

    public ScheduleBookStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, a);
        a.recycle();
    }

    public ScheduleBookStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, a);
        a.recycle();
    }

    /**
     * 只在API 21以上可用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScheduleBookStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScheduleTemplateView);
        init(context, a);
        a.recycle();
    }

    /**
     * Every constructor calls this with a ScheduleTemplateView attribute array and recycles the
     * array afterwards; missing attributes fall back to library dimension resources or fixed
     * colours.
     */
    public void init(Context context, TypedArray a) {
        mCanNotUseList = new LinkedList<String>();
        mHaveUsed = new LinkedList<String>();
        Resources r = context.getResources();

        mLeftHourWidth = a.getDimensionPixelSize(R.styleable.ScheduleTemplateView_leftHourWidth, r.getDimensionPixelSize(R.dimen.default_schedule_left_width));
        mLineSpace = a.getDimensionPixelSize(R.styleable.ScheduleTemplateView_lineSpace, r.getDimensionPixelSize(R.dimen.default_schedule_line_space));
        mWeekTitleFontSize = a.getDimensionPixelSize(R.styleable.ScheduleTemplateView_weekTitleFontSize, r.getDimensionPixelSize(R.dimen.default_schedule_week_title));
        mWeekTitleColor = a.getColor(R.styleable.ScheduleTemplateView_weekTitleColor, Color.BLACK);
        mDividerColor = a.getColor(R.styleable.ScheduleTemplateView_scheduleDividerColor, Color.LTGRAY);
        // The 0x000000 default has alpha zero, so free blocks get no visible fill unless the
        // attribute is set.
        mStatusCanUse = a.getColor(R.styleable.ScheduleTemplateView_statusCanUseColor, 0x000000);
        mStatusHaveUsed = a.getColor(R.styleable.ScheduleTemplateView_statusHaveUsedColor, 0xff99d34b);
        mStatusCanNotUse = a.getColor(R.styleable.ScheduleTemplateView_statusCanNotUseColor, Color.LTGRAY);
        mStatusPaint = new Paint();
        mStatusPaint.setAntiAlias(true);
        mStatusPaint.setStyle(Paint.Style.FILL);
        mStatusPaint.setTextAlign(Paint.Align.CENTER);
        mStatusPaint.setFakeBoldText(false);

        //标题
        mWeekTitleTextPaint = new Paint();
        mWeekTitleTextPaint.setFakeBoldText(true);
        mWeekTitleTextPaint.setAntiAlias(true);
        mWeekTitleTextPaint.setTextSize(mWeekTitleFontSize);
        mWeekTitleTextPaint.setColor(mWeekTitleColor);
        mWeekTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekTitleTextPaint.setStyle(Paint.Style.FILL);

        //状态框的字
        mStatusTextPaint = new Paint();
        mStatusTextPaint.setFakeBoldText(true);
        mStatusTextPaint.setAntiAlias(true);
        mStatusTextPaint.setTextSize(mWeekTitleFontSize);
        mStatusTextPaint.setColor(Color.WHITE);
        mStatusTextPaint.setTextAlign(Paint.Align.CENTER);
        mStatusTextPaint.setStyle(Paint.Style.FILL);

        //画线
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setFakeBoldText(false);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Kept for onMeasure, which uses it as the view's width.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn last so they sit on top of the block edges.
        drawHourTitle(canvas);
        drawStatus(canvas);
        drawHLines(canvas);
    }

    /**
     * 在左侧绘制每一行的时间标题
     *
     * @param canvas
     */
    private void drawHourTitle(Canvas canvas) {

        if (mLeftTitles != null && mLeftTitles.size() > 0) {
            Iterator<String> iterator = mLeftTitles.iterator();
            int x = mLeftHourWidth / 2;
            // Puts the baseline half a font size below the first boundary so the text is roughly
            // centred on it; with lineSpace 100 and font size 30 the first label lands at y=65 and
            // the next at y=165.
            int y = mLineSpace / 2 + mWeekTitleFontSize / 2;
            while (iterator.hasNext()) {
                canvas.drawText(iterator.next(), x, y, mWeekTitleTextPaint);
                y = y + mLineSpace;
            }
        }

    }

    /**
     * 根据状态，按照时间段绘制时间表
     *
     * @param canvas
     */
    private void drawStatus(Canvas canvas) {
        if (mLeftTitles == null) {
            return;
        }
        int width = mWidth - mLeftHourWidth;
        int startx = mLeftHourWidth;
        int starty = mLineSpace / 2;
        // Stops one short because block i spans from label i to label i+1, so n labels give n-1
        // blocks; labels 09:00, 10:00, 11:00 with lineSpace 100 give blocks from y=50 to 150 and
        // 150 to 250.
        for (int i = 0; i < mLeftTitles.size() - 1; i++) {
            String showText;
            // Both the fill colour and the block text are chosen from the status; free blocks draw
            // an empty string.
            switch (getStatus(i)) {
                case STATUS_CAN_NOT_USE:
                    mStatusPaint.setColor(mStatusCanNotUse);
                    showText = "\u5df2\u88ab\u9884\u7ea6";
                    break;
                case STATUS_HAVE_USED:
                    mStatusPaint.setColor(mStatusHaveUsed);
                    showText = "\u5df2\u9009\u62e9";
                    break;
                default:
                    mStatusPaint.setColor(mStatusCanUse);
                    showText = "";
                    break;
            }
            canvas.drawRect(startx, starty, startx + width, starty + mLineSpace, mStatusPaint);
            // Text is centred horizontally in the block and its baseline is set half a font size
            // below the block's middle.
            canvas.drawText(showText, startx + width / 2, starty + mWeekTitleFontSize / 2 + mLineSpace / 2, mStatusTextPaint);
            starty = starty + mLineSpace;
        }
    }

    /**
     * 通过i(时间段)来获取该段的状态
     *
     * @param i
     * @return
     */
    private int getStatus(int i) {
        // Looks the block up by the text of its starting label, so two identical labels share one
        // state.
        String text = mLeftTitles.get(i);
        return mCanNotUseList.contains(text) ? STATUS_CAN_NOT_USE : mHaveUsed.contains(text) ? STATUS_HAVE_USED : STATUS_CAN_USE;
    }

    /**
     * 绘制每一行的水平分割线
     *
     * @param canvas
     */
    private void drawHLines(Canvas canvas) {
        if (mLeftTitles != null && mLeftTitles.size() > 0) {
            int startX = mLeftHourWidth;
            int startY = mLineSpace / 2;
            // One line per label, including the last, which closes the bottom of the final block.
            for (int i = 0; i < mLeftTitles.size(); i++) {
                canvas.drawLine(startX, startY, mWidth, startY, mDividerPaint);
                startY = startY + mLineSpace;
            }
        }
    }

    /**
     * Stores the list as given and neither redraws nor relayouts; since the height depends on the
     * label count, callers need to request both after changing labels.
     */
    public void setLeftTitles(List<String> leftTitles) {
        mLeftTitles = leftTitles;
    }

    public void setLeftTitles(String[] leftTitles) {
        // Arrays.asList gives a fixed-size list backed by the array.
        setLeftTitles(Arrays.asList(leftTitles));
    }

    /**
     * 设置不能被预约的时间
     *
     * @param list
     */
    public void setCanNotUse(List<String> list) {
        // Clears before copying, so null or an empty list leaves no blocked slots.
        mCanNotUseList.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mCanNotUseList.add(list.get(i));
            }
        }
    }

    /**
     * 设置已选择的时间段
     */
    public void setHaveUsed(List<String> hourStr) {
        mHaveUsed.clear();
        if (hourStr != null) {
            for (int i = 0; i < hourStr.size(); i++) {
                mHaveUsed.add(hourStr.get(i));
            }
        }
    }

    private int calculateNumRows() {
        // With no labels one row is still reserved, so the view never measures to zero height.
        return mLeftTitles != null && mLeftTitles.size() > 0 ? mLeftTitles.size() : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored.
        setMeasuredDimension(mScreenWidth, calculateNumRows() * mLineSpace);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts, but true is returned for every event, including ACTION_DOWN, so the
        // rest of the gesture keeps arriving here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The listener is called on misses too, with -1.
            onClick(event, getSchedulePosition(event));
        }
        return true;
    }

    /**
     * 获取被点击的是时间段的第几个，并切换该时间段的选择状态
     *
     * @param event 点击事件
     * @return 返回行索引，未命中时为-1
     */
    private int getSchedulePosition(MotionEvent event) {
        if (mLeftTitles == null) {
            return -1;
        }
        float x = event.getX();
        float y = event.getY();
        int width = mWidth - mLeftHourWidth;
        int startX = mLeftHourWidth;
        int startY = mLineSpace / 2;
        // Uses the same geometry as drawStatus; with lineSpace 100 a tap at y=120 falls in block
        // 0, whose range is 50 to 150, and the strict comparisons make a tap exactly on a divider
        // miss.
        for (int i = 0; i < mLeftTitles.size() - 1; i++) {
            int status = getStatus(i);
            // Blocked blocks never match, so tapping one returns -1 and changes nothing.
            if (x > startX && x < startX + width && y > startY && y < startY + mLineSpace && status != STATUS_CAN_NOT_USE) {
                // Toggles the block: a free one is added to the chosen list, a chosen one is
                // removed.
                if (status == STATUS_CAN_USE) {
                    mHaveUsed.add(mLeftTitles.get(i));
                } else {
                    mHaveUsed.remove(mLeftTitles.get(i));
                }
                // Redraws only the touched block's rectangle.
                invalidate(startX, startY, startX + width, startY + mLineSpace);
                return i;
            }
            startY = startY + mLineSpace;
        }
        return -1;
    }

    /**
     * 选中时间段的监听事件
     * @param listener 监听事件
     */
    public void setOnBookStatusClickListener(OnBookStatusClickListener listener) {
        mOnBookStatusClickListener = listener;
    }

    private void onClick(MotionEvent event, int position) {
        if (mOnBookStatusClickListener != null) {
            mOnBookStatusClickListener.onBookStatusClick(event, position);
        }
    }

    public String getLeftByPosition(int position) {
        // The position must be a valid index; the -1 a listener can receive makes List.get throw.
        return mLeftTitles.get(position);
    }

    /**
     * 获取被选中的状态按正序排列
     * @return {@link List<String>}
     */
    public List<String> getStatusList(){
        // Sorts the internal list in place and returns it, so edits by the caller change what the
        // view draws. Order is by plain string comparison: "08:00" comes before "10:00", but
        // "9:00" comes after it.
        Collections.sort(mHaveUsed, new ComparatorString());
        return mHaveUsed;
    }

    /**
     * Raw Comparator that casts both arguments, so any element that is not a String throws
     * ClassCastException.
     */
    public class ComparatorString implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return ((String) o1).compareTo((String) o2);
        }
    }
}
