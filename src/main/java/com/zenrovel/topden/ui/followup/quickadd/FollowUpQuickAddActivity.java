/*
 * A form that creates a follow-up with a single plan for one relation. The user enters content, a
 * time given as unit and number, and a notice flag. The time comes from FollowUpTimeDialog, or
 * together with the content from QuickFollowUpListActivity. submit checks the input, builds a
 * FollowUp with one FollowUpPlan and passes it to the presenter, which calls onAddSuccess or
 * showError. The header back button and the hardware back key both go through confirmExit, which
 * offers to submit when content is present. On success the screen sets RESULT_OK and finishes.
 */
package com.zenrovel.topden.ui.followup.quickadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.FollowUp;
import com.zenrovel.topden.data.bean.FollowUpPlan;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.followup.FollowUpTimeDialog;
import com.zenrovel.topden.ui.followup.quickfollowuplist.QuickFollowUpListActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.widget.TipDialog;
import com.zenrovel.topden.widget.TouchButton;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class FollowUpQuickAddActivity extends BaseActivity implements
        FollowUpQuickAddView, View.OnClickListener {

    public static final int RESULT_NONE = 0;
    TouchButton backButton;
    TouchButton submitButton;
    SwitchButton noticeSwitch;
    EditText contentEdit;
    TextView timeText;
    /**
     * Here -1 means no time has been chosen. Both unit and number must be at least 1 before the
     * follow-up can be sent.
     */
    private int unit = -1;
    private int number = -1;
    /**
     * Starts true and then follows the switch through its listener.
     */
    private boolean noticeDentist = true;
    /**
     * The last picker type is passed back to the dialog, so it reopens with the same type.
     */
    private int pickerType = 1;
    /**
     * Falls back to 0 when the intent has no id.
     */
    private long relationId;

    private FollowUpTimeDialog timePicker;
    private FollowUpQuickAddPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_follow_up_quick_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backButton = (TouchButton) findViewById(R.id.btn_back);
        submitButton = (TouchButton) findViewById(R.id.btn_more);
        noticeSwitch = (SwitchButton) findViewById(R.id.switch_notice);
        contentEdit = (EditText) findViewById(R.id.edit_plan);
        timeText = (TextView) findViewById(R.id.text_time);
        // Keeps noticeDentist matched to the switch, including changes made by tapping the label.
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                noticeDentist = b;
            }
        });
        // All five views share the one onClick dispatch below.
        int[] clicks = new int[]{R.id.text_time, R.id.btn_quick_list, R.id.text_notice, R.id.btn_more, R.id.btn_back};
        for (int i = 0; i < clicks.length; i++) {
            findViewById(clicks[i]).setOnClickListener(this);
        }

        String name = getIntent().getStringExtra("intent_params_name");
        relationId = getIntent().getLongExtra("intent_params_uid", 0L);
        setTitle(name);
        backButton.setVisibility(View.VISIBLE);
        submitButton.setText("发起随访");
        submitButton.setVisibility(View.VISIBLE);
        noticeSwitch.setChecked(noticeDentist);

        // The dialog reports its choice through this override, which stores type, unit and number
        // and shows the time as text.
        timePicker = new FollowUpTimeDialog(this) {
            @Override
            public void onSelected(int type, int unit, int number) {
                pickerType = type;
                FollowUpQuickAddActivity.this.unit = unit;
                FollowUpQuickAddActivity.this.number = number;
                timeText.setText(DateUtils.getStringByUnitNumber(unit, number));
            }
        };
        presenter = new FollowUpQuickAddPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 202:
                // The quick list must answer with result code 202. Other results keep the current
                // form values.
                if (resultCode == 202) {
                    // A missing extra gives -1, which submit treats as no time chosen.
                    unit = data.getIntExtra("unit", -1);
                    number = data.getIntExtra("number", -1);
                    contentEdit.setText(data.getStringExtra("content"));
                    // The text updates when either value is at least 1. For example, unit 2 with
                    // number -1 still shows text, but sending is still refused because number is
                    // below 1.
                    if (unit >= 1 || number >= 1)
                        timeText.setText(DateUtils.getStringByUnitNumber(unit, number));
                }
                break;
            case 26032:
                // When request 26032 returns result 420, this screen passes on RESULT_OK and
                // closes as well.
                if (resultCode == 420) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_time:
                // Opens the picker on the current values, which are -1 and -1 before the first
                // choice.
                timePicker.showWithType(pickerType, unit, number);
                break;
            case R.id.btn_quick_list:
                Intent intent = new Intent(this, QuickFollowUpListActivity.class);
                startActivityForResult(intent, 202);
                break;
            case R.id.text_notice:
                // Tapping the label toggles the switch.
                noticeSwitch.setChecked(!noticeDentist);
                break;
            case R.id.btn_more:
                // The builder is created here, but the dialog is shown only when both checks pass.
                TipDialog.Builder builder = TipDialog.Builder.newInstance(FollowUpQuickAddActivity.this);
                // Content is trimmed, so text made only of spaces counts as empty and is refused.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    CustomToast.show(FollowUpQuickAddActivity.this, "请设置随访内容", Toast.LENGTH_SHORT);
                } else if (unit < 1 || number < 1) {
                    CustomToast.show(FollowUpQuickAddActivity.this, "请选择随访时间", Toast.LENGTH_SHORT);
                } else {
                    builder.setMessage("确定添加随访?");
                    builder.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submit(FollowUpQuickAddActivity.this);
                        }
                    }).setNegativeButton("取消").show();
                }
                break;
            case R.id.btn_back:
                confirmExit();
                break;
        }
    }

    /**
     * Leaves at once when the trimmed content is empty. Otherwise the dialog offers to send the
     * follow-up or to discard it and close.
     */
    void confirmExit() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            finish();
            return;
        }
        TipDialog.Builder.newInstance(FollowUpQuickAddActivity.this)
                .setMessage("您的随访已修改,是发起随访!")
                .setPositiveButton("发起", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit(FollowUpQuickAddActivity.this);
                    }
                })
                .setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * The time is checked again here because the confirmExit dialog can reach this method without
     * any time check.
     */
    static void submit(FollowUpQuickAddActivity activity) {
        String content = activity.contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            CustomToast.show(activity, "请设置随访内容", Toast.LENGTH_SHORT);
            return;
        }
        if (activity.unit < 1 || activity.number < 1) {
            CustomToast.show(activity, "请选择随访时间", Toast.LENGTH_SHORT);
            return;
        }

        // The single plan holds the time as number and unit, and the full content as its text.
        FollowUpPlan followUpPlan = new FollowUpPlan();
        followUpPlan.setNumber(activity.number);
        followUpPlan.setUnit(activity.unit);
        followUpPlan.setExhort(content);
        FollowUp f = new FollowUp();
        // long contents are shortened for the follow-up name
        if (content.length() <= 15)
            f.setName(content);
        else
            f.setName(content.substring(0, 14) + "…");
        ArrayList<FollowUpPlan> plans = new ArrayList<>();
        plans.add(followUpPlan);
        f.setFollowUpPlans(plans);
        f.setNoticeDentist(activity.noticeDentist);
        // relationId comes from the intent and is 0 if the extra was missing.
        f.setRelationId(activity.relationId);
        // Loading stays on until the presenter calls onAddSuccess or showError.
        activity.enableLoading(true, "正在添加随访...");
        activity.presenter.addFollowUp(f);
    }

    /**
     * The created follow-up is not read here, and it is null when the server's map was empty.
     */
    public void onAddSuccess(FollowUp f) {
        enableLoading(false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void showError(String message) {
        enableLoading(false);
        showToast(message);
    }
}
