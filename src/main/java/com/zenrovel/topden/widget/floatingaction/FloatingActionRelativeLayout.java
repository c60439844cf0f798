/*
 * The shown flag holds the visible state. show() and hide() animate translationY only when that
 * state actually changes, so repeated scroll events start no new animation. attachToRecyclerView
 * drives them from the list's vertical scroll deltas.
 */
package com.zenrovel.topden.widget.floatingaction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Floating action area (a RelativeLayout holding the action buttons) that slides out of sight
 * while the attached list scrolls down and comes back when it scrolls up.
 */
public class FloatingActionRelativeLayout extends RelativeLayout {

    private static final int SCROLL_THRESHOLD = 8;
    private boolean shown = true;

    public FloatingActionRelativeLayout(Context context) {
        super(context);
    }

    public FloatingActionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Each call adds another listener, and none is ever removed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Deltas of 8 px or less in one event are ignored, so small jitters do not toggle
                // the area.
                if (dy > SCROLL_THRESHOLD) {
                    hide();
                } else if (dy < -SCROLL_THRESHOLD) {
                    show();
                }
            }
        });
    }

    public void show() {
        if (!shown) {
            shown = true;
            animate().translationY(0).setDuration(200).start();
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            // Example: a height of 120 and a bottom margin of 30 move it down 150 px, fully below
            // its resting place; without margin params only the height counts.
            int distance = getHeight() + (getLayoutParams() instanceof MarginLayoutParams
                    ? ((MarginLayoutParams) getLayoutParams()).bottomMargin : 0);
            animate().translationY(distance).setDuration(200).start();
        }
    }
}
