/*
 * A linear layout that inflates a loading layout holding an animated GIF and a message label, for
 * use as a loading indicator with optional text. Each constructor calls initSubViews, which
 * inflates the layout, starts the GIF from PTBaseConfig.baseInfo.loadingImgRes, adds the layout
 * and caches the label. setMessage depends on that cached label, so it can only work after
 * initSubViews has run.
 */
package com.pt.ptbase.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.R;

public class PTLoadingView extends LinearLayout {

    private View subView;
    private TextView msgLabel;

    /**
     * A null or empty message hides the label with GONE so it takes no space; any other text makes
     * the label visible.
     */
    public void setMessage(String s) {
        msgLabel.setText(s);
        if (s == null || s.length() == 0) {
            msgLabel.setVisibility(View.GONE);
        } else {
            msgLabel.setVisibility(View.VISIBLE);
        }
    }

    public PTLoadingView(Context context) {
        super(context);
        initSubViews();
    }

    public PTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubViews();
    }

    public PTLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubViews();
    }

    private void initSubViews() {
        if (subView == null) {
            // The layout is inflated without a parent, so addView gives it this LinearLayout's
            // default layout params.
            subView = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog_view, null);
            PTGifImageView gifImgView = subView.findViewById(R.id.gifImgView);
            gifImgView.setGifImgId(PTBaseConfig.baseInfo.loadingImgRes);
            addView(subView);
            msgLabel = subView.findViewById(R.id.messageLabel);
        }
    }

    public PTLoadingView(Context context, String message) {
        super(context);
        this.initSubViews();
        this.setMessage(message);
    }
}
