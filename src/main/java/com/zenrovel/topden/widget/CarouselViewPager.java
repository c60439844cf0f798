/*
 * Frame layout that shows a ViewPager with a row of dot indicators and advances pages
 * automatically every five seconds. setAdapter rebuilds the inflated layout, creates one dot per
 * page, installs the adapter and starts the timer. The page-change listener keeps the highlighted
 * dot on the selected page and pauses auto-play while the user drags or the pager settles,
 * restarting it when scrolling goes idle. The timer Runnable is removed on detach and posted again
 * on attach once an adapter is set, and the view's height is half its measured width plus vertical
 * padding.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselViewPager extends FrameLayout {

    private Context context;
    private LinearLayout dotLayout; // 小圆点的容器
    private List<ImageView> dotImages; // 小圆点的图片集合
    private int currentItem = 0; // 当前图片的索引号
    private ViewPager viewPager;
    private int imageCount; // 显示图片的数量
    private boolean isAutoPlay; // 是否播放轮播图

    private static final int DEFAULT_DELAY_MILLIS = 5 * 1000;
    /**
     * Static, so every carousel posts to the same handler; each instance removes only its own
     * task.
     */
    private static final Handler handler = new Handler();
    /**
     * The task reposts itself after each step, so a single post keeps the loop going until
     * isAutoPlay is false or the callback is removed.
     */
    private final Runnable task = new Runnable() {
        public void run() {
            if (isAutoPlay) {
                // With no pages the task returns without reposting, ending the loop.
                if (imageCount == 0) {
                    return;
                }
                // Wraps to the first page after the last: with 3 images the index goes 0, 1, 2,
                // then back to 0.
                currentItem =
                        (currentItem + 1) % imageCount == 0 ? 0 : currentItem + 1;
                viewPager.setCurrentItem(currentItem, true);
                handler.postDelayed(task, DEFAULT_DELAY_MILLIS);
            }
        }
    };

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;


        initData();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        dotImages = new ArrayList<>();
    }


    /**
     * 添加点
     */
    private void initDot(int dotNumber) {
        // Must run after initLayout, because dotLayout comes from the freshly inflated layout.
        this.imageCount = dotNumber;

        for (int i = 0; i < imageCount; i++) {
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            view.setImageResource(R.drawable.dot_normal);//设置img图片
            dotLayout.addView(view, params);
            dotImages.add(view);
        }
        if (!dotImages.isEmpty()) {
            // The first dot starts focused to match the pager being set to item 0 in showTime.
            dotImages.get(0).setImageResource(R.drawable.dot_focused);//第一个设为选中的
        }
    }


    /**
     * 初始化相关Layout
     */
    private void initLayout() {
        // Clearing dots and children first makes a repeated setAdapter rebuild the pager and dots
        // instead of adding more.
        dotImages.clear();
        this.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.view_and_dot, this, true);
        // getChildAt(0) is the root just inflated, since all earlier children were removed above.
        viewPager = (ViewPager) getChildAt(0).findViewById(R.id.view_pager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dot_linearLayout);
        dotLayout.removeAllViews();
    }

    /**
     * 显示
     */
    private void showTime(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);// 为ViewPager适配数据和页面
        viewPager.setFocusable(true);// 允许获取焦点
        viewPager.setCurrentItem(0);// 马上显示第一张页面
        currentItem = 0;// 当前显示的是第0张图片
        // Each setAdapter inflates a new ViewPager, so the listener is added once per pager.
        viewPager.addOnPageChangeListener(new CarousePageChangeListener());
        startPlay();
    }

    /**
     * 开始轮播
     */
    private void startPlay() {
        isAutoPlay = true;
        // Removing first keeps one pending task, so calls from setAdapter, attach and idle
        // scrolling do not stack timers and speed up the carousel.
        handler.removeCallbacks(task);
        handler.postDelayed(task, DEFAULT_DELAY_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after setAdapter has run; before that viewPager is null.
        if (viewPager != null && viewPager.getAdapter() != null) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据宽度决定高度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 px with 10 px top and bottom padding gives 560 px; the parent's
        // height mode is kept.
        int height = width / 2;
        height += getPaddingTop();
        height += getPaddingBottom();
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, newMeasureSpec);
    }

    /**
     * 设置Adapter
     */
    public void setAdapter(PagerAdapter adapter) {
        initLayout();
        initDot(adapter.getCount());
        showTime(adapter);
    }


    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class CarousePageChangeListener implements ViewPager.OnPageChangeListener {


        //参数 position: 当前页面，及你点击滑动的页面
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 0, 1 and 2 are ViewPager's idle, dragging and settling states.
                case 0:
                    // Syncs the counter with where a swipe left the pager, so the timer continues
                    // from that page.
                    currentItem = viewPager.getCurrentItem();
                    startPlay();
                    break;
                case 1:
                    isAutoPlay = false;
                    break;
                case 2:
                    isAutoPlay = false;
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {//原来的小圆点设置为普通图片，当前页设置为焦点图片
            // Only the dot at position is focused; a position beyond the dot count leaves every
            // dot normal.
            for (int i = 0; i < dotImages.size(); i++) {
                if (i == position) {
                    dotImages.get(i).setImageResource(R.drawable.dot_focused);
                } else {
                    dotImages.get(i).setImageResource(R.drawable.dot_normal);
                }
            }
        }
    }
}
