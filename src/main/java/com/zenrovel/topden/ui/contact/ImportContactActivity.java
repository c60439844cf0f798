/*
 * Lets the user pick device contacts to import as patients. The caller passes its current
 * patients, and their phone numbers mark contacts that cannot be picked. Contacts arrive through a
 * loader and fill the main list, the sidebar sections and the data the search dialog filters.
 * Every click, in the main list or in search results, goes through handItemClick, which toggles a
 * contact's selection and updates the import button with the count. The button hands the main
 * list's data to the presenter, and both its success and error callbacks close the screen with
 * RESULT_OK.
 */
package com.zenrovel.topden.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.ContactListAdapter;
import com.zenrovel.topden.bean.ContactInfo;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.ImportResultCallback;
import com.zenrovel.topden.presenter.ImportContactPresenter;
import com.zenrovel.topden.data.loader.ContactInfoLoader;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择要导入的联系人
 *
 */
public class ImportContactActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LinkedList<ContactInfo>>, BaseAdapterEvents.OnItemClickListener, ImportResultCallback {

    private RecyclerView import_contact_lv;
    ContactListAdapter lvAdater;

    List<ContactInfo> contactList;

    ContactListAdapter mSearchAdapter;
    SearchDialog mSearchDialog;
    ImportContactPresenter mPresenter;
    /**
     * Set once the first non-empty load result is applied, so later deliveries from the loader
     * cannot replace the list and wipe the user's selections.
     */
    private boolean load = false;
    private Sidebar sideBar;// 字母列
    /**
     * Phone numbers of the patients passed in, given to both adapters; a contact whose number is
     * in this list cannot be selected.
     */
    private ArrayList<String> phones;

    @Override
    protected int getLayout() {
        return R.layout.activity_import_contact;
    }

