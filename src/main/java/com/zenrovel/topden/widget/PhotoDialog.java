/*
 * Builds the sheet from R.layout.dialog_photo and sends every row's click through one onClick,
 * keyed by view id, to the PhotoListener or the optional PhotoHisListener. Both listeners are
 * fixed at construction, and the history row's visibility is set once from whether a history
 * listener was given.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenrovel.topden.R;

/**
 * Bottom sheet for adding a picture: "拍照" (take one), "从相册选择" (pick from the gallery) and,
 * only when a PhotoHisListener is given, "从病历图片选择" (pick from the patient's image history).
 * Each choice dismisses the dialog before calling its listener; "取消" only dismisses.
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    public interface PhotoListener {
        void onStartTakePic();

        void onStartPickPic();
    }

    public interface PhotoHisListener {
        void onStartPicHis();
    }

    private final PhotoListener photoListener;
    private final PhotoHisListener photoHisListener;

    /**
     * Leaves the history listener null, so the history row is hidden.
     */
    public PhotoDialog(Context context, PhotoListener photoListener) {
        this(context, photoListener, null);
    }

    public PhotoDialog(Context context, PhotoListener photoListener, PhotoHisListener photoHisListener) {
        super(context, R.style.CustomDialogStyleBottom);
        this.photoListener = photoListener;
        this.photoHisListener = photoHisListener;
        setContentView(R.layout.dialog_photo);
        findViewById(R.id.photo_take).setOnClickListener(this);
        findViewById(R.id.photo_pick).setOnClickListener(this);
        findViewById(R.id.photo_cancel).setOnClickListener(this);
        View history = findViewById(R.id.photo_history);
        history.setOnClickListener(this);
        history.setVisibility(photoHisListener == null ? View.GONE : View.VISIBLE);
        // Pins the sheet to the bottom edge at full screen width, with its height following the
        // content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every id, including photo_cancel, which has no branch below.
        dismiss();
        int id = v.getId();
        if (id == R.id.photo_take) {
            if (photoListener != null) {
                photoListener.onStartTakePic();
            }
        } else if (id == R.id.photo_pick) {
            if (photoListener != null) {
                photoListener.onStartPickPic();
            }
        } else if (id == R.id.photo_history) {
            // No null check is needed here: with a null history listener the row is GONE and
            // cannot be tapped.
            photoHisListener.onStartPicHis();
        }
    }
}
