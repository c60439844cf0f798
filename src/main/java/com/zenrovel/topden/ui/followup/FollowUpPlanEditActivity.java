/*
 * Creates or edits a follow-up plan made of a duration (unit and number) and a text. The start
 * method opens it with an optional plan and list position. The duration comes from
 * FollowUpTimeDialog's onSelected callback and the text from exhortEdit, and updateSaveState
 * re-evaluates the save button after each change. Saving writes the values into the plan and
 * returns it in a "resultMap" HashMap extra with RESULT_OK, together with the position when one
 * was given.
 */
package com.zenrovel.topden.ui.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.TouchButton;

import java.util.HashMap;

public class FollowUpPlanEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    EditText exhortEdit;
    TouchButton saveButton;
    TouchButton cancelButton;
    TextView durationText;
    private FollowUpTimeDialog timePicker;
    private FollowUpPlan plan;
    /**
     * -1 means no position was passed. Only values of 0 or more are sent back.
     */
    private int requestPosition = -1;
    /**
     * The mode last reported by the dialog: 1 for date, 2 for unit and number. It is passed back
     * when the picker reopens.
     */
    private int pickerType = 1;
    /**
     * Stays -1 until it comes from a loaded plan or the picker. updateSaveState treats negative
     * values as unset.
     */
    private int unit = -1;
    private int number = -1;

    private void updateSaveState() {
        String exhort = exhortEdit.getText().toString();
        boolean ok = number >= 0 && unit >= 0 && !TextUtils.isEmpty(exhort);
        if (ok) {
            // Even valid input disables the button again when unit, number and text all equal the
            // plan's stored values. Example: a loaded plan with no edits keeps save disabled.
            if (Integer.valueOf(number).equals(plan.getNumber())) {
                if (Integer.valueOf(unit).equals(plan.getUnit())) {
                    if (exhort.equals(plan.getExhort())) {
                        ok = false;
                    }
                }
            }
        }
        saveButton.setEnabled(ok);
        // -1 as an ARGB int is opaque white, used for the enabled state. The grey is used when
        // disabled.
        saveButton.setTextColor(ok ? -1 : 0xFFaaaaaa);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_follow_up_plan_edit;
    }

    /**
     * Each extra is only added when non-null. The result arrives in the caller's onActivityResult
     * under the given request code.
     */
    public static void start(Activity activity, FollowUpPlan plan, Integer position, int code) {
        Intent intent = new Intent(activity, FollowUpPlanEditActivity.class);
        if (null != plan) {
            intent.putExtra("requestFollowUpPlan", plan);
        }
        if (null != position) {
            intent.putExtra("requestPosition", position);
        }
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        this.saveButton = (TouchButton) this.findViewById(R.id.saveButton);
        this.cancelButton = (TouchButton) this.findViewById(R.id.cancelButton);
        this.durationText = (TextView) this.findViewById(R.id.duration);
        this.exhortEdit = (EditText) this.findViewById(R.id.exhortEdit);
        this.exhortEdit.addTextChangedListener(this);

        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.findViewById(R.id.dateEditLayout).setOnClickListener(this);

        this.cancelButton.setVisibility(View.VISIBLE);
        this.saveButton.setVisibility(View.VISIBLE);
        this.saveButton.setText("保存");

        // With no plan extra this is null, and the else branch creates an empty plan in create
        // mode.
        this.plan = (FollowUpPlan) IntentUtil.getSerializableExtra(this.getIntent(), "requestFollowUpPlan");
        this.requestPosition = IntentUtil.getIntExtra(this.getIntent(), "requestPosition", this.requestPosition);
        if (null != this.plan) {
            this.plan = plan;
            this.unit = plan.getUnit();
            this.number = plan.getNumber();
            this.durationText.setText(DateUtils.getStringByUnitNumber(this.unit, this.number));
            this.exhortEdit.setText(plan.getExhort());
            this.setTitle("编辑随访");
        } else {
            this.plan = new FollowUpPlan();
            this.setTitle("创建随访");
        }
        // The anonymous subclass supplies onSelected. It stores the chosen mode, unit and number,
        // then refreshes the duration text and the save state.
        timePicker = new FollowUpTimeDialog(this) {
            @Override
            public void onSelected(int pickerType, int unit, int number) {
                FollowUpPlanEditActivity.this.pickerType = pickerType;
                FollowUpPlanEditActivity.this.unit = unit;
                FollowUpPlanEditActivity.this.number = number;
                durationText.setText(DateUtils.getStringByUnitNumber(unit, number));
                updateSaveState();
            }
        };
        // Sets the button once at start, so a new plan or an unchanged plan begins disabled.
        this.updateSaveState();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateEditLayout:
                // Reopens the dialog with the last chosen mode and values, so it shows the current
                // choice.
                timePicker.showWithType(pickerType, unit, number);
                break;
            case R.id.cancelButton:
                String exhort = exhortEdit.getText().toString();//最后修改后的内容
                // Only the text is compared here. An empty or unchanged text closes at once, even
                // when the duration was changed.
                if (TextUtils.isEmpty(exhort) || exhort.equals(plan.getExhort())) {
                    this.finish();
                    return;
                }
                TipDialog.Builder.newInstance(this)
                        .setMessage("您的随访已经修改,是否保存")
                        .setNegativeButton("不保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FollowUpPlanEditActivity.this.finish();
                            }
                        })
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls the save branch directly, so choosing to save goes through
                                // the same checks as the save button.
                                FollowUpPlanEditActivity.this.onClick(saveButton);
                            }
                        }).show();
                break;
            case R.id.saveButton:
                String desc = this.exhortEdit.getText().toString();
                if (TextUtils.isEmpty(desc)) {
                    CustomToast.show(this, "随访内容不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // Requires both values to be at least 1. updateSaveState accepts 0, so a zero
                // value gets as far as this toast.
                if (unit < 1 || number < 1) {
                    CustomToast.show(this, "请选择随访时间", Toast.LENGTH_SHORT);
                    return;
                }
                // The plan object is changed in place and then returned whole.
                this.plan.setNumber(number);
                this.plan.setUnit(unit);
                this.plan.setExhort(desc);
                Intent datas = new Intent();
                // A HashMap is Serializable, so it can go into putExtra. The caller reads
                // "resultMap".
                HashMap<String, Object> map = new HashMap<>();
                map.put("resultFollowUpPlan", plan);
                if (requestPosition >= 0) {
                    map.put("resultPosition", requestPosition);
                }
                datas.putExtra("resultMap", map);
                setResult(RESULT_OK, datas);
                this.finish();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs the same path as the cancel button, including the prompt to save
            // changes.
            onClick(cancelButton);
        }
        return false;
    }

}
