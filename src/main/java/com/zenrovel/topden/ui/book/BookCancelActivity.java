/*
 * Lets the user cancel the one booking passed in the launching intent. The user picks a reason
 * from a radio group, or types one after choosing "other", and sets whether the patient is
 * notified. After confirming, the screen records the action through NetBlinkExecutor and asks
 * BookCancelPresenter to cancel. The presenter replies through onCancelSuccess or onRequestError,
 * and both hide the loading indicator. Only success returns RESULT_OK to the caller. The notify
 * toggle is remembered in BookContextStore per relationId, under the same key the modify screen
 * uses.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.context.BookContextStore;
import com.zenrovel.topden.context.CommonContextDict;
import com.zenrovel.topden.presenter.BookCancelPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.view.BookCancelView;

public class BookCancelActivity extends BaseActivity implements BookCancelView {
    ThorBook book;
    EditText reasonText;
    RadioGroup cancelBookReason;
    BookCancelPresenter mPresenter;
    /**
     * Starts empty and is overwritten on each confirmed submit, so its value from the radio
     * listener is only provisional.
     */
    String cancelReason = "";
    ToggleButton bookSendToPatient;
    @Override
    protected int getLayout() {
        return R.layout.activity_cancel_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("取消预约");
        showBackBtn();
        // The booking must arrive as the serializable "book" extra, as startForResultActivity puts
        // it, because the listeners below read book.relationId and book.bookId.
        book = (ThorBook) getIntent().getSerializableExtra("book");
        mPresenter = new BookCancelPresenter(this);
        reasonText = (EditText) findViewById(R.id.reason_comment);
        cancelBookReason = (RadioGroup) findViewById(R.id.cancel_book_reason);
        TextView submitBtn = (TextView) findViewById(R.id.submit_btn);

        bookSendToPatient = (ToggleButton) findViewById(R.id.book_can_patient_sms_send);
        bookSendToPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the choice per relationId, so the next cancel or modify screen for the
                // same relation opens with it.
                BookContextStore.getInstance().put(CommonContextDict.sendToPatient,book.relationId,b);
            }
        });



        cancelBookReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // For "other" the text read here is whatever has been typed so far, often nothing,
                // and the field is then shown for typing.
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(id);
                if (id == R.id.reason_other) {
                    cancelReason = reasonText.getText().toString();
                    reasonText.setVisibility(View.VISIBLE);
                } else {
                    cancelReason = rb.getText().toString();
                    reasonText.setVisibility(View.GONE);
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipDialog("确认取消预约？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The reason is read again here because text typed after choosing "other"
                        // is not picked up by the radio listener. With no reason checked the id is
                        // -1 and the user is asked to choose one.
                        int id = cancelBookReason.getCheckedRadioButtonId();
                        if (id == View.NO_ID) {
                            showToast("请选择取消原因");
                            return;
                        }
                        if (id == R.id.reason_other) {
                            cancelReason = reasonText.getText().toString();
                        } else {
                            cancelReason = ((RadioButton) cancelBookReason.findViewById(id)).getText().toString();
                        }
                        // The action is recorded for this bookId before the cancel request is
                        // sent, so it is logged even if the request later fails.
                        NetBlinkExecutor.getInstance().exec(BookCancelActivity.this, BlinkFuction.book.name(),
                                BlinkAction.cancel.name(),"-",book.bookId.toString());
                        boolean sendToPatient = bookSendToPatient.isChecked();
                        // With "other" chosen and the field left blank, an empty reason is passed
                        // on as it is.
                        mPresenter.cancelBook(book.bookId, cancelReason,sendToPatient);
                        // The indicator stays up until the presenter calls onCancelSuccess or
                        // onRequestError.
                        showLoading("正在提交...");
                    }
                }, "取消", null);


            }
        });
        // The toggle listener is already attached, so restoring a value that differs from the
        // layout's initial state also writes that value back to the store.
        initToggle();
    }

    private void initToggle() {
        // Null means nothing is stored yet for this relationId, and then the default is to notify
        // the patient.
        Boolean b = BookContextStore.getInstance().get(CommonContextDict.sendToPatient, book.relationId);
        if(b == null){
            b = true;
        }
        bookSendToPatient.setChecked(b);
    }

    /**
     * The caller gets the outcome in its onActivityResult under requestCode. It is RESULT_OK only
     * after a successful cancel.
     */
    public static void startForResultActivity(Activity activity, ThorBook book, int requestCode) {
        Intent it = new Intent();
        it.putExtra("book", book);
        it.setClass(activity, BookCancelActivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    @Override
    public void onCancelSuccess() {
        hideLoading();
        // The result is set and the screen closed only when the user presses this dialog's button.
        showTipDialog(false, "预约取消成功", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void onRequestError(ErrorInfo info) {
        hideLoading();
        // The screen stays open after an error, so the user can submit again.
        showToast(info.getMsg());
    }
}
