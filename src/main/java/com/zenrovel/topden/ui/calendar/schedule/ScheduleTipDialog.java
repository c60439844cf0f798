/*
 * A dialog sized to the activity's content area. It fills in the logged-in user's name, title,
 * clinic and photo, plus a date in the coming week, then plays a chained entrance animation.
 * show() slides the card. Each onAnimationEnd starts the next step: first panel fade, second panel
 * fade, card slide back, third panel vertical grow, fourth panel fade. The next step is chosen by
 * comparing the finished animation with the fields that hold each step's current instance. Callers
 * can set the title, clinic, first label and action button.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.Calendar;

public class ScheduleTipDialog extends Dialog implements View.OnClickListener, Animation.AnimationListener {

  private TextView titleText;

  private TextView closeButton;

  private TextView nameText;

  private TextView positionText;

  private TextView hospitalText;

  private ImageView photoView;

  private TextView dateText;

  private TextView clinicNameText;

  private TextView actionButton;

  private TextView firstLabel;

  private View firstPanel;

  private View secondPanel;

  private View thirdPanel;

  private View fourthPanel;

  private View cardView;

  private TranslateAnimation slideInAnim;

  private AlphaAnimation lastAlphaAnim;

  private TranslateAnimation slideDownAnim;

  private AlphaAnimation firstAlphaAnim;

  private AlphaAnimation secondAlphaAnim;

  private ScaleAnimation scaleAnim;

  private RelativeLayout scaleContainer;

  private int slideDistance;

  public ScheduleTipDialog(Activity context) {
    super(context, R.style.AppTheme_Dialog);
    setContentView(R.layout.dialog_schedule_tip);
    Rect outRect = new Rect();
    // The content view's drawing rect gives the width and height used for the dialog window.
    context.getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.width = outRect.width();
    layoutParams.height = outRect.height();
    cardView = findViewById(R.id.schedule_tip_card);
    firstPanel = findViewById(R.id.schedule_tip_first_panel);
    secondPanel = findViewById(R.id.schedule_tip_second_panel);
    firstLabel = findViewById(R.id.schedule_tip_first_label);
    actionButton = findViewById(R.id.schedule_tip_action);
    titleText = findViewById(R.id.schedule_tip_title);
    firstLabel.setEnabled(true);
    actionButton.setEnabled(true);
    titleText.setEnabled(true);
    nameText = findViewById(R.id.schedule_tip_option_1);
    positionText = findViewById(R.id.schedule_tip_option_2);
    hospitalText = findViewById(R.id.schedule_tip_option_3);
    photoView = findViewById(R.id.schedule_tip_photo);
    dateText = findViewById(R.id.schedule_tip_time);
    clinicNameText = findViewById(R.id.schedule_clinic_option);
    findViewById(R.id.schedule_clinic_recyclerview);
    TextView hintText = findViewById(R.id.schedule_clinic_hint);
    scaleContainer = findViewById(R.id.scale_container);
    closeButton = findViewById(R.id.schedule_tip_close);
    thirdPanel = findViewById(R.id.schedule_tip_third_panel);
    fourthPanel = findViewById(R.id.schedule_tip_fourth_panel);
    closeButton.setOnClickListener(this);
    User user = AccountHelper.getInstance().getAccount();
    if (user != null) {
      ViewUtils.safeBindText(nameText, user.getRealname());
      Integer title = user.getTitle();
      // The title is a 1-based index into doctorTitles, so title 2 shows doctorTitles[1]. A null,
      // zero, negative or too-large value leaves the text empty.
      if (title != null && title > 0 && title <= AppConstants.doctorTitles.length) {
        positionText.setText(AppConstants.doctorTitles[title - 1]);
      } else {
        positionText.setText("");
      }
      if (user.getClinic() != null) {
        hospitalText.setText(user.getClinic().getName());
      }
      ImageLoadHelper.loadAvatar(photoView, user.getPhoto());
    }
    java.util.Date today = new java.util.Date();

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(today);
    // Moves one week ahead, then sets DAY_OF_WEEK to 3, which is Calendar.TUESDAY. The Tuesday
    // chosen depends on the calendar's locale-based first day of week. The weekday in the pattern
    // is literal text.
    calendar.add(Calendar.WEEK_OF_YEAR, 1);
    calendar.set(Calendar.DAY_OF_WEEK, 3);

    dateText.setText(DateUtils.date2Str(calendar.getTime(), "MM月dd日(周二)"));

    // Converts 110 dp to pixels, so a display density of 3 gives 330. The animations use half of
    // it, 165.
    slideDistance = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 110f));
  }

  /**
   * Every step runs once for 500 ms and keeps its end state. Setting this dialog as the listener
   * is what lets onAnimationEnd start the next step.
   */
  private void prepareAnimation(Animation animation) {
    animation.setFillAfter(true);
    animation.setRepeatCount(0);
    animation.setDuration(500);
    animation.setAnimationListener(this);
  }

  public void showClinic(Clinic clinic) {
    if (clinic == null) {
      return;
    }
    clinicNameText.setText(clinic.getName());
  }

  public void showFirstLabel() {
    firstLabel.setVisibility(View.VISIBLE);
  }

  public void setActionButton(CharSequence text, View.OnClickListener onClickListener) {
    actionButton.setText(text);
    actionButton.setVisibility(View.VISIBLE);
    actionButton.setOnClickListener(onClickListener);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (slideInAnim == animation) {
      firstAlphaAnim = new AlphaAnimation(0f, 1f);
      prepareAnimation(firstAlphaAnim);
      firstPanel.setVisibility(View.VISIBLE);
      firstPanel.startAnimation(firstAlphaAnim);
    } else if (firstAlphaAnim == animation) {
      secondAlphaAnim = new AlphaAnimation(0f, 1f);
      prepareAnimation(secondAlphaAnim);
      secondPanel.setVisibility(View.VISIBLE);
      secondPanel.startAnimation(secondAlphaAnim);
    } else if (secondAlphaAnim == animation) {
      // Resets the card's own offset to nearly zero, then animates it from half the slide distance
      // back to its layout position.
      cardView.setTranslationY(0.01f);
      slideDownAnim = new TranslateAnimation(0f, 0.01f, slideDistance / 2, 0f);
      prepareAnimation(slideDownAnim);
      cardView.startAnimation(slideDownAnim);
    } else if (slideDownAnim == animation) {
      scaleContainer.setVisibility(View.VISIBLE);
      // Grows the third panel's height from 0 to full while its width stays the same. The pivot is
      // the default top-left corner, so the panel unfolds downward.
      scaleAnim = new ScaleAnimation(1f, 1f, 0f, 1f);
      prepareAnimation(scaleAnim);
      thirdPanel.setVisibility(View.VISIBLE);
      thirdPanel.startAnimation(scaleAnim);
    } else if (scaleAnim == animation) {
      lastAlphaAnim = new AlphaAnimation(0f, 1f);
      prepareAnimation(lastAlphaAnim);
      fourthPanel.setVisibility(View.VISIBLE);
      fourthPanel.startAnimation(lastAlphaAnim);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // Every branch is empty. prepareAnimation sets the repeat count to 0, so no repeats occur.
    if (slideInAnim == animation) {
    } else if (firstAlphaAnim == animation) {
    } else if (secondAlphaAnim == animation) {
    } else if (slideDownAnim == animation) {
    } else if (lastAlphaAnim == animation) {
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {
    if (slideInAnim == animation) {
      // When the slide-in starts, the card's translationY is set to half the slide distance, the
      // same offset the slide-in moves toward.
      cardView.setTranslationY(slideDistance / 2);
    } else if (firstAlphaAnim == animation) {
    } else if (secondAlphaAnim == animation) {
    } else if (slideDownAnim == animation) {
    } else if (lastAlphaAnim == animation) {
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.schedule_tip_close) {
      dismiss();
    }
  }

  /**
   * Writes the title into the layout's title text instead of the window title.
   */
  @Override
  public void setTitle(CharSequence title) {
    titleText.setText(title);
  }

  @Override
  public void show() {
    super.show();
    // A new slide-in instance is made on each show. onAnimationEnd then matches this instance and
    // restarts the whole chain.
    int distance = Math.round(ViewUtils.dp2px(getContext().getResources().getDisplayMetrics(), 110f));
    slideInAnim = new TranslateAnimation(0f, 0f, 0f, distance / 2);
    prepareAnimation(slideInAnim);
    slideInAnim.setDuration(500);
    cardView.startAnimation(slideInAnim);
  }

}
