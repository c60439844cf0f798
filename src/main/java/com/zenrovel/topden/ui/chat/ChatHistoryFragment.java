package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseAdapterEvents;
import com.zenrovel.topden.adapter.ChatAdapter;
import com.zenrovel.topden.adapter.ContactSearchAdapter;
import com.zenrovel.topden.bean.Chat;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ThorDentistRelationTag;
import com.zenrovel.topden.bean.ThorPatient;
import com.zenrovel.topden.view.ChatListView;
import com.zenrovel.topden.presenter.ChatPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.PatientCacheHelper;
import com.zenrovel.topden.helper.PatientDataCache;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.ui.patients.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.PatientMulSelectActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.ui.patients.TagDetailActivity;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.SendSuccessDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 */
public class ChatHistoryFragment extends BaseFragment implements View.OnClickListener, BaseAdapterEvents.OnItemClickListener, BaseAdapterEvents.ItemLongClickListener, ChatListView {

    ChatAdapter adapter;

    /**
     * 此界面是否已经隐藏
     */
    private boolean hidden;

    ChatPresenter mPresenter;

    /**
     * 多选患者返回结果的参数名
     */
    private static final String RESPONSE_PARAM_NAME = "relations";

    private boolean isFirst;

    /**
     * Milliseconds (30 s). A conversation whose sender is not in the patient map marks a refresh
     * only if its last message is more than this much newer than the cache's refresh time. For
     * example, a refresh at 1,000,000 and a message at 1,031,000 give 31,000, which marks a
     * refresh; a message at 1,020,000 does not.
     */
    private static final long REFRESH_SPLIT_TIME = 30000;

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mPresenter = new ChatPresenter(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.list);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChatAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        initSearchDialog();


