/*
 * Update prompt built from a Builder. The constructor inflates update_dialog, shows or hides the
 * skip (left) and later (middle) buttons from the builder flags, and fills the title and message.
 * The right button is always left visible. Click handlers are attached afterwards through the
 * three setters, which UpdateManager calls after it builds the dialog.
 */
package com.zenrovel.topden.helper.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;

import java.lang.ref.WeakReference;

public class UpdateDialog extends Dialog {

  private final Builder builder;

  private TextView titleView;

  private TextView messageView;

  private LinearLayout buttonLayout;
  private TextView leftButton;
  private TextView middleButton;
  private TextView rightButton;

  private View.OnClickListener leftListener;
  private View.OnClickListener middleListener;
  private View.OnClickListener rightListener;

  public UpdateDialog(Builder builder) {
    // The context comes from the builder's weak reference, so the builder has to be passed in
    // while that context is still reachable.
    super(builder.contextRef.get(), R.style.update_dialog);
    this.builder = builder;

    setContentView(R.layout.update_dialog);

    titleView = (TextView) findViewById(R.id.title);
    messageView = (TextView) findViewById(R.id.message);
    buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
    leftButton = (TextView) findViewById(R.id.left_button);
    middleButton = (TextView) findViewById(R.id.middle_button);
    rightButton = (TextView) findViewById(R.id.right_button);

    // The weight sum equals the number of visible buttons: the right button plus zero, one or two
    // optional ones. For example, skip alone gives 2.
    if (!builder.showLaterButton && !builder.showSkipButton) {
      buttonLayout.setWeightSum(1);
    } else if (builder.showLaterButton && builder.showSkipButton) {
      buttonLayout.setWeightSum(3);
    } else {
      buttonLayout.setWeightSum(2);
    }

    leftButton.setVisibility(builder.showSkipButton ? View.VISIBLE : View.GONE);
    middleButton.setVisibility(builder.showLaterButton ? View.VISIBLE : View.GONE);

    // An empty version name gives an empty title rather than a lone "V"; otherwise name "2.1" is
    // shown as "V2.1".
    titleView.setText(TextUtils.isEmpty(builder.versionName) ? "" : "V" + builder.versionName);
    // The builder's title is shown in the message view, not the title view.
    messageView.setText(!TextUtils.isEmpty(builder.title) ? builder.title : "");
  }

  public void setLeftListener(View.OnClickListener leftListener) {
    this.leftListener = leftListener;
    leftButton.setOnClickListener(leftListener);
  }

  public void setMiddleListener(View.OnClickListener middleListener) {
    this.middleListener = middleListener;
    middleButton.setOnClickListener(middleListener);
  }

  public void setRightListener(View.OnClickListener rightListener) {
    this.rightListener = rightListener;
    rightButton.setOnClickListener(rightListener);
  }


  /**
   * Plain holder of options that callers set directly. The dialog itself never reads cancelable;
   * the caller applies it to the dialog.
   */
  static class Builder {

    CharSequence title = "";
    CharSequence versionName = "";
    boolean showLaterButton = true;
    boolean showSkipButton = true;
    boolean cancelable = true;

    /**
     * A weak reference does not keep the context from being garbage collected.
     */
    WeakReference<Context> contextRef;

    Builder(Context context) {
      if (contextRef == null) {
        contextRef = new WeakReference<>(context);
      }
    }
  }

}
