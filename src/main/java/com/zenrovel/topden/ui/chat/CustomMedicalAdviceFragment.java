/*
 * Shows the current account's custom advice entries in a list and lets the user tick them into a
 * selection map owned by the hosting MedicalAdviceActivity, so the fragment and its host work on
 * one shared selection. During view setup the adapter is bound to that same map and the presenter
 * is asked for the entries. When the entries arrive, the map is reconciled against them before the
 * list is filled. Item clicks toggle entries in the map and update the confirm count. Confirming
 * builds one advice text from the map and, after a dialog, finishes the host with that text as the
 * "medicalAdvice" extra.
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
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExhortListAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistExhort;
import com.zenrovel.topden.view.CustomAdviceView;
import com.zenrovel.topden.presenter.CustomAdvicePresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.utils.MessageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomMedicalAdviceFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener
        , CustomAdviceView {
    public int fromType;
    private View rootView;
    private ExhortListAdapter adapter;
    private CustomAdvicePresenter presenter;
    private ListView customAdviceLV;
    private ProgressBar customAdvicePB;
    private TextView confirmTV, addTV;
    /**
     * Lookup of the latest query result by entry id. It is rebuilt on each successful query and is
     * used only to reconcile the shared selection.
     */
    private Map<Long, ThorDentistExhort> parents;


    /**
     * Counts every entry in the host's map, including entries kept there that are not in this
     * fragment's list. For example, 3 entries in the map give "确认发送(3)".
     */
    public void onRefreshBtn() {
        HashMap<Long, ThorDentistExhort> seletedMap = ((MedicalAdviceActivity) getActivity())
                .seletedMap;
        confirmTV.setText(String.format("确认发送(%d)", seletedMap.size()));
    }

    public List<ThorDentistExhort> getCustomAdvice(){
        return adapter.getList();
    }

    /**
     * Static slot behind getInstance. It holds at most one fragment at a time.
     */
    public static CustomMedicalAdviceFragment instance;

    public CustomMedicalAdviceFragment() {
    }

    /**
     * Created lazily on first call; every later call returns the same cached instance until it is
     * destroyed.
     */
    public static CustomMedicalAdviceFragment getInstance() {
        if (instance != null)
            return instance;
        instance = new CustomMedicalAdviceFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the slot only if it still points at this object, so a newer instance stored
        // meanwhile is not dropped.
        if (instance == this)
            instance = null;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_medical_advice_attention;
    }

    /**
     * Order matters: views must be looked up before initData binds the adapter and starts the
     * first query, and the listeners attach last.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        customAdviceLV = (ListView) rootView.findViewById(R.id
                .custom_medical_attention_lv);
        customAdvicePB = (ProgressBar) rootView.findViewById(R.id
                .custom_ma_progress_bar);
        confirmTV = (TextView) rootView.findViewById(R.id
                .custom_medical_advice_confirm_tv);
        addTV = (TextView) rootView.findViewById(R.id
                .custom_medical_advice_add_tv);
    }

    private void initData() {
        // Built on the host activity, so getActivity() must already be non-null here.
        adapter = new ExhortListAdapter(getActivity());
        HashMap<Long, ThorDentistExhort> seletedMap = ((MedicalAdviceActivity) getActivity())
                .seletedMap;
        // The adapter receives the host's map object itself, so ticks made in onItemClick are the
        // state the adapter reads.
        adapter.setSelectedMap(seletedMap);
        customAdviceLV.setAdapter(adapter);
        parents = new HashMap<Long, ThorDentistExhort>();
        presenter = new CustomAdvicePresenter(this);
        refreshView();
    }

    private void initListeners() {
        customAdviceLV.setOnItemClickListener(this);
        confirmTV.setOnClickListener(this);
        addTV.setOnClickListener(this);
    }

    /**
     * The progress bar shown here is hidden again in onQueryCustomSuccess or onError.
     */
    public void refreshView() {
        customAdvicePB.setVisibility(View.VISIBLE);
        query();
    }

    private void query() {
        presenter.query(AccountHelper.getInstance().getCurUid());
    }

    /**
     * The result fully replaces the list. Before that, the shared selection is made consistent
     * with it.
     */
    @Override
    public void onQueryCustomSuccess(List<ThorDentistExhort> list) {
        parents.clear();
        for (ThorDentistExhort exhort : list) {
            parents.put(exhort.id, exhort);
        }
        // An explicit iterator is used so entries can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<ThorDentistExhort> it = ((MedicalAdviceActivity) getActivity()).seletedMap
                .values().iterator();
        while (it.hasNext()) {
            ThorDentistExhort te = it.next();
            // Entries with dentistId 0 are kept untouched. Any other entry is dropped if its id is
            // missing from the fresh result, otherwise its text is refreshed. Example: the map
            // holds custom ids 5 and 9 and the result has only 5, so 9 is removed and the label
            // drops to 1.
            if (te.dentistId != 0) {
                if (!parents.containsKey(te.id)) {
                    it.remove();
                } else {
                    te.content= parents.get(te.id).content;
                }
            }
        }
        // Runs after pruning so the label matches the reconciled map.
        onRefreshBtn();

        adapter.setList(list);
        adapter.notifyDataSetChanged();
        customAdvicePB.setVisibility(View.GONE);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        showToast(errorInfo.getMsg());
        customAdvicePB.setVisibility(View.GONE);
    }

    /**
     * Toggles the clicked entry in the shared map by id. Only the row's status icon is swapped;
     * the list is not rebuilt. The label then shows the new count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<Long, ThorDentistExhort> seletedMap = ((MedicalAdviceActivity) getActivity())
                .seletedMap;
        ThorDentistExhort exhort = adapter.getList().get(position);
        ImageView mediael_adavice_status = (ImageView) view.findViewById(R.id
                .medical_advice_status);
        if (seletedMap.containsKey(exhort.id)) {
            seletedMap.remove(exhort.id);
            mediael_adavice_status.setImageResource(R.drawable.medical_advice_unselected);
        } else {
            seletedMap.put(exhort.id, exhort);
            mediael_adavice_status.setImageResource(R.drawable.medical_advice_selected);
        }
        confirmTV.setText(String.format("确认发送(%d)", seletedMap.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_medical_advice_confirm_tv:
                sendMedicalAdvice();
                break;
            case R.id.custom_medical_advice_add_tv:
                // Starts the editor in add mode from the host activity with request code 26, so
                // the result is delivered to the activity rather than to this fragment.
                CustomMedicalAdviceOptActivity.startActivityForResult(getActivity(), 26);
                break;
        }

    }

    /**
     * With an empty selection it only shows a toast. Otherwise the text is built before the dialog
     * and captured as final for the listener. The yes button sets RESULT_OK with the text and
     * finishes the host; the no button has no listener.
     */
    private void sendMedicalAdvice() {
        final HashMap<Long, ThorDentistExhort> seletedMap = ((MedicalAdviceActivity)
                getActivity()).seletedMap;
        if (seletedMap.size() <= 0) {
            showToast("请选择内容");
            return;
        }

        final String content = MessageUtil.buildAdviceText(seletedMap);
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showTipDialog(true, getString(R.string.medical_advice_confirm_msg),
                getString(R.string.medical_advice_confirm_yes), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("medicalAdvice", content);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }, getString(R.string.medical_advice_confirm_no), null);
    }
}
