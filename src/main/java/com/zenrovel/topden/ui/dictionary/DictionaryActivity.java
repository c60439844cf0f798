/*
 * Lets the user pick one entry or several from a remote list of degrees, education levels, working
 * years, specialties, qualifications, provinces, cities or districts. Callers open it through
 * startForResultActivity with a DictParams, which initView reads to build the list, the optional
 * search dialog and sidebar, and then to ask the presenter for one data type. The presenter
 * answers through loadSuccess, which turns the beans into Dictionary items on a worker thread and
 * swaps them into the shared dictionaryList and main adapter on the UI thread. Taps go through
 * handItemClick, which either returns one item at once or toggles selections capped at five for
 * the confirm button to return.
 */
package com.zenrovel.topden.ui.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.DictionaryAdapter;
import com.zenrovel.topden.bean.DictParams;
import com.zenrovel.topden.bean.Dictionary;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorAcademic;
import com.zenrovel.topden.bean.ThorAptitude;
import com.zenrovel.topden.bean.ThorArea;
import com.zenrovel.topden.bean.ThorCity;
import com.zenrovel.topden.bean.ThorGraduate;
import com.zenrovel.topden.bean.ThorProvince;
import com.zenrovel.topden.bean.ThorSpecial;
import com.zenrovel.topden.bean.ThorWorkingLife;
import com.zenrovel.topden.view.DictionaryView;
import com.zenrovel.topden.presenter.DictionaryPresenter;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DictionaryActivity extends BaseActivity implements BaseAdapterEvents.OnItemClickListener, DictionaryView {


    /**
     * Created only when dictParams.search is true; otherwise it stays null and only the search
     * listeners use it.
     */
    SearchDialog mSearchDialog;
    /**
     * mAdapter shows the full list; mSearchAdapter, in search mode, holds only the filtered hits
     * shown inside the search dialog.
     */
    DictionaryAdapter mAdapter, mSearchAdapter;
    /**
     * Full converted list, shared by the search filter and the selection count in handItemClick;
     * loadSuccess refills this same object on the UI thread.
     */
    List<Dictionary> dictionaryList;
    private DictionaryPresenter mPresenter;
    /**
     * Filled by the confirm button with the items marked selected and returned under the
     * "selectedDict" extra.
     */
    ArrayList<Dictionary> selectedDict;
    DictionaryPinyin pinyinComparator;
    Sidebar sideBar;
    private RelativeLayout searchBar;
    private RecyclerView sortListView;
    DictParams dictParams;
    public int selectedCount;
    /**
     * Ids to mark as preselected when special or aptitude data arrives.
     */
    public Integer[] selectedSpecials;

    /**
     * A successful result for this request code is passed straight on as this screen's own result,
     * and the screen closes.
     */
    private static final int REQUEST_CODE_CLINIC_ADD = 1;

    /**
     * Stores the params under "dictParams", the key initView reads; the caller later gets
     * "dictionary" (single mode) or "selectedDict" (multi mode) back in its onActivityResult.
     */
    public static void startForResultActivity(Activity context, int requestCode, DictParams dictParams) {
        Intent intent = new Intent();
        intent.putExtra("dictParams", dictParams);
        intent.setClass(context, DictionaryActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dictionary;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();

        // The params are used below with no null check, so the screen must be launched with this
        // extra set.
        dictParams = (DictParams) getIntent().getSerializableExtra("dictParams");
        selectedCount = dictParams.selectedCount;
        selectedSpecials = dictParams.selectedSpecials;
        selectedDict = new ArrayList<Dictionary>();

        setConnectListenerEnable(false);
        mPresenter = new DictionaryPresenter(this);
        dictionaryList = new LinkedList<>();
        // 实例化拼音排序比较器
        pinyinComparator = new DictionaryPinyin();

        sortListView = (RecyclerView) findViewById(R.id.clinic_select_list);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(manager);
        sortListView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DictionaryAdapter(dictParams);
        sortListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        sideBar = (Sidebar) findViewById(R.id.sidrbar);
        // 是字母表的dialog
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setFloatTextView(dialog);
        // Maps the touched sidebar section to its first adapter position, and offset 0 scrolls
        // that row to the top of the list.
        sideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int s) {
                int position = mAdapter.getPositionForSection(s);
                manager.scrollToPositionWithOffset(position, 0);
            }
        });
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        // The sidebar and search bar are shown only when the caller asked for search.
        if(dictParams.search) {
            initSearchDialog();
            sideBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);

        } else {
            sideBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);

        }
        // Starts the async load; the result comes back through loadSuccess or onError.
        queryData(dictParams.dicType);
    }

    /**
     * Called only from handItemClick in multi mode, so the confirm button first appears after the
     * first tap, and each call rewrites its label with the current count.
     */
    private void initListeners(int selectedCount) {
        showRightBtn(getString(R.string.update_info_complete_number, selectedCount), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the checked items from the main adapter's data at press time.
                List<Dictionary> list = new LinkedList<>();
                for (Dictionary d : mAdapter.getData()) {
                    if(d.isSelected)
                        list.add(d);
                }
                // Clearing first keeps a repeated press from adding the same items twice.
                selectedDict.clear();
                selectedDict.addAll(list);
                Intent intent = new Intent();
                intent.putExtra("selectedDict", selectedDict);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Each branch shows the loading view, sets the screen title and calls the matching presenter
     * loader; city and area also need the parent id from dictParams.extraId.
     */
    private void queryData(DicType dicType) {
        switch (dicType) {
            case academic:
                showLoading("正在加载...");
                setTitle("选择学位");
                mPresenter.loadAcademic();
                break;
            case graduate:
                showLoading("正在加载...");
                setTitle("选择教育背景");
                mPresenter.loadGraduate();
                break;
            case workingLife:
                showLoading("正在加载...");
                setTitle("选择工作年限");
                mPresenter.loadWorkingLife();
                break;
            case special:
                showLoading("正在加载...");
                setTitle("选择擅长");
                mPresenter.loadSpecial();
                break;
            case aptitude:
                showLoading("正在加载...");
                setTitle("选择工作资质");
                mPresenter.loadAptitude();
                break;
            case province:
                showLoading("正在加载...");
                setTitle("选择省份");
                mPresenter.loadProvince();
                break;
            case city:
                showLoading("正在加载...");
                setTitle("选择城市");
                mPresenter.loadCity(Long.valueOf(dictParams.extraId));
                break;
            case area:
                showLoading("正在加载...");
                setTitle("选择区/县");
                mPresenter.loadArea(Long.valueOf(dictParams.extraId));
                break;
        }
    }

    /**
     * Wires a second adapter into the dialog; a hit tap closes the dialog first, then goes through
     * the same handItemClick path with mSearchAdapter, so the position indexes the filtered list.
     */
    private void initSearchDialog() {
        View container = findViewById(R.id.root_layout);
        mSearchDialog = new SearchDialog(getActivity(), container);
        mSearchAdapter = new DictionaryAdapter(dictParams);
        mSearchAdapter.searchMode = true;
        mSearchDialog.setAdapter(mSearchAdapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);
        mSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                mSearchDialog.dismiss();
                handItemClick(mSearchAdapter, v, position);
            }
        });
        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Plain substring match on name via String.contains; items with an empty name are
                // skipped. For example, the query "北" keeps both "北京" and "湖北".
                List<Dictionary> list = new LinkedList<>();
                // The hits are the same Dictionary objects held in dictionaryList, so a toggle
                // made in the search list also changes the full list.
                if(!StringUtil.isEmpty(s.toString())) {
                    for (int i = 0; i < dictionaryList.size(); i++) {
                        Dictionary t = dictionaryList.get(i);
                        if (!StringUtil.isEmpty(t.name) && t.name.contains(s.toString())) {
                            list.add(t);
                        }
                    }
                }
                // Empty text puts the full adapter back into the dialog and shows the float view
                // again; otherwise the filtered adapter replaces it.
                if (StringUtil.isEmpty(s.toString())) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                    mSearchDialog.setAdapter(mAdapter);
                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mSearchAdapter.setData(list);
                    mSearchDialog.setAdapter(mSearchAdapter);
                }
            }
        });
    }


    /**
     * Single mode returns the tapped item under "dictionary" and closes. Multi mode counts the
     * selections across the whole dictionaryList, so picks made through search also count.
     * Deselecting is always allowed; selecting is refused with a toast once five are chosen. For
     * example, with five picked, tapping a picked row drops the count to 4, while tapping an
     * unpicked row keeps it at 5 and shows the toast.
     */
    final void handItemClick(BaseAdapterEvents adapter, View v, int position) {
        if (dictParams.single) {
            Dictionary dictionary = (Dictionary) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("dictionary", dictionary);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Dictionary dictionary = (Dictionary) adapter.getData().get(position);
            // The checkbox on the tapped row view is set directly, so it matches the new flag
            // without a rebind.
            final CheckBox check = (CheckBox) v.findViewById(R.id.select);
            int selectedNum = 0;
            for (int i = 0; i < dictionaryList.size(); i++) {
                if (dictionaryList.get(i).isSelected)
                    selectedNum++;
            }
            if (dictionary.isSelected) {
                dictionary.isSelected = !dictionary.isSelected;
                check.setChecked(dictionary.isSelected);
                selectedNum--;
            } else {
                if (selectedNum < 5) {
                    dictionary.isSelected = !dictionary.isSelected;
                    check.setChecked(dictionary.isSelected);
                    selectedNum++;
                } else {
                    showToast("只能选择5个");
                }
            }
            // Refreshes the confirm button label with the updated count.
            initListeners(selectedNum);
        }
    }

    /**
     * Passes a successful result for REQUEST_CODE_CLINIC_ADD back to this screen's caller; any
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CLINIC_ADD:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * The lock covers only starting the thread. Conversion and sorting run on the worker thread,
     * and the field is replaced only in the runOnUiThread block. Academic and working-life items
     * keep the order they arrived in; every other type is sorted with pinyinComparator.
     */
    @Override
    public void loadSuccess(final List list) {
        synchronized (dictionaryList) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This local list shadows the field, so the shared list is not touched until
                    // the UI-thread post below.
                    final List<Dictionary> dictionaryList = new LinkedList<>();
                    switch (dictParams.dicType) {
                        case academic:
                            for (ThorAcademic academic : (List<ThorAcademic>) list) {
                                Dictionary d = new Dictionary();
                                d.id = academic.academicId;
                                d.name = academic.academicName;
                                dictionaryList.add(d);
                            }
                            break;
                        case graduate:
                            for (ThorGraduate graduate : (List<ThorGraduate>) list) {
                                Dictionary d = new Dictionary();
                                d.id = graduate.graduateId;
                                d.name = graduate.graduateName;
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            break;
                        case workingLife:
                            for (ThorWorkingLife workingLife : (List<ThorWorkingLife>) list) {
                                Dictionary d = new Dictionary();
                                d.id = workingLife.wlId;
                                d.name = workingLife.wlName;
                                dictionaryList.add(d);
                            }
                            break;
                        case special:
                            for (ThorSpecial special : (List<ThorSpecial>) list) {
                                Dictionary d = new Dictionary();
                                d.id = special.specialId;
                                d.name = special.name;
                                // Marks items whose id appears in selectedSpecials; for example,
                                // {3, 7} checks the items with ids 3 and 7.
                                if (selectedSpecials != null && selectedSpecials.length != 0) {
                                    for (int i : selectedSpecials) {
                                        if (i == d.id)
                                            d.isSelected = true;
                                    }
                                }
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            break;
                        case aptitude:
                            for (ThorAptitude aptitude : (List<ThorAptitude>) list) {
                                Dictionary d = new Dictionary();
                                d.id = aptitude.aptitudeId;
                                d.name = aptitude.aptitudeName;
                                if (selectedSpecials != null && selectedSpecials.length != 0) {
                                    for (int i : selectedSpecials) {
                                        if (i == d.id)
                                            d.isSelected = true;
                                    }
                                }
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            break;
                        case province:
                            for (ThorProvince province : (List<ThorProvince>) list) {
                                Dictionary d = new Dictionary();
                                d.id = province.pid;
                                d.name = province.name;
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            break;
                        case city:
                            for (ThorCity city : (List<ThorCity>) list) {
                                Dictionary d = new Dictionary();
                                d.id = city.cid;
                                d.name = city.name;
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            // A city or district request that returns nothing ends the screen
                            // right away, with an empty Dictionary as the result.
                            if (list.size() == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("dictionary", new Dictionary());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                        case area:
                            for (ThorArea area : (List<ThorArea>) list) {
                                Dictionary d = new Dictionary();
                                d.id = area.aid;
                                d.name = area.name;
                                dictionaryList.add(d);
                            }
                            Collections.sort(dictionaryList, pinyinComparator);
                            if (list.size() == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("dictionary", new Dictionary());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling keeps the same list object that the search
                            // filter and selection counting read.
                            DictionaryActivity.this.dictionaryList.clear();
                            DictionaryActivity.this.dictionaryList.addAll(dictionaryList);
                            mAdapter.setData(DictionaryActivity.this.dictionaryList);
                            mAdapter.notifyDataSetChanged();
                            // The sidebar letters are rebuilt from the adapter's sections after
                            // each new data set.
                            sideBar.setSections((String[]) mAdapter.getSections());
                            sideBar.invalidate();
                            hideLoading();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 按拼音排序，"@" 排最前，"#" 排最后
     */
    class DictionaryPinyin implements Comparator<Dictionary> {

        /**
         * Equal pinyin gives 0 first, so two "@" or two "#" values tie. After that, o1 sorts first
         * if it is "@" or o2 is "#", and o1 sorts last if it is "#" or o2 is "@"; anything else
         * uses String.compareTo. For example, "b" against "#" gives -1, and "#" against "a" gives
         * 1. getPinyin must not return null.
         */
        public int compare(Dictionary o1, Dictionary o2) {
            String pinyin1 = o1.getPinyin();
            String pinyin2 = o2.getPinyin();

            if(pinyin1.equals(pinyin2))
                return 0;
            if(pinyin1.equals("@") || pinyin2.equals("#"))
                return -1;
            else if(pinyin1.equals("#") || pinyin2.equals("@"))
                return 1;

            return pinyin1.compareTo(pinyin2);
        }

    }

    /**
     * Hides the loading view and shows the server message; the list keeps whatever it held before.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        hideLoading();
        showToast(errorInfo.getMsg());
    }


    /**
     * Taps on the main list go through the shared handler with the main adapter.
     */
    @Override
    public void onItemClick(View v, int position) {
        handItemClick(mAdapter, v, position);
    }

    /**
     * Carried in DictParams.dicType; it picks the presenter loader and title in queryData and the
     * bean conversion in loadSuccess.
     */
    public enum DicType {
        workingLife,
        graduate,
        academic,
        special,
        aptitude,
        province,
        city,
        area
    }
}
