/*
 * Removable tag chip made of a text label and a cancel icon, inflated from view_apply_tag. XML
 * attributes supply the text color, icon color and initial text, the child views are looked up in
 * onFinishInflate, and the setters change text and color afterwards. tagId and tagType are plain
 * values stored with the view for whoever handles removal.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.account.accountinfomod.AccountInfoModActivity;

public class CommonTagView extends RelativeLayout {

    private TextView tagContent;
    private ImageView tagCancel;

    private int contentColor;
    private int cancaleColor;
    private String contentText;
    private int tagId;
    private int tagType;
    public static final int HOBBY = 92061;
    public static final int JOB = 92062;

    public CommonTagView(Context context) {
        super(context);
    }

    public CommonTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Inflates before reading attributes so the children exist by onFinishInflate; unset colors
     * fall back to the R.color defaults. The one-argument constructor skips this and leaves the
     * view without its layout.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_apply_tag, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTagView);
        contentColor = a.getColor(R.styleable.CommonTagView_ctvContentColor,
                context.getResources().getColor(R.color.color_e66868));
        cancaleColor = a.getColor(R.styleable.CommonTagView_ctvCancelIcon,
                context.getResources().getColor(R.color.color_e66666));
        contentText = a.getString(R.styleable.CommonTagView_ctvContentText);
        a.recycle();
    }

    public CommonTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagContent = (TextView) findViewById(R.id.text_tag_content);
        tagCancel = (ImageView) findViewById(R.id.img_cancel);
        // Text from XML is applied only when non-empty, keeping whatever text the layout itself
        // sets.
        if (contentText != null && !TextUtils.isEmpty(contentText)) {
            tagContent.setText(contentText);
        }
    }

    public void setContentColor(int color) {
        contentColor = color;
        tagContent.setTextColor(color);
    }

    public void setContentText(CharSequence text) {
        // null becomes an empty string, so contentText never holds null after this call.
        if (text == null) {
            text = "";
        }
        contentText = text.toString();
        tagContent.setText(text);
    }

    /**
     * The listener must be an AccountInfoModActivity, since the click casts it and calls
     * removeSpecialTag with the clicked icon; the type is stored as tagType at the same time.
     */
    public void setOnCancelListener(final Marker listener, int type) {
        tagCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AccountInfoModActivity) listener).removeSpecialTag(v);
            }
        });
        setTagType(type);
    }
}
