/*
 * One-field editor that either adds a new custom advice entry or edits an existing one, chosen by
 * the VIEW_TYPE extra that one of the two launch helpers sets. Save (the header's right button)
 * rejects empty text. It then asks OptPresenter to add a new entry owned by the current account,
 * or to modify the entry that was passed in. A successful add returns RESULT_OK with no data. A
 * successful edit returns the row position and the updated entry so the caller can patch its row
 * in place.
 */
package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistExhort;
import com.zenrovel.topden.view.OptView;
import com.zenrovel.topden.presenter.OptPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;

public class CustomMedicalAdviceOptActivity extends BaseActivity implements View.OnClickListener
        , OptView {
    private static final String VIEW_TYPE = "view_type";
    private static final String INTENT_DATA_KEY_EXHORT = "ThorDentistExhort";
    private static final String EXHORT_POSITION = "exhort_position";
    /**
     * Mode markers stored under VIEW_TYPE. Only their distinctness matters to the switch in
     * initData.
     */
    private static final int ADD_TYPE = 0x402;
    private static final int MOD_TYPE = 0x7ea;
    /**
     * Public result keys read by callers such as CustomMedicalAdviceManagerActivity.
     */
    public static final String RESULT_DATA_POSITION = "data_position";
    public static final String RESULT_DATA_EXHORT = "data_exhort";
    private int viewType;
    /**
     * Row index supplied by the caller in edit mode and echoed back unchanged. It stays 0 in add
     * mode.
     */
    private int exhortPosition;
    /**
     * The entry being edited. It is null in add mode because that launcher puts no entry extra.
     */
    private ThorDentistExhort exhort;
    private OptPresenter presenter;
    private EditText customET;

    /**
     * 该方法用于从另外一个Activity中启动（跳转）这个activity
     *
     * @param context
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, CustomMedicalAdviceOptActivity.class);
        intent.putExtra(VIEW_TYPE, ADD_TYPE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 该方法用于从另外一个Activity中启动（跳转）这个activity
     *
     * @param context
     * @param exhort
     * @param position
     * @param requestCode
     */
    public static void startActivityForResult(Activity context, ThorDentistExhort exhort, int
            position, int requestCode) {
        Intent intent = new Intent(context, CustomMedicalAdviceOptActivity.class);
        intent.putExtra(INTENT_DATA_KEY_EXHORT, exhort);
        intent.putExtra(VIEW_TYPE, MOD_TYPE);
        intent.putExtra(EXHORT_POSITION, position);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_medical_advice_custom_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        // The save button is handled in onClick under R.id.head_right.
        showRightBtn("保存", this);
        initViews();
        initData();
    }

    private void initViews() {
        customET = (EditText) findViewById(R.id.custom_advice_et);
    }

    private void initData() {
        presenter = new OptPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            exhort = (ThorDentistExhort) intent.getSerializableExtra(INTENT_DATA_KEY_EXHORT);
            // A missing mode extra falls back to add mode.
            viewType = intent.getIntExtra(VIEW_TYPE, ADD_TYPE);
            switch (viewType) {
                case ADD_TYPE:
                    setTitle("添加医嘱");
                    break;
                case MOD_TYPE:
                    setTitle("编辑医嘱");
                    exhortPosition = intent.getIntExtra(EXHORT_POSITION, -1);
                    // In edit mode the entry is assumed present, which the edit launcher
                    // guarantees. Empty content leaves the field blank.
                    if (!TextUtils.isEmpty(exhort.content)) {
                        customET.setText(exhort.content);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                // Only length is checked, so whitespace-only text such as "  " (length 2) is
                // accepted.
                if (customET.getText().length() <= 0) {
                    showToast("请填写内容");
                    return;
                }
                if (viewType == ADD_TYPE) {
                    ThorDentistExhort newEx = new ThorDentistExhort();
                    // The new entry gets the current account as owner and the typed text; no id is
                    // set here.
                    newEx.dentistId = AccountHelper.getInstance().getCurUid();
                    newEx.content = customET.getText().toString();
                    presenter.add(newEx);
                } else {
                    // Edits the passed-in object in place, then sends its id and the object to the
                    // presenter.
                    exhort.content = customET.getText().toString();
                    presenter.modify(exhort.id, exhort);
                }
                break;
        }
    }

    @Override
    public void onAddSuccess() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the presenter's entry and the stored position under the public result keys, which is
     * the shape the manager's onActivityResult expects.
     */
    @Override
    public void onModSuccess(ThorDentistExhort exhort) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_POSITION, exhortPosition);
        intent.putExtra(RESULT_DATA_EXHORT, exhort);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showPrompt(String msg) {
        showLoading(msg);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        hideLoading();
        showToast(errorInfo.getMsg());
    }
}
