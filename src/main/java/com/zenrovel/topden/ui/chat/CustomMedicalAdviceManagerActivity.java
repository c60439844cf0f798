/*
 * Lists custom advice entries handed over by the caller and lets the user edit or delete each one
 * through callbacks from ManagerListAdapter. A delete goes through ManagerPresenter, and on
 * success the row is removed locally. An edit opens CustomMedicalAdviceOptActivity with the row's
 * position, and the returned entry is copied field by field into the existing row object. Each
 * successful change sets RESULT_OK so the caller can tell that something changed.
 */
package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ManagerListAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistExhort;
import com.zenrovel.topden.view.ExhortManagerView;
import com.zenrovel.topden.view.ExhortDeleteView;
import com.zenrovel.topden.presenter.ManagerPresenter;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public class CustomMedicalAdviceManagerActivity extends BaseActivity implements ExhortManagerView, ExhortDeleteView
 {
    /**
     * Request code for the edit screen. It is matched in onActivityResult.
     */
    public static final int REQUEST_CODE_MOD_MA = 0x10a;
    /**
     * Extra key under which the caller's list travels in the launch intent.
     */
    public static final String CUSTOM_EXHORT = "custom_exhort";

    private ManagerPresenter presenter;
    /**
     * The list read from the intent and given to the adapter. It is null if the extra was not
     * supplied.
     */
    public List<ThorDentistExhort> customExhort;
    private ListView managerLV;
    private ManagerListAdapter adapter;

    /**
     * 该方法用于从另外一个Activity中启动（跳转）这个activity
     *
     * @param context
     */
    public static void startActivityForResult(Activity context, LinkedList<ThorDentistExhort>
            mExhort, int REQUEST_CODE) {
        Intent intent = new Intent(context, CustomMedicalAdviceManagerActivity.class);
        intent.putExtra(CUSTOM_EXHORT, mExhort);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_custom_ma_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("自定义医嘱");
        hideRightBtn();
        showBackBtn();
        initViews();
        initData();

    }

    private void initViews() {
        managerLV = (ListView) findViewById(R.id.custom_manager_lv);
    }

    private void initData() {
        Intent intent = getIntent();
        // The presenter, list and adapter are set up only inside this check. The delete and result
        // callbacks rely on them.
        if (intent != null) {
            presenter = new ManagerPresenter(this);
            customExhort = (List<ThorDentistExhort>) intent.getSerializableExtra(CUSTOM_EXHORT);
            adapter = new ManagerListAdapter(this,this);
            adapter.setList(customExhort);
            managerLV.setAdapter(adapter);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        hideLoading();
        showToast(errorInfo.getMsg());
    }

    /**
     * The position is the one passed to presenter.delete in onDel. The row at that index is
     * removed, and RESULT_OK without data signals a change to the caller.
     */
    @Override
    public void onDelSuccess(int position) {
        hideLoading();
        adapter.getList().remove(position);
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    @Override
    public void showPrompt(String msg) {
        showLoading(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MOD_MA:
                    // -1 is the fallback when the editor sent no position. That case, or a missing
                    // entry, leaves the list unchanged.
                    int position = data.getIntExtra(CustomMedicalAdviceOptActivity
                            .RESULT_DATA_POSITION, -1);
                    if (position >= 0) {
                        ThorDentistExhort exhort = (ThorDentistExhort) data.getSerializableExtra
                                (CustomMedicalAdviceOptActivity.RESULT_DATA_EXHORT);
                        if (exhort != null) {
                            // Copies into the existing object instead of replacing it, so the
                            // adapter's list keeps the same element reference.
                            ThorDentistExhort oldExhort = adapter.getList().get(position);
                            oldExhort.content = exhort.content;
                            oldExhort.dentistId = exhort.dentistId;
                            oldExhort.id = exhort.id;
                            oldExhort.parentId = exhort.parentId;
                            oldExhort.type = exhort.type;
                            oldExhort.icon = exhort.icon;
                            adapter.notifyDataSetChanged();
                            setResult(RESULT_OK);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onMod(int position,Long exhortId, ThorDentistExhort exhort) {
            CustomMedicalAdviceOptActivity.startActivityForResult(CustomMedicalAdviceManagerActivity.this, exhort,position,
                    REQUEST_CODE_MOD_MA);
    }

    @Override
    public void onDel(int position, Long exhortId) {
        presenter.delete(position, exhortId);
    }
}
