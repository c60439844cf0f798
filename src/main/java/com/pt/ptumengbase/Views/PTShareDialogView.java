/*
 * Builds a bottom share panel by inflating bottom_share_dialog into this LinearLayout and wiring
 * its llShareWx, llShareWxCircle, llSharePic and llCancel rows to a ShareBtnClickListener. The
 * three share rows are shown or hidden from boolean flags that only the six-argument constructor
 * sets. Each click passes the stored LLShareBean back to the listener unchanged.
 */
package com.pt.ptumengbase.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pt.ptumengbase.Bean.LLShareBean;
import com.pt.ptumengbase.R;

public class PTShareDialogView extends LinearLayout {
    private Context mtx;
    private View subView;
    private ShareBtnClickListener clickListener;
    /**
     * Only initSubViews reads these flags, and there are no setters. The three short constructors
     * leave all three false, so those instances show only the cancel row.
     */
    private boolean isShowAlbum;
    private boolean isShowWxFriend;
    private boolean isShowWxCircle;
    private LLShareBean shareModel;

    public interface ShareBtnClickListener {
        void cancelBtnClick(LLShareBean model);
        void ablumBtnClick(LLShareBean model);
        void wxBtnClick(LLShareBean model);
        void wxCircleBtnClick(LLShareBean model);
    }

    public PTShareDialogView(Context context) {
        super(context);
        mtx = context;
        initSubViews();
    }

    public PTShareDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mtx = context;
        initSubViews();
    }

    public PTShareDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mtx = context;
        initSubViews();
    }

    /**
     * Every field is assigned before initSubViews because it reads the flags when it sets row
     * visibility. Calling it any earlier would hide all share rows.
     */
    public PTShareDialogView(Context mtx, LLShareBean shareModel, boolean isShowAlbum, boolean isShowWxFriend, boolean isShowWxCircle, ShareBtnClickListener clickListener) {
        super(mtx);
        this.mtx = mtx;

        this.isShowAlbum = isShowAlbum;
        this.isShowWxCircle = isShowWxCircle;
        this.isShowWxFriend = isShowWxFriend;
        this.clickListener = clickListener;
        this.shareModel = shareModel;
        initSubViews();
    }

    private void initSubViews() {
        // The null check means the layout is inflated once per instance, so a repeat call adds no
        // second copy.
        if (subView == null) {
            // The layout is inflated with no parent, so the root's layout attributes are dropped.
            // Explicit MATCH_PARENT width and WRAP_CONTENT height are set before addView.
            subView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_share_dialog,null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subView.setLayoutParams(layoutParams);
            addView(subView);

            LinearLayout llShareWx = (LinearLayout) subView.findViewById(R.id.llShareWx);
            LinearLayout llShareWxCircle = (LinearLayout) subView.findViewById(R.id.llShareWxCircle);
            LinearLayout llSharePic = (LinearLayout) subView.findViewById(R.id.llSharePic);

            LinearLayout llCancel = (LinearLayout) subView.findViewById(R.id.llCancel);

            llSharePic.setVisibility(isShowAlbum ? VISIBLE: GONE);
            llShareWx.setVisibility( isShowWxFriend ? VISIBLE : GONE);
            llShareWxCircle.setVisibility(isShowWxCircle ? VISIBLE : GONE);

            // Each handler reads clickListener at click time and does nothing when it is null.
            // shareModel may be null and is passed through as is.
            llShareWx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.wxBtnClick(shareModel);
                    }
                }
            });

            llShareWxCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.wxCircleBtnClick(shareModel);
                    }
                }
            });

            llCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.cancelBtnClick(shareModel);
                    }
                }
            });

            llSharePic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.ablumBtnClick(shareModel);
                    }
                }
            });
        }
    }

//  设置代理

    public void setClickListener(ShareBtnClickListener listener) {
        // Replaces any listener given to the constructor. It takes effect on the next click
        // because the row handlers look up the field only then.
        clickListener = listener;
    }
}
