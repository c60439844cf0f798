/*
 * Keeps one scroll listener on the first RecyclerView found among its descendants. It attaches
 * again whenever a child is added or a load-more listener is set. The scroll listener, the refresh
 * wrapper and setLoadingMore share one loadingMore flag that gates load-more. The scroll listener
 * sets the flag before calling onLoadMore, and only the caller or a pull-down refresh clears it.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also asks for more when its RecyclerView is scrolled to the end.
 * Pulling down calls OnRefreshListener.onRefresh(); reaching the last item while scrolling down
 * calls OnLoadMoreListener.onLoadMore() once, until setLoadingMore(false) (or a new refresh)
 * allows the next one.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView attachedList;
    private boolean loadingMore;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires only on a downward scroll that leaves the list unable to scroll further down
            // (canScrollVertically(1) is false), and never while a refresh is running.
            if (dy > 0 && !loadingMore && !isRefreshing() && onLoadMoreListener != null
                    && !recyclerView.canScrollVertically(1)) {
                // Set before the call so that the next onScrolled events at the bottom do not ask
                // again.
                loadingMore = true;
                onLoadMoreListener.onLoadMore();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Overloads rather than overrides, since it takes this class's own listener type; a null
        // listener clears the refresh callback.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag here lets load-more fire again after any pull-down.
                loadingMore = false;
                listener.onRefresh();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        attachList();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Moves the refresh spinner down by offset pixels, for a header drawn over the list.
     */
    public void setProgressViewOffset(int offset) {
        // Example: with a 40 px spinner, start -40 and end 64, an offset of 100 gives start 60
        // (the spinner just above the offset) and end 204.
        int start = getProgressViewStartOffset();
        int end = getProgressViewEndOffset() - start;
        super.setProgressViewOffset(false, offset - getProgressCircleDiameter(), offset + end);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        attachList();
    }

    private void attachList() {
        RecyclerView list = findList(this);
        // Only a newly found list is swapped in, and the same scrollListener instance is removed
        // from the old one, so only one list triggers loads; if none is found, the old attachment
        // stays.
        if (list != null && list != attachedList) {
            if (attachedList != null) {
                attachedList.removeOnScrollListener(scrollListener);
            }
            attachedList = list;
            list.addOnScrollListener(scrollListener);
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first search: the first RecyclerView in child order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
