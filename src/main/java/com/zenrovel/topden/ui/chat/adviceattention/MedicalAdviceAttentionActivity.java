/*
 * Lets the user pick exhorts from a list and send them back as one advice text. The exhort and the
 * selected map come in through the intent. An exhort with an id loads its own list and hides the
 * footer, while one without an id loads the current user's exhorts and shows the footer. Taps
 * toggle entries in the selected map, which the adapter reads by reference. Confirm builds the
 * text, asks in a TipDialog and finishes through ConfirmClickListener.
 */
package com.zenrovel.topden.ui.chat.adviceattention;

import android.app.Activity;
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
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.ExhortAdapter;
import com.zenrovel.topden.ui.chat.customexhort.CustomExhortOptActivity;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.widget.TipDialog;

import java.util.HashMap;
import java.util.List;

public class MedicalAdviceAttentionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdviceAttentionView {

    public ListView listView;
    private TextView addButton;
    private RelativeLayout footerLayout;
    private TextView confirmButton;

    /**
     * Keyed by exhort id and shared with the adapter, so changes made here show up on the next
     * bind.
     */
    private HashMap<Long, ThorDentistExhort> selected;
    private ProgressBar progressBar;

    private ExhortAdapter adapter;

    private ThorDentistExhort exhort;

    private AdviceAttentionPresenter presenter;

    public static final int DEFAULT_VALUE = 0;

    @Override
    protected void initView(Bundle bundle) {
        showBackBtn();
        listView = (ListView) findViewById(R.id.medical_advice_list);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        addButton = (TextView) findViewById(R.id.btn_add_advice);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        adapter = new ExhortAdapter(this);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        exhort = (ThorDentistExhort) intent.getSerializableExtra("ThorDentistExhort");
        // Both extras are used just below without null checks, so the caller must supply them.
        selected = (HashMap<Long, ThorDentistExhort>) intent.getSerializableExtra("selected");
        setTitle(exhort.content);

        adapter.setSelected(selected);
        // The label carries the selection count; three selected entries put 3 in the parentheses.
        confirmButton.setText(String.format("确认发送(%d)", selected.size()));

        presenter = new AdviceAttentionPresenter(this);
        // The footer stays hidden while a specific exhort's list is shown and is visible for the
        // user's own list.
        if (exhort.id != null) {
            presenter.loadAdviceById(exhort.id);
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            Long uid = AccountHelper.getInstance().getUid();
            presenter.loadUserAdvices(uid);
        }

        listView.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_medical_advice_atten;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // 2066 is the request code used when opening CustomExhortOptActivity, and 1066 is also
        // accepted. Either one reloads the current list, with the progress bar showing until the
        // data arrives.
        if (requestCode == 1066 || requestCode == 2066) {
            progressBar.setVisibility(View.VISIBLE);
            if (exhort.id != null) {
                presenter.loadAdviceById(exhort.id);
            } else {
                Long uid = AccountHelper.getInstance().getUid();
                presenter.loadUserAdvices(uid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Nothing is sent while the selection is empty; a toast is shown instead.
                if (selected.size() < 1) {
                    showToast("请选择内容");
                    return;
                }
                String advice = EMCommonUtils.buildAdviceText(selected);
                TipDialog.Builder.newInstance(getActivity())
                        .setMessage("是否发送此医嘱?")
                        .setPositiveButton("确定", new ConfirmClickListener(this, advice))
                        .setNegativeButton("取消")
                        .show();
                break;
            case R.id.btn_add_advice:
                Intent intent = new Intent(MedicalAdviceAttentionActivity.this, CustomExhortOptActivity.class);
                // Opens the custom exhort screen with view_type 1026 under request code 2066,
                // which onActivityResult turns into a reload.
                intent.putExtra("view_type", 1026);
                startActivityForResult(intent, 2066);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loads so their callbacks no longer reach this destroyed activity.
        presenter.unsubscribe();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
        // Updates the tapped row's icon directly; the adapter would draw the same state from the
        // shared map on the next bind.
        ThorDentistExhort exhort = (ThorDentistExhort) adapter.getItems().get(pos);
        ImageView img = (ImageView) view.findViewById(R.id.medical_advice_radio);
        if (selected.containsKey(exhort.id)) {
            selected.remove(exhort.id);
            img.setImageResource(R.drawable.ic_circle);
        } else {
            selected.put(exhort.id, exhort);
            img.setImageResource(R.drawable.ic_circle_selected);
        }
        confirmButton.setText(String.format("确认发送(%d)", selected.size()));
        // A result carrying the whole map is set after every toggle, so finishing without
        // confirming still returns the current selection with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("selected", selected);
        setResult(Activity.RESULT_OK, data);

    }

    /**
     * Replaces the adapter's items, redraws the list and hides the progress bar.
     */
    public void showExhortList(List<ThorDentistExhort> exhorts) {
        adapter.setItems(exhorts);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    public void showUserExhortList(List<ThorDentistExhort> exhorts) {
        adapter.setItems(exhorts);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
}
