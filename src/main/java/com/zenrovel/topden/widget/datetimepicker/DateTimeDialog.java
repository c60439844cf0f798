/*
 * Shows a bottom dialog where the user picks a day, an hour and a minute on three NumberPickers,
 * and reports the result in milliseconds to a listener. Builder fills a BuilderParam, and the
 * constructor and onCreate read it for the start time, the minute step, the hour range and which
 * pickers show. The day picker keeps the chosen day at its middle entry and rebuilds its seven
 * labels around the date field on each move, while hour and minute are tracked in fields as the
 * pickers change. On OK the dialog closes and the listener gets the DateUtils.getYearMonthDay
 * value for date plus the hour and minute.
 */
package com.zenrovel.topden.widget.datetimepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.utils.DateUtils;
import com.pt.ptbase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("NewApi")
public class DateTimeDialog extends Dialog {
  private BuilderParam builderParam;
  private NumberPicker datenp;
  private NumberPicker hournp;
  private NumberPicker minutenp;
  private ArrayList<String> displays = new ArrayList<>();
  /**
   * Lengths in milliseconds: 86,400,000 per day, 3,600,000 per hour, 60,000 per minute.
   */
  private long ONE_DAY = 24 * 3600 * 1000;
  private long ONE_HOUR = 3600 * 1000;
  private long ONE_MINUTE = 60 * 1000;
  /**
   * Start time in ms from the builder; 0 is replaced with the current time in onCreate.
   */
  private long curime;
  private int minute;
  private int hour;
  /**
   * Minute step from the builder; it must be positive, or the label loop in refreshMinutes never
   * advances.
   */
  private int offset;
  private List<String> minutes = new ArrayList();
  /**
   * Day the day picker is centred on; its listener moves it one day at a time.
   */
  private long date;

  public DateTimeDialog(BuilderParam builderParam) {
    super(builderParam.context, R.style.CustomDialogStyleBottom);
    curime = builderParam.time;
    this.offset = builderParam.offset;
    this.builderParam = builderParam;

  }

  /**
   * Rebuilds seven labels for date minus three through plus three days, so index 3 is always date
   * itself; the pattern gives month, day and the weekday name in the default locale.
   */
  private void initDisplay() {

    displays.clear();

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 E");

    Calendar calendar = Calendar.getInstance();
    for (int i = -3; i <= 3; i++) {
      calendar.setTimeInMillis(date + ONE_DAY * i);
      displays.add(dateFormat.format(calendar.getTime()));
    }
  }

  /**
   * Lists minutes 0, offset, 2 × offset and so on below 60, zero-padded, and selects the step at
   * or below the current minute. With offset 15 and minute 37 the labels are 00, 15, 30, 45, and
   * 37 / 15 = 2 selects 30.
   */
  private void refreshMinutes() {
    minutes.clear();
    for (int i = 0; i < 60; i = i + offset) {
      minutes.add((i < 10 ? "0" + i : i + "") + "");
    }
    minutenp.setDisplayedValues(minutes.toArray(new String[0]));
    minutenp.setMaxValue(minutes.size() - 1);
    minutenp.setValue((minute / offset));
    // Snaps minute down to the shown step (37 becomes 30), so OK returns what is displayed even if
    // the picker is never touched.
    minute = minute / offset * offset;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.widget_number_picker);
    datenp = findViewById(R.id.day);
    hournp = findViewById(R.id.hour);
    minutenp = findViewById(R.id.minute);
    datenp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    if (curime == 0) {
      curime = System.currentTimeMillis();
    }
    date = curime;

    LogUtils.debug(DateUtils.date2Str(date));

    // Hour and minute come from the start time so the pickers open on it; the day part is kept
    // separately in date.
    Calendar curCal = Calendar.getInstance();
    curCal.setTimeInMillis(curime);
    hour = curCal.get(Calendar.HOUR_OF_DAY);
    minute = curCal.get(Calendar.MINUTE);

    initDisplay();

    String[] dis = new String[displays.size()];
    String[] show = displays.toArray(dis);
    datenp.setDisplayedValues(show);
    datenp.setMaxValue(show.length - 1);
    datenp.setMinValue(0);
    // Index 3 is the middle entry, which is date itself.
    datenp.setValue(3);
    datenp.setFocusable(true);

