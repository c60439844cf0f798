package com.zenrovel.topden.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;

/**
 * One section of a dentist's introduction: an icon and title, the text, an optional address line
 * (for the clinic) and a divider under it. Inflated from its own layout.
 */
public class IntroductionItemView extends LinearLayout {

    private ImageView titleIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView addressText;
    private View bottomView;

    public IntroductionItemView(Context context) {
        super(context);
    }

    public IntroductionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleIcon = findViewById(R.id.intro_item_icon);
        titleText = findViewById(R.id.intro_item_title);
        contentText = findViewById(R.id.intro_item_content);
        addressText = findViewById(R.id.intro_item_address);
        bottomView = findViewById(R.id.intro_item_bottom);
    }

    public void setTitle(int iconRes, String title) {
        titleIcon.setImageResource(iconRes);
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * The address line shows only for a clinic item that has an address.
     */
    public void setAddress(boolean withAddress, String address) {
        if (withAddress && !TextUtils.isEmpty(address)) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        } else {
            addressText.setVisibility(View.GONE);
        }
    }

    public void setBottomVisibility(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getBottomView() {
        return bottomView;
    }
}
