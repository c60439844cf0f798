/*
 * Screen for writing one exhort, in create or edit mode chosen by the "view_type" extra. Saving
 * with an empty field shows a toast. Otherwise, create mode builds a new exhort for the current
 * user and passes it to ExhortOptPresenter.addExhort, while edit mode overwrites the passed
 * exhort's content and calls updateExhort. The presenter then ends the screen, in edit mode
 * through finishWithResult.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseActivity;

public class CustomExhortOptActivity extends BaseActivity implements View.OnClickListener, ExhortOptView {

    public static final int MODE_UNKNOWN = 0;
    private ExhortOptPresenter presenter;
    private EditText contentEdit;

    @Override
    protected int getLayout() {
        return R.layout.activity_exhort_opt;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        showRightBtn("保存", this);

        contentEdit = (EditText) findViewById(R.id.content_edit);

        presenter = new ExhortOptPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            exhort = (ThorDentistExhort) intent.getSerializableExtra("ThorDentistExhort");
            // Without a "view_type" extra the screen opens in create mode; the callers send 1026
            // and 2026, which equal CREATE (0x0402) and EDIT (0x07EA).
            viewType = intent.getIntExtra("view_type", ViewType.CREATE);
            switch (viewType) {
                case ViewType.CREATE:
                    setTitle("添加医嘱");
                    break;
                case ViewType.EDIT:
                    setTitle("编辑医嘱");
                    // The position defaults to -1, which the manage screen treats as nothing to
                    // update.
                    exhortPosition = intent.getIntExtra("exhort_position", -1);

                    if (!TextUtils.isEmpty(exhort.content)) {
                        contentEdit.setText(exhort.content);
                    }

            }
        }
    }

    private int exhortPosition;
    private ThorDentistExhort exhort;

    private int viewType;

    private interface ViewType {
        int CREATE = 0x0402;
        int EDIT = 0x07EA;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_btn) {
            // 保存。

            if (contentEdit.getText().length() < 1) {
                // Only an empty field is rejected; a field holding only spaces still counts as
                // content.
                showToast("请填写内容");
                return;
            }

            if (viewType == ViewType.CREATE) {

                // Only the owner id and the text are filled in before saving.
                ThorDentistExhort exhort = new ThorDentistExhort();
                exhort.dentistId = AccountHelper.getInstance().getUid();
                exhort.content = contentEdit.getText().toString();

                presenter.addExhort(exhort);
            } else {
                // Edits the object received through the intent and sends it along with its own id.
                exhort.content = contentEdit.getText().toString();
                presenter.updateExhort(exhort.id, exhort);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clearSubscriptions();
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void finishWithResult(ThorDentistExhort exhort) {
        Intent intent = new Intent();
        // The manage screen reads these two extras to copy the saved fields back into the same
        // row.
        intent.putExtra("data_position", exhortPosition);
        intent.putExtra("data_exhort", exhort);
        setResult(RESULT_OK, intent);
        finish();
    }
}
