/*
 * Runs a one-to-one or group chat screen on top of the EMChat SDK. buildStartIntent chooses the
 * chat type and target id. initView then wires the views, builds the emoji pages and calls
 * initConversation, which opens the SDK conversation, preloads history and attaches a
 * ChatMessageAdapter. Text, image and voice sends share one path: create a send message, tag it
 * with the account's nickname, avatar and uid, set the receipt and chat type, have the presenter
 * save the conversation record, add the message to the conversation and refresh the adapter. SDK
 * events registered in onResume and dropped in onStop trigger refreshes on the UI thread. The
 * presenter fills in missing peer data through setFriend and setGroup.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.adapter.ViewPagerAdapter;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.easemob.applib.DemoHelper;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.conversation.ChatWithAdminActivity;
import com.zenrovel.topden.ui.friend.chatdetail.ChatDetailActivity;
import com.zenrovel.topden.ui.friend.groupdetail.GroupDetailActivity;
import com.zenrovel.topden.ui.patients.patientselect.PatientSelectActivity;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.ExpandGridView;
import com.zenrovel.topden.widget.PhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, SDK event, pull-to-refresh and message-action listener, and as the
 * ConversationView handed to ChatWithDentistPresenter.
 */
public class ChatWithDentistActivity extends BaseActivity implements View.OnClickListener, EMEventListener, SwipeRefreshLayout.OnRefreshListener, ChatMessageAdapter.MessageActionCallback, ConversationView{
    RecyclerView messageList;
    EditText inputEdit;
    View voiceButton;
    View expressionButton;
    LinearLayout bottomBar;

    View extraPanel;

    /**
     * 1 means a single chat keyed by a user id; 2 means a group chat keyed by the group esname. It
     * is read from the "chatType" extra, and initView falls back to 1 when the extra is absent.
     */
    private int chatType;

    private View recordingLayout;

    private ImageView volumeImage;

    private TextView recordHintText;

    SwipeRefreshLayout refreshLayout;

    /**
     * 聊天人或群id
     */
    private String chatUsername;
    private LinearLayoutManager layoutManager;
    private VoiceRecorder voiceRecorder;
    ChatMessageAdapter chatAdapter;
    /**
     * Target file for the camera. onSaveInstanceState saves it and initView restores it, so a
     * request-18 result can still find the photo if the activity was recreated while the camera
     * was open.
     */
    private File cameraFile;
    /**
     * Fourteen recording-level frames, indexed by the value the VoiceRecorder posts to
     * messageHandler.
     */
    private Drawable[] voiceLevelIcons;
    private EMConversation conversation;
    /**
     * Keeps the screen from sleeping while hold-to-talk recording is running. It is acquired on
     * touch down and released on touch up, cancel, recording failure and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Used by copyMessage and by the request-11 result, which reads an image path back from the
     * clipboard.
     */
    private ClipboardManager clipboardManager;
    View sendButton;
    private View holdToTalkButton;
    // 表情输入画廊
    private ViewPager expressionPager;
    // 表情图标数据
    private List<String> smileys;
    View expressionPanel;
    View emptyInputButton;
    /**
     * Both may be null when the screen opens. setGroup or setFriend fills them in later, and the
     * right title button refuses to open details until the matching one is set.
     */
    private IMDentistGroup imGroup;
    private DentistFriend dentistFriend;
    private ChatWithDentistPresenter presenter;


