package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.zenrovel.topden.R;

/**
 * One step of a guide overlay: a hint laid out in XML and a "next" child (id guide_next). The
 * listener given to setNextOnClickListener runs when that child, or the step itself when it has
 * none, is tapped.
 */
public class GuideView extends LinearLayout {

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNextOnClickListener(View.OnClickListener listener) {
        View next = findViewById(R.id.guide_next);
        if (next == null) {
            next = this;
        }
        next.setOnClickListener(listener);
    }

    /**
     * Fades the step in.
     */
    public void showAnim() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
