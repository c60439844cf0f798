/*
 * Lets the user pick device contacts and save them as relations of the logged-in account. A loader
 * fills the main adapter and the letter sidebar once, and the search popup filters that same list
 * into a second adapter. Taps in either list go through toggleContact, which leaves numbers from
 * the "phones" extra untouched and updates a save button showing the selected count. Saving turns
 * the main list's selected items into Relation objects for RelationModel, whose callback reaches
 * back through the presenter's view to onSaveSuccess or onError.
 */
package com.zenrovel.topden.ui.contact.importcontact;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.CollectionHelper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.ContactAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.contact.ContactListLoader;
import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImportContactActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LinkedList<ContactInfo>>, ImportContactView, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * The only loader this screen starts. It is passed to initLoader.
     */
    public static final int LOADER_ID = 0;
    private ImportContactPresenter presenter;
    private RecyclerView recyclerView;
    SearchDialog searchPopup;
    ContactAdapter adapter;
    ContactAdapter searchAdapter;
    private Sidebar sidebar;
    /**
     * Becomes true after the first non-empty contact list is applied. From then on
     * onContactsLoaded ignores every later call.
     */
    private boolean loaded = false;
    /**
     * Read from the intent before any adapter is built. It goes to both adapters, and
     * toggleContact refuses to change items whose number is in it.
     */
    private ArrayList<String> phones;

    /**
     * Stays null until the first list loads, and SearchTextWatcher returns early while it is null.
     * It is the same list object the main adapter holds.
     */
    List<ContactInfo> contacts;

    /**
     * Shared by the main list and the search popup. The adapter is whichever list was tapped, and
     * the selection count is taken from the main list's items.
     */
    final void toggleContact(BaseRecyclerAdapter adapter, View view, int position) {
        List items = adapter.getItems();
        ContactInfo item = (ContactInfo) items.get(position);
        // indexOf compares the number string with equals. A listed number is skipped without any
        // toast.
        if (phones.indexOf(item.getPhoneNumber()) != -1) {
            return;
        }
        if (!StringUtil.isPhoneNumber(item.getPhoneNumber())) {
            showToast("只允许选择手机号");
            return;
        }
        // Selection lives in the ContactInfo object itself. Search results are built from the same
        // objects as the main list, so a toggle made in either list shows in both.
        item.setSelected(!item.isSelected());
        ((CheckBox) view.findViewById(R.id.item_contact_check)).setChecked(item.isSelected());
        // A toggle in the search popup shows in the main list too.
        this.adapter.notifyDataSetChanged();
        // The count is rebuilt from scratch instead of adjusted by one, so it stays right
        // whichever adapter was tapped. Example: three selected, one cleared in the popup, so the
        // loop counts 2 and the button reads "(2)".
        int selected = 0;
        List all = this.adapter.getItems();
        for (int i = 0; i < all.size(); i++) {
            if (((ContactInfo) all.get(i)).isSelected()) {
                selected++;
            }
        }
        updateSaveButton(selected);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_import_contact;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        showBackBtn();
        setActionBarTitle("导入联系人");

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        phones = (ArrayList<String>) getIntent().getSerializableExtra("phones");
        adapter = new ContactAdapter(this, phones);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(this);
        // Results arrive in onLoadFinished. A later delivery for the same loader reaches
        // onContactsLoaded, which drops it once loaded is set.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        presenter = new ImportContactPresenter(this);

        View parent = this.findViewById(R.id.rootView);
        // The popup starts out on searchAdapter. SearchTextWatcher swaps in the main adapter while
        // the query is empty.
        searchPopup = new SearchDialog(getActivity(), parent);
        searchAdapter = new ContactAdapter(getActivity(), phones);
        searchPopup.setAdapter(searchAdapter);
        searchPopup.setCloseButtonVisibility(View.VISIBLE);
        // Popup taps use a separate listener so the popup is closed before the toggle. Main-list
        // taps come to onItemClick.
        searchAdapter.setItemClickListener(new ImportContactPopupListener(this));
        searchPopup.setTextListener(new SearchTextWatcher(this));


        this.sidebar = (Sidebar) this.findViewById(R.id.sidebar_letter);
        TextView contactCategoryText = (TextView) findViewById(R.id.categoryText);
        this.sidebar.setFloatTextView(contactCategoryText);
        this.sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int position) {
                // A return of -1 means no item for that letter. Otherwise the first item of the
                // section is scrolled to the top with no offset.
                int firstVisibleItemPosition = adapter.getPositionForSection(position);
                if (firstVisibleItemPosition > -1) {
                    layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, 0);
                }
            }
        });
    }

    /**
     * Called after every toggle. Each non-zero count installs a fresh click listener along with
     * the new label.
     */
    private void updateSaveButton(int selected) {
        if (selected < 1) {
            hideRightBtn();
        } else {
            showRightBtn("导入(" + selected + ")", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading state stays on until SaveRelationsCallback calls onSaveSuccess
                    // or onError.
                    enableLoading(true, "正在保存...");
                    List items = adapter.getItems();
                    long uid = AccountHelper.getInstance().getUid();
                    LinkedList<Relation> relationList = new LinkedList<>();
                    // only the selected contacts become relations of the current dentist
                    for (ContactInfo item : (List<ContactInfo>) items) {
                        Relation relation = new Relation();
                        if (!item.isSelected()) {
                            continue;
                        }
                        relation.setNickname(item.getName());
                        relation.setPatientTel(item.getPhoneNumber());
                        relation.setDentistId(uid);
                        relationList.add(relation);
                    }
                    // The array is sized to the list so toArray fills it in place. Example: two
                    // selected contacts give a two-element array.
                    Relation[] relations = new Relation[relationList.size()];
                    relationList.toArray(relations);
                    // The callback keeps the presenter, whose view is this activity, and uses it
                    // to report the result.
                    new RelationModel().addRelations(new SaveRelationsCallback(presenter), relations);
                }
            });
        }
    }

    @Override
    public Loader<LinkedList<ContactInfo>> onCreateLoader(int id, Bundle args) {
        return new ContactListLoader(this, true);
    }

    /**
     * Reached from SaveRelationsCallback after the relations are stored. It hides the loading
     * state and closes the screen.
     */
    public void onSaveSuccess() {
        showToast("添加成功!");
        enableLoading(false);
        finish();
    }

    public void onContactsLoaded( LinkedList<ContactInfo> contacts) {
        // Only the first list that passes CollectionHelper.isEmpty is taken. Later loader deliveries are ignored, so
        // they cannot wipe the user's selections.
        if (CollectionHelper.isEmpty(contacts)||loaded){
            return;
        }
        this.contacts = contacts;
        adapter.setItems(contacts);
        adapter.notifyDataSetChanged();
        // A null section array is replaced with an empty one, so the sidebar gets no letters.
        if (adapter.getSections() == null) {
            sidebar.setSections(new String[]{});
        } else {
            sidebar.setSections((String[]) adapter.getSections());
        }
        sidebar.invalidate();
        loaded = true;
    }

    /**
     * Every save failure hides the loading state and closes the screen with the given message.
     */
    public void onError(String message) {
        enableLoading(false);
        finish();
        showToast(message);
    }
    @Override
    public void onItemClick(View view, int position) {
        // Main-list taps pass the main adapter, so position indexes the full list.
        toggleContact(adapter, view, position);
    }

    @Override
    public void onLoadFinished(Loader<LinkedList<ContactInfo>> loader, LinkedList<ContactInfo> data) {
        onContactsLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<LinkedList<ContactInfo>> loader) {
        // Only the adapter is cleared. loaded keeps its value, so onContactsLoaded still ignores
        // later lists.
        adapter.clear();
    }
}
