/*
 * Wraps a single RecyclerView declared in XML. When refresh is enabled, the RecyclerView is moved
 * into an internally created SwipeRefreshLayout. A scroll listener on the RecyclerView fires the
 * load-more listener once scrolling stops near the end, and shows a "loading" footer at the same
 * time. A loading flag, guarded by a lock, blocks further load-more calls until loadMoreComplete
 * clears it and removes the footer. setEnableRefresh can move the RecyclerView into or out of the
 * SwipeRefreshLayout after inflation. Refresh is driven through showRefresh, refreshComplete and
 * setOnRefreshListener.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovel.common.support.LogUtils;

/**
 * 可下拉刷新的，RecyclerView
 */
public class PullToRefreshRecyclerView extends RelativeLayout {
    /**
     * Created in code by initView, never inflated; it holds the RecyclerView only while refresh is
     * enabled.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView footView;
    private OnLoadMoreListener onLoadMoreListener;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Read under the lock in the scroll listener, so turning it off stops new load-more calls.
     */
    private boolean enableLoadMore = true;
    /**
     * Read in onFinishInflate; because it defaults to true, the inflated list is wrapped for
     * refresh unless disabled first.
     */
    private boolean enableRefresh = true;
    private final Object lock = new Object();
    /**
     * Set to true when a load starts and back to false only in loadMoreComplete; both changes
     * happen inside the lock.
     */
    private volatile Boolean loading = false;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 设置是否可以下拉加载更多
     * @param enableLoadMore 是否允许
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    /**
     * 设置是否可以刷新
     * @param enableRefresh 是否允许
     */
    public void setEnableRefresh(boolean enableRefresh) {
        // Enabling requires the layout to be inflated already, since a null or non-RecyclerView
        // first child throws. When the swipe layout is already first, nothing changes.
        this.enableRefresh = enableRefresh;
        View childView = getChildAt(0);
        if (enableRefresh) {
            if (childView == swipeRefreshLayout) {
                return;
            }
            if (childView == null || !(childView instanceof RecyclerView)) {
                throw new RuntimeException("child view must be RecyclerView.");
            }
            moveChildToRefresh(childView);
        } else {
            if (childView instanceof RecyclerView) {
                return;
            }
            int childCount = swipeRefreshLayout.getChildCount();
            if (childCount == 0) {
                return;
            }
            // The RecyclerView that moveChildToRefresh added is the swipe layout's last child, so
            // that child is taken back out.
            childView = swipeRefreshLayout.getChildAt(childCount - 1);
            swipeRefreshLayout.removeView(childView);
            // Removing the swipe layout from this view lets a later enable call add it again
            // without a second parent.
            if (swipeRefreshLayout.getParent() == this) {
                removeView(swipeRefreshLayout);
            }
            addView(childView);

        }
        LogUtils.debug("setEnable");
    }

    /**
     * 添加底部View，已有父View时不重复添加
     */
    private void addFootView() {
        // The footer may still be attached from an earlier load, so it is added only while it has
        // no parent.
        if (footView.getParent() != null) {
            return;
        }
        addView(footView);
    }

    /**
     * Staggered grids report one last position per span, and the largest is the true last item.
     * The array must have at least one entry.
     */
    private int findMax(int[] into) {
        int max = into[0];
        for (int value : into) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private final int visibleThreshold = 0;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (onLoadMoreListener == null) {
                return;
            }
            int lastVisibleItemPosition = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItemPosition = findMax(lastPositions);
            } else {
                // The type check runs on every scroll state change once a load-more listener is
                // set, so an unsupported layout manager throws even before scrolling stops.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
            // Compares the count of attached child views with the adapter's item count, which the
            // condition below uses.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            //停止滚动时，判断最后一项是否可见，如果可见则出发OnLoadMore.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            synchronized (lock) {
                if (!enableLoadMore) {
                    return;
                }
                if (!loading) {
                    // Example: with 50 items and 8 attached views, load-more fires once the last
                    // visible position reaches 42. It is then held off until loadMoreComplete.
                    if ((lastVisibleItemPosition + visibleThreshold) >= (totalItemCount - visibleItemCount)) {
                        loading = true;
                        addFootView();
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }
    };


    /**
     * 初始化View
     */
    private void initView() {
        swipeRefreshLayout = new SwipeRefreshLayout(getContext(), null);
        footView = new TextView(getContext());
        footView.setText("正在加载...");
        footView.setGravity(Gravity.CENTER);
        // Semi-transparent black background for the footer.
        footView.setBackgroundColor(0x33000000);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom alignment places the footer over the lower edge of the list instead of below it.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        footView.setLayoutParams(layoutParams);
    }

    /**
     * 移动孩子层级，对应刷新控件
     */
    private void moveChildToRefresh(View child) {
        // The child must be unattached or a direct child of this layout; any other parent throws.
        if (child.getParent() != null) {
            if (child.getParent() != this) {
                throw new RuntimeException("child view has parent.");
            }
            removeView(child);
        }
        swipeRefreshLayout.addView(child);
        addView(swipeRefreshLayout);
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete() {
        // Clears the flag and removes the footer under the same lock the scroll listener uses, so
        // the next load is allowed only after this call.
        synchronized (lock) {
            loading = false;
            if (footView.getParent() == null) {
                return;
            }
            removeView(footView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.debug("onFinishInflate");
        // The first child must be the RecyclerView. It is wrapped before the scroll listener is
        // attached, and the listener stays on it whether or not it is wrapped later.
        if (getChildCount() < 1) {
            throw new IllegalArgumentException("this layout must contain 1 child views,AdapterView or ScrollView !");
        }
        View child = getChildAt(0);
        if (child == null || !(child instanceof RecyclerView)) {
            throw new RuntimeException("child view must be RecyclerView.");
        }
        if (enableRefresh) {
            moveChildToRefresh(child);
        }
        RecyclerView recyclerView = (RecyclerView) child;
        recyclerView.addOnScrollListener(onScrollListener);
    }


    /**
     * 刷新完成
     */
    public void refreshComplete() {
        synchronized (lock) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示加载进度页面
     */
    public void showRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }
    /**
     * 设置下拉刷新监听
     * @param listener 监听器
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Each call replaces the previous listener, and a null listener makes pulls do nothing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
