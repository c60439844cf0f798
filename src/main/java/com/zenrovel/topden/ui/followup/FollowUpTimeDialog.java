/*
 * A bottom dialog for picking a follow-up time, either as a calendar date (byDate) or as a count
 * of units (byNumber). The fields days, unitIndex and number hold the current choice. show
 * rebuilds both pickers and both previews from them, and the picker listeners update them as the
 * user scrolls. The confirm buttons call the abstract onSelected with type 1 (unit 1, count =
 * days) or type 2 (unitIndex + 1, number). showWithType and showWithDays clamp the caller's values
 * and pick the mode before showing.
 */
package com.zenrovel.topden.ui.followup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.calendar.WeekHeadView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

import wgc.shuwoom.scrollercalendar.datepicker.DatePickerListener;
import wgc.shuwoom.scrollercalendar.datepicker.DatePickerView;

public abstract class FollowUpTimeDialog extends Dialog implements DatePickerListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup modeGroup;
    private RelativeLayout numberPanel;
    private RelativeLayout datePanel;
    TextView dateText;
    private DatePickerView datePicker;
    private NumberPicker unitPicker;
    private NumberPicker numberPicker;
    private TextView daysText;
    /**
     * Day offset from today for date mode. It is set by showWithDays and by a calendar tap, and
     * can be zero or negative.
     */
    private int days = 1;
    /**
     * Count for number mode. It runs from 1 to maxValues[unitIndex].
     */
    int number = 1;
    /**
     * Zero-based index into DateUtils.units, DateUtils.unitsValue and maxValues.
     */
    int unitIndex = 0;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Largest selectable count for each unit index. showWithType also uses it to decide whether a
     * requested count fits number mode.
     */
    static int[] maxValues = {30, 10, 24};

    public FollowUpTimeDialog(Context context) {
        super(context, R.style.AppDialogStyle);
        setContentView(R.layout.dialog_follow_up_time);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT on the window attributes makes the dialog span the screen width.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        modeGroup = (RadioGroup) findViewById(R.id.modeGroup);
        daysText = (TextView) findViewById(R.id.daysText);
        WeekHeadView weekHeadView = (WeekHeadView) findViewById(R.id.weekHeadView);

        datePicker = (DatePickerView) findViewById(R.id.date_picker);
        numberPanel = (RelativeLayout) findViewById(R.id.numberPanel);
        dateText = (TextView) findViewById(R.id.dateText);
        datePanel = (RelativeLayout) findViewById(R.id.datePanel);

        modeGroup.setOnCheckedChangeListener(this);
        datePicker.setOnMonthClickListener(this);
        findViewById(R.id.confirmDate).setOnClickListener(this);
        findViewById(R.id.dialogCancel).setOnClickListener(this);

        this.numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
        this.unitPicker = (NumberPicker) findViewById(R.id.unitPicker);
        // UnitChangeListener stores the picked count. The unit picker below gets
        // NumberChangeListener, which handles unit changes and caps the count.
        this.numberPicker.setOnValueChangedListener(new UnitChangeListener(this));
        unitPicker.setOnValueChangedListener(new NumberChangeListener(this));


        findViewById(R.id.confirmNumber).setOnClickListener(this);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * Moves the dialog's shared calendar to now plus num × unitsValue[idx] milliseconds. It
     * returns the count, the unit name and that date, formatted the same way show builds its
     * preview.
     */
    static String formatDescription(FollowUpTimeDialog dialog, int num, int idx) {
        Calendar caledar = dialog.calendar;
        caledar.setTimeInMillis(System.currentTimeMillis() + (num * DateUtils.unitsValue[idx]));
        String date = String.format(Locale.getDefault(), "%d年%02d月%02d日", caledar.get(Calendar.YEAR), caledar.get(Calendar.MONTH) + 1, caledar.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.getDefault(), "%d%s后（%s）", num, DateUtils.units[idx], date);
    }

    /**
     * Limits the count picker to 1..maxValues[idx]. Callers keep value within that range:
     * NumberChangeListener caps number first, and showWithType only reaches number mode when num
     * fits.
     */
    final void setupPickers(int idx, int value) {
        this.numberPicker.setMaxValue(maxValues[idx]);
        this.numberPicker.setMinValue(1);
        this.numberPicker.setValue(value);
        this.numberPicker.setDisplayedValues(null);
        this.numberPicker.setFocusable(true);
    }

    public void showWithType(int type, int unit, int num) {
        // Any type other than 2 opens in date mode.
        if (type != 2) {
            showWithDays(unit, num);
        } else {
            // unit is clamped to 1..3, one value per maxValues entry, and num to at least 1.
            if (unit < 1) {
                unit = 1;
            }
            if (unit > 3) {
                unit = 3;
            }
            if (num < 1) {
                num = 1;
            }
            // A count too large for number mode becomes a day count. Example: type 2, unit 2, num
            // 12 exceeds maxValues[1] = 10, so showWithDays sets days to 12 × unitDays[1].
            if (num > maxValues[unit - 1]) {
                showWithDays(unit, num);
            } else {
                this.unitIndex = unit - 1;
                this.number = num;
                this.modeGroup.check(R.id.byNumber);
                this.show();
            }
        }
    }

    public void showWithDays(int unit, int num) {
        if (unit < 1) {
            unit = 1;
        }
        if (unit > 3) {
            unit = 3;
        }
        if (num < 1) {
            num = 1;
        }
        // Only days is changed here. unitIndex and number keep their earlier values for the number
        // panel.
        this.days = (num) * DateUtils.unitDays[unit - 1];
        // check fires onCheckedChanged when the selection changes, and that swaps the visible
        // panel.
        this.modeGroup.check(R.id.byDate);
        this.show();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.byDate:
                this.numberPanel.setVisibility(View.GONE);
                this.datePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.byNumber:
                this.numberPanel.setVisibility(View.VISIBLE);
                this.datePanel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before any branch runs, so every button dismisses it.
        dismiss();
        switch (v.getId()) {
            case R.id.dialogCancel:
                dismiss();
                break;
            case R.id.confirmDate:
                // Date mode always reports unit 1 with the day offset as the count. Example: days
                // 10 gives onSelected(1, 1, 10).
                onSelected(1, 1, days);
                break;
            case R.id.confirmNumber:
                // Converts the zero-based index into the 1-based unit that showWithType expects
                // back.
                onSelected(2, unitIndex + 1, number);
                break;
        }
    }


    @Override
    public void onMonthOfYearSelected(DatePickerView.Select select) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Stays 0 when parsing fails, so a bad date yields today.
        int days = 0;
        try {
            // Select.month is offset by one here, as with Calendar months.
            String dateString = String.format(Locale.getDefault(), "%d-%02d-%02d", select.year, select.month + 1, select.day);
            Date date = format.parse(dateString);
            // Today is formatted and parsed again so both times sit at midnight in the same zone,
            // and the rounded quotient counts whole days. A past date gives a negative count.
            long now = format.parse(format.format(System.currentTimeMillis())).getTime();
            days = (int) Math.round((date.getTime() - now) / (double) (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.days = days;
        // Only the preview and the field change. The value is delivered when confirmDate is
        // tapped.
        daysText.setText(String.format(Locale.getDefault(), "%d天后 (%d年%02d月%02d日)", this.days, select.year, select.month + 1, select.day));
    }

    /**
     * type is 1 for date mode and 2 for number mode. unit and number are 1-based.
     */
    public abstract void onSelected(int type, int unit, int number);

    @Override
    public void show() {

        // Both pickers are rebuilt from the fields on every show, so reopening shows the last
        // state.
        this.setupPickers(this.unitIndex, this.number);
        int unit = this.unitIndex;
        this.unitPicker.setMaxValue(DateUtils.units.length - 1);
        this.unitPicker.setMinValue(0);
        this.unitPicker.setValue(unit);
        this.unitPicker.setDisplayedValues(DateUtils.units);
        this.unitPicker.setFocusable(true);

        // Same preview text as formatDescription, built inline from the current unit and count.
        calendar.setTimeInMillis(System.currentTimeMillis() + (this.number * DateUtils.unitsValue[this.unitIndex]));
        String date = String.format(Locale.getDefault(), "%d年%02d月%02d日", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        String desc = String.format(Locale.getDefault(), "%d%s后（%s）", this.number, DateUtils.units[this.unitIndex], date);
        this.dateText.setText(desc);

        // Resets the calendar to now, then Calendar.add rolls over months and years. Example: Jan
        // 30 plus 5 days gives Feb 4.
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.add(Calendar.DAY_OF_MONTH, this.days);

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Selects the target date in the calendar so it opens on that month.
        datePicker.setSelectMonth(year, monthOfYear, dayOfMonth);
        daysText.setText(String.format(Locale.getDefault(), "%d天后 (%d年%02d月%02d日)", this.days, year, monthOfYear + 1, dayOfMonth));
        super.show();
    }


}