    if (builderParam.showWeekPicker) {
      datenp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
          // the selected day always stays in the middle; the list is shifted by one day instead
          if (oldVal > newVal) {
            // Each change callback moves date by exactly one day, whatever the gap between oldVal
            // and newVal, and resetting to 3 leaves room to scroll either way.
            date -= ONE_DAY;

            LogUtils.debug(DateUtils.date2Str(date));

            initDisplay();
            String[] dis = new String[displays.size()];
            String[] show = displays.toArray(dis);
            datenp.setDisplayedValues(show);
            datenp.setMaxValue(show.length - 1);
            datenp.setMinValue(0);
            datenp.setValue(3);
          }
          if (oldVal < newVal) {
            date += ONE_DAY;
            LogUtils.debug(DateUtils.date2Str(date));
            initDisplay();

            String[] dis = new String[displays.size()];
            String[] show = displays.toArray(dis);
            datenp.setDisplayedValues(show);
            datenp.setMaxValue(show.length - 1);
            datenp.setMinValue(0);
            datenp.setValue(3);
          }

        }
      });
      datenp.setFocusableInTouchMode(true);
    } else {
      // With the day picker hidden, date stays on the start day.
      datenp.setVisibility(View.GONE);
    }

    if (builderParam.showHourPicker){
      hournp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      hournp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
          hour = newVal;
        }
      });
      // The range comes from the builder, 0 to 23 by default.
      hournp.setMinValue(builderParam.minHour);
      hournp.setMaxValue(builderParam.maxHour);
      hournp.setValue(hour);
      // Read back so hour matches the value the picker actually shows when the start hour lies
      // outside the range.
      hour = hournp.getValue();
      hournp.setFocusable(true);
    }else {
      // With the hour picker hidden, hour stays the start time's hour.
      hournp.setVisibility(View.GONE);
    }

      if (builderParam.showMinPicker){
          minutenp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
          minutenp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

              @Override
              public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                  // The label is parsed, so minute holds real minutes (index 2 at offset 15 gives
                  // 30), not a step index.
                  minute = Integer.parseInt(minutes.get(newVal));
              }
          });
          minutenp.setMinValue(0);
          refreshMinutes();
          minutenp.setFocusable(true);

      }else{
          // With the minute picker hidden, refreshMinutes never runs and minute stays the
          // unsnapped minute of the start time.
          minutenp.setVisibility(View.GONE);
      }

    findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The dialog closes before the result is built; the listener runs afterwards on the same
        // click.
        dismiss();
        long fixDate = DateUtils.getYearMonthDay(date);
        // Adds minutes and hours to the day value; for hour 9 and minute 30 that is 1,800,000 +
        // 32,400,000 = 34,200,000 ms. The int times long products are computed in long.
        long threeMinuteTime = fixDate + minute * ONE_MINUTE;
        long middleRange = threeMinuteTime + hour * ONE_HOUR;
        Log.d("dismiss", minutenp.getValue() + "----" + DateUtils.date2Str(middleRange));
        // With no listener set, OK only closes the dialog.
        if (builderParam.mDateTimePickerListener != null) {
          builderParam.mDateTimePickerListener.onDateTimePickerListener(middleRange);
        }
      }
    });
    findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();

      }
    });
  }


  /**
   * Receives the picked time in milliseconds when OK is pressed.
   */
  public interface DateTimePickerListener {
    void onDateTimePickerListener(long time);
  }

  /**
   * Defaults are hours 0 to 23, all three pickers shown, time 0 meaning now, and an offset of 1
   * (every minute) unless setOffset is called.
   */
  private static class BuilderParam {
    DateTimePickerListener mDateTimePickerListener;
    Activity context;
    int maxHour = 23;
    int minHour = 0;
    long time;
    int offset = 1;
    boolean showWeekPicker = true;
    boolean showHourPicker = true;
    boolean showMinPicker = true;
    public BuilderParam(Activity context) {
      this.context = context;
    }
  }

  /**
   * build passes this builder's own BuilderParam to the dialog, so setters called after build
   * still change the flags and hour range read in onCreate. Time and offset are not affected,
   * because the constructor copies them.
   */
  public static class Builder {
    private BuilderParam mBuilderParam;

    public Builder(Activity context) {
      mBuilderParam = new BuilderParam(context);
    }

    public static Builder newInstance(Activity context) {
      return new Builder(context);
    }

    public DateTimeDialog build() {
      return new DateTimeDialog(mBuilderParam);
    }

    public Builder setDateTimePickerListener(DateTimePickerListener dateTimePickerListener) {
      this.mBuilderParam.mDateTimePickerListener = dateTimePickerListener;
      return this;
    }

    public Builder setMaxHour(int maxHour) {
      mBuilderParam.maxHour = maxHour;
      return this;
    }


    public Builder setMinHour(int minHour) {
      mBuilderParam.minHour = minHour;
      return this;
    }


    /**
     * Minute step for the minute picker; 15 gives 00, 15, 30, 45. It must be positive.
     */
    public Builder setOffset(int offset) {
      mBuilderParam.offset = offset;
      return this;
    }

    public Builder setShowHourPicker(boolean showHourPicker) {
      mBuilderParam.showHourPicker = showHourPicker;
      return this;
    }

    public Builder setShowMinPicker(boolean showMinPicker) {
      mBuilderParam.showMinPicker = showMinPicker;
      return this;
    }

    public Builder setShowWeekPicker(boolean showWeekPicker) {
      mBuilderParam.showWeekPicker = showWeekPicker;
      return this;
    }

    /**
     * Start time in ms; 0, the default, means the current time when onCreate runs.
     */
    public Builder setTime(long time) {
      this.mBuilderParam.time = time;
      return this;
    }
  }
}
