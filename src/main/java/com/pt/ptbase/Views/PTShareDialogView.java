/*
 * A share panel with up to three share rows and a cancel row. Each share row is shown or hidden by
 * a flag, and every row passes its click to a ShareBtnClickListener. initSubViews reads the flags
 * once during construction. Only the five-argument constructor sets the flags; the other
 * constructors leave all three false, so every share row is hidden. The cancel row keeps the
 * visibility set in its layout.
 */
package com.pt.ptbase.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pt.ptbase.R;

public class PTShareDialogView extends LinearLayout {

    /**
     * These flags are read only in initSubViews, so changing them after construction has no effect
     * on the rows.
     */
    private boolean isShowWxFriend, isShowWxCircle, isShowAlbum;

    private View subView;
    private ShareBtnClickListener clickListener;
    private Context mtx;

    public PTShareDialogView(Context context) {
        super(context);
        this.mtx = context;
        this.initSubViews();
    }

    public PTShareDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mtx = context;
        this.initSubViews();
    }

    public PTShareDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mtx = context;
        this.initSubViews();
    }

    public PTShareDialogView(Context context, boolean isShowAlbum, boolean isShowWxFriend, boolean isShowWxCircle, ShareBtnClickListener clickListener) {
        super(context);
        this.mtx = context;
        this.isShowAlbum = isShowAlbum;
        this.isShowWxCircle = isShowWxCircle;
        this.isShowWxFriend = isShowWxFriend;
        this.clickListener = clickListener;
        this.initSubViews();
    }

    private void initSubViews() {
        // The null check means the layout is inflated and added at most once per instance.
        if (subView == null) {
            subView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_share_dialog, null);
            // Match-parent width lets the panel span this layout, while its height follows the
            // content.
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subView.setLayoutParams(para);
            addView(subView);

            LinearLayout llShareWx = subView.findViewById(R.id.llShareWx);
            LinearLayout llShareWxCircle = subView.findViewById(R.id.llShareWxCircle);
            LinearLayout llSharePic = subView.findViewById(R.id.llSharePic);
            LinearLayout cancelBtn = subView.findViewById(R.id.llCancel);

            // A false flag uses GONE, so hidden rows collapse and the remaining rows close up.
            llSharePic.setVisibility(isShowAlbum ? View.VISIBLE : View.GONE);
            llShareWx.setVisibility(isShowWxFriend ? View.VISIBLE : View.GONE);
            llShareWxCircle.setVisibility(isShowWxCircle ? View.VISIBLE : View.GONE);

            llShareWx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a null listener makes the
                    // click do nothing. A listener set later through setClickListener is picked up
                    // without rebuilding.
                    if (clickListener != null) {
                        clickListener.wxBtnClick();
                    }
                }
            });
            llShareWxCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.wxCircleBtnClick();
                    }
                }
            });
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.cancelBtnClick();
                    }
                }
            });
            llSharePic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.ablumBtnClick();
                    }
                }
            });
        }
    }

    public void setClickListener(ShareBtnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks for the four rows, called from click handlers on the UI thread. This view never
     * hides or dismisses itself, so an implementation that wants the panel closed must do it
     * itself.
     */
    public interface ShareBtnClickListener {
        void wxBtnClick();

        void wxCircleBtnClick();

        void ablumBtnClick();

        void cancelBtnClick();
    }

}
