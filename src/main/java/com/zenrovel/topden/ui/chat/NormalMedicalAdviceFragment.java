/*
 * Shows a list of parent medical-advice entries fetched through a presenter, and opens an
 * attention screen for the entry that is tapped. A single shared instance is handed out by
 * getInstance and released in onDestroy, and callers set fromType on it before any item is
 * clicked. When the view is created, the list, adapter and presenter are built, then refreshView
 * shows the progress bar and asks the presenter for the parents. The presenter answers through
 * onQueryParentsSuccess or onError, and each of these hides the bar. The click handler reads the
 * list that the success callback stored, and passes the host activity's seletedMap along.
 */
package com.zenrovel.topden.ui.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.MedicalAdviceAdapter;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistExhort;
import com.zenrovel.topden.view.NormalMedicalAdviceView;
import com.zenrovel.topden.presenter.NormalMedicalAdvicePresenter;
import com.zenrovel.topden.ui.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class NormalMedicalAdviceFragment extends BaseFragment implements AdapterView.OnItemClickListener, NormalMedicalAdviceView {

    /**
     * Static holder read and written by getInstance and cleared in onDestroy. It is public, so
     * other code can also read it directly.
     */
    public static NormalMedicalAdviceFragment instance;

    private View rootView;
    private MedicalAdviceAdapter adapter;
    private ListView normalAdviceLV;
    /**
     * Request code the fragment was opened with. onItemClick compares it with 1603, and the
     * default value of 0 gives type 1.
     */
    public int fromType;
    private NormalMedicalAdvicePresenter presenter;
    /**
     * Starts as an empty list in initData and is replaced by the list from onQueryParentsSuccess.
     * onItemClick indexes it by the clicked row, so it must hold the same entries the adapter
     * shows.
     */
    private List<ThorDentistExhort> parents;
    private ProgressBar normalAdvicePB;

    /**
     * Private, so that instances come only from getInstance.
     */
    private NormalMedicalAdviceFragment() {
    }

    /**
     * Returns the instance held in the static field, creating it when none is held. Until that
     * instance is destroyed every caller gets the same object, so a fromType set by one caller is
     * seen by all of them.
     */
    public static NormalMedicalAdviceFragment getInstance() {
        NormalMedicalAdviceFragment fragment;
        if (instance != null) {
            fragment = instance;
        } else {
            fragment = new NormalMedicalAdviceFragment();
            instance = fragment;
        }
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_normal_medical_advice;
    }

    /**
     * Order matters: the views must be found before initData sets the adapter and starts the first
     * query, and the click listener is attached last.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.rootView = view;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        normalAdviceLV = (ListView) rootView.findViewById(R.id.normal_medical_advice_lv);
        normalAdvicePB = (ProgressBar) rootView.findViewById(R.id.normal_ma_progress_bar);
    }

    private void initData() {
        adapter = new MedicalAdviceAdapter(getActivity());
        normalAdviceLV.setAdapter(adapter);
        parents = new LinkedList<ThorDentistExhort>();
        presenter = new NormalMedicalAdvicePresenter(this);
        // Starts the first load as soon as the adapter and presenter exist.
        refreshView();
    }

    private void initListeners() {
        normalAdviceLV.setOnItemClickListener(this);
    }

    public void refreshView() {
        normalAdvicePB.setVisibility(View.VISIBLE);
        query();
    }

    private void query() {
        presenter.queryParents();
    }

    @Override
    public void onError(ErrorInfo info) {
        showToast(info.getMsg());
        normalAdvicePB.setVisibility(View.GONE);
    }

    @Override
    public void onQueryParentsSuccess(List<ThorDentistExhort> parents) {
        // Keeps the same list the adapter is given, so a clicked position maps directly onto it.
        this.parents = parents;
        adapter.setList(parents);
        normalAdvicePB.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // opened with request 1603 -> type 2, otherwise type 1
        int type = fromType == 1603 ? 2 : 1;
        FragmentActivity activity = getActivity();
        // The host activity must be a MedicalAdviceActivity, otherwise the cast throws
        // ClassCastException.
        MedicalAdviceAttentionActivity.startActivityForResult(activity, type,
                parents.get(position), ((MedicalAdviceActivity) activity).seletedMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static holder only if it still points at this object, so a newer instance
        // created after this one stays registered.
        if (instance == this) {
            instance = null;
        }
    }

}
