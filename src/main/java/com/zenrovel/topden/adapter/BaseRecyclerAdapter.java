/*
 * Holds an untyped list of items for a RecyclerView and inflates one layout per view type, chosen
 * by the subclass through getLayoutId. Each bind goes to the subclass's bindItem. After that, the
 * current click and long-click listeners are attached to the row's root view together with the
 * bound position. BaseViewHolder caches findViewById results per id, so repeated lookups on a
 * recycled row are cheap. None of the list mutators call a notify method, so callers must notify
 * the RecyclerView themselves after changing items.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.common.support.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list that getItems hands out directly, so changes made through the returned list change
     * what the adapter shows.
     */
    private List items = new ArrayList();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public void clear() {
        items.clear();
    }

    /**
     * Index must be in 0..size, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void insertItem(int index, Object item) {
        items.add(index, item);
    }

    public void addItem(Object item) {
        items.add(item);
    }

    /**
     * A null collection is ignored. Duplicates are appended as they are.
     */
    public void addItems(Collection collection) {
        if (collection == null) {
            return;
        }

        items.addAll(collection);
    }

    /**
     * Receives the value from getItemViewType, which is always 0 unless a subclass overrides it.
     */
    public abstract int getLayoutId(int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false: parent only supplies layout params, and RecyclerView
        // attaches the view itself.
        final int layoutId = getLayoutId(viewType);
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new BaseViewHolder(rootView);
    }

    /**
     * Any exception thrown here is caught in onBindViewHolder, so a failing row keeps whatever its
     * recycled views last showed.
     */
    public abstract void bindItem(int position, BaseViewHolder holder);
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Unchecked cast. A wrong type fails with ClassCastException where the caller assigns the
     * result.
     */
    public <T> T getTypedItem(int i) {
        return (T) items.get(i);
    }

    /**
     * The position captured in the listeners is the bind-time position; if items shift without a
     * rebind, clicks report the old position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An exception from bindItem is logged and swallowed; the click listeners for that
        // pass are still rebound.
        try {
            LogUtils.debug("setOnItemClickListener" + position);
            bindItem(position, (BaseViewHolder) holder);
            LogUtils.debug("setOnItemClickListener2" + position);
        } catch (Exception ex) {
            Log.d("setOnItemClickListener", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        } finally {
            ((BaseViewHolder) holder).bindClickListener(itemClickListener, position);
            ((BaseViewHolder) holder).bindLongClickListener(itemLongClickListener, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list through an unchecked generic cast.
     */
    public <T> List<T> getItems() {
        return items;
    }

    /**
     * Removes only the first element equal to item; does nothing if it is absent.
     */
    public void removeItem(Object item) {
        items.remove(item);
    }

    /**
     * The adapter is cleared first, so passing null leaves it empty.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items == null) {
            return;
        }

        addItems(items);
    }

    /**
     * Only rows bound after this call get the new listener; rows already on screen keep the old
     * one until they are rebound.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface  OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * The returned boolean is passed on from View.OnLongClickListener; true consumes the long
         * press.
         */
        public boolean onItemLongClick(View v, int position);
    }
	/*
	 * Provide a reference to the views for each data item Complex data items may
	 * need more than one view per item, and you provide access to all the views
	 * for a data item in a view holder
	 */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Per-holder cache from view id to view, filled lazily by findViewById.
         */
        private final SparseArray<View> views = new SparseArray<View>();
        private View root;


        public BaseViewHolder(View rootView) {
            super(rootView);
            this.root = rootView;
        }

        public View getRootView() {
            return root;
        }

        /**
         * A null listener clears any listener left on the recycled root view by an earlier bind.
         */
        public void bindClickListener(final OnItemClickListener listener, final int position) {
            LogUtils.debug("setOnItemClickListener" + position);
            if (listener == null) {
                root.setOnClickListener(null);
            } else {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.debug("setOnItemClickListener2" + position);
                        listener.onItemClick(v, position);
                    }
                });
            }
        }

        public void bindLongClickListener(final OnItemLongClickListener listener, final int position) {
            if (listener == null) {
                root.setOnLongClickListener(null);
            } else {
                root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onItemLongClick(v, position);
                    }
                });
            }
        }

        /**
         * The first lookup for an id searches the root's view tree; later lookups come from the
         * cache. The cast to T is unchecked.
         */
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = root.findViewById(viewId);
                views.put(viewId, view);
            }

            return (T) view;
        }

        public Context getContext() {
            return root.getContext();
        }

    }
}
