/*
 * Base for ListView and GridView adapters, holding items in an ArrayList. getView inflates the
 * subclass's layout only when no view is recycled. It keeps a ListViewHolder in the view's tag and
 * passes view, holder and position to bindView. An exception from bindView is printed and the view
 * is returned unbound. The holder caches findViewById results per id, so a recycled row does no
 * repeated tree searches.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class HolderBaseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;

    public HolderBaseAdapter(Context context) {
        this.context = context;
        // LayoutInflater obtained from the supplied context's system service; the context is also
        // returned by getContext.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList();
    }

    /**
     * Position must be in 0..size, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void addItemAt(int position, Object item) {
        items.add(position, item);
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public void addItemsAt(int position, Collection collection) {
        items.addAll(position, collection);
    }

    /**
     * Unlike setItems, a null list here throws NullPointerException from ArrayList.addAll.
     */
    public void addItems(List itemList) {
        items.addAll(itemList);
    }

    public void clear() {
        items.clear();
    }

    public Context getContext() {
        return context;
    }

    public <T> T getTypedItem(int position) {
        return (T) items.get(position);
    }

    public abstract int getLayoutId();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items move.
        return position;
    }

    /**
     * final so every subclass goes through the holder reuse below.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {//适配器调用的getView
        View rootView = convertView;
        ListViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            rootView = inflater.inflate(getLayoutId(), null);
            holder = new ListViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            // Works because every recycled view was created by this method and carries a
            // ListViewHolder tag.
            holder = (ListViewHolder) convertView.getTag();
        }
        // On an exception the recycled view is returned as is and may still show the previous
        // row's data.
        try {
            return bindView(position, rootView, holder);//合适布置数据在里面吧。
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    public abstract View bindView(int position, View rootView, ListViewHolder holder);
    /**
     * Returns the live backing list through an unchecked cast.
     */
    public <T extends ArrayList>T  getItems() {
        return (T) items;
    }


    /**
     * set the elements you want to display.
     * @param datas 数据
     */
    public void setItems(List datas) {
        items.clear();
        if (datas == null) {
            return;
        }

        items.addAll(datas);
    }



    /**
     * 代替了ViewHolder的写法，一行代码↑findViewById。
     *  写ListAdapter更加的方便。
     */
    public class ListViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private View root;

        public ListViewHolder(View root) {
            this.root = root;
        }

        /**
         * The first lookup for an id searches the root's view tree; later lookups return the
         * cached view.
         */
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = root.findViewById(viewId);
                views.put(viewId, view);
            }

            return (T) view;
        }

    }
}
