/*
 * Shows patients and relation tags in a scrollable list with an alphabet sidebar, pull-to-refresh
 * and a search dialog. ContactPresenter does the loading and reports back through the
 * RelationQueryView callbacks, which pass the data to setData on a worker thread; setData then
 * posts the adapter and sidebar updates to the UI thread. Taps start other screens with request
 * codes, and onActivityResult reloads data when one of them returns RESULT_OK. Showing the
 * fragment again reloads or redraws depending on the patient cache version, while hiding it starts
 * a contact sync.
 */
package com.zenrovel.topden.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.RelationQueryView;
import com.zenrovel.topden.sync.contact.ContactSyncManager;
import com.zenrovel.topden.presenter.ContactPresenter;
import com.zenrovel.topden.helper.PatientCacheHelper;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.patients.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.PatientInfoActivity;
import com.zenrovel.topden.ui.patients.PatientLabelListActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.ui.patients.TagDetailActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.Sidebar;
import com.zenrovel.topden.adapter.ContactAdapter;
import com.zenrovel.topden.adapter.ContactSearchAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PatientListFragment extends BaseFragment
        implements View.OnClickListener, BaseAdapterEvents.OnItemClickListener, RelationQueryView, PullToRefreshRecyclerView.OnRefreshListener {

    /**
     * Tag threshold for the list layout: with fewer tags they appear inline as rows, and with at
     * least this many, row 2 becomes a single entry that opens the full tag list.
     */
    private static final int                        MAX_TAG = 6;
    RecyclerView                               mPatientListView;
    ContactAdapter                             mContactAdapter;
    LinearLayoutManager                             linearLayoutManager;
    private PullToRefreshRecyclerView                                    mSwipeRefreshLayout;
    Sidebar                                    mSideBar;
    private ContactPresenter                        mContactPresenter;
    SearchDialog                               mSearchDialog;
    ContactSearchAdapter                       mContactSearchAdapter;
    RelativeLayout                             searchBar;
    /**
     * Empty-state container holding the two import buttons; onSetRelationQuery shows it in place
     * of the list, sidebar and search bar when no patients arrive.
     */
    LinearLayout                               import_layout;
    private Button                             import_single;
    private Button                             import_contact;

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View view, Bundle bundle) {
        // The presenter is created first because the loads at the end of this method report back
        // through this fragment's RelationQueryView callbacks.
        mContactPresenter = new ContactPresenter(this);
        mSwipeRefreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPatientListView = (RecyclerView) findViewById(R.id.contact_list);
        mPatientListView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mPatientListView.setLayoutManager(linearLayoutManager);
        mPatientListView.setItemAnimator(new DefaultItemAnimator());
        mContactAdapter = new ContactAdapter(getActivity());
        mContactAdapter.setOnItemClickListener(this);
        mPatientListView.setAdapter(mContactAdapter);
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        import_layout = (LinearLayout) findViewById(R.id.import_layout);
        import_single = (Button) findViewById(R.id.import_single);
        import_contact = (Button) findViewById(R.id.import_contact);
        initListeners();
        initSearchDialog();
        mSideBar = (Sidebar) findViewById(R.id.contact_sidebar);
        TextView floatTextView = (TextView) findViewById(R.id.floating_header);
        mSideBar.setFloatTextView(floatTextView);
        mSideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int s) {
                // The adapter maps the touched sidebar section to a row; a negative result means
                // no row for that letter, so the list does not move. Offset 0 pins the row to the
                // top.
                int position = mContactAdapter.getPositionForSection(s);
                if (position >= 0) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // Same loads as onRefresh, but in the opposite order and with the flag false.
        mContactPresenter.loadTags();
        mContactPresenter.loadPatients(getActivity(), false);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_relation_list;
    }

    /**
     * 初始化按钮相应事件
     */
    private void initListeners() {
        import_single.setOnClickListener(this);
        import_contact.setOnClickListener(this);
    }

    /**
     * 当界面显示时更新数据，隐藏时同步通讯录
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Worked case: cache ready at version 150 gives a full refresh. At version 250 with
            // the presenter on 240, patients reload with the flag false. If the versions match but
            // the list sizes differ, only a redraw happens. The null checks cover fields that
            // initView has not set yet.
            if (mContactPresenter != null && PatientCacheHelper.getInstance().isReady() && PatientCacheHelper.getInstance().getVersion() < 200) {
                onRefresh();
            } else if (mContactPresenter != null && mContactAdapter != null) {
                if (mContactPresenter.getVersion() != PatientCacheHelper.getInstance().getVersion()) {
                    mContactPresenter.loadPatients(getActivity(), false);
                } else if (mContactAdapter.getPatients().size() != mContactPresenter.getPatients().size()) {
                    mContactAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Going hidden hands off to ContactSyncManager.sync().
            PatientCacheHelper.getInstance();
            new ContactSyncManager(null);
            ContactSyncManager.sync();
        }
    }

    /**
     * 初始化搜索对话框
     */
    private void initSearchDialog() {
        View rootView = findViewById(R.id.fragment_contact_root);
        FragmentActivity activity = getActivity();
        // Search runs in a dialog attached to the fragment's root view. The float view starts
        // visible and is shown again whenever a query yields nothing.
        mSearchDialog = new SearchDialog(activity, rootView);
        getActivity();
        mContactSearchAdapter = new ContactSearchAdapter();
        mSearchDialog.setAdapter(mContactSearchAdapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);
        mContactSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View holder, int position) {
                // Search results mix tags and patients, so the item type decides the target
                // screen. The tag screen gets request code -1, which matches none of the codes
                // handled in onActivityResult.
                Object dp = mContactSearchAdapter.getItem(position);
                if (dp instanceof ThorPatient) {
                    PatientDetailActivity.startActivityByPerson(getActivity(), (ThorPatient) dp);
                } else if (dp instanceof ThorDentistRelationTag) {
                    TagDetailActivity.startActivityForResult(getActivity(), -1, (ThorDentistRelationTag) dp);
                }
            }
        });
        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                List<Object> result = new LinkedList<Object>();
                String tmp = s.toString();
                // Matching is case-insensitive on the lowercased query, and all matching tags are
                // listed before any patients. Phone numbers are searched only once the query has
                // at least 4 characters. For example, "13" skips phones, while "1380" also matches
                // any tel containing it. A patient whose name or pinyin matches is added once, and
                // its phone is not checked.
                if (!StringUtil.isEmpty(tmp)) {
                    tmp = tmp.toLowerCase();
                    boolean isTelIn = true;
                    if (s.length() < 4) {
                        isTelIn = false;
                    }
                    for (ThorDentistRelationTag temp : PatientCacheHelper.getInstance().getTags().values()) {
                        String tn = temp.getTagName();
                        if (StringUtil.isEmpty(tn) || !tn.toLowerCase().contains(tmp)) {
                            continue;
                        }
                        result.add(temp);
                    }
                    List<ThorPatient> temp = new LinkedList<ThorPatient>();
                    for (ThorPatient per : PatientCacheHelper.getInstance().getPatients()) {
                        String personName = per.getNickname();
                        if (!StringUtil.isEmpty(personName)
                                && (personName.toLowerCase().contains(tmp) || per.getPinyin().contains(tmp))) {
                            temp.add(per);
                        } else {
                            if (isTelIn && !StringUtil.isEmpty(per.getTel()) && per.getTel().contains(tmp)) {
                                temp.add(per);
                            }
                        }
                    }
                    result.addAll(temp);
                }
                if (result.size() <= 0) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mContactSearchAdapter.setItems(result);
                    mSearchDialog.setAdapter(mContactSearchAdapter);
                }
            }
        });
    }

    /**
     * 下拉刷新触发
     */
    @Override
    public void onRefresh() {
        // Used for pull-to-refresh and by onHiddenChanged and onActivityResult. The refresh
        // indicator is stopped later, in onSetRelationQuery or onFailed.
        mContactPresenter.loadPatients(getActivity(), true);
        mContactPresenter.loadTags();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads anything. Code 103 returns from the add-patient screen and
        // reloads only patients. Codes 104 (import), 105 (patient detail), 106 (tag detail) and
        // 107 (tag list) reload both patients and tags.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103: {
                    mContactPresenter.loadPatients(getActivity(), true);
                    break;
                }
                case 102:
                case 104:
                case 105:
                case 106:
                case 107: {
                    onRefresh();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row layout: 0 is add patient and 1 is import. When the tag threshold is reached, 2 opens
        // the tag list; then come any inline tags, then patients. Example with 3 tags: position 4
        // gives pos 2, a tag, so it opens tag detail. Example with 7 tags: position 5 gives pos 2,
        // and since tags are not inline this is a patient.
        if (position == 0) {
            PatientInfoActivity.startActivityForResult(getActivity(), null, null, null, 103);
        } else if (position == 1) {
            ImportContactActivity.startActivityForResult(getActivity(), mContactPresenter.getPatients(), 104);
        } else {
            int pos = position;
            if ((mContactAdapter.getTags().size()) >= MAX_TAG) {
                if (pos == 2) {
                    PatientLabelListActivity.startActivityForResult(getActivity(), 107);
                    return;
                }
                pos = pos - 1;
            }
            pos = pos - 2;
            // Clicks whose index is not below the patient count plus any inline tag rows are ignored.
            if (pos < mContactAdapter.getPatients().size()
                    + (mContactAdapter.getTagCount() < MAX_TAG ? mContactAdapter.getTagCount() : 0)) {
                if (pos < mContactAdapter.getTagCount() && mContactAdapter.getTagCount() < MAX_TAG) {
                    ThorDentistRelationTag tag = (ThorDentistRelationTag) mContactAdapter.getItem(pos);
                    TagDetailActivity.startActivityForResult(getActivity(), 106, tag);
                } else {
                    ThorPatient patient = (ThorPatient) mContactAdapter.getItem(pos);
                    PatientDetailActivity.startActivityForResult(getActivity(), 105, patient);
                }
            }
        }
    }

    /**
     * 点击相应事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // These buttons sit in the empty-state layout and mirror list rows 0 and 1, using the
            // same request codes 103 and 104.
            case R.id.import_single:
                PatientInfoActivity.startActivityForResult(getActivity(), null, null, null, 103);
                break;
            case R.id.import_contact:
                ImportContactActivity.startActivityForResult(getActivity(), mContactPresenter.getPatients(), 104);
                break;
        }
    }

    @Override
    public void onSetRelationQuery(final List<ThorPatient> patients) {
        // Results that arrive while the fragment is hidden are dropped without touching the list.
        if (isHidden()) {
            return;
        }
        mSwipeRefreshLayout.refreshComplete();
        // An empty result switches to the empty-state layout at once on the calling thread. A
        // non-empty one goes through setData on a worker thread.
        if (patients.size() <= 0) {
            mPatientListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
            import_layout.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            mContactAdapter.setItems(patients);
            mContactAdapter.notifyDataSetChanged();
        } else {
            //开启线程处理数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setData(patients, null);
                }
            }).start();
        }
    }

    /**
     * 分别表示：病人列表，标签列表
     */
    final synchronized void setData(final List<ThorPatient> p, final List<ThorDentistRelationTag> t) {
        // synchronized serializes the patient and tag workers only while they post; each Runnable
        // then runs later on the UI thread in posting order. A null list leaves that part of the
        // adapter unchanged. A detached fragment has no activity, so nothing is posted.
        if (getActivity() == null) {
            //界面销毁 后面的指令方法就不执行了
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (t != null) {
                    mContactAdapter.setTags(t);
                }
                if (p != null) {
                    mContactAdapter.setPatients(p);
                }
                // Sidebar sections are rebuilt from the adapter's current data before the redraw
                // below.
                mSideBar.setSections((String[]) mContactAdapter.getSections());
                // The first non-empty data brings the list, sidebar and search bar back and hides
                // the empty-state layout.
                if (mPatientListView.getVisibility() != View.VISIBLE) {
                    searchBar.setVisibility(View.VISIBLE);
                    mPatientListView.setVisibility(View.VISIBLE);
                    mSideBar.setVisibility(View.VISIBLE);
                    import_layout.setVisibility(View.GONE);
                }
                //数据刷新就运行此处
                mContactAdapter.notifyDataSetChanged();
                mSideBar.invalidate();
            }
        });
    }

    /**
     * 标签
     */
    @Override
    public void onSetTagQuery(final List<ThorDentistRelationTag> tags, final Map<Long, Integer> iconMap, final Map<Long, Integer> colorMap) {
        //开线程更新数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The icon and color maps are set on the worker thread before setData posts the
                // tags. The Runnable below is posted after setData's one, so it redraws after the
                // tags are in place.
                mContactAdapter.setIconMap(iconMap);
                mContactAdapter.setColorMap(colorMap);
                //标签
                setData(null, tags);
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSideBar.invalidate();
                        mContactAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onFailed(ErrorMsg errorMsg) {
        // On failure the refresh indicator stops and the error text is shown; the current list
        // stays as it is.
        mSwipeRefreshLayout.refreshComplete();
        showToast(errorMsg.getMsg());
    }
}