    /**
     * 显示语音图标
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clamps the recorder's level into the frame array. A level of 20 shows frame 13, and
            // -3 shows frame 0, so an out-of-range level cannot index past the 14 drawables.
            if (msg.what < 0)
                msg.what = 0;
            else if (msg.what >= voiceLevelIcons.length)
                msg.what = voiceLevelIcons.length - 1;
            volumeImage.setImageDrawable(voiceLevelIcons
                    [msg.what]);
        }
    };

    /**
     * Builds the launch intent. A username or friend selects single chat (type 1), and the
     * username is taken from the friend id when not given. A friend id below 1, or the username
     * "admin", redirects to ChatWithAdminActivity with username "admin". Otherwise an esname or
     * group selects group chat (type 2), and the esname is taken from the group when not given.
     * With all four arguments null, no chatType or username is written.
     */
    public static Intent buildStartIntent(Context context, String toChatUserName, DentistFriend dentistFriend, String esname, IMDentistGroup imGroup){
        Intent intent = new Intent();
        intent.setClass(context, ChatWithDentistActivity.class);
        if (toChatUserName != null || dentistFriend != null){
            intent.putExtra("chatType", 1);
            if (null == toChatUserName){
                // dentistFriend is non-null here because toChatUserName is null and the outer
                // condition held. An id of 0 goes to the admin screen, while an id of 42 becomes
                // username "42".
                if (dentistFriend.getDentistFriendId() < 1){
                    toChatUserName = "admin";
                    intent.setClass(context,ChatWithAdminActivity.class);
                }
                else {
                    toChatUserName = String.valueOf(dentistFriend.getDentistFriendId());
                }
            }else if ("admin".equals(toChatUserName)){
                intent.setClass(context,ChatWithAdminActivity.class);
            }
            intent.putExtra("username", toChatUserName);
            intent.putExtra("dentistFriend", dentistFriend);
        }else if (esname != null || imGroup != null){
            intent.putExtra("chatType", 2);
            if(null == esname){
                esname = imGroup.getEsname();
            }
            intent.putExtra("username", esname);
            intent.putExtra("group", imGroup);
        }
        return intent;
    }

    /**
     * Shared by the three public start methods. The friend argument is not forwarded, so single
     * chats started this way open with dentistFriend null, and initConversation asks the presenter
     * to load it.
     */
    private static void launch(Context context, String toChatUserName, DentistFriend dentistFriend, String esname, IMDentistGroup imGroup){
        final Intent intent = buildStartIntent(context,toChatUserName,null,esname,imGroup);
        // An activity context can stack the screen normally and clears anything above an existing
        // instance. Any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
        // SINGLE_TOP reuses a top instance through onNewIntent.
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    public static void startGroupChat(Context context, IMDentistGroup imGroup){
        launch(context, null, null, null, imGroup);
    }

    public static void startGroupChatByEsname(Context context, String esname){
        launch(context, null, null, esname, null);
    }

    public static void startChat(Context context, String toChatUserName) {
        launch(context, toChatUserName, null, null, null);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void initView(Bundle bundle) {
        messageList = (RecyclerView) findViewById(R.id.message_list);
        inputEdit = (EditText) findViewById(R.id.text_send_input);
        voiceButton = findViewById(R.id.touch_voice_recoder);
        expressionButton = findViewById(R.id.expression_type);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar_chat);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_reresh);

        showBackBtn();

        // Restores the pending camera file from a saved state so a photo result still resolves
        // after recreation.
        if (bundle != null){
            if (bundle.containsKey("cameraFile"))
                cameraFile = (File) bundle.getSerializable("cameraFile");
        }

        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType",1);
        chatUsername = intent.getStringExtra("username");
        dentistFriend = (DentistFriend) intent.getSerializableExtra("dentistFriend");
        imGroup = (IMDentistGroup) intent.getSerializableExtra("group");

        // The right button opens friend details in single chat and group member management in
        // group chat; both go through the right_btn case of onClick.
        if (chatType == 1){
            showRightBtn(R.drawable.icon_user_detail, this);
        }else {
            showRightBtn(R.drawable.icon_group_member_manage, this);
        }

        presenter = new ChatWithDentistPresenter(this, chatUsername);

        recordingLayout = findViewById(R.id.rcChat_popup);
        volumeImage = (ImageView) findViewById(R.id.voice_recording_hint_image);
        recordHintText = (TextView) findViewById(R.id.voice_recording_hint_text);

        refreshLayout.setOnRefreshListener(this);
        messageList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());

        voiceButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);

        expressionPanel = findViewById(R.id.expression_panel);
        expressionPager = (ViewPager) findViewById(R.id.expression_viewpager);
        List<String> list = new ArrayList<>(Arrays.asList(SmileUtils.smileArray));
        smileys = list;
        // 表情分页的结果集合
        List<View> pageViews = new ArrayList<View>();
        // 一页显示20个表情
        int pageSize = 20;
        // 获取页数
        int pageCount = smileys.size() / pageSize
                + (smileys.size() % pageSize > 0 ? 1 : 0);
        // Splits the smiley list into pages of 20, rounding up. With 45 smileys, pageCount is 2 +
        // 1 = 3, and the pages hold items 0–19, 20–39 and 40–44. Each page then gets a
        // "delete_expression" cell appended, so a full page has 21 cells.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            View gv = View.inflate(ChatWithDentistActivity.this,R.layout.item_expression_gridview,null);
            GridView gridview = (ExpandGridView) gv.findViewById(R.id.gridview);
            List<String> subList = new ArrayList<String>();
            // The comparison is strict, so an exactly full last page (for example 40 smileys on
            // page 1) takes the else branch, which yields the same 20 items ending at
            // smileys.size().
            if(smileys.size() > (pageIndex + 1) * pageSize){
                subList.addAll(smileys.subList(pageIndex * pageSize,
                        (pageIndex + 1) * pageSize));
            }else {
                subList.addAll(smileys.subList(pageIndex * pageSize,
                        smileys.size()));
            }
            subList.add("delete_expression");
            ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,1,subList);
            gridview.setAdapter(expressionAdapter);
            gridview.setOnItemClickListener(new SmileItemClickListener(this, expressionAdapter));
            pageViews.add(gv);
        }
        expressionPager.setAdapter(new ViewPagerAdapter(pageViews));
        sendButton = findViewById(R.id.send_btn);
        holdToTalkButton = findViewById(R.id.hold_talk_btn);
        emptyInputButton = findViewById(R.id.send_empty_btn);
        emptyInputButton.setOnClickListener(this);

        extraPanel = findViewById(R.id.extra_panel);
        
        voiceLevelIcons = new Drawable[]{
                ViewUtils.getDrawable(this, R.drawable.record_animate_01),
                ViewUtils.getDrawable(this, R.drawable.record_animate_02),
                ViewUtils.getDrawable(this, R.drawable.record_animate_03),
                ViewUtils.getDrawable(this, R.drawable.record_animate_04),
                ViewUtils.getDrawable(this, R.drawable.record_animate_05),
                ViewUtils.getDrawable(this, R.drawable.record_animate_06),
                ViewUtils.getDrawable(this, R.drawable.record_animate_07),
                ViewUtils.getDrawable(this, R.drawable.record_animate_08),
                ViewUtils.getDrawable(this, R.drawable.record_animate_09),
                ViewUtils.getDrawable(this, R.drawable.record_animate_10),
                ViewUtils.getDrawable(this, R.drawable.record_animate_11),
                ViewUtils.getDrawable(this, R.drawable.record_animate_12),
                ViewUtils.getDrawable(this, R.drawable.record_animate_13),
                ViewUtils.getDrawable(this, R.drawable.record_animate_14),
        };

        // The recorder reports volume levels as Message.what values through messageHandler, which
        // swaps the frame in volumeImage.
        voiceRecorder = new VoiceRecorder(messageHandler);

        holdToTalkButton.setOnTouchListener(new VoiceTouchListener());
        inputEdit.setOnClickListener(new HideViewsClickListener(this));
        inputEdit.addTextChangedListener(new InputTextWatcher(this));

        // If the conversation cannot be opened, the screen reports the error and finishes. The
        // early return also keeps the transfer message below from being sent into a missing
        // conversation.
        try{
            initConversation();
        }catch (Exception e){
            LogUtils.warn(e.getMessage(),e);
            showToast("出现异常，请重试!");
            finish();
            return;
        }

        // A transfer relation passed in the launch intent is turned into a text message and sent
        // once. The extra is then removed so this intent does not produce the same message again.
        TransferRelation transferRelation = (TransferRelation) intent.getSerializableExtra("TRANSFER_RELATION");
        if (transferRelation != null){
            String transferMessage = presenter.buildTransferMessage(transferRelation);
            sendTextMessage(transferMessage);
            intent.removeExtra("TRANSFER_RELATION");
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.btn_camera:
                // Taking a photo returns as request 18 via takePhoto, and picking from the gallery
                // returns as request 19.
                ImageUtils.showPhotoDialog(ChatWithDentistActivity.this, new PhotoDialog.PhotoListener() {

                    @Override
                    public void onStartTakePic() {
                        ChatWithDentistActivity.this.takePhoto();
                    }

                    @Override
                    public void onStartPickPic() {
                        ChatWithDentistActivity.this.startActivityForResult(
                                new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 19);
                    }
                });
                break;
            case R.id.btn_medical_advice:
                // Builds the transfer target from the current chat. In single chat Long.valueOf
                // requires chatUsername to be numeric and throws otherwise. In group chat the
                // esname is used as is.
                TransferRelation ted = new TransferRelation();
                if (this.chatType == 1){
                    ted.setDestDentistId(Long.valueOf(chatUsername));
                }else if (this.chatType == 2){
                    ted.setDestGroupEsname(chatUsername);
                }
                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, PatientSelectActivity.class);
                intent.putExtra("FROM", 1);
                intent.putExtra("TRANSFER", ted);
                // The patient picker's result comes back as request 22, where the returned
                // relation is sent as a text message.
                activity.startActivityForResult(intent, 22);
                break;
            case R.id.send_btn:
                //send message
                String s = inputEdit.getText().toString();
                // sendTextMessage does nothing for an empty string, but it still checks the login
                // first.
                sendTextMessage(s);
                break;
            // 点击显示表情框
            case R.id.expression_type:
                // Toggles the emoji panel. When the emoji panel and the extra panel are both open,
                // they close and the keyboard returns. Otherwise the emoji panel opens, the bottom
                // bar and keyboard are hidden, and voice mode is left. Then the send button or the
                // empty-input button is chosen from the trimmed text.
                if (extraPanel.getVisibility() == View.VISIBLE
                        && expressionPanel.getVisibility() == View.VISIBLE) {
                    expressionPanel.setVisibility(View.GONE);
                    extraPanel.setVisibility(View.GONE);
                    this.expressionButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                    ImeUtil.showSoftkeyboard(inputEdit);
                } else {
                    bottomBar.setVisibility(View.GONE);
                    expressionPanel.setVisibility(View.VISIBLE);
                    extraPanel.setVisibility(View.VISIBLE);
                    expressionButton.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                    hideKeyboard();
                    voiceButton.setBackgroundResource(R.drawable.icon_recording_chat);
                    holdToTalkButton.setVisibility(View.INVISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        emptyInputButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                    } else {
                        emptyInputButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Toggles between voice and keyboard input. A visible hold-to-talk button means voice
            // mode is active, so this switches back to the text field and keyboard. Otherwise
            // voice mode is entered with the keyboard hidden and the send button replaced.
            case R.id.touch_voice_recoder:
                extraPanel.setVisibility(View.GONE);
                if (holdToTalkButton.getVisibility() == View.VISIBLE) {
                    voiceButton.setBackgroundResource(R.drawable.icon_recording_chat);
                    holdToTalkButton.setVisibility(View.INVISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    ImeUtil.showSoftkeyboard(inputEdit);
                    if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        emptyInputButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                    } else {
                        emptyInputButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    voiceButton.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                    holdToTalkButton.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.GONE);
                    hideKeyboard();
                    emptyInputButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    this.expressionButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                }
                break;
            // The empty-input button toggles the extra panel with the bottom action bar. When
            // closing, the keyboard is shown only if the text field is the active input.
            case R.id.send_empty_btn:
                if (extraPanel.getVisibility() == View.VISIBLE
                        && bottomBar.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    if (inputEdit.getVisibility() == View.VISIBLE){
                        ImeUtil.showSoftkeyboard(inputEdit);
                    }
                } else {
                    hideKeyboard();
                    this.expressionButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                    expressionPanel.setVisibility(View.GONE);
                    extraPanel.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            // Detail screens need the loaded friend or group. Until setFriend or setGroup has
            // supplied it, the user gets a wait toast and nothing opens.
            case R.id.right_btn:
                if (chatType == 1){
                    if (dentistFriend == null) {
                        showToast("还没加载完成,请稍等 ...");
                        return;
                    }else {
                        Intent detailIntent = new Intent();
                        detailIntent.setClass(this, ChatDetailActivity.class);
                        detailIntent.putExtra("dentistFriend", dentistFriend);
                        startActivity(detailIntent);
                    }
                }else if (chatType == 2){
                    if (imGroup == null) {
                        showToast("还没加载完成,请稍等 ...");
                        return;
                    }else {
                        Intent detailIntent = new Intent();
                        detailIntent.setClass(this, GroupDetailActivity.class);
                        detailIntent.putExtra("group", imGroup);
                        startActivity(detailIntent);
                    }
                }
                break;
        }
    }

    /**
     * Scrolls to the newest message and closes the extra panel when the text field is tapped.
     */
    public void editClick(final View v) {
        messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the extra panel. Opening it also shows the bottom bar and hides the keyboard, while
     * closing it hides only the extra panel and leaves the bottom bar's visibility unchanged.
     */
    public void more(View v) {
        if (extraPanel.getVisibility() == View.GONE) {
            hideKeyboard();
            extraPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            extraPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the clipboard, keyboard mode and wake lock, then opens the SDK conversation for
     * chatUsername and clears its unread count. It tops up history, creates the adapter with the
     * peer or group title, and finally loads one more page through onRefresh.
     */
    private void initConversation() {

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        conversation = EMChatManager.getInstance().getConversation(chatUsername);

        // 把此会话的未读数置为0
        conversation.resetUnreadMsgCount();

        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Preloads history only when memory holds fewer than 20 of the stored messages. With 5 in
        // memory and 50 stored, it loads 20 messages older than the first in-memory id. With none
        // in memory, msgId stays null.
        if(msgCount < conversation.getAllMsgCount() && msgCount < 20){
            // 获取更多消息
            String msgId = null;
            if(msgs != null && msgs.size() > 0){
                msgId = msgs.get(0).getMsgId();
            }
            if(chatType == 1){
                conversation.loadMoreMsgFromDB(msgId, 20);
            }else{
                conversation.loadMoreGroupMsgFromDB(msgId, 20);
            }
        }
        // Both chat types use the same adapter class. When the friend or group was not passed in,
        // the title is left unset and the presenter or GroupInfoLoadTask is asked to load it.
        if (chatType == 1) {
            chatAdapter = new ChatMessageAdapter(this, chatUsername);
            chatAdapter.setActionCallback(this);
            if (dentistFriend != null){
                setTitle(dentistFriend.getDentistFriend().getRealname());
                chatAdapter.setPeerUser(dentistFriend.getDentistFriend());
            }else {
                presenter.loadFriend(chatUsername);
            }
        } else if (chatType == 2) {
            chatAdapter = new ChatMessageAdapter(this, chatUsername);
            chatAdapter.setActionCallback(this);
            if (imGroup != null){
                setTitle(imGroup.getGroupName());
            }else {
                // 加载群组信息
                Long uid = AccountHelper.getInstance().getUid();
                new GroupInfoLoadTask(presenter, uid, chatUsername).execute();
            }
        }
        messageList.setAdapter(chatAdapter);
        chatAdapter.refreshLatest();

        // Any touch on the message list hides the keyboard and the extra panel. Returning false
        // leaves the touch to the RecyclerView so scrolling still works.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                extraPanel.setVisibility(View.GONE);
                return false;
            }
        });
        // Immediately pulls one more page of older messages, on top of any preload above.
        onRefresh();
    }

    /**
     * Assumes the message at position is a text message; the cast to TextMessageBody throws for
     * image or voice messages.
     */
    public void copyMessage(int position) {
        EMMessage copyMsg = chatAdapter.getMessage(position);
        clipboardManager.setText(SmileUtils.buildSimile(ChatWithDentistActivity.this,
                ((TextMessageBody) copyMsg.getBody()).getMessage()));
        clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
    }

    /**
     * Removes the message from the SDK conversation by id, then asks the adapter to update from
     * that position.
     */
    public void deleteMessage(int position) {
        String msgId = chatAdapter.getMessage(position).getMsgId();
        conversation.removeMessage(msgId);
        chatAdapter.notifyItemsChanged(position);
    }

    /**
     * Requires mounted external storage. A new image file is created and remembered in cameraFile
     * before the camera is started with request code 18.
     */
    public void takePhoto() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "扩展卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = ImageUtils.createImageFile();
        ImageUtils.takePhoto(ChatWithDentistActivity.this, cameraFile, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 14:
                    // For these request codes, the status of the conversation's first message is
                    // set to CREATE and adapter item 0 is updated.
                    conversation.getMessage(0).status = EMMessage.Status.CREATE;
                    chatAdapter.notifyItemsChanged(0);
                    break;
                // Expects the clipboard to hold an image path behind the "EASEMOBIMG" prefix. The
                // remainder after removing the prefix is sent as an image, and any other clipboard
                // text is ignored.
                case 11:
                    if (!TextUtils.isEmpty(clipboardManager.getText().toString())) {
                        String pathImg = clipboardManager.getText().toString();
                        if (pathImg.startsWith("EASEMOBIMG")) {
                            sendImageMessage(pathImg.replace("EASEMOBIMG", ""));
                        }
                    }
                    break;
                // Resolves a picked gallery image to a file path by reading the "_data" column of
                // the returned content Uri. If the query returns no cursor, the Uri path is
                // treated as a file path. A missing row or column, or the text "null", shows a
                // not-found toast instead of sending.
                case 19:
                    if (data != null){
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Cursor cursor = getContentResolver().query(
                                    selectedImage, null, null, null, null);
                            String notFoundText = getResources().getString(R.string.cant_find_pictures);
                            if (cursor != null) {
                                boolean hasRow = cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex("_data");
                                String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                cursor.close();
                                if (picturePath == null || picturePath.equals("null")) {
                                    Toast toast = Toast.makeText(ChatWithDentistActivity.this, notFoundText, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }
                                sendImageMessage(picturePath);
                            } else {
                                File file = new File(selectedImage.getPath());
                                if (!file.exists()) {
                                    Toast toast = Toast.makeText(ChatWithDentistActivity.this, notFoundText, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }
                                sendImageMessage(file.getAbsolutePath());
                            }
                        }
                    }
                    break;
                // Puts the returned medicalAdvice text into the input field when present, then
                // toggles the extra panel via more.
                case 1604:
                    String adviceContent = data.getStringExtra("medicalAdvice");
                    if (adviceContent != null){
                        inputEdit.setText(adviceContent);
                    }
                    more(extraPanel);
                    break;
                case 21:
                    chatAdapter.refreshData();
                    break;
                // Sends the photo only if the camera actually wrote the file remembered by
                // takePhoto.
                case 18:
                    if (cameraFile != null && cameraFile.exists())
                        sendImageMessage(cameraFile.getAbsolutePath());
                    break;
                // The patient picker returns a TransferRelation. A missing relation stops here,
                // and a present one is turned into a message by the presenter and sent as text.
                case 22:
                    TransferRelation relation = (TransferRelation) data.getSerializableExtra("transferRelation");
                    if (relation == null) break;
                    String message = presenter.buildTransferMessage(relation);
                    sendTextMessage(message);
                    break;
                // Any other request refreshes the list and reports RESULT_OK to the caller, but
                // only when the conversation holds at least one message.
                default:
                    if (conversation.getMsgCount() > 0) {
                        chatAdapter.refreshData();
                        setResult(RESULT_OK);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        VoicePlayer.getInstance().stopPlaying();
        try {
            if (voiceRecorder.isRecording()){
                voiceRecorder.discardRecording();
                recordingLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 消息控制
     */
    private void sendTextMessage(String content) {
        if (!MainApplication.getInstance().hasLogin()){
            showToast("您已掉线");
            finish();
            return;
        }
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(Type.TXT);

            User user = AccountHelper.getInstance().getAccount();
            if (user == null){
                showToast("user is  null");
                return;
            }
            message.setAttribute("nickname",user.getRealname());
            if (user.getPhoto() != null) {
                message.setAttribute("avatar",user.getPhoto());
            }
            message.setAttribute("uid",user.getUid() + "");
            message.setReceipt(chatUsername);
            // Sets the SDK chat type to match the screen's mode and has the presenter save the
            // conversation record. For a single chat opened without friend data, dentistFriend may
            // still be null when it is passed.
            if (chatType == 1) {
                message.setChatType(ChatType.Chat);
                presenter.saveFriendConversation(dentistFriend);
            } else if (chatType == 2) {
                message.setChatType(ChatType.GroupChat);
                presenter.saveGroupConversation(imGroup);
            }
            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            // 发送消息
            conversation.addMessage(message);
            chatAdapter.refreshLatest();
            inputEdit.setText("");
            setResult(RESULT_OK);
            BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, chatUsername, content);
        }

    }

    /**
     * Follows the same send path as sendTextMessage but skips the login and null-account checks.
     * The adapter is reattached before refreshing, and more then toggles the extra panel, which
     * closes it when it was open.
     */
    private void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
        message.setReceipt(chatUsername);
        if (chatType == 1) {
            message.setChatType(ChatType.Chat);
            presenter.saveFriendConversation(dentistFriend);
        } else if (chatType == 2) {
            message.setChatType(ChatType.GroupChat);
            presenter.saveGroupConversation(imGroup);
        }
        User user = AccountHelper.getInstance().getAccount();
        message.setAttribute("nickname",user.getRealname());
        if (user.getPhoto() != null) {
            message.setAttribute("avatar",user.getPhoto());
        }
        message.setAttribute("uid",user.getUid() + "");
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);
        conversation.addMessage(message);
        messageList.setAdapter(chatAdapter);
        chatAdapter.refreshLatest();
        setResult(RESULT_OK);
        BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, chatUsername, "[图片]");
        more(extraPanel);
    }

    /**
     * Runs hold-to-talk recording. Touch down starts recording, moving shows a cancel hint, and
     * lifting either sends or discards depending on where the finger is.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs mounted external storage. Returning false without starting
                    // leaves the gesture unclaimed, so no later move or up events reach this
                    // listener.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(ChatWithDentistActivity.this, st4, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        VoicePlayer.getInstance().stopPlaying();
                        recordingLayout.setVisibility(View.VISIBLE);
                        recordHintText.setText(getString(R.string.move_up_to_cancel));
                        recordHintText.setBackgroundColor(Color.TRANSPARENT);
                        // Stops any playing voice before recording and raises the recording
                        // overlay. Returning true claims the gesture so move and up events follow.
                        voiceRecorder.startRecording(null, chatUsername, getApplicationContext());
                        return true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()){
                            wakeLock.release();
                        }
                        if (voiceRecorder != null){
                            voiceRecorder.discardRecording();
                        }
                        recordingLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatWithDentistActivity.this, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null){
                            voiceRecorder.discardRecording();
                        }
                        recordingLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatWithDentistActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the button, so a negative value means the finger has moved
                    // above its top edge, where releasing will cancel.
                    if (event.getY() < 0) {
                        recordHintText.setText(getString(R.string.release_to_cancel));
                        recordHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordHintText.setText(getString(R.string.move_up_to_cancel));
                        recordHintText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingLayout.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()){
                        wakeLock.release();
                    }
                    // Releasing above the button discards the recording. Releasing anywhere else
                    // stops it and tries to send.
                    if (event.getY() < 0) {
                        voiceRecorder.discardRecording();
                    } else {
                        String st1 = getResources().getString(R.string.Recording_without_permission);
                        String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the length. Any value above 0 is sent. A result
                            // of -1011 shows the permission message, and every other value, such
                            // as 0, shows the too-short message.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                ChatWithDentistActivity.sendVoiceMessage(ChatWithDentistActivity.this,voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatUsername), Integer.toString(length),false);
                            } else if (length == -1011) {
                                Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatWithDentistActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                // Every other action, including ACTION_CANCEL and multi-touch pointer events,
                // hides the overlay, releases the lock and discards the recording.
                default:
                    recordingLayout.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()){
                        wakeLock.release();
                    }
                    if (voiceRecorder != null){
                        voiceRecorder.discardRecording();
                    }
                    return false;
            }
        }
    }

    /**
     * Static voice-send entry point that works on the given activity's fields. When logged out it
     * closes the screen. A missing file does nothing. Errors while building or adding the message
     * are only logged, so the user sees no error. The length string is parsed back into the voice
     * body's duration.
     */
    static void sendVoiceMessage(ChatWithDentistActivity chat, String filepath, String filename, String length, boolean isResend){
        if (!MainApplication.getInstance().hasLogin()){
            chat.showToast("您已掉线");
            chat.finish();
        } else if (new File(filepath).exists()) {
            try {
                EMMessage message = EMMessage.createSendMessage(Type.VOICE);
                User user = AccountHelper.getInstance().getAccount();
                message.setAttribute("nickname",user.getRealname());
                if (user.getPhoto() != null) {
                    message.setAttribute("avatar",user.getPhoto());
                }
                message.setAttribute("uid",user.getUid() + "");
                message.setReceipt(chat.chatUsername);
                if (chat.chatType == 1) {
                    message.setChatType(ChatType.Chat);
                    chat.presenter.saveFriendConversation(chat.dentistFriend);
                } else if (chat.chatType == 2) {
                    message.setChatType(ChatType.GroupChat);
                    chat.presenter.saveGroupConversation(chat.imGroup);
                }

                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(new File(filepath), len);
                message.addBody(body);
                chat.conversation.addMessage(message);
                chat.chatAdapter.refreshLatest();
                chat.setResult(RESULT_OK);
                BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, chat.chatUsername, "[语音]");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (extraPanel.getVisibility() == View.VISIBLE) {
                if (expressionPanel.getVisibility() == View.VISIBLE){
                    expressionButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                    expressionPanel.setVisibility(View.GONE);
                }
                bottomBar.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_im;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!MainApplication.getInstance().hasLogin()){
            finish();
        }

        chatAdapter.refreshData();

        DemoHelper sdkHelper = (DemoHelper) SdkHelper.getInstance();
        sdkHelper.addActivity(this);

        // 注册接收消息广播
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck,
                        EMNotifierEvent.Event.EventOfflineMessage
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cameraFile", cameraFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHelper sdkHelper = (DemoHelper) SdkHelper.getInstance();
        sdkHelper.removeActivity(this);

        super.onStop();
    }

    /**
     * 新消息回调
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == ChatType.GroupChat) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(chatUsername)) {
                    runOnUiThread(new RefreshRunnable(this));
                }
                break;
            case EventDeliveryAck:
                refreshMessages();
                break;
            case EventReadAck:
                refreshMessages();
                break;
            case EventOfflineMessage:
                refreshMessages();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a full adapter refresh to the main thread for events that can arrive off it.
     */
    private void refreshMessages(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.refreshData();
            }
        });
    }

    @Override
    public void onRefresh() {
        String msgId = null;
        if(conversation.getAllMessages().size() > 0){
            msgId = conversation.getAllMessages().get(0).getMsgId();
        }
        try {
            List<EMMessage> messages;
            if (chatType == 1) {
                messages = conversation.loadMoreMsgFromDB(msgId, 20);
            } else {
                messages = conversation.loadMoreGroupMsgFromDB(msgId, 20);
            }
            if (messages.size() > 0) {
                if (ViewUtils.getScrolledy(messageList) < 100) {
                    chatAdapter.notifyItemsChanged(messages.size());
                } else {
                    chatAdapter.refreshLatest();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        String username = intent.getStringExtra("username");
        if (chatUsername.equals(username)) super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    /**
     * Presenter callback with the loaded group. A null group finishes the screen; otherwise the
     * group is stored for sending and details, and the title is set.
     */
    public void setGroup(IMDentistGroup group){
        if (group != null){
            this.imGroup = group;
            setTitle(imGroup.getGroupName());
        }else {
            finish();
        }
    }

    /**
     * Presenter callback with the loaded friend. A null friend finishes the screen; otherwise the
     * title is set and the adapter gets the peer user and redraws every row.
     */
    public void setFriend(DentistFriend friend){
        if (friend != null){
            this.dentistFriend = friend;
            setTitle(dentistFriend.getDentistFriend().getRealname());
            chatAdapter.setPeerUser(dentistFriend.getDentistFriend());
            chatAdapter.notifyDataSetChanged();
        }else {
            finish();
        }
    }

}
