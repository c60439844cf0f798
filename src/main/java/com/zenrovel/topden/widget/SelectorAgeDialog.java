/*
 * Age-picker dialog. The constructor clamps the starting age. onCreate reuses an hour/minute
 * picker layout, hiding the minutes column and turning the hour wheel into a 1 to 100 age wheel.
 * Both buttons dismiss the dialog before handing control to the subclass through onSetAgeListener
 * or onCancel.
 */
package com.zenrovel.topden.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pt.ptbase.R;

import net.simonvt.numberpicker.NumberPicker;

public abstract class SelectorAgeDialog extends Dialog {

	private int age = 25;

	public SelectorAgeDialog(Context context, Integer age) {
		super(context, 2131821117);
		// Null or out-of-range input falls back to 30, so 0 or 150 both start the wheel at 30;
		// this always overwrites the field's initial 25.
		this.age = age == null || age < 1 || age > 100 ? 30 : age;
	}

	private NumberPicker hournp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131427533);
		findViewById(R.id.picker_minutes).setVisibility(View.GONE);

		hournp = (NumberPicker) findViewById(R.id.hour);
		hournp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hournp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				age = newVal;
			}
		});
		hournp.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {

			}
		});
		hournp.setMinValue(1);
		hournp.setMaxValue(100);
		// The clamped constructor value lies inside this 1 to 100 range, so the wheel opens on it.
		hournp.setValue(age);
		hournp.setFocusable(true);

		findViewById(2131231178).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						// Reports the wheel's current value rather than the age field, and only
						// after the dialog has already been dismissed.
						onSetAgeListener(hournp.getValue());
					}
				});
		findViewById(2131231179).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						onCancel();
					}
				});
	}

	public abstract void onSetAgeListener(int age);

	public abstract void onCancel();
}