    @Override
    protected void initView(Bundle savedState) {
        showBackBtn();
        setActionBarTitle("导入联系人");

        this.import_contact_lv = (RecyclerView) findViewById(R.id.import_contact_lv);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        this.import_contact_lv.setLayoutManager(manager);
        // 设置增加或删除条目的动画
        import_contact_lv.setItemAnimator(new DefaultItemAnimator());
        @SuppressWarnings("unchecked")
        final List<ThorPatient> persons = (List<ThorPatient>) getIntent().getSerializableExtra("persons");

        phones = new ArrayList<String>();
        for (ThorPatient patient : persons) {
            phones.add(patient.getPatientTel());
        }
        this.lvAdater = new ContactListAdapter(this, phones);
        this.import_contact_lv.setAdapter(lvAdater);
        lvAdater.setOnItemClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
        mPresenter = new ImportContactPresenter(this);
        initSearchDialog();

        sideBar = (Sidebar) findViewById(R.id.sidrbar);
        TextView header = (TextView) findViewById(R.id.floating_header);
        sideBar.setFloatTextView(header);
        sideBar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int section) {
                // Maps the touched letter section to that section's first adapter position and
                // scrolls it to the top of the list; negative sections are ignored.
                int position = lvAdater.getPositionForSection(section);
                if (section >= 0) {

                    manager.scrollToPositionWithOffset(position, 0);
                }

            }
        });
    }

    @Override
    public Loader<LinkedList<ContactInfo>> onCreateLoader(int arg0, Bundle arg1) {
        return new ContactInfoLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<LinkedList<ContactInfo>> arg0, LinkedList<ContactInfo> persons) {
        // A null or empty result leaves the list empty and load false, so a later non-empty result
        // is still taken.
        if (persons == null || persons.size() == 0) {
            return;
        }

        if (!load) {
            this.contactList = persons;
            lvAdater.setData(contactList);
            lvAdater.notifyDataSetChanged();

            // When the adapter has no sections, the sidebar gets an empty array instead of null.
            if (lvAdater.getSections() == null) {
                sideBar.setSections(new String[] {});
            } else {
                sideBar.setSections((String[]) lvAdater.getSections());
            }
            sideBar.invalidate();
            load = true;
        }
    }

    @Override
    public void onLoaderReset(Loader<LinkedList<ContactInfo>> arg0) {
        // Empties the main list when the loader's data is no longer valid.
        lvAdater.clear();
    }

    @Override
    public void onAddSuccess() {
        showToast("添加成功!");
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(ErrorMsg msg) {
        hideLoading();
        // Errors also return RESULT_OK, so the caller cannot tell the two outcomes apart by result
        // code.
        setResult(RESULT_OK);
        finish();
        showToast(msg.getMsg());
    }

    /**
     * The import button appears only while at least one contact is selected, and its label carries
     * the count. Its click sends the whole main list, selected or not, to the presenter.
     */
    private void setRightBtn(final int nums) {
        if (nums <= 0) {
            hideRightBtn();
        } else {
            showRightBtn("导入(" + nums + ")", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showLoading("正在保存...");
                    mPresenter.importContacts(lvAdater.getData());
                }
            });
        }
    }

    /**
     * The patients go into the intent as a Serializable extra under "persons", which initView
     * reads back.
     */
    public static void startActivityForResult(Activity context, ArrayList<ThorPatient> persons, int requestCode) {
        Intent intent = new Intent(context, ImportContactActivity.class);
        intent.putExtra("persons", persons);
        context.startActivityForResult(intent, requestCode);
    }

    private void initSearchDialog() {
        final View parentView = findViewById(R.id.root_layout);
        mSearchDialog = new SearchDialog(getActivity(), parentView);

        mSearchAdapter = new ContactListAdapter(getActivity(), phones);
        mSearchDialog.setAdapter(mSearchAdapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);
        mSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                mSearchDialog.dismiss();
                handItemClick(mSearchAdapter, view, position);
            }
        });
        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                // Matching is a case-sensitive substring test on the name, and contacts without a
                // name never match. The results are the same ContactInfo objects held in
                // contactList, so toggling one in the search list also changes it in the main
                // list.
                List<ContactInfo> searchResult = new LinkedList<ContactInfo>();
                // Typing before the loader has delivered any contacts does nothing.
                if (contactList == null) {
                    return;
                }
                if (!StringUtil.isEmpty(s.toString())) {
                    for (int i = 0; i < contactList.size(); i++) {
                        ContactInfo patient = contactList.get(i);
                        if (StringUtil.isEmpty(patient.getName())) {
                            continue;
                        }

                        if (patient.getName().contains(s.toString())) {
                            searchResult.add(patient);
                        }
                    }
                }

                // Clearing the text brings back the main adapter with the floating header; any
                // other text shows only the matches.
                if (StringUtil.isEmpty(s.toString())) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                    mSearchDialog.setAdapter(lvAdater);

                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mSearchAdapter.setData(searchResult);

                    mSearchDialog.setAdapter(mSearchAdapter);
                }
            }
        });
    }

    /**
     * position indexes the data of the adapter that was clicked, so a search click resolves
     * against the filtered results, not the main list.
     */
    final void handItemClick(BaseAdapterEvents adapter, View view, int position) {
        List<ContactInfo> infos = adapter.getData();

        ContactInfo info = infos.get(position);
        // Contacts that are already among the passed patients are ignored without any message.
        if (phones.indexOf(info.getPhoneNumber()) != -1) {
            return;
        }

        if (!StringUtil.isPhoneNumber(info.getPhoneNumber())) {
            showToast("只允许选择手机号");
            return;
        }
        info.setSelected(!info.isSelected());
        // The clicked row's checkbox is updated, and the main list is refreshed.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.import_contact_select);
        checkBox.setChecked(info.isSelected());
        lvAdater.notifyDataSetChanged();
        // The count covers the whole main list.
        List<ContactInfo> all = lvAdater.getData();
        // Example: if three contacts are selected after this click, nums is 3 and the button reads
        // 导入(3); at 0 the button is hidden.
        int nums = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isSelected()) {
                nums++;
            }
        }
        setRightBtn(nums);
    }

    @Override
    public void onItemClick(View view, int position) {
        handItemClick(lvAdater, view, position);
    }
}
