/*
 * Abstract bottom dialog for picking a duration from 0 to 8 hours plus a number of minute steps,
 * with the day column hidden. At hour 0 the minute list leaves out 00, so the smallest choice is
 * one step; the picker index and the step count then differ by one, which isZeroHour tracks.
 * Moving the hour resets the minute picker to its first entry. OK hands the duration in
 * milliseconds, the hour and the step count to onOffsetTimePickerListener, and the cancel button
 * calls onCancel.
 */
package com.zenrovel.topden.widget.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pt.ptbase.R;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public abstract class OffsetTimeDialog extends Dialog {


  /**
   * Default minute step; the one- and two-argument constructors also start at hour 0, minute 1.
   */
  private static final int DEFAULT_MINUTE_OFFSET = 15;
  private NumberPicker   hournp;
  private NumberPicker   minutenp;
  private long           ONE_HOUR       = 3600 * 1000;
  private long           ONE_MINUTE     = 60 * 1000;
  private int            hour           = 0;
  /**
   * True while the minute picker shows zeroMinutes, where index i means step i + 1.
   */
  private boolean           isZeroHour  = true;
  private int            minute         = 0;
  private List<String>   minutes        = new ArrayList();
  private int            offset;
  /**
   * initMinutes replaces this with the minute labels minus 00, so it follows offset.
   */
  private String []       zeroMinutes   = {"15", "30", "45"};

  public OffsetTimeDialog(Context context){
    this(context, 0, 1, DEFAULT_MINUTE_OFFSET);
  }

  public OffsetTimeDialog(Context context,int offset) {
    this(context, 0, 1, offset);
  }

  public OffsetTimeDialog(Context context,int defaultHour, int defaultMinute,int offset) {
    super(context, R.style.CustomDialogStyleBottom);
    this.offset = offset;
    hour = defaultHour;
    minute = defaultMinute;

  }

  /**
   * Must run after minutenp is found, since it sets that picker's labels and value. The starting
   * minute is read as real minutes: hour 0, minute 30 and offset 15 give index 30 / 15 - 1 = 1,
   * the label 30.
   */
  private void initMinutes() {
    minutes.clear();
    for (int i = 0; i < 60; i = i + offset) {
      minutes.add((i < 10 ? "0" + i : i + "") + "");
    }
    zeroMinutes = minutes.subList(1, minutes.size()).toArray(new String[minutes.size() - 1]);
    isZeroHour = hour <= 0;
    refreshMinutesType(isZeroHour);
    if(isZeroHour){
      minutenp.setValue(minute/offset-1);
    }else{
      minutenp.setValue(minute/offset);
    }

  }

  /**
   * Called on every hour change; index 0 is 00 normally but one step at hour 0.
   */
  private void refreshMinutes(boolean isZero) {
    refreshMinutesType(isZero);
    minutenp.setValue(0);
    minute=0;

  }

  // at hour zero the "00" minute entry is not offered
  private void refreshMinutesType(boolean isZero) {
    if(!isZero){
      minutenp.setMaxValue(minutes.size()-1);
      minutenp.setDisplayedValues(minutes.toArray(new String[minutes.size()]));
      isZeroHour = false;
    }else{
      minutenp.setMaxValue(zeroMinutes.length - 1);
      minutenp.setDisplayedValues(zeroMinutes);
      isZeroHour = true;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.widget_number_picker);
    minutenp = findViewById(R.id.minute);
    minutenp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    findViewById(R.id.day).setVisibility(View.GONE);
    hournp = findViewById(R.id.hour);
    hournp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


    initMinutes();


    hournp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Switching into or out of hour 0 swaps the label list, and any hour change also moves the
        // minute back to the first entry.
        if (newVal == 0) {
          refreshMinutes(true);
        }else{
          refreshMinutes(false);
        }
        hour = newVal;
      }
    });
    hournp.setOnScrollListener(new NumberPicker.OnScrollListener() {

      @Override
      public void onScrollStateChange(
          NumberPicker picker, int scrollState) {
      }
    });

    hournp.setMinValue(0);
    hournp.setMaxValue(8);
    // setValue does not call the change listener, so the list chosen in initMinutes for the start
    // hour stays in place.
    hournp.setValue(hour);
    hournp.setFocusable(true);

    minutenp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

      @Override

      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (isZeroHour) {
          // Adds back the missing 00 entry at hour 0 to get a step count.
          minute = newVal + 1;
        } else {
          minute = newVal;
        }

      }
    });
    minutenp.setMinValue(0);
    minutenp.setFocusable(true);
    findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dismiss();

        System.out.println("H = "+hournp.getValue()+"M = "+minutenp.getValue());
        int tmpMinute = 0;
        // The pickers are read directly here, not the hour and minute fields. At hour 0, index 0
        // gives step 1, which is 900,000 ms at offset 15.
        if (isZeroHour) {
          tmpMinute = minutenp.getValue() + 1;
        } else {
          tmpMinute = minutenp.getValue();
        }
        // tmpMinute counts offset steps, as subclasses expect. For example, hour 2 and step 2 at
        // offset 15 give 7,200,000 + 1,800,000 = 9,000,000 ms.
        long threeMinuteTime = tmpMinute * offset * ONE_MINUTE;
        long middleRange = threeMinuteTime + (hournp.getValue()) * ONE_HOUR;
        onOffsetTimePickerListener(middleRange, hournp.getValue(), tmpMinute);
      }
    });
    findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dismiss();
        onCancel();
      }
    });
  }


  /**
   * Called after dismiss, from the cancel button.
   */
  public abstract void onCancel();

  /**
   * Receives the total in ms, the hour, and the minute as a step count rather than real minutes.
   */
  public abstract void onOffsetTimePickerListener(long time, int hour, int minute);


}
