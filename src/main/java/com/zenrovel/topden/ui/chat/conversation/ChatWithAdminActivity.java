/*
 * Runs a chat screen with the fixed "admin" contact, built on the chat SDK's conversation and
 * message types. The screen supports text, emoji, photo, gallery-image and hold-to-talk voice
 * messages. initView finds the views, builds the emoji pages and the voice recorder, then calls
 * initConversation, which loads the local conversation and asks the presenter for older history.
 * Each sent message is added to the conversation, and the adapter's refreshLatest shows it. SDK
 * events arrive through onEvent while the listener is registered, from onResume to onStop. The
 * voice recorder reports volume levels through the handler field, and VoiceTouchListener drives
 * recording from touches on the voice bar.
 */
package com.zenrovel.topden.ui.chat.conversation;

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
import android.util.Log;
import android.view.Gravity;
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
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.adapter.IMMessageAdapter;
import com.zenrovel.topden.adapter.ViewPagerAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.easemob.applib.DemoHelper;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.Camera2Activity;
import com.zenrovel.topden.utils.EMCommonUtils;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.widget.ExpandGridView;
import com.pt.ptbase.Utils.PTTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 聊天页面
 */
public class ChatWithAdminActivity extends BaseActivity implements View.OnClickListener, EMEventListener,
        SwipeRefreshLayout.OnRefreshListener, IMMessageAdapter.OnMessageActionListener, ChatView {

    /**
     * Request codes for startActivityForResult. onActivityResult handles the camera, local-image,
     * history-clearing, copy-and-paste and group-detail codes, plus the literal 1604. It treats
     * text, voice, picture, location, video and file codes as a group that resets the status of
     * the first message.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    static final int REQUEST_CODE_TEXT = 5;
    private static final int REQUEST_CODE_VOICE = 6;
    static final int REQUEST_CODE_PICTURE = 7;
    protected static final int REQUEST_CODE_LOCATION = 8;
    private static final int REQUEST_CODE_FILE = 10;
    protected static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    private static final int REQUEST_CODE_VIDEO = 14;
    private static final int REQUEST_CODE_CAMERA = 18;
    private static final int REQUEST_CODE_LOCAL = 19;
    private static final int REQUEST_CODE_GROUP_DETAIL = 21;

    /**
     * Marks clipboard text as an image path. A paste whose text starts with this prefix is sent as
     * an image, using the text with the prefix removed as the file path.
     */
    static final String COPY_IMAGE = "EASEMOBIMG";
    private View modeSwitchButton;
    View emojiButton;
    View moreButton;
    View sendButton;
    private View voiceBar;
    View expressionContainer;
    View expressionPanel;
    private ViewPager expressionPager;
    EditText inputEditText;
    private RecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    private View voiceLayout;
    private ImageView voiceLevelView;
    private TextView voiceHintText;

    private List<String> smileyList;
    private ClipboardManager clipboardManager;

    private String username;

    private LinearLayoutManager layoutManager;
    IMMessageAdapter messageAdapter;

    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    private Drawable[] volumeDrawables;

    /**
     * Read from the "chatType" extra, defaulting to 1. Only the value 2 changes behaviour: each
     * outgoing message is then marked as a group chat.
     */
    private int chatType;

    private EMConversation conversation;
    // 照相获取的文件
    private File cameraFile;

    private ChatPresenter presenter;

    private LinearLayout toolbarLayout;
    /**
     * Receives volume levels from VoiceRecorder in msg.what and clamps them to the 14 drawables
     * before showing one. For example, what = 20 becomes 13 and what = -3 becomes 0, so no level
     * can index past the array.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                msg.what = 0;
            } else if (msg.what >= volumeDrawables.length) {
                msg.what = volumeDrawables.length - 1;
            }
            voiceLevelView.setImageDrawable(volumeDrawables[msg.what]);
        }
    };

    /**
     * 发送语音
     */
    private static void sendVoiceMessage(ChatWithAdminActivity activity, String filePath, String fileName, String length, boolean isResend) {
        // The login check comes first, so a logged-out session closes the screen instead of
        // queuing a voice message.
        if (!MainApplication.getInstance().hasLogin()) {
            activity.showToast("您已掉线");
            PTTools.loge("finish38");
            activity.finish();
            return;
        }
        // A missing recording file is ignored silently. A length that is not numeric throws inside
        // the try and is only logged, so no message is sent in either case.
        if (new File(filePath).exists()) {
            try {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                if (activity.chatType == 2) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                message.setReceipt(activity.username);
                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
                message.addBody(body);
                activity.conversation.addMessage(message);
                // Adding the message to the conversation and then calling refreshLatest is the
                // same path as text messages; per the send-button comments, the adapter then
                // issues the SDK send.
                activity.messageAdapter.refreshLatest();
                activity.setResult(RESULT_OK);
                BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, activity.username,
                        "[语音]");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    /**
     * 打开照相
     */
    public void openCamera(String photoName) {
        // The photo is written to external storage, so the camera is not opened unless storage is
        // mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), "扩展卡不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name joins the account username and the current milliseconds, for example
        // "bob1700000000000.jpg", so repeated shots do not collide. The file is kept in a field
        // and saved in onSaveInstanceState so it survives recreation while the camera is open.
        cameraFile = new File(PathUtil.getInstance().getImagePath(),
                AccountHelper.getInstance().getAccount().getUsername() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        String path = cameraFile.getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra("outFile", path);
        intent.putExtra("cameraTip", photoName);
        intent.setClass(this, Camera2Activity.class);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void editClick(View v) {

        // Jumps to the newest item, which is at the end of the adapter, when the input is tapped,
        // and closes the panel so it does not cover the list.
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        if (expressionPanel.getVisibility() == View.VISIBLE) {
            expressionPanel.setVisibility(View.GONE);
        }
    }

    // 发送图片
    private void sendImageMessage(String imagePath) {
        String to = username;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);
        conversation.addMessage(message);
        // The adapter is reattached to the list before refreshLatest. Afterwards more() toggles
        // the bottom panel: it is hidden if visible and shown if gone.
        messageList.setAdapter(messageAdapter);
        messageAdapter.refreshLatest();
        setResult(RESULT_OK);
        BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, username, "[图片]");
        more(expressionPanel);
    }

    // 初始化会话
    private void initConversation() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The keyboard stays hidden when the screen opens. The dim-screen wake lock created here
        // is held only while voice is being recorded and is released in the touch listener and in
        // onPause.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        // username must already be set by initView, because the conversation is looked up by it.
        chatType = getIntent().getIntExtra("chatType", 1);
        // 获取会话
        conversation = EMChatManager.getInstance().getConversation(username);
        // 把此会话的未读数置为0
        conversation.resetUnreadMsgCount();

        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads more messages from the local database only when it holds more than memory does and
        // fewer than 20 are loaded. For example, with 3 messages in memory and 50 stored, 20
        // messages older than the first in-memory one are loaded. A null id means the load starts
        // from the newest message.
        if (msgCount < conversation.getMsgCount() && msgCount < 20) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, 20);
        }

        messageAdapter = new IMMessageAdapter(this, username);
        messageAdapter.setOnMessageActionListener(this);
        messageList.setAdapter(messageAdapter);
        messageAdapter.refreshLatest();
        // 触摸消息列表时隐藏键盘和表情面板
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                expressionPanel.setVisibility(View.GONE);
                return false;
            }
        });

        // 拉取历史消息
        onRefresh();
    }

    /**
     * Puts the input bar into voice mode: the hold-to-talk bar is shown, the text field and
     * keyboard are hidden, and the plus button is shown instead of send.
     */
    private void resetInputState() {
        modeSwitchButton.setBackgroundResource(R.drawable.chatting_setmode_msg_btn);
        voiceBar.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        hideKeyboard();
        moreButton.setVisibility(View.VISIBLE); // 显示加号按钮
        sendButton.setVisibility(View.INVISIBLE);
        emojiButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
    }

    /**
     * Always opens the chat with the user "admin". CLEAR_TOP removes activities above an existing
     * instance of this screen in the task.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "admin");
        intent.setClass(context, ChatWithAdminActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRelationIdLoaded(Long bookId) {

    }

    @Override
    public void onSendSuccess() {
        // Uses the oldest in-memory message, at index 0, as the anchor and loads up to 20 older
        // messages from the local database.
        String startMsgId = null;
        List<EMMessage> list = conversation.getAllMessages();
        if (list.size() > 0) {
            EMMessage last = list.get(0);
            startMsgId = last.getMsgId();
        }
        try {
            list = conversation.loadMoreMsgFromDB(startMsgId, 20);
            if (list.size() > 0) {
                // 判断之前的滚动条位置
                int scrollY = ViewUtils.getScrolledy(messageList);
                if (scrollY < 100) {
                    messageAdapter.refreshAt(list.size());
                } else {
                    messageAdapter.refreshLatest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showClinics(List<WorkClinic> list) {

    }

    @Override
    protected int getLayout() {
        return R.layout.e2c_chat_activity;
    }

    @Override
    public void showProgress() {
        enableLoading(true);
    }

    @Override
    public void onRelationLoaded(Relation r, String t) {

    }

    @Override
    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Restores the camera output file saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("cameraFile")) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        presenter = new ChatPresenter(this);
        //get username of chat
        username = getIntent().getStringExtra("username");
        // UI
        showBackBtn();
        setTitle("牙医助理");

        voiceLayout = findViewById(R.id.voice_recording_container);
        voiceLevelView = (ImageView) findViewById(R.id.voice_recording_volume);
        voiceHintText = (TextView) findViewById(R.id.voice_recording_hint);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        messageList = (RecyclerView) findViewById(R.id.message_list);
        messageList.setHasFixedSize(true);
        // The layout manager is kept in a field so getLayoutManager can expose it to other code.
        messageList.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setItemAnimator(new DefaultItemAnimator());

        inputEditText = (EditText) findViewById(R.id.input_edit);
        toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);

        modeSwitchButton = findViewById(R.id.msgm_switch);
        modeSwitchButton.setOnClickListener(this);
        emojiButton = findViewById(R.id.face_checked);
        emojiButton.setOnClickListener(this);

        expressionContainer = findViewById(R.id.expression_container);
        expressionPager = (ViewPager) findViewById(R.id.expression_pager);

        // 添加删除图标
        smileyList = new ArrayList<String>(Arrays.asList(SmileUtils.smileArray));
        // Page count is the ceiling of smileys / 20. For example, 35 smileys give 2 pages: the
        // first holds entries 0–19 and the second holds entries 20–34.
        int ep = smileyList.size() % 20 > 0 ? smileyList.size() / 20 + 1 : smileyList.size() / 20;
        ArrayList<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < ep; i++) {
            View view = View.inflate(this, R.layout.e2b_expression_grid, null);
            GridView gv = (ExpandGridView) view.findViewById(R.id.grid);
            List list = new ArrayList();
            if (smileyList.size() > (i + 1) * 20) {
                list.addAll(smileyList.subList(i * 20, (i + 1) * 20));
            } else {
                list.addAll(smileyList.subList(i * 20, smileyList.size()));
            }
            // Every page ends with a "delete_expression" entry after its smileys, so a full page
            // has 21 cells.
            list.add("delete_expression");
            ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
            gv.setAdapter(expressionAdapter);
            gv.setOnItemClickListener(new AdminExpressionItemClickListener(this, expressionAdapter));
            pageViews.add(view);
        }

        expressionPager.setAdapter(new ViewPagerAdapter(pageViews));

        sendButton = findViewById(R.id.btn_send);
        voiceBar = findViewById(R.id.press_to_speak);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        expressionPanel = findViewById(R.id.expression_panel);

        volumeDrawables = new Drawable[] { ViewUtils.getDrawable(this, R.drawable.vol_1),
                ViewUtils.getDrawable(this, R.drawable.vol_2), ViewUtils.getDrawable(this, R.drawable.vol_3),
                ViewUtils.getDrawable(this, R.drawable.vol_4), ViewUtils.getDrawable(this, R.drawable.vol_5),
                ViewUtils.getDrawable(this, R.drawable.vol_6), ViewUtils.getDrawable(this, R.drawable.vol_7),
                ViewUtils.getDrawable(this, R.drawable.vol_8), ViewUtils.getDrawable(this, R.drawable.vol_9),
                ViewUtils.getDrawable(this, R.drawable.vol_10), ViewUtils.getDrawable(this, R.drawable.vol_11),
                ViewUtils.getDrawable(this, R.drawable.vol_12), ViewUtils.getDrawable(this, R.drawable.vol_13),
                ViewUtils.getDrawable(this, R.drawable.vol_14) };

        // The recorder posts volume levels to handler, which needs volumeDrawables and
        // voiceLevelView, so both are set before this point.
        voiceRecorder = new VoiceRecorder(handler);
        voiceBar.setOnTouchListener(new VoiceTouchListener());

        inputEditText.setOnClickListener(new AdminChatClickListener(this));
        inputEditText.addTextChangedListener(new AdminInputWatcher(this));
        // Any failure while loading the conversation shows a toast and closes the screen.
        try {
            initConversation();
        } catch (Exception e) {
            showToast("出现异常，请重试!");
            PTTools.loge("finish34");
            finish();
        }
    }

    @Override
    public void copyMessage(int position) {
        EMMessage copyMsg = messageAdapter.getItem(position);
        // Assumes the message at this position has a text body; any other body type throws
        // ClassCastException. The second setText replaces the first, so the clipboard ends up
        // holding the plain message text.
        clipboardManager.setText(SmileUtils.buildSimile(this, ((TextMessageBody) copyMsg.getBody()).getMessage()));
        clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
    }

    /**
     * 显示或隐藏图标按钮页
     */
    public void more(View view) {
        // Used as a toggle. Opening shows the panel with the toolbar and hides the keyboard.
        // Closing hides only the panel.
        if (expressionPanel.getVisibility() == View.GONE) {
            hideKeyboard();
            expressionPanel.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            expressionPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteMessage(int postion) {
        // The id is read before removal because the adapter item is no longer available after the
        // conversation changes. The id is then passed to the presenter.
        String msgId = messageAdapter.getItem(postion).getMsgId();

        conversation.removeMessage(msgId);
        messageAdapter.refreshAt(postion);
        presenter.searchMessages(msgId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning result code 7 closes this chat as well and reports RESULT_OK to
        // the caller, whatever the request code.
        if (resultCode == 7) {
            this.setResult(RESULT_OK);
            PTTools.loge("finish35");
            this.finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
                // 清空会话
                EMChatManager.getInstance().clearConversation(username);
                messageAdapter.refresh();
            } else if (requestCode == 1604) {
                // Request code 1604 carries text in the "medicalAdvice" extra, which is placed in
                // the input field, and then toggles the bottom panel.
                String content = data.getStringExtra("medicalAdvice");
                if (content != null) {
                    inputEditText.setText(content);
                }
                more(expressionPanel);
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                // The camera screen returns the written path in the "file" extra.
                sendImageMessage(data.getStringExtra("file"));
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Resolves a gallery URI to a file path through the MediaStore DATA
                        // column. The cursor is closed in finally even if reading fails. A null
                        // path or the literal string "null" shows the cannot-find toast.
                        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                        String st8 = getResources().getString(R.string.cant_find_pictures);
                        if (cursor != null) {
                            String picturePath = null;
                            try {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                    if (columnIndex >= 0) {
                                        picturePath = cursor.getString(columnIndex);
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                            cursor = null;

                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            sendImageMessage(picturePath);
                        } else {
                            // With no cursor, the URI's path part is used directly as a file path,
                            // and it must exist on disk.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            sendImageMessage(file.getAbsolutePath());
                        }
                    }
                }
            } else if (requestCode != REQUEST_CODE_TEXT && requestCode != REQUEST_CODE_VOICE
                    && requestCode != REQUEST_CODE_PICTURE && requestCode != REQUEST_CODE_LOCATION
                    && requestCode != REQUEST_CODE_VIDEO && requestCode != REQUEST_CODE_FILE) {
                if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
                    if (!TextUtils.isEmpty(clipboardManager.getText())) {
                        String pasteText = clipboardManager.getText().toString();
                        // For example, clipboard text "EASEMOBIMG/sdcard/a.jpg" sends
                        // "/sdcard/a.jpg". Clipboard text without the prefix is ignored.
                        if (pasteText.startsWith(COPY_IMAGE)) {
                            sendImageMessage(pasteText.replace(COPY_IMAGE, ""));
                        }
                    }
                } else if (conversation.getMsgCount() > 0) {
                    messageAdapter.refresh();
                    setResult(RESULT_OK);
                } else if (requestCode == REQUEST_CODE_GROUP_DETAIL) {
                    messageAdapter.refresh();
                }
            } else {
                // For text, voice, picture, location, video and file request codes, the status of
                // the message at index 0 is set back to CREATE and that row is redrawn.
                conversation.getMessage(0).status = EMMessage.Status.CREATE;
                messageAdapter.refreshAt(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the bottom panel first; only a second press leaves the screen.
        if (expressionPanel.getVisibility() == View.VISIBLE) {
            expressionPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.face_checked: // 显示隐藏表情
            // If the emoji pager is open, it closes and the keyboard comes back. Otherwise the
            // toolbar is hidden, the emoji pager is shown and the bar switches to text mode. Send
            // or plus is shown depending on whether the input is empty.
            if (expressionPanel.getVisibility() == View.VISIBLE && expressionContainer.getVisibility() == View.VISIBLE) {
                expressionContainer.setVisibility(View.GONE);
                expressionPanel.setVisibility(View.GONE);
                emojiButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                ImeUtil.showSoftkeyboard(inputEditText);
            } else { // show emoji button panel
                toolbarLayout.setVisibility(View.GONE);
                expressionContainer.setVisibility(View.VISIBLE);
                expressionPanel.setVisibility(View.VISIBLE);
                emojiButton.setBackgroundResource(R.drawable.chatting_setmode_msg_btn);
                hideKeyboard();
                modeSwitchButton.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                voiceBar.setVisibility(View.INVISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                inputEditText.requestFocus();
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
            break;
        case R.id.msgm_switch:
            // 说话 图标按钮
            expressionPanel.setVisibility(View.GONE);
            // Toggles between voice and text mode. Switching to text shows the keyboard and picks
            // send or plus from the input content. Switching to voice goes through
            // resetInputState.
            if (voiceBar.getVisibility() == View.VISIBLE) {
                modeSwitchButton.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
                voiceBar.setVisibility(View.INVISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                ImeUtil.showSoftkeyboard(inputEditText);
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            } else {
                resetInputState();
            }
            break;
        case R.id.btn_send: // 点击发送按钮(发文字和表情)
            String s = inputEditText.getText().toString();
            if (!MainApplication.getInstance().hasLogin()) {
                showToast("您已掉线");
                PTTools.loge("finish36");
                finish();
                break;
            }
            // Empty input sends nothing. Non-empty text is tracked with the full message text as
            // the label.
            if (s.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                if (chatType == 2) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                TextMessageBody txtBody = new TextMessageBody(s);
                message.addBody(txtBody);
                // 设置要发给谁，用户username或者群聊groupid
                message.setReceipt(username);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
                messageAdapter.refreshLatest();
                inputEditText.setText("");
                setResult(RESULT_OK);
                BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, username, s);
            }
            break;
        case R.id.btn_take_picture:
            openCamera(getResources().getString(R.string.camera_tips2));
            break;
        case R.id.iv_expression_container:
            openCamera(getResources().getString(R.string.camera_tips2));
            break;
        // The report and advice buttons each insert a local incoming tip message from the chat
        // partner, toggle the panel and return the bar to voice mode.
        case R.id.btn_send_report:
            String sendReportTip = getResources().getString(R.string.send_report_tips);
            importReceivedMessage(sendReportTip);
            more(expressionPanel);
            resetInputState();
            break;
        case R.id.advice_btn:
            String adviceTip = getResources().getString(R.string.advice_tips);
            importReceivedMessage(adviceTip);
            more(expressionPanel);
            resetInputState();
            break;
        case R.id.more:
            // Closes the toolbar panel, restoring the keyboard only in text mode. Otherwise it
            // opens the panel with the toolbar and hides the emoji pager.
            if (expressionPanel.getVisibility() == View.VISIBLE && toolbarLayout.getVisibility() == View.VISIBLE) {
                expressionPanel.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                if (inputEditText.getVisibility() == View.VISIBLE) {
                    ImeUtil.showSoftkeyboard(inputEditText);
                }
            } else {
                hideKeyboard();
                emojiButton.setBackgroundResource(R.drawable.chatting_biaoqing_btn);
                expressionContainer.setVisibility(View.GONE);
                expressionPanel.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    private void importReceivedMessage(String content) {
        // Converts the current uid to a String and uses it as the receiver, so the imported
        // message appears as received from username rather than sent.
        String sb = new StringBuilder("").append(AccountHelper.getInstance().getUid()).toString();
        EMMessage message = EMCommonUtils.buildReceiveTxtMessage(username, sb, content, true);
        EMChatManager.getInstance().importMessage(message, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Ends the presenter's subscriptions so none report to this view after it is
            // destroyed.
            presenter.unsubscribeAll();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage: // 接收新消息
            EMMessage message = (EMMessage) event.getData();
            // 提示新消息
            String chatId;
            // For group messages the chat id is the recipient, which is the group; for one-to-one
            // messages it is the sender. The result is compared with the open chat's username.
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                chatId = message.getTo();
            } else {
                chatId = message.getFrom();
            }
            if (chatId.equals(username)) {
                // A message for the open chat scrolls the list through a runnable on the UI
                // thread, and the notifier is only checked for null. Messages for other chats
                // raise a notification instead.
                runOnUiThread(new AdminScrollRunnable(this));
                Objects.requireNonNull(SdkHelper.getInstance().getNotifier());
            } else {
                SdkHelper.getInstance().getNotifier().notifyMessage(message);
            }
            break;
        case EventDeliveryAck: // 发送成功
        case EventReadAck: // 对方已读
        case EventOfflineMessage: // 有离线消息
            // Delivery, read and offline events redraw the whole list on the UI thread.
            refreshMessages();
            break;
        default:
            break;
        }

    }

    private void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refresh();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent only resets the partner to "admin"; the conversation and adapter are not
        // reloaded here.
        username = "admin";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the wake lock, stops playback and discards any recording
        // still in progress. Exceptions from the recorder are swallowed.
        if (wakeLock.isHeld())
            wakeLock.release();
        VoicePlayer.getInstance().stopPlaying();

        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                voiceLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onRefresh() {
        // 获取聊天记录
        if (conversation.getMsgCount() < 1) {
            presenter.searchHistory(username, null, 20);
        } else {
            EMMessage msg = conversation.getAllMessages().get(0);
            presenter.searchHistory(username, msg.getMsgTime(), 20);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getInstance().hasLogin()) {
            PTTools.loge("finish39");
            finish();
        }
        // The adapter is redrawn on each resume. The event listener registered here is
        // unregistered in onStop, so events are received only while the screen is visible.
        messageAdapter.refresh();
        ((DemoHelper) SdkHelper.getInstance()).addActivity(this);
        // 注册接收消息广播
        EMChatManager.getInstance().registerEventListener(this,
                        new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
                                EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck,
                                EMNotifierEvent.Event.EventOfflineMessage });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending camera file so initView can restore it after recreation.
        outState.putSerializable("cameraFile", cameraFile);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Mirrors onResume: events stop and the activity is removed from the helper's list before
        // the screen is stopped.
        Log.i("ChatActivity", "onStop");
        // 取消注册消息广播接收者
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHelper) SdkHelper.getInstance()).removeActivity(this);
        super.onStop();
    }

    @Override
    public void onError(SalError error) {
        // Presenter errors are shown as a toast with the error's message.
        showToast(error.getMessage());
    }

    // 按住说话
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN must return true for MOVE and UP to reach this listener. The storage check and
            // each failure path return false, which ends the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                    Toast.makeText(ChatWithAdminActivity.this, st4, Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    v.setPressed(true);
                    wakeLock.acquire();
                    VoicePlayer.getInstance().stopPlaying();
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceHintText.setText(getString(R.string.move_up_to_cancel));
                    voiceHintText.setBackgroundColor(Color.TRANSPARENT);
                    voiceRecorder.startRecording(null, username, getApplicationContext());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null){
                        voiceRecorder.discardRecording();
                    }
                    voiceLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChatWithAdminActivity.this, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld()){
                        wakeLock.release();
                    }
                    if (voiceRecorder != null){
                        voiceRecorder.discardRecording();
                    }
                    voiceLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChatWithAdminActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A negative y means the finger has moved above the top edge of the voice bar. The
                // hint then switches to release-to-cancel.
                if (event.getY() < 0.0F) {
                    voiceHintText.setText(getString(R.string.release_to_cancel));
                    voiceHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    voiceHintText.setText(getString(R.string.move_up_to_cancel));
                    voiceHintText.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                voiceLayout.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld()){
                    wakeLock.release();
                }
                // Releasing above the bar discards the recording. Otherwise a positive duration is
                // sent as a voice message, -1011 shows the too-short toast, and any other value
                // shows the send-failure toast.
                if (event.getY() < 0.0F) {
                    voiceRecorder.discardRecording();
                } else {
                    String s3 = getResources().getString(R.string.The_recording_time_is_too_short);
                    String s4 = getResources().getString(R.string.send_failure_please);
                    String s7 = getResources().getString(R.string.topden_connect_errormsg);
                    try {
                        int duration = voiceRecorder.stopRecoding();
                        if (duration > 0) {
                            ChatWithAdminActivity.sendVoiceMessage(ChatWithAdminActivity.this, voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(username),
                                    Integer.toString(duration), false);
                        } else if (duration == -1011) {
                            Toast.makeText(getApplicationContext(), s3, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), s4, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ChatWithAdminActivity.this, s7, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            } else {
                // Any other action, such as a cancelled gesture, hides the overlay, releases the
                // wake lock and discards the recording.
                voiceLayout.setVisibility(View.INVISIBLE);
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

}
