/*
 * Collects the reason for changing or cancelling a booking and either hands the booking back to
 * the caller or cancels it on the server. The mode comes from the "isMod" extra. In modify mode
 * the reason and patient-message flag are written into the passed-in book, and after confirmation
 * ModifyConfirmListener returns that book as the result. In cancel mode the confirmation dialog
 * calls the presenter, which later calls showLoading, hideLoading and showCancelSuccess. The
 * patient-message switch is saved per relation id in AccountConfig, so its last state is restored
 * for later bookings of the same relation.
 */
package com.zenrovel.topden.ui.book.bookmodreason;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.widget.TipDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.pt.ptbase.Utils.PTTools;

public class BookModReasonActivity extends BaseActivity implements BookModReasonView {
    ThorBook book;
    private EditText otherReasonInput;
    private RadioGroup reasonGroup;
    private SwitchButton sendToPatientSwitch;
    private BookModReasonPresenter presenter;
    private boolean isModify;

    /**
     * The caller gets the outcome in onActivityResult under requestCode; the book must survive
     * getSerializableExtra below, and isModify picks between the two modes.
     */
    public static void start(Activity activity, int requestCode, ThorBook book, boolean isModify) {
        Intent data = new Intent();
        data.putExtra("book", book);
        data.putExtra("isMod", isModify);
        data.setClass(activity, BookModReasonActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra defaults to false, which means cancel mode.
        isModify = getIntent().getBooleanExtra("isMod", false);
        setActionBarTitle(isModify ? "修改预约" : "取消预约");
        showBackBtn();

        presenter = new BookModReasonPresenter(this);

        // The listener reads reasonGroup, otherReasonInput and sendToPatientSwitch, which are
        // assigned further down in initView; this works because a click can only come after
        // initView returns.
        showRightBtn("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                int checkedId = reasonGroup.getCheckedRadioButtonId();
                // The free-text choice may yield an empty string; confirmModify and confirmCancel
                // reject it with a toast instead of checking it here.
                if (checkedId == R.id.rb_add_book_other_reason) {
                    reason = otherReasonInput.getText().toString();
                } else {
                    // For the preset choices, the visible label of the checked button is the
                    // reason text that is sent.
                    RadioButton reasonButton = (RadioButton) reasonGroup.findViewById(checkedId);
                    reason = reasonButton.getText().toString();
                }
                boolean sendToPatient = sendToPatientSwitch.isChecked();
                if (isModify) {
                    confirmModify(sendToPatient, reason);
                } else {
                    confirmCancel(sendToPatient, reason);
                }
            }
        });

        book = (ThorBook) getIntent().getSerializableExtra("book");

        otherReasonInput = (EditText) findViewById(R.id.et_add_book_modify_reason_input);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_add_book_modify_reason);
        sendToPatientSwitch = (SwitchButton) findViewById(R.id.sb_add_book_msg_patient);

        // The text box and keyboard appear only for the "other" choice. The visibility check keeps
        // the keyboard from being hidden when the box was never shown.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_add_book_other_reason) {
                    otherReasonInput.setVisibility(View.VISIBLE);
                    otherReasonInput.requestFocus();
                    ImeUtil.showSoftkeyboard(otherReasonInput);
                } else {
                    if (otherReasonInput.getVisibility() == View.VISIBLE) {
                        ImeUtil.hideSoftkeyboard(otherReasonInput);
                        otherReasonInput.setVisibility(View.GONE);
                    }
                }
            }
        });

        Relation relation = book.getRelation();
        // The switch is forced off and locked when neither the book nor its relation has a patient
        // phone number. Otherwise it starts from the saved choice for this relation id, or false
        // if none is saved.
        if ( TextUtils.isEmpty(book.getPatientTel()) && ( relation == null || TextUtils.isEmpty(relation.getPatientTel()) )) {
            sendToPatientSwitch.setChecked(false);
            sendToPatientSwitch.setEnabled(false);
        } else {
            Boolean sendToPatient = AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.sendToPatient, book.getRelationId(), false);
            sendToPatientSwitch.setChecked(sendToPatient);
            sendToPatientSwitch.setEnabled(true);
        }

        // The save listener is attached only after the initial setChecked calls, so loading the
        // screen never overwrites the stored preference.
        sendToPatientSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.sendToPatient, book.getRelationId(), isChecked);
            }
        });

    }

    /**
     * No server call happens here: the book from the intent is changed in place before the dialog
     * opens. If the user declines, the activity stays open and the next submit overwrites these
     * values.
     */
    private void confirmModify(boolean sendToPatient, String reason) {
        // 修改预约：原因写入预约后返回给上级界面
        if (TextUtils.isEmpty(reason)) {
            showToast("请输入修改原因~");
            return;
        }
        book.setModReason(reason);
        book.setSendToPatient(sendToPatient);
        TipDialog.Builder.newInstance(getActivity())
                .setMessage("确认修改预约?")
                .setPositiveButton("确定", new ModifyConfirmListener(this))
                .setNegativeButton("取消")
                .show();
    }

    /**
     * The parameters are final because the anonymous dialog listener captures them.
     */
    private void confirmCancel(final boolean sendToPatient, final String reason) {
        if (TextUtils.isEmpty(reason)) {
            showToast("请输入取消原因~");
            return;
        }
        TipDialog.Builder.newInstance(getActivity())
                .setMessage("确认取消预约")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.cancelBook(book.getBookId(), reason, sendToPatient);
                        // The tracking event is sent right after the request starts, before its
                        // outcome is known; the id is a Long, which toString turns into text.
                        BlinkTracker.getInstance().trackEvent(BlinkFunction.book, BlinkAction.cancel, "-", book.getBookId().toString());
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    /**
     * The presenter calls this after the cancel request returns a result. Touching outside does
     * not close the dialog, so the only exit is the button, which returns RESULT_OK with no data.
     */
    public void showCancelSuccess() {
        TipDialog.Builder.newInstance(getActivity())
                .setCanceledOnTouchOutside(false)
                .setMessage("预约取消成功")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        PTTools.loge("finish44");
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_book_mod_reason;
    }

    /**
     * The presenter toggles this around the cancel request; hideLoading runs when the stream
     * completes.
     */
    public void showLoading() {
        enableLoading(true);
    }

    public void hideLoading() {
        enableLoading(false);
    }
}
