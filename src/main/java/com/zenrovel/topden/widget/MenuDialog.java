/*
 * Displays a list menu in a Dialog: a RecyclerView of text rows with optional left icons, an
 * optional title row and an optional negative button row. The constructor inflates the layout and
 * wires the adapter so that an item tap first dismisses the dialog and then passes the row
 * position to the listener set through setOnItemClickLitener. The setItems overloads add rows to
 * the dialog's one adapter, and setGravity applies a single gravity to the title, the rows and the
 * negative button. Builder collects settings in a BuilderParam and applies them to a new
 * MenuDialog on each create, getDialog or show call.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;

import java.util.LinkedList;
import java.util.List;

public class MenuDialog extends Dialog {
    /**
     * One adapter per dialog, created with the field so the constructor can attach it and the
     * setItems overloads can fill it later.
     */
    private MenuAdapter adapter = new MenuAdapter();
    /**
     * Receives this dialog and the tapped row position; when null, a tap only dismisses.
     */
    private OnClickListener onItemListener;
    private RecyclerView recyclerview;
    private LinearLayout titleLy;
    private TextView titleTv;
    private TextView negativeTv;
    private LinearLayout negativeLy;

    public MenuDialog(Activity activity) {
        super(activity, R.style.Theme_Topden_PopOut1);
        setContentView(R.layout.menu_dialog);
        titleTv = findViewById(R.id.title);
        titleLy = findViewById(R.id.ly_title);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // The adapter reports a null dialog, so this wrapper dismisses first and then passes
        // MenuDialog.this, giving callers a usable DialogInterface.
        adapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                if (onItemListener != null) {
                    onItemListener.onClick(MenuDialog.this, which);
                }
            }
        });
        // The negative row keeps its layout state until setNegativeBtn shows or hides it.
        negativeTv = findViewById(R.id.negativeTv);
        negativeLy = findViewById(R.id.ly_negative);
    }

    /**
     * onBindViewHolder reads the adapter's gravity on every bind, so notifyDataSetChanged is
     * needed for rows already drawn to pick up the new value.
     */
    public void setGravity(int gravity) {
        titleLy.setGravity(gravity);
        adapter.setGravity(gravity);
        adapter.notifyDataSetChanged();
        negativeLy.setGravity(gravity);
    }

    public void setItems(CharSequence[] items) {
        setItems(null, items);
    }

    /**
     * A null label hides the whole negative row. Otherwise a click dismisses first and passes the
     * button view's id as which, not a list position.
     */
    public void setNegativeBtn(CharSequence negativeBtn, final OnClickListener negativeBtnListener) {
        if (negativeBtn != null) {
            negativeLy.setVisibility(View.VISIBLE);
            negativeTv.setText(negativeBtn);
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (negativeBtnListener != null) {
                        negativeBtnListener.onClick(MenuDialog.this, view.getId());
                    }
                }
            });
        } else {
            negativeLy.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickLitener(OnClickListener onItemClickLitener) {
        this.onItemListener = onItemClickLitener;
    }

    /**
     * A null title hides the title row whatever the icon. An iconId of 0 shows the text with no
     * left drawable.
     */
    public void setTitle(@DrawableRes int iconId, CharSequence title) {
        if (title != null) {
            titleLy.setVisibility(View.VISIBLE);
            titleTv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            titleTv.setText(title);
        } else {
            titleLy.setVisibility(View.GONE);
        }
    }

    public void setItems(@ArrayRes int items) {
        setItems(null, getContext().getResources().getTextArray(items));
    }

    public void setItems(int[] icons, @ArrayRes int items) {
        setItems(icons, getContext().getResources().getTextArray(items));
    }

    /**
     * Rows are appended after any rows the adapter already holds, and nothing is cleared, so two
     * calls list both arrays. Without icons each row gets icon 0, which means no drawable. With
     * icons, both arrays must be the same length and are paired by index: icons {a, b} with items
     * {"Copy", "Delete"} give rows (a, Copy) and (b, Delete). Lengths 2 and 3 throw before any row
     * is added.
     */
    public void setItems(int[] icon, CharSequence[] items) {
        if (icon == null) {
            for (CharSequence item : items) {
                this.adapter.addItem(0, item);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (icon.length != items.length)
                throw new RuntimeException("icons.size != items.size  ");
            for (int i = 0; i < items.length; i++) {
                CharSequence item = items[i];
                this.adapter.addItem(icon[i], item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row: a drawable resource id (0 for none) and its text.
     */
    public static class Item {

        int icon;
        CharSequence text;

        public Item(int icon, CharSequence text) {
            this.icon = icon;
            this.text = text;
        }
    }

    /**
     * Caches child lookups by id, so a recycled row that is bound again skips the view tree
     * search.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views;
        private View convertView;

        public ItemViewHolder(View convertView) {
            super(convertView);
            views = new SparseArray<>();
            this.convertView = convertView;
        }

        /**
         * The cast is unchecked, so a wrong T fails at the caller's assignment. A lookup that
         * finds nothing is stored as null, which SparseArray.get cannot tell apart from a missing
         * key, so that id is searched again on the next call.
         */
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                // 放入缓存
                views.put(viewId, view);
            }
            return (T) view;
        }

        public Context getContext() {
            return convertView.getContext();
        }
    }

    /**
     * Rows are kept in insertion order. Gravity is read at bind time, so a change reaches drawn
     * rows only after notifyDataSetChanged. The click listener is read at click time.
     */
    private static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        DialogInterface.OnClickListener itemClickListener;
        int gravity = Gravity.CENTER;
        List<MenuDialog.Item> items = new LinkedList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Item item = items.get(position);
            // A new listener is set on every bind. It asks the holder for its adapter position
            // when the click happens instead of capturing position, so the index stays correct if
            // rows move.
            itemHolder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(null, holder.getAdapterPosition());
                    }
                }
            });
            // item_menu must place the tv view directly inside a LinearLayout, because the next
            // line casts its parent to LinearLayout to set the gravity.
            TextView tv = itemHolder.findViewById(R.id.tv);
            ((LinearLayout) tv.getParent()).setGravity(gravity);
            tv.setText(item.text);
            tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        }

        /**
         * itemRes is the row's icon drawable id.
         */
        public void addItem(int itemRes, CharSequence title) {
            items.add(new Item(itemRes, title));
        }

        public void clear() {
            items.clear();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_menu, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setItemClickListener(DialogInterface.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Holds Builder settings until create. Defaults are centred gravity, no title, no listeners
     * and cancel on outside touch enabled.
     */
    private static class BuilderParam {
        public Activity context;
        public int gravity = Gravity.CENTER;
        public int titleIcon;
        public int[] itemIcons;
        public CharSequence title;
        public CharSequence[] items;
        public CharSequence negativeBtn;
        public OnClickListener negativeBtnListener = null;
        public OnClickListener itemClickListener = null;
        public OnCancelListener onCancelListener = null;
        public OnDismissListener onDismissListener = null;
        public boolean canceledOnTouchOutside = true;

        public BuilderParam(Activity context) {
            this.context = context;
        }
    }

    public static class Builder {

        BuilderParam builderParam;

        public Builder(Activity activity) {
            builderParam = new BuilderParam(activity);
        }

        public static Builder newInstance(Activity context) {
            return new Builder(context);
        }

        /**
         * Each call builds a new dialog from the current settings. The canceledOnTouchOutside flag
         * also drives setCancelable, so false blocks back-key cancel as well. Gravity is applied
         * last, after the items, and its notifyDataSetChanged covers the new rows. The Builder
         * never sets titleIcon, so a title shows with no icon.
         */
        public MenuDialog create() {
            MenuDialog menuDialog = new MenuDialog(builderParam.context);
            menuDialog.setTitle(builderParam.titleIcon, builderParam.title);
            menuDialog.setItems(builderParam.itemIcons, builderParam.items);
            menuDialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            menuDialog.setCancelable(builderParam.canceledOnTouchOutside);
            menuDialog.setOnDismissListener(builderParam.onDismissListener);
            menuDialog.setOnCancelListener(builderParam.onCancelListener);
            menuDialog.setOnItemClickLitener(builderParam.itemClickListener);
            menuDialog.setNegativeBtn(builderParam.negativeBtn, builderParam.negativeBtnListener);
            menuDialog.setGravity(builderParam.gravity);
            return menuDialog;
        }

        public MenuDialog getDialog() {
            return create();
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.builderParam.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setItems(CharSequence[] items) {
            this.builderParam.items = items;
            return this;
        }

        public Builder setNegativeBtn(CharSequence negativeBtn, OnClickListener negativeBtnListener) {
            this.builderParam.negativeBtn = negativeBtn;
            this.builderParam.negativeBtnListener = negativeBtnListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.builderParam.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.builderParam.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnItemClickListenter(OnClickListener listener) {
            this.builderParam.itemClickListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.builderParam.title = title;
            return this;
        }

        /**
         * Off the main thread, the dialog is built and shown on the Activity's UI thread, where a
         * try of its own covers it.
         */
        public void show() {
            try {
                if(Looper.myLooper() != Looper.getMainLooper()){
                    builderParam.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    // On the main thread, the outer try catches failures from create or show,
                    // prints them and does not rethrow.
                    create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Builder setItems(@ArrayRes int itemsRes) {
            // The array is read now, not at create time, and icons from an earlier setItems call
            // are kept. If their count differs from the new array, create throws.
            this.builderParam.items = builderParam.context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder setItems(int[] icons, @ArrayRes int itemsRes) {
            this.builderParam.itemIcons = icons;
            this.builderParam.items = builderParam.context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder setItems(int[] icons, CharSequence[] items) {
            this.builderParam.itemIcons = icons;
            this.builderParam.items = items;
            return this;
        }
    }
}
