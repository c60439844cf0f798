/*
 * Edits the noon break start and end times stored through AccountHelper. Two text views show the
 * stored values as text. Tapping either one opens a time picker limited to hours 10 through 15;
 * the chosen time is rounded down to a half hour and shown, but nothing is stored yet. Submit
 * stores both times only if the end is later than the start, posts this class's name on RxBus, and
 * closes the screen.
 */
package com.zenrovel.topden.ui.calendar.noontimesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.datetimepicker.DateTimeDialog;

public class NoonTimeSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    TextView startTimeView;
    TextView endTimeView;

    /**
     * The picker shows time only, with no week column, and its hour range is fixed to 10 through
     * 15.
     */
    private void showTimePicker(long time, DateTimeDialog.DateTimePickerListener listener) {
        DateTimeDialog.Builder.newInstance(this)
                .setOffset(30)
                .setShowWeekPicker(false)
                .setMaxHour(15)
                .setMinHour(10)
                .setTime(time)
                .setDateTimePickerListener(listener)
                .build()
                .show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startTimeView = (TextView) findViewById(R.id.tv_noon_time_set_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_noon_time_set_end_time);

        // One click handler serves both time views and the submit button, which it tells apart by
        // view id.
        int[] viewGroup = {R.id.tv_noon_time_set_start_time, R.id.tv_noon_time_set_end_time};
        for (int viewId : viewGroup) {
            findViewById(viewId).setOnClickListener(this);
        }
        showBackBtn();
        setTitle("设置午休");
        showRightBtn("提交", this);
        startTimeView.setText(AccountHelper.getInstance().getNoonStartTime());
        endTimeView.setText(AccountHelper.getInstance().getNoonEndTime());
    }

    @Override
    public void onClick(View v) {
        String startTime;
        String endTime;
        switch (v.getId()) {
            case R.id.right_btn:    //提交
                startTime = startTimeView.getText().toString();
                endTime = endTimeView.getText().toString();
                // This compares the formatted strings, not parsed times. Equal start and end times
                // fail the check and show the toast.
                if (endTime.compareTo(startTime) > 0) {
                    AccountHelper.getInstance().setNoonEndTime(endTime);
                    AccountHelper.getInstance().setNoonStartTime(startTime);
                    // The event carries only this class's name, so any subscriber that listens for
                    // it must match on that string to react to the new times.
                    RxBus.get().post(NoonTimeSettingActivity.class.getName());
                    finish();
                } else {
                    CustomToast.show(this, "开始时间须小于结束时间", Toast.LENGTH_SHORT);

                }
                break;
            case R.id.tv_noon_time_set_end_time:   //结束时间
                // The picker opens at the stored end time, not the displayed one, so an unsaved
                // earlier pick is not its starting point.
                showTimePicker(DateUtils.strToDate(AccountHelper.getInstance().getNoonEndTime(), DateUtils.FORMAT_HH_mm).getTime(), new DateTimeDialog.DateTimePickerListener() {
                    @Override
                    public void onDateTimePickerListener(long time) {
                        // Integer division drops the remainder below 30 minutes (1,800,000 ms);
                        // for example, 10:47 in a time zone offset by whole hours becomes 10:30.
                        time = (time / (30 * 60 * 1000)) * (30 * 60 * 1000);
                        String endTime = DateUtils.date2Str(time, DateUtils.FORMAT_HH_mm);
                        endTimeView.setText(endTime);
                    }
                });
                break;
            case R.id.tv_noon_time_set_start_time:   //开始时间
                showTimePicker(DateUtils.strToDate(AccountHelper.getInstance().getNoonStartTime(), DateUtils.FORMAT_HH_mm).getTime(), new DateTimeDialog.DateTimePickerListener() {
                    @Override
                    public void onDateTimePickerListener(long time) {
                        time = (time / (30 * 60 * 1000)) * (30 * 60 * 1000);
                        String startTime = DateUtils.date2Str(time, DateUtils.FORMAT_HH_mm);
                        startTimeView.setText(startTime);
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_noon_time_setting;
    }
}
