/*
 * Shows a list of advice entries and opens a detail screen when one is tapped. initView builds the
 * adapter and an AdvicePresenter and starts loading at once, and the presenter then calls back
 * into showLoading, showAdvices, hideLoading or showError. The advices field holds the list last
 * passed to showAdvices, so a tap indexes the same data the adapter shows. The host activity must
 * be a MedicalAdviceActivity, because onItemClick casts to it and passes its selectedExhorts map
 * to the next screen.
 */
package com.zenrovel.topden.ui.chat.advice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExhortAdapter;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.chat.adviceattention.MedicalAdviceAttentionActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 医嘱列表的界面
 */
public class AdviceListFragment extends BaseFragment implements AdviceView, AdapterView.OnItemClickListener {
    private AdvicePresenter presenter;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Starts as an empty list in initView and is replaced by the presenter's list in showAdvices;
     * onItemClick reads from it by row position.
     */
    private List<ThorDentistExhort> advices;
    private ExhortAdapter adapter;
    private View rootView;
    /**
     * Set by the caller: 1603 picks request code 2 in onItemClick, and any other value, including
     * the default 0, picks 1.
     */
    public int source;

    /**
     * Creates a new fragment on every call, so each screen gets a list of its own.
     */
    public static AdviceListFragment getInstance() {
        return new AdviceListFragment();
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void showError(String errorMessage) {
        // The spinner is hidden directly here, while on success it is hidden through showAdvices
        // and hideLoading.
        showToast(errorMessage);
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        enableLoading(true);
    }


    /**
     * 显示界面
     */
    public void showAdvices(List<ThorDentistExhort> thorDentistExhorts) {
        advices = thorDentistExhorts;
        adapter.setItems(thorDentistExhorts);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_medical_advice_list;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        listView = (ListView) view.findViewById(R.id.list_medical_advice);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_advice);
        adapter = new ExhortAdapter(getActivity());
        listView.setAdapter(adapter);
        advices = new LinkedList<>();
        presenter = new AdvicePresenter(this);
        // The spinner is shown before loading starts, and showAdvices or showError hides it again.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadAdvices();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        MedicalAdviceActivity activity;
        int requestCode;
        if (source == 1603) {
            requestCode = 2;
        } else {
            requestCode = 1;
        }
        activity = (MedicalAdviceActivity) getActivity();
        ThorDentistExhort thorDentistExhort = advices.get(position);
        HashMap<Long, ThorDentistExhort> map = activity.selectedExhorts;

        intent = new Intent(activity, MedicalAdviceAttentionActivity.class);
        intent.putExtra("ThorDentistExhort", thorDentistExhort);
        intent.putExtra("selected", map);
        // Started from the activity rather than the fragment, so the result for request code 1 or
        // 2 goes to the activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }
}