        // 如果当前处于代理登录状态, 不能添加事件
        if (AccountHelper.getInstance().isCurAccountValid()) {
            findViewById(R.id.message_mul_helper).setOnClickListener(this);
            // Each patient-data delivery rebuilds the chat list from that patient map.
            PatientDataCache.getInstance().addCallback(
                    new PatientDataCache.PatientDataCallback() {

                        @Override
                        public void onCallBack(Map<String, ThorPatient> patientMap) {
                            loadChatByThorChat(patientMap);
                        }
                    });
        }
    }

    private void initSearchDialog() {
        View mRootView = getRootView();
        final SearchDialog mSearchDialog = new SearchDialog(getActivity(),
                mRootView);

        final ContactSearchAdapter mContactSearchAdapter = new ContactSearchAdapter();
        mSearchDialog.setAdapter(mContactSearchAdapter);
        mSearchDialog.setFloatViewVisibility(View.VISIBLE);
        mContactSearchAdapter.setOnItemClickListener(new BaseAdapterEvents.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                Object item = mContactSearchAdapter.getItem(pos);
                if (item instanceof ThorPatient) {
                    PatientDetailActivity
                            .startActivityByPerson(getActivity(),
                                    ((ThorPatient) item));
                } else if (item instanceof ThorDentistRelationTag) {
                    // Opens the tag detail with request code -1.
                    TagDetailActivity.startActivityForResult(getActivity(), -1,
                            ((ThorDentistRelationTag) item));
                }

            }
        });
        mSearchDialog.setOnTextChangedListener(new SearchDialog.TextChangeListener() {


            @Override
            public void afterTextChanged(Editable editable) {
                List<Object> objects = new LinkedList<>();
                String editTxt = editable.toString();
                if (!StringUtil.isEmpty(editTxt)) {
                    String txt = editTxt.toLowerCase();

                    // Length is taken from the raw text. Queries of 4 or more characters also
                    // match phone numbers, so a short input does not pull in every number
                    // containing those digits.
                    boolean isPhoneNumber = editable.length() >= 4;
                    Collection<ThorDentistRelationTag> values = PatientCacheHelper
                            .getInstance().getTags().values();
                    for (ThorDentistRelationTag thorDentistRelationTag : values) {
                        String tagName = thorDentistRelationTag.getTagName();
                        if (!StringUtil.isEmpty(tagName)) {
                            if (tagName.toLowerCase().contains(txt)) {
                                // Tags are collected before patients, so matching tags are listed
                                // above matching patients.
                                objects.add(thorDentistRelationTag);
                            }
                        }
                    }

                    List<ThorPatient> patients = new LinkedList<>();
                    List<ThorPatient> thorPatients = PatientCacheHelper
                            .getInstance().getPatients();
                    for (ThorPatient thorPatient : thorPatients) {
                        String nickname = thorPatient.getNickname();
                        if (!StringUtil.isEmpty(nickname)
                                && (nickname.toLowerCase().contains(txt)
                                || thorPatient.getPinyin().contains(txt))) {
                            patients.add(thorPatient);
                        } else if (isPhoneNumber
                                && !StringUtil.isEmpty(thorPatient.getTel())
                                && thorPatient.getTel().contains(txt)) {
                            patients.add(thorPatient);
                        }
                    }
                    Collections.sort(patients, new Comparator<ThorPatient>() {

                        @Override
                        public int compare(ThorPatient lhs, ThorPatient rhs) {
                            // Patients whose header is "#" go after all others. Among the rest, an
                            // empty pinyin sorts first, and then pinyin is compared ignoring case.
                            if ("#".equals(lhs.getHeader())) {
                                if (!"#".equals(rhs.getHeader())) {
                                    return 1;
                                }
                            } else {
                                if ("#".equals(rhs.getHeader())) {
                                    return -1;
                                }
                            }
                            if (TextUtils.isEmpty(lhs.getPinyin())) {
                                return -1;
                            } else if (TextUtils.isEmpty(rhs.getPinyin())) {
                                return 1;
                            }
                            return lhs.getPinyin().toUpperCase()
                                    .compareTo(rhs.getPinyin().toUpperCase());
                        }
                    });
                    objects.addAll(patients);
                }

                mSearchDialog.setAdapter(mContactSearchAdapter);
                // With no hits, setObjects is not called. The adapter keeps its previous objects
                // while the float view is shown. An empty query always ends here.
                if (objects.size() <= 0) {
                    mSearchDialog.setFloatViewVisibility(View.VISIBLE);
                } else {
                    mSearchDialog.setFloatViewVisibility(View.GONE);
                    mContactSearchAdapter.setObjects(objects);
                }
            }
        });
    }

    /**
     * <pre>
     *     根据患者数据加载会话列表
     * </pre>
     */
    final void loadChatByThorChat(Map<String, ThorPatient> stringThorPatientMap) {
        // Builds the list only from patients in the given map. A patient whose conversation has no
        // last message is left out.
        List<Chat> dbs = new ArrayList<>();

        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        Collection<ThorPatient> values = stringThorPatientMap.values();
        for (ThorPatient thorPatient : values) {
            Chat chat = new Chat();
            String esname = thorPatient.getEsname();
            EMConversation conversation = EMChatManager.getInstance()
                    .getConversation(esname);
            chat.setUsername(esname);
            chat.setRealname(thorPatient.getNickname());
            chat.setAvatar(thorPatient.getAvatar());
            chat.setUnreadCount(conversation.getUnreadMsgCount());
            EMMessage lastMsg = conversation.getLastMessage();
            if (lastMsg != null) {
                chat.setLastMsg(getMessageDigest(lastMsg, getActivity()));
                chat.setMsgTime(DateUtils.getTimestampString(new Date(lastMsg.getMsgTime())));
                chat.setTime(lastMsg.getMsgTime());
                dbs.add(chat);
                // Adds the conversation to the table from getAllConversations if it is absent,
                // keyed by the patient's esname.
                if (!conversations.containsKey(esname)) {
                    conversations.put(esname, conversation);
                }
            }
        }

        sortConversationByLastChatTime(dbs);
        adapter.setData(dbs);
        adapter.notifyDataSetChanged();
    }

    /**
     * <pre>
     *     从本地会话数据加载会话列表, 有未知联系人的新消息时再刷新患者数据
     * </pre>
     */
    public void refreshFromDB() {
        new AsyncTask<Object, Void, List<Chat>>() {

            // Set in doInBackground on the worker thread and read in onPostExecute on the main
            // thread, after the whole scan has finished.
            boolean needRefresh = false;

            @Override
            protected void onPostExecute(List<Chat> result) {
                adapter.setData(result);
                adapter.notifyDataSetChanged();
                if (needRefresh) {
                    PatientDataCache.getInstance().addCallback(new PatientDataCache.PatientDataCallback() {

                    });
                }
            }

            @Override
            protected List<Chat> doInBackground(Object... params) {
                List<Chat> dbs = new ArrayList<>();
                Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
                Map<String, ThorPatient> hashMap = PatientDataCache.getInstance().getPatientMap();
                long last = PatientDataCache.getInstance().getRefreshTime();
                // Holds the Hashtable's own lock for the whole walk. Its per-method locking does
                // not cover iterating the values view, so another thread changing the table
                // mid-loop could break the iteration.
                synchronized (conversations) {
                    for (EMConversation ec : conversations.values()) {
                        // Skips conversations with no messages, so getLastMessage below always has
                        // a message to return.
                        if (ec.getAllMessages().size() != 0) {
                            String username = ec.getUserName();
                            //获取此会话的最后一条消息
                            EMMessage lastMessage = ec.getLastMessage();
                            long messageTime = lastMessage.getMsgTime();
                            // Senders missing from the patient map are left out of the list. They
                            // only decide whether patient data should be reloaded.
                            if (!hashMap.containsKey(username)) {
                                if ((messageTime - last) > REFRESH_SPLIT_TIME) {
                                    needRefresh = true;
                                }
                                continue;
                            }

                            ThorPatient thorPatient = hashMap.get(username);
                            Chat chat = new Chat();
                            chat.setUsername(username);
                            chat.setRealname(thorPatient.getNickname());
                            chat.setAvatar(thorPatient.getAvatar());
                            chat.setUnreadCount(ec.getUnreadMsgCount());
                            chat.setLastMsg(getMessageDigest(lastMessage, getActivity()));
                            chat.setMsgTime(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                            chat.setTime(lastMessage.getMsgTime());
                            dbs.add(chat);
                        }
                    }
                }
                sortConversationByLastChatTime(dbs);
                return dbs;
            }
        }.execute();
    }

    final void sortConversationByLastChatTime(List<Chat> conversationList) {
        Collections.sort(conversationList, new Comparator<Chat>() {
            @Override
            public int compare(final Chat con1, final Chat con2) {
                long one = con1.getTime();
                long two = con2.getTime();
                // Newest first, by last message time. For example, times 900 and 500 put the 900
                // chat on top.
                return two > one ? 1 : -1;
            }
        });
    }

    public View getRootView() {
        return findViewById(R.id.fragment_chat_root);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Records the hidden state only while attached. Becoming visible with a valid account
        // reloads the list.
        if (isAdded()) {
            this.hidden = hidden;
            if (!hidden && AccountHelper.getInstance().isCurAccountValid()) {
                refreshFromDB();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped while isFirst is set. Hidden fragments are skipped here
        // because onHiddenChanged reloads when they are shown.
        if (isFirst) {
            isFirst = false;
        } else if (!hidden && isAdded()) {
            if (AccountHelper.getInstance().isCurAccountValid()) {
                refreshFromDB();
            }
        }
    }

    @Override
    public boolean onItemLongClick(View v, final int pos) {
        showMenuDialog(null, new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AccountHelper.getInstance().isCurAccountValid() && adapter != null) {
                    // Position is captured at long click, and the item is looked up again only
                    // when the menu entry is chosen.
                    Chat item = (Chat) adapter.getItem(pos);
                    String username = item.getUsername();
                    mPresenter.deleteConversation(pos, username);
                }
            }
        });
        return true;
    }

    /**
     * 选择患者回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 100 is the patient multi-select started from onClick. Its list arrives under
                // RESPONSE_PARAM_NAME and is sent on with request code 101. A 101 result shows the
                // success dialog.
                case 100:
                    ArrayList<ThorPatient> personList = (ArrayList<ThorPatient>) data.getSerializableExtra(RESPONSE_PARAM_NAME);
                    ChatMulActivity.startActivity(getActivity(), 101, personList);
                    break;
                case 101:
                    new SendSuccessDialog(getActivity()).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.message_mul_helper:
                // Checked again on click, because the account may be in proxy login even though
                // the listener was set.
                if (AccountHelper.getInstance().isCurAccountValid()) {
                    PatientMulSelectActivity.startActivityForResult(getActivity(),
                            100, RESPONSE_PARAM_NAME);
                } else {
                    showToast("代理登录无法发送消息");
                }
                break;
        }
    }

    @Override
    public void onDelByNet(int pos, String id) {
        if (AccountHelper.getInstance().isCurAccountValid()) {
            Chat chat = (Chat) adapter.getItem(pos);
            EMChatManager.getInstance().deleteConversation(id);
            adapter.remove(chat);
            adapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).updateUnreadLabel();
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        hideLoading();
        showToast(errorInfo.getMsg());
    }

    // 获取消息摘要
    final String getMessageDigest(EMMessage message, Context mContext) {
        String digest = "";
        if (null != message) {
            switch (message.getType()) {
                case LOCATION: // 位置消息
                    // A received location returns at once, with the sender's name formatted into
                    // the string. A sent location falls through with only the prefix.
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        digest = getString(mContext, R.string.location_recv);
                        digest = String.format(digest, message.getFrom());
                        return digest;
                    } else {
                        digest = getString(mContext, R.string.location_prefix);
                    }
                    break;
                case IMAGE: // 图片消息
                    digest = getString(mContext, R.string.picture);
                    break;
                case VOICE:// 语音消息
                    digest = getString(mContext, R.string.voice);
                    break;
                case TXT: // 文本消息
                    // Text messages flagged with the "is_voice_call" attribute are shown with the
                    // voice-call label before their text.
                    if (!message.getBooleanAttribute("is_voice_call", false)) {
                        TextMessageBody txtBody = (TextMessageBody) message.getBody();
                        digest = txtBody.getMessage();
                    } else {
                        TextMessageBody txtBody = (TextMessageBody) message.getBody();
                        digest = getString(mContext, R.string.voice_call) + txtBody.getMessage();
                    }
                    break;
                // Unknown message types give an empty digest. A null message also yields "".
                default:
                    System.err.println("error, unknow type");
                    return "";
            }
        }
        return digest;
    }

    String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Opening a chat is ignored under proxy login.
        if (AccountHelper.getInstance().isCurAccountValid()) {
            Chat chat = (Chat) adapter.getItem(pos);
            ChatActivity.startActivity(getActivity(), chat.getUsername());
        }
    }
}
