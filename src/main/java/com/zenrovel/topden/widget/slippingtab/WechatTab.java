/*
 * setViewPager registers a page listener and builds the tabs through notifyDataSetChanged, which
 * must be called again when the adapter's pages change. The page listener feeds two paths.
 * onPageScrolled stores the left page and the swipe fraction that onDraw uses to place the
 * indicator, and onPageSelected recolours the titles. Tab taps go the other way: they set the
 * pager's current item, which then drives both paths.
 */
package com.zenrovel.topden.widget.slippingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of equally wide tabs over a ViewPager with a sliding indicator line under the current one.
 * Titles come from the adapter: from {@link WeChatTabTitleInterface} when it implements it
 * (title and compound drawables), else from getPageTitle. Tapping a tab shows its page.
 */
public class WechatTab extends LinearLayout {

    /**
     * Lets a pager adapter give each tab a styled title and drawables (0 for none).
     */
    public interface WeChatTabTitleInterface {
        SpannableString getTabTitle(int position);

        int getTabDrawableLeft(int position);

        int getTabDrawableTop(int position);

        int getTabDrawableRight(int position);

        int getTabDrawableBottom(int position);
    }

    /**
     * Used for both the selected title and the indicator.
     */
    private static final int SELECTED_COLOR = 0xFF59B5FF;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int currentPosition;
    private float positionOffset;

    public WechatTab(Context context) {
        this(context, null);
    }

    public WechatTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the indicator is never drawn.
        setWillNotDraw(false);
        // 2 dp in pixels, for example 6 px at a density of 3.
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page at the left of the swipe, and offset is its fraction from 0
                // to 1 toward the next page.
                currentPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are dropped and every tab is rebuilt.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // The size is in sp, which is the unit setTextSize(float) uses.
            tab.setTextSize(15);
            if (adapter instanceof WeChatTabTitleInterface) {
                WeChatTabTitleInterface titles = (WeChatTabTitleInterface) adapter;
                tab.setText(titles.getTabTitle(i));
                tab.setCompoundDrawablesWithIntrinsicBounds(titles.getTabDrawableLeft(i), titles.getTabDrawableTop(i),
                        titles.getTabDrawableRight(i), titles.getTabDrawableBottom(i));
            } else {
                tab.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // positionOffset is left as it was until the next onPageScrolled sets it.
        currentPosition = viewPager.getCurrentItem();
        updateSelection(currentPosition);
    }

    private void updateSelection(int position) {
        // Every child is a TextView added in notifyDataSetChanged, so the cast holds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // Clamped so that a position beyond the current tab count still draws under the last tab.
        View tab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        // Example: with 200 px tabs, position 1 and offset 0.25 put the line at 250 px, a quarter
        // of the way to tab 2; the line is one tab wide.
        float left = tab.getLeft() + positionOffset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
