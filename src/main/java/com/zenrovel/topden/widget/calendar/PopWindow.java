/*
 * Shows a popup with up to three text buttons side by side above a given screen point and reports
 * the tapped button's index. The constructor inflates and measures the content once. setItem fills
 * the labels and toggles the dividers. show places the popup, and shifts the bottom_flag view so
 * it stays under the point even when the popup is clamped at a screen edge. A click dismisses the
 * popup and then calls the listener.
 */
package com.zenrovel.topden.widget.calendar;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pt.ptbase.R;

public class PopWindow implements View.OnClickListener {

    private Activity mContext;
    private int screenWidth;
    private PopupWindow popupWindow;
    private View contentView;
    private View bottomView;
    private TextView left;
    private TextView center;
    private TextView right;
    /**
     * Kept so show can size the popup by item count; null or empty makes show do nothing.
     */
    private String[] mItems;

    private ItemClickListener clickListener;

    public PopWindow(Activity context) {
        this.mContext = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        initPopuptWindow();
    }

    protected void initPopuptWindow() {
        LayoutInflater inflater = mContext.getLayoutInflater();
        LinearLayout linearLayout = new LinearLayout(mContext);
        // The throwaway LinearLayout lets the root's layout params be resolved without attaching
        // the view.
        contentView = inflater.inflate(2131427726, linearLayout, false);
        // Measured up front so show can read measured widths and heights before the popup is ever
        // displayed.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        bottomView = contentView.findViewById(R.id.bottom_flag);

        left = (TextView) contentView.findViewById(R.id.left);
        left.setOnClickListener(this);

        center = (TextView) contentView.findViewById(R.id.center);
        center.setOnClickListener(this);

        right = (TextView) contentView.findViewById(R.id.right);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses even when no listener is set, so every button tap closes the popup.
        popupWindow.dismiss();
        if (clickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.left:
                clickListener.onItemClick(0);
                break;
            case R.id.center:
                clickListener.onItemClick(1);
                break;
            case R.id.right:
                clickListener.onItemClick(2);
                break;
        }
    }

    public void setItem(String[] items) {
        mItems = items;
        if (items == null) {
            return;
        }
        // Lengths other than 1, 2 or 3 change no views, and the labels from an earlier call
        // remain.
        if (items.length == 1) {
            contentView.findViewById(R.id.center).setVisibility(View.VISIBLE);
            center.setText(items[0]);
            contentView.findViewById(R.id.line_left).setVisibility(View.GONE);
            contentView.findViewById(R.id.line_right_1).setVisibility(View.GONE);
        }
        if (items.length == 2) {
            contentView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.center).setVisibility(View.VISIBLE);
            left.setText(items[0]);
            center.setText(items[1]);
            contentView.findViewById(R.id.line_right_1).setVisibility(View.GONE);
        }
        if (items.length == 3) {
            contentView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.center).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_right_1).setVisibility(View.VISIBLE);
            left.setText(items[0]);
            center.setText(items[1]);
            right.setText(items[2]);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void show(View parent, int x, int y) {
        if (mItems == null || mItems.length < 1) {
            return;
        }
        // Every item is assumed to be as wide as the center cell measured in initPopuptWindow.
        int itemWidth = center.getMeasuredWidth();
        int totalWidth = itemWidth * mItems.length;
        int height = popupWindow.getContentView().getMeasuredHeight();
        // The cast requires bottom_flag to sit inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();


        int bottomWidth = bottomView.getMeasuredWidth();
        // This local int shadows the left TextView field for the rest of the method.
        int left = x - totalWidth / 2;
        int top = y - height;

        // If half the width exceeds x, the popup would run off the left edge. Its left edge is
        // placed at x - itemWidth/2, and the flag margin becomes itemWidth/2.
        if (totalWidth / 2 > x) {
            // left
            params.setMargins(itemWidth / 2, -bottomView.getMeasuredHeight(), 0, 0);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left + totalWidth / 2 - itemWidth / 2, top);
        } else if (totalWidth / 2 < screenWidth - x) {
            // center
            params.setMargins(totalWidth / 2 - bottomWidth / 2, -bottomView.getMeasuredHeight(), 0, 0);
            // The popup is centered on x, and the flag is centered within it.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
        } else {
            // right
            int offset = totalWidth / 2 - (screenWidth - x);
            // The overflow past the right edge shifts the popup left and the flag right by the
            // same amount. For example, with screen 1080, x 1000 and width 300, the offset is 70
            // and the popup spans 780 to 1080.
            params.setMargins(totalWidth / 2 - bottomWidth / 2 + offset, -bottomView.getMeasuredHeight(), 0, 0);
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, left - offset, top);
        }
    }

    public static interface ItemClickListener {
        abstract void onItemClick(int index);
    }
}
