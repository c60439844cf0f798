/*
 * Reads the phone book through a loader and sends its numbers to the presenter in batches of at
 * most 300 to find which belong to registered users. It then builds one list with those users
 * first and the remaining contacts after them in pinyin order. Each batch answer arrives through
 * onUsersLoaded or onError. Only when the number of answers equals the number of batches sent does
 * refreshList build the list and the sidebar sections, and it does so once. Rows let the user open
 * a profile, send a friend request with request code 26, or invite a contact by mobile through the
 * presenter.
 */
package com.zenrovel.topden.ui.friend.addfriendbycontacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.app.CollectionHelper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.contact.PhoneContactLoader;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.addfriendrequest.AddFriendRequestActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.InviteRedPacketDialog;
import com.zenrovel.topden.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class AddFriendByContactsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, AddFriendByContactsView, View.OnClickListener {

    Sidebar sidebar;
    TextView floatText;
    LinearLayout inviteButton;
    RecyclerView contactList;
    LinearLayout emptyLayout;
    ViewStubCompat emptyStub;
    LinearLayoutManager layoutManager;
    ContactListAdapter adapter;

    private AddFriendByContactsPresenter presenter;
    private InviteRedPacketDialog inviteDialog;

    ArrayList<String> pendingPhones = new ArrayList<>();  // 保存正在上传的手机号

    private int batchCount = 0; // 已提交查询的批次
    private int loadCount = 0; // 已加载完成的批次

    private boolean dataLoaded = false;  // 数据加载完成对应 false -> true
    /**
     * Set once the first loader result has been split into batches, so a later delivery is
     * ignored.
     */
    private boolean numbersLoaded = false;


    private List<ContactInfo> remainingContacts = new LinkedList<>();  // 电话簿中尚未注册的联系人列表
    private List<User> matchedUsers = new ArrayList<>(); // 联系人中已经使用的列表

    /**
     * Starts with phoneDict's entries; refreshList removes each number that matched a registered
     * user, leaving the contacts still to invite.
     */
    private Map<String, ContactInfo> contactsByPhone = new HashMap<>();
    private Map<String, ContactInfo> phoneDict = new HashMap<>();

    /**
     * Everything the adapter shows: registered users first, then contactItems appended by
     * refreshList.
     */
    private List<ContactItem> listItems = new ArrayList<>();
    private List<ContactItem> contactItems = new ArrayList<>();

    // type 2061: registered user, 2062: phone contact
    public class ContactItem {
        /**
         * A 2061 item uses user and a 2062 item uses contact; the other field stays null.
         */
        public int type;
        public ContactInfo contact;
        public User user;

        public ContactItem(int type) {
            this.type = type;
        }
    }

    /**
     * Does its work only once every batch has been answered, since loadCount must equal
     * batchCount; the callers check dataLoaded, so it cannot rebuild the list a second time.
     */
    private void refreshList() {
        if (loadCount == batchCount) {
            dataLoaded = true;
            for (User colleague : matchedUsers) {
                // 把已经加入的手机号从list里移除
                ContactItem item = new ContactItem(2061);
                item.user = colleague;
                listItems.add(item);
                // A registered user's username is matched against the phone keys, so a matched
                // number is not listed again as a contact to invite.
                String username = colleague.getUsername();
                if (contactsByPhone.containsKey(username)) {
                    contactsByPhone.remove(username);
                }
            }
            for (HashMap.Entry<String, ContactInfo> entry : contactsByPhone.entrySet()) {
                remainingContacts.add(entry.getValue());
            }
            // Contacts tagged # go after all others; within a group an empty pinyin sorts first
            // and the rest compare lexicographically, so pinyin b, a, empty orders as empty, a, b.
            Collections.sort(remainingContacts, (o1, o2) -> {
                if ("#".equals(o1.getPinyinTag())) {
                    if (!"#".equals(o2.getPinyinTag())) return 1;
                } else {
                    if ("#".equals(o2.getPinyinTag())) return -1;
                }
                if (!TextUtils.isEmpty(o1.getPinyin())) {
                    if (TextUtils.isEmpty(o2.getPinyin())) return 1;
                    return o1.getPinyin().compareTo(o2.getPinyin());
                }
                return TextUtils.isEmpty(o2.getPinyin()) ? 0 : -1;
            });
            for (ContactInfo contact : remainingContacts) {
                ContactItem item = new ContactItem(2062);
                item.contact = contact;
                contactItems.add(item);
            }
            listItems.addAll(contactItems);
            adapter.setItems(listItems);
            adapter.notifyDataSetChanged();
            // The sidebar gets an empty array rather than null when the adapter has no sections.
            if (adapter.getSections() == null) {
                sidebar.setSections(new String[0]);
            } else {
                sidebar.setSections((String[]) adapter.getSections());
            }
            sidebar.invalidate();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("手机联系人");
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        floatText = (TextView) findViewById(R.id.floatText);
        inviteButton = (LinearLayout) findViewById(R.id.invite);
        contactList = (RecyclerView) findViewById(R.id.contact_list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        showBackBtn();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        sidebar.setFloatTextView(floatText);
        // Letters picked on the sidebar scroll the list through TouchingLetterListener, which
        // reads this activity's adapter and layoutManager.
        sidebar.setOnTouchingLetterChangedListener(new TouchingLetterListener(this));

        inviteDialog = new InviteRedPacketDialog(this);
        presenter = new AddFriendByContactsPresenter(this);

        enableLoading(true);
        // Loader id 0 is served by PhoneContactLoader from onCreateLoader, and its result arrives
        // in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        inviteButton.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.add_friend_by_contact_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK)return;
        // Request code 26 matches the one onClick passes for a registered user, so only a
        // completed contact friend request lands here.
        if (requestCode == 26) {
            int position = IntentUtil.getIntExtra(data, "position", -1);
            DentistFriend dentistFriend = (DentistFriend) IntentUtil.getSerializableExtra(data, "dentistFriend");
            adapter.pendingRequestUids.add(dentistFriend.getDentistFriendId());
            DentistFriend friend = new DentistFriend();
            friend.setType(1);
            friend.setStatus(1);
            // Adds a type 1, status 1 entry to that row's user friend list, as the clinic screen
            // does, then redraws only that row.
            ContactItem contact = (ContactItem) adapter.getTypedItem(position);
            if (contact.user.getDentistFriends() == null) contact.user.setDentistFriends(new ArrayList<>());
            contact.user.getDentistFriends().add(friend);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite:
                inviteDialog.show();
                break;
            case R.id.item_addfriend_layout:
                Long uid = (Long) v.getTag(R.id.id);
                DentistIntroductionActivity.start(this, uid, AddFriendFrom.contact);
                break;
            case R.id.item_addfriend_state:
                // Tags on the row and its state button come from ContactListAdapter; the type tag
                // chooses between a request to a registered user and an invite to a phone contact.
                int type = (Integer) v.getTag(R.id.tag_data_type);
                int position = (Integer) v.getTag(R.id.position);
                if (type == 2061) {
                    // checkAudit gates the request; a false result stops here.
                    if (!DialogUtils.checkAudit(this)) return;
                    Long userId = (Long) v.getTag(R.id.userId);
                    AddFriendRequestActivity.start(this, userId, position, 26, AddFriendFrom.contact);

                } else if(type == 2062){
                    String mobile = (String) v.getTag(R.id.mobile);
                    presenter.requestFriend(position, mobile);
                    // The invite is also tracked as a friend invite event carrying the mobile.
                    BlinkTracker tracker = BlinkTracker.getInstance();
                    getActivity();
                    tracker.track(BlinkFunction.friend, BlinkAction.invite, mobile, null);
                }
                break;
        }
    }

    @Override
    public Loader<Map<String, Object>> onCreateLoader(int id, Bundle args) {
        return new PhoneContactLoader(this);
    }

    /**
     * Records the mobile in the adapter's invited numbers and redraws just that row.
     */
    public void addInvitedPhone(int position, String mobile) {
        adapter.invitedPhoneNumbers.add(mobile);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onContactsLoaded((Map<String, Object>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * An empty or incomplete loader result shows the empty view; otherwise a new adapter is built
     * from the number dictionary and the numbers are queued into batches.
     */
    public void onContactsLoaded(Map<String, Object> data) {
        if (CollectionHelper.isEmpty(data)) {
            enableLoading(false);
            showEmptyState();
            return;
        }
        // A repeated delivery is ignored once the batches have been sent.
        if (numbersLoaded) return;
        List<String> phoneNumbers = (List<String>) data.get("numberList");
        phoneDict = (Map<String, ContactInfo>) data.get("numberDict");
        if (phoneNumbers == null || phoneDict == null) {
            enableLoading(false);
            showEmptyState();
            return;
        }
        // Made visible here and hidden by showEmptyState, so it shows only when there is data.
        emptyLayout.setVisibility(View.VISIBLE);
        adapter = new ContactListAdapter(phoneDict);
        adapter.setAddClickListener(this);
        adapter.setItemClickListener(this);
        contactList.setAdapter(adapter);

        if (contactsByPhone == null) contactsByPhone = new HashMap<>();
        if (phoneDict.size() > 0) contactsByPhone.putAll(phoneDict);

        // A batch is sent when 300 are already pending, before the next number is added; for 301
        // numbers the loop sends 300 with batchCount 1, and the tail sends the last one with
        // batchCount 2.
        for (String phone : phoneNumbers) {
            if (pendingPhones.size() >= 300) {   // 分批查询 每批300
                presenter.uploadContacts(AccountHelper.getInstance().getUid(), pendingPhones);
                pendingPhones.clear();
                batchCount++;
            }
            pendingPhones.add(phone);
        }
        if (pendingPhones.size() > 0) {
            batchCount++;
            presenter.uploadContacts(AccountHelper.getInstance().getUid(), pendingPhones);
            pendingPhones.clear();
        } else {
            // No numbers means no batch was sent, so loading is switched off here.
            enableLoading(false);
        }
        numbersLoaded = true;
    }

    /**
     * A failed batch still counts as answered, so refreshList can reach loadCount == batchCount
     * and show what the other batches found.
     */
    public void onError(String message) {
        showToast(message);
        if (!dataLoaded) {
            loadCount++;
            refreshList();
        }
    }

    /**
     * Loading ends on the first answered batch; users from each batch build up in matchedUsers
     * until refreshList runs.
     */
    public void onUsersLoaded(List<User> users) {
        enableLoading(false);
        if (users != null) {
            matchedUsers.addAll(users);
        }
        if (!dataLoaded) {
            loadCount++;
            refreshList();
        }
    }

    /**
     * Hides the list container and inflates the empty-view stub on first use; the cached stub
     * keeps a second call from inflating it again.
     */
    @SuppressLint("RestrictedApi")
    private void showEmptyState() {
        emptyLayout.setVisibility(View.GONE);
        if (emptyStub == null) {
            emptyStub = findViewById(R.id.empty_view_stub);
            if (emptyStub == null) {
                return;
            }
            emptyStub.inflate();
        }
    }
}
