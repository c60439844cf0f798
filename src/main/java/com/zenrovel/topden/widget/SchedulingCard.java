/*
 * A card that inflates its layout into itself and exposes setters for a clinic name, a
 * bookable-count line and click handlers. setInfoTvText chooses between two text, color and
 * background styles, and enables the share button only when the count is positive. setClinic
 * stores the WorkClinic and tags the share button with its clinic id, so one click handler can
 * tell cards apart. The child views are looked up in onFinishInflate, and setters skip their work
 * while the view they check is still null.
 */
package com.zenrovel.topden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.WorkClinic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 排班卡片
 */
public class SchedulingCard extends RelativeLayout {
    private static final int INFO_BACKGROUND_NORMAL = 2131165456;
    private static final int INFO_BACKGROUND_NULL = 2131165457;
    /**
     * %s also formats the int count, e.g. 3 gives "可接诊数：3".
     */
    private static final String INFO_FORMAT = "可接诊数：%s";
    private static final String INFO_NULL = "该诊所未来排班量已空，请尽快开启";
    private TextView clinicTv;
    private TextView infoTv;
    private TextView shareTv;
    private RelativeLayout rootRl;
    private WorkClinic clinic;
    private int position;
    public SchedulingCard(Context context) {
        super(context);
        init(context);
    }

    public SchedulingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SchedulingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SchedulingCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(2131427814, this);
    }

    public WorkClinic getClinic() {
        return clinic;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootRl = findViewById(R.id.rl_clinic_root);
        clinicTv = findViewById(R.id.tv_clinic);
        infoTv = findViewById(R.id.tv_spaces);
        shareTv = findViewById(R.id.tv_share);
    }


    /**
     * The id is stored as the root view's tag, so the click handler can read it back from the
     * clicked view.
     */
    public void setCardOnClickListener(OnClickListener onClickListener, int clinicId) {
        if (rootRl != null) {
            rootRl.setOnClickListener(onClickListener);
            rootRl.setTag(clinicId);
        }
    }

    public void setClinic(WorkClinic clinic) {
        this.clinic = clinic;
        if (shareTv != null) {
            // Needs a non-null clinic; its id becomes the share button's tag.
            shareTv.setTag(this.clinic.getClinicId());
        }
    }

    public void setClinicTvText(CharSequence text) {
        if (clinicTv != null) {
            clinicTv.setText(text);
        }
    }

    /**
     * Counts of zero or below show the empty-schedule warning in the second color and background,
     * and disable sharing.
     */
    public void setInfoTvText(int spaces){
        if (infoTv != null) {
            if(spaces > 0){
                infoTv.setText(String.format(INFO_FORMAT, spaces));
                infoTv.setTextColor(INFO_COLOR_NORMAL);
                infoTv.setBackgroundResource(INFO_BACKGROUND_NORMAL);
                shareTv.setEnabled(true);
            } else{
                infoTv.setText(INFO_NULL);
                infoTv.setTextColor(INFO_COLOR_NULL);
                infoTv.setBackgroundResource(INFO_BACKGROUND_NULL);
                shareTv.setEnabled(false);
            }
        }
    }

    public void setShareOnClickListener(OnClickListener onClickListener) {
        if (shareTv != null) {
            shareTv.setOnClickListener(onClickListener);
        }
    }


    /**
     * Opaque ARGB colors used for the positive and the empty count styles.
     */
    public static final int INFO_COLOR_NORMAL = 0xff6ea5d8;
    public static final int INFO_COLOR_NULL = 0xfff5863e;
    /**
     * With SOURCE retention this annotation is dropped at compile time and is not kept in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InfoColor {

    }

}
