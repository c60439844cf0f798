/*
 * Draws a text tag on a rounded background with an optional stroke; its colours come from XML
 * attributes or setters. The attribute constructors read the colours, text and stroke width, then
 * inflate the tag layout into this view. onFinishInflate finds the child views and builds the
 * first background. Each colour or radius setter builds a new GradientDrawable from the stored
 * colour and stroke fields and replaces the background, so every rebuild reads those fields. Id,
 * type and selected status are stored for callers and do not affect drawing.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.ViewUtils;

public class PatientTagView extends RelativeLayout {
  private static final int PATIENT_TAG_STYLE_NORMAL = 0;
  private static final int PATIENT_TAG_STYLE_LENGTH = 1;
  private TextView tagContent;
  private long tagId;
  private int tagTextColor;
  private Context context;
  private LinearLayout patientTagRootView;
  private String tagContentText;
  private int tagType;
  private boolean tagSelectedStatus = false;

  private int tagThemeColor;
  private int tagStrokeColor;
  private int tagStrokeWidth = 0;
  private float tagRadius;

  /**
   * Reads no attributes and inflates no layout, so tagContent stays null and the setters that
   * null-check it do nothing.
   */
  public PatientTagView(Context context) {
    super(context);
  }

  public PatientTagView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public PatientTagView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * ColorStateList uses the first state set that matches, so order matters. An enabled pressed
   * view gets pressed, a disabled focused view gets focused, a disabled view in a focused window
   * gets unable, and the empty last set gives normal to every other case.
   */
  private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {

    int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};

    int[][] states = new int[6][];
    states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
    states[2] = new int[]{android.R.attr.state_enabled};
    states[3] = new int[]{android.R.attr.state_focused};
    states[4] = new int[]{android.R.attr.state_window_focused};
    states[5] = new int[]{};

    return new ColorStateList(states, colors);
  }

  private GradientDrawable getBackgroundDrawable() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    // Corner radius is in pixels; every background starts from this default of 7.
    gradientDrawable.setCornerRadius(7);
    return gradientDrawable;
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    this.context = context;
    // Attributes are read by raw index into the PatientTagView styleable, so the indexes below
    // must match its declared order.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PatientTagView);

    tagThemeColor = typedArray.getColor(6,
        context.getResources().getColor(R.color.colorPrimary));

    tagTextColor = typedArray.getColor(4,
        context.getResources().getColor(com.ns.mutiphotochoser.R.color.white));

    tagStrokeColor = typedArray.getColor(1,
        context.getResources().getColor(R.color.colorPrimary));

    tagContentText = typedArray.getString(0);

    // The stroke width is read as a whole number, converted with ViewUtils.dp2px and rounded. A
    // value of 0 means no stroke and skips the conversion.
    tagStrokeWidth = typedArray.getInt(2, 0);

    if (tagStrokeWidth != 0) {
      tagStrokeWidth = Math.round(ViewUtils.dp2px(this.context.getResources().getDisplayMetrics(), tagStrokeWidth));
    }
    typedArray.recycle();

    // Inflating with this as root attaches the tag layout as children, which onFinishInflate then
    // looks up.
    LayoutInflater.from(context).inflate(R.layout.common_item_patient_tag_layout, this);
  }

  public String getContentText() {
    return tagContent.getText().toString();
  }

  public long getTagId() {
    return tagId;
  }

  public int getTagType() {
    return tagType;
  }

  public boolean isTagSelectedStatus() {
    return tagSelectedStatus;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    patientTagRootView = findViewById(R.id.patient_tag_layout);
    tagContent = findViewById(R.id.patient_tag_text);

    GradientDrawable patientTagDrawable = getBackgroundDrawable();
    patientTagDrawable.setColor(tagThemeColor);
    if (tagStrokeWidth != 0) {
      patientTagDrawable.setStroke(tagStrokeWidth, tagStrokeColor);
    }

    if (patientTagRootView != null) {
      patientTagRootView.setBackground(patientTagDrawable);
    }
    if (tagContent != null) {
      tagContent.setTextColor(tagTextColor);
      // If the text attribute is missing, the tag keeps whatever text the inflated layout holds.
      if (tagContentText != null) {
        tagContent.setText(tagContentText);
      }
    }
  }

  /**
   * A radius of 0 keeps the 7 px default. The radius is stored, but the colour setters rebuild
   * from getBackgroundDrawable, so after setTagBackgroundColor or setTagStrokeColor the corners go
   * back to 7 px.
   */
  public void setBackgroundRadius(float radius) {
    tagRadius = radius;
    GradientDrawable patientTagDrawable = getBackgroundDrawable();
    patientTagDrawable.setColor(tagThemeColor);
    if (tagStrokeWidth != 0) {
      patientTagDrawable.setStroke(tagStrokeWidth, tagStrokeColor);
    }
    if (radius != 0) { patientTagDrawable.setCornerRadius(tagRadius); }
    if (patientTagRootView != null) {
      patientTagRootView.setBackground(patientTagDrawable);
    }
  }

  public void setContentPadding(int left, int top, int right, int bottom) {
    // Needs the child views, which exist only after inflation through an attribute constructor.
    tagContent.setPadding(left, top, right, bottom);
  }

  public void setContentText(CharSequence charSequence) {
    tagContent.setText(charSequence);
  }

  public void setContentTextColor(int tagTextColor) {
    this.tagTextColor = tagTextColor;
    if (tagContent != null) { tagContent.setTextColor(this.tagTextColor); }
  }

  public void setTagBackgroundColor(int patientTagThemeColor) {
    this.tagThemeColor = patientTagThemeColor;

    GradientDrawable patientTagDrawable = getBackgroundDrawable();
    patientTagDrawable.setColor(tagThemeColor);
    if (tagStrokeWidth != 0) {
      patientTagDrawable.setStroke(tagStrokeWidth, tagStrokeColor);
    }
    if (patientTagRootView != null) {
      patientTagRootView.setBackground(patientTagDrawable);
    }
  }

  public void setTagId(Long tagId) {
    this.tagId = tagId;
  }

  public void setTagSelectedStatus(boolean tagSelectedStatus) {
    this.tagSelectedStatus = tagSelectedStatus;
  }

  public void setTagStrokeColor(int strokeColor) {
    this.tagStrokeColor = strokeColor;
    GradientDrawable patientTagDrawable = getBackgroundDrawable();
    patientTagDrawable.setColor(tagThemeColor);
    if (tagStrokeWidth != 0) {
      patientTagDrawable.setStroke(tagStrokeWidth, tagStrokeColor);
    }
    if (patientTagRootView != null) {
      patientTagRootView.setBackground(patientTagDrawable);
    }
  }

  public void setTagType(int tagType) {
    this.tagType = tagType;
  }

  /**
   * Sizes of zero or less are ignored. The one-argument TextView.setTextSize treats the value as
   * sp.
   */
  public void setTextSize(int textSize) {
    if (textSize > 0) {
      tagContent.setTextSize(textSize);
    }
  }
}
