/*
 * Lists advice entries for selection. If the passed entry has an id, the list shows its child
 * entries; if the id is null, it shows the current account's custom entries together with an add
 * bar. The selection is a HashMap keyed by entry id that the caller passes in. Each tick toggles
 * the map and sets RESULT_OK with the whole map, so leaving by back still returns the selection.
 * Confirm replaces that result with a built advice text and finishes. A successful return from the
 * editor reloads the list.
 */
package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExhortListAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistExhort;
import com.zenrovel.topden.view.AttentionView;
import com.zenrovel.topden.presenter.AttentionPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.MessageUtil;

import java.util.HashMap;
import java.util.List;

public class MedicalAdviceAttentionActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AttentionView {
    /**
     * TDE carries the parent entry, whose content becomes the title. PARAMS_SELECTED carries the
     * selection map both in and out.
     */
    public static final String TDE = "ThorDentistExhort", PARAMS_SELECTED = "selected";
    /**
     * Either code triggers a reload in onActivityResult.
     */
    public static final int REQUEST_CODE_CUSTOM_MEDICAL_ADVICE_ADD = 0x812;
    public static final int REQUEST_CODE_CUSTOM_MEDICAL_ADVICE_MOD = 0x42a;

    private ThorDentistExhort exhort;
    public ListView medical_attention_lv;
    private TextView addTV, confirmTV;
    private RelativeLayout addRL;
    private ProgressBar progressBar;
    private AttentionPresenter presenter;
    private ExhortListAdapter adapter;
    /**
     * Selection map taken from the intent. It must be non-null, because its size is read right
     * away.
     */
    private HashMap<Long, ThorDentistExhort> selectedExhort;


    @Override
    protected int getLayout() {
        return R.layout.activity_medical_advice_attention;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();

        medical_attention_lv = (ListView) findViewById(R.id.medical_attention_lv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        addTV = (TextView) findViewById(R.id.medical_advice_add_tv);
        addRL = (RelativeLayout) findViewById(R.id.medical_advice_add_rl);
        confirmTV = (TextView) findViewById(R.id.medical_advice_confirm_tv);

        // The adapter is created before initData, which hands it the selection map.
        adapter = new ExhortListAdapter(this);
        medical_attention_lv.setAdapter(adapter);

        initData();
        initListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras are required: exhort.content and selectedExhort.size() are read unguarded
        // below.
        exhort = (ThorDentistExhort) intent.getSerializableExtra(TDE);
        selectedExhort = (HashMap<Long, ThorDentistExhort>) intent.getSerializableExtra
                (PARAMS_SELECTED);
        setTitle(exhort.content);
        adapter.setSelectedMap(selectedExhort);
        // Shows the incoming count, e.g. a map of 2 gives "确认发送(2)".
        confirmTV.setText(String.format("确认发送(%d)", selectedExhort.size()));
        presenter = new AttentionPresenter(this);
        // A non-null id loads children and hides the add bar. A null id loads custom entries and
        // shows the bar.
        if (exhort.id != null) {
            query(exhort.id);
            addRL.setVisibility(View.GONE);
        } else {
            addRL.setVisibility(View.VISIBLE);
            queryCustom(AccountHelper.getInstance().getCurUid());
        }

    }

    private void initListeners() {
        medical_attention_lv.setOnItemClickListener(this);
        confirmTV.setOnClickListener(this);
        addTV.setOnClickListener(this);
    }

    /**
     * 该方法用于从另外一个Activity中启动（跳转）这个activity
     *
     * @param context
     * @param viewType
     * @param teds
     */
    public static void startActivityForResult(Activity context, int viewType, ThorDentistExhort
            teds, HashMap<Long, ThorDentistExhort> selected) {
        Intent intent = new Intent(context, MedicalAdviceAttentionActivity.class);
        intent.putExtra(TDE, teds);
        intent.putExtra(PARAMS_SELECTED, selected);
        context.startActivityForResult(intent, viewType);
    }

    /**
     * Toggles the clicked entry by id, swaps only that row's icon, then republishes the result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThorDentistExhort exhort = adapter.getList().get(position);
        ImageView mediael_adavice_status = (ImageView) view.findViewById(R.id
                .medical_advice_status);
        if (selectedExhort.containsKey(exhort.id)) {
            selectedExhort.remove(exhort.id);
            mediael_adavice_status.setImageResource(R.drawable.medical_advice_unselected);
        } else {
            selectedExhort.put(exhort.id, exhort);
            mediael_adavice_status.setImageResource(R.drawable.medical_advice_selected);
        }
        setSelectResult();
    }

    /**
     * Runs on every toggle so the current map is the pending result even if the user leaves by
     * back. sendMedicalAdvice later overwrites it.
     */
    private void setSelectResult() {
        confirmTV.setText(String.format("确认发送(%d)", selectedExhort.size()));
        Intent intent = new Intent();
        intent.putExtra(PARAMS_SELECTED, selectedExhort);
        setResult(RESULT_OK, intent);
    }

    /**
     * Repeats initData's branch choice but leaves the add bar as it is. The progress bar is hidden
     * in a success callback or in onError.
     */
    public void refreshView() {
        progressBar.setVisibility(View.VISIBLE);
        if (exhort.id != null) {
            query(exhort.id);
        } else {
            queryCustom(AccountHelper.getInstance().getCurUid());
        }
    }

    private void query(Long pid) {
        presenter.queryChild(pid);
    }

    private void queryCustom(Long dentistId) {
        presenter.queryCustom(dentistId);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        progressBar.setVisibility(View.GONE);
        showToast(errorInfo.getMsg());
    }

    /**
     * Both query callbacks replace the whole list and hide the progress bar.
     */
    @Override
    public void onQueryChildSuccess(List<ThorDentistExhort> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onQueryCustomSuccess(List<ThorDentistExhort> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    public void showPrompt(String msg) {
        showLoading(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medical_advice_add_tv:
                CustomMedicalAdviceOptActivity.startActivityForResult(this, REQUEST_CODE_CUSTOM_MEDICAL_ADVICE_ADD);
                break;
            case R.id.medical_advice_confirm_tv:
                sendMedicalAdvice();
                break;
        }

    }

    /**
     * An empty map only shows a toast. Otherwise the text is built before the dialog, and the yes
     * button sets the "medicalAdvice" result and finishes.
     */
    private void sendMedicalAdvice() {
        if (selectedExhort.size() <= 0) {
            showToast("请选择内容");
            return;
        }
        final String content = MessageUtil.buildAdviceText(selectedExhort);
        showTipDialog(true, getString(R.string.medical_advice_confirm_msg),
                getString(R.string.medical_advice_confirm_yes), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("medicalAdvice", content);
                        // This replaces the selection map result from setSelectResult, so the
                        // caller receives only the text.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }, getString(R.string.medical_advice_confirm_no), null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with one of the two request codes reloads. Everything else is ignored.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_CUSTOM_MEDICAL_ADVICE_ADD:
                case REQUEST_CODE_CUSTOM_MEDICAL_ADVICE_MOD:
                    refreshView();
                    break;
            }
    }
}
