/*
 * Collects a reason for changing a booking and whether the patient should be notified. Both are
 * written onto the ThorBook from the launching intent, and that book goes back to the caller as
 * the "book" extra with RESULT_OK. The screen makes no request itself, so the caller must read the
 * extra and act on it. Like the cancel screen, it keeps the notify choice in BookContextStore per
 * relationId.
 */
package com.zenrovel.topden.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ThorBook;
import com.zenrovel.topden.context.BookContextStore;
import com.zenrovel.topden.context.CommonContextDict;
import com.zenrovel.topden.ui.BaseActivity;

public class BookModifyActivity extends BaseActivity {
    ThorBook book;
    EditText reasonText;
    RadioGroup modifyBookReason;
    ToggleButton bookSendToPatient;
    private TextView submitButton;

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_book;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setActionBarTitle("预约详情");
        showBackBtn();
        book = (ThorBook) getIntent().getSerializableExtra("book");

        reasonText = (EditText) findViewById(R.id.reason_comment);
        modifyBookReason = (RadioGroup) findViewById(R.id.modify_book_reason);
        submitButton = (TextView) findViewById(R.id.submit_btn);

        bookSendToPatient = (ToggleButton) findViewById(R.id.book_mod_patient_sms_send);
        bookSendToPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                BookContextStore.getInstance().put(CommonContextDict.sendToPatient,book.relationId,b);
            }
        });

        // Only toggles the text field here. The reason itself is read when the user submits.
        modifyBookReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int id = radioGroup.getCheckedRadioButtonId();
                if (id == R.id.reason_other) {
                    reasonText.setVisibility(View.VISIBLE);
                } else {
                    reasonText.setVisibility(View.GONE);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason;
                int id = modifyBookReason.getCheckedRadioButtonId();
                // -1 is View.NO_ID, meaning no reason is checked.
                if (id == -1) {
                    Toast.makeText(BookModifyActivity.this, "请选择修改原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (id == R.id.reason_other) {
                    // The typed text is used as is, even when empty.
                    reason = reasonText.getText().toString();
                } else {
                    reason = ((RadioButton) modifyBookReason.findViewById(id)).getText().toString();
                }
                // Both fields are set on the book that is sent back, and the caller reads them
                // from there.
                book.modReason = reason;
                book.sendToPatient = bookSendToPatient.isChecked();
                Intent it = new Intent();
                it.putExtra("book", book);
                // Leaving by the back button never reaches this line, so the caller then gets the
                // default RESULT_CANCELED with no extra.
                setResult(RESULT_OK, it);
                finish();
            }
        });
        initToggle();
    }

    private void initToggle() {
        Boolean b = BookContextStore.getInstance().get(CommonContextDict.sendToPatient, book.relationId);
        if (b == null) {
            b = true;
        }
        bookSendToPatient.setChecked(b);
    }

    /**
     * The argument order differs from the cancel screen's launcher: requestCode comes before the
     * book.
     */
    public static void startForResultActivity(Activity activity, int requestCode, ThorBook bookModify) {
        Intent it = new Intent();
        it.putExtra("book", bookModify);
        it.setClass(activity, BookModifyActivity.class);
        activity.startActivityForResult(it, requestCode);
    }
}
