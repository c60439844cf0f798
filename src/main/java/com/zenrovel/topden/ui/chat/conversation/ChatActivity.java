/*
 * Runs a one-to-one chat screen with the user whose chat id arrives in the "userId" extra. It
 * loads that user's EMConversation from the chat SDK, shows it in a RecyclerView through
 * IMMessageAdapter, and sends text, voice, image and clinic-scheduling messages. Every send
 * follows the same path: build an EMMessage addressed to userId, add it to the conversation,
 * refresh the adapter, set RESULT_OK, hand the message to ChatPresenter.saveConversation and
 * record a tracking event. ChatPresenter does the loading work and answers through the ChatView
 * callbacks near the end. initView must run first, because initConversation writes into views it
 * finds; onResume and onStop pair the chat event registration.
 */
package com.zenrovel.topden.ui.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.adapter.IMMessageAdapter;
import com.zenrovel.topden.adapter.ViewPagerAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.easemob.applib.DemoHelper;
import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.followup.followuprelation.FollowUpRelationActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.ImeUtil;
import com.zenrovel.topden.utils.SmileUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.helper.VoicePlayer;
import com.zenrovel.topden.widget.ExpandGridView;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.pt.ptbase.Utils.PTTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click listener, pull-to-refresh listener, chat event listener, adapter
 * action listener and presenter view, so every one of these callbacks shares the fields below.
 */
public class ChatActivity extends com.zenrovel.topden.ui.BasePermissionActivity implements View.OnClickListener,
		EMEventListener, SwipeRefreshLayout.OnRefreshListener, IMMessageAdapter.OnMessageActionListener,
		ChatView {

	/**
	 * Package-private and created in initConversation, so it stays null until that method runs.
	 */
	IMMessageAdapter chatAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Package-private text box; its whole text is what the send button passes to sendTextMessage.
	 */
	EditText inputEdit;
	private RecyclerView messageList;
	private SwipeRefreshLayout refreshLayout;
	private ClipboardManager clipboardManager;
	private View recordingLayout;
	private ImageView volumeIcon;
	private TextView recordHintText;
	/**
	 * Built with volumeHandler, so the recorder reports volume levels as Handler messages.
	 */
	private VoiceRecorder voiceRecorder;
	/**
	 * Created in initConversation. It is acquired when a recording starts and released on release,
	 * cancel, recording failure and onPause, always after an isHeld check.
	 */
	private PowerManager.WakeLock wakeLock;
	private VoiceTouchListener voiceTouchListener;
	private TextView followUpCountView;

	/**
	 * Fourteen amplitude images; volumeHandler picks one by the level in msg.what.
	 */
	private Drawable[] volumeDrawables;

	View moreButton;

	private LinearLayout toolsLayout;
	private View voiceToggleButton;
	private View holdToTalkView;

	/**
	 * sendButton and moreButton take turns: when the trimmed input is empty, moreButton shows and
	 * sendButton is INVISIBLE, and the reverse when it is not.
	 */
	View sendButton;
	View emojiToggleButton;
	View morePanel;
	View emojiPanel;

	/**
	 * Copy of SmileUtils.smileArray that the emoji pages are cut from in initView.
	 */
	private List<String> smileList;

	/**
	 * Optional text from the "medicalAdvice" extra that pre-fills the input box.
	 */
	private String medicalAdvice;
	/**
	 * Chat id of the other party. It is the conversation key and the receipt of every message sent
	 * here.
	 */
	private String userId;

	private EMConversation conversation;
	/**
	 * Comes from the "patient" extra or later from onRelationLoaded; null until then. Voice,
	 * photo, quiet-mode and follow-up actions check it first.
	 */
	private Relation patient;
	/**
	 * 确定拍照后返回的图片
	 */
	private File cameraFile;
	private ChatPresenter presenter;
	/**
	 * Filled only by showClinics after presenter.loadClinics. Until then it is empty, and null
	 * before initView reaches its creation.
	 */
	public List<WorkClinic> clinics;

	@Override
	protected int getLayout() {
		return R.layout.activity_chat_main_view;
	}

	/**
	 * 发送语音
	 *
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	static void sendVoiceMessage(ChatActivity activity, String filePath, String fileName, String length,
								 boolean isResend) {
		// A logged-out user gets a toast and the screen closes, so nothing is sent.
		if (!MainApplication.getInstance().hasLogin()) {
			activity.showToast("您已掉线");
			PTTools.loge("finish29");
			activity.finish();
			return;
		}
		// A missing recording file ends the send silently, with no toast.
		if (!new File(filePath).exists()) {
			return;
		}
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			message.setReceipt(activity.userId);
			// The length travels as a string and is parsed here. A non-numeric value throws before
			// addMessage, and the catch below only prints it, so no message is added.
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
			message.addBody(body);
			// The message must be in the conversation before refreshLatest, or the adapter would
			// not see it.
			activity.conversation.addMessage(message);
			activity.chatAdapter.refreshLatest();
			activity.setResult(Activity.RESULT_OK);
			activity.presenter.saveConversation(activity.patient, message);
			BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, activity.userId, "[语音]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps the volume level into the drawable range before showing it. For example, what=20
	 * becomes 13 and what=-3 becomes 0.
	 */
	private Handler volumeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 0) {
				msg.what = 0;
			} else if (msg.what >= volumeDrawables.length) {
				msg.what = volumeDrawables.length - 1;
			}
			volumeIcon.setImageDrawable(volumeDrawables[msg.what]);
		}

	};

	/**
	 * Hold-to-talk gesture. Press starts a recording, dragging above the button's top edge
	 * switches the hint to cancel, and release either discards the audio or stops it and sends it.
	 */
	class VoiceTouchListener implements View.OnTouchListener {

		// 允许录音后才为 true
		public boolean recordingEnabled = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Permission is requested on every press. Until markRecordingAllowed sets the
					// flag, the press returns false, so this listener is not given the rest of the
					// gesture.
					requestRecordAudio();
					if (!recordingEnabled) {
						return false;
					}
					// Recording needs mounted external storage; otherwise a toast is shown and the
					// press is not consumed.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
						Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT).show();
						return false;
					}
					try {
						v.setPressed(true);
						// The screen is kept on while recording, and any voice playback is stopped
						// before the recorder starts.
						wakeLock.acquire();
						VoicePlayer.getInstance().stopPlaying();
						recordingLayout.setVisibility(View.VISIBLE);
						recordHintText.setText(getString(R.string.move_up_to_cancel));
						recordHintText.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, userId, getApplicationContext());
					} catch (IllegalStateException e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null) {
							voiceRecorder.discardRecording();
						}
						recordingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT)
								.show();
						return false;
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null) {
							voiceRecorder.discardRecording();
						}
						recordingLayout.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT)
								.show();
						return false;
					}

					return true;
				case MotionEvent.ACTION_MOVE:
					if (!recordingEnabled) {
						return false;
					}
					// A negative y means the finger is above the button's top edge, which is the
					// cancel zone.
					if (event.getY() < 0) {
						recordHintText.setText(getString(R.string.release_to_cancel));
						recordHintText.setBackgroundResource(R.drawable.dialog_btn_cancel_pressed);
					} else {
						recordHintText.setText(getString(R.string.move_up_to_cancel));
						recordHintText.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (!recordingEnabled) {
						return false;
					}
					v.setPressed(false);
					recordingLayout.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					// A release inside the cancel zone throws the audio away; any other release
					// tries to send it.
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();
					} else {
						// stop recording and send voice file
						String tooShort = getResources().getString(R.string.The_recording_time_is_too_short);
						String sendFailed = getResources().getString(R.string.send_failure_please);
						String error = getResources().getString(R.string.send_voice_exception);
						try {
							// The returned length decides the result. A positive value is sent,
							// with the length turned into a string that sendVoiceMessage parses
							// back; -1011 shows the too-short toast, and any other value shows the
							// send-failure toast.
							int length = voiceRecorder.stopRecoding();
							if (length > 0) {
								sendVoiceMessage(ChatActivity.this, voiceRecorder.getVoiceFilePath(),
										voiceRecorder.getVoiceFileName(userId),
										Integer.toString(length), false);
							} else if (length == -1011) {
								Toast.makeText(getApplicationContext(), tooShort, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), sendFailed, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				// Any other action, such as ACTION_CANCEL, hides the overlay and discards the
				// recording. The wake lock is released here as well.
				default:
					recordingLayout.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null) {
						voiceRecorder.discardRecording();
					}
					return false;
			}
		}
	}

	/**
	 * Posts the adapter refresh through runOnUiThread, so it runs on the main thread whichever
	 * thread delivers the chat event.
	 */
	private void refreshMessages() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatAdapter.refresh();
			}
		});
	}

	/**
	 * 发送图片消息
	 */
	private void sendImageMessage(String imagePath) {
		// ChatActivity.this.userId 为对方id
		String toUserId = userId;
		// create a message
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

		// send to receptor
		message.setReceipt(toUserId);

		// The image is attached by file path and goes through the same add, refresh and save steps
		// as text.
		ImageMessageBody body = new ImageMessageBody(new File(imagePath));
		message.addBody(body);
		conversation.addMessage(message);
		// The adapter is set on the list again before refreshLatest.
		messageList.setAdapter(chatAdapter);
		chatAdapter.refreshLatest();
		setResult(RESULT_OK);
		BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, userId, "[图片]");
		presenter.saveConversation(patient, message);
		// more() toggles the panel. When the panel is open, as it is when a photo is picked from
		// it, this closes it.
		more(morePanel);
	}

	private void sendTextMessage(String content) {
		// Same logged-out guard as voice: toast, finish and return.
		if (!MainApplication.getInstance().hasLogin()) {
			showToast("您已掉线");
			PTTools.loge("finish28");
			finish();
			return;
		}
		// Zero-length content sends nothing. The text is not trimmed here.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(userId);
			conversation.addMessage(message);
			chatAdapter.refreshLatest();
			// The box is cleared only after the message is in the conversation.
			inputEdit.setText("");

			setResult(RESULT_OK);
			presenter.saveConversation(patient, message);
			BlinkTracker.getInstance().track(BlinkFunction.sendMessage, BlinkAction.click, userId, content);
		}
	}

	/**
	 * Static launcher. medicalAdvice is only put when non-null, so initConversation reads null for
	 * it otherwise.
	 */
	public static void start(Context context, String userId, String medicalAdvice) {
		Intent intent = new Intent();
		intent.setClass(context, ChatActivity.class);
		intent.putExtra("userId", userId);
		if (medicalAdvice != null) {
			intent.putExtra("medicalAdvice", medicalAdvice);
		}
		// From an activity, CLEAR_TOP reuses an instance already on the stack. Other contexts must
		// add NEW_TASK to start an activity, and SINGLE_TOP sends the intent to onNewIntent when
		// this screen is already on top.
		if (context instanceof Activity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void initConversation() {
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		// The advice text pre-fills the box, with the cursor placed after its last character.
		medicalAdvice = getIntent().getStringExtra("medicalAdvice");
		if (null != medicalAdvice) {
			inputEdit.setText(medicalAdvice);
			// 设置 光标在编辑框 最后位置显示
			inputEdit.setSelection(inputEdit.getText().length());
		}
		userId = getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(userId);
		// 重置未读消息数
		conversation.resetUnreadMsgCount();
		presenter.deleteConversation(userId);
		int count = 0;
		final List<EMMessage> allMessages = conversation.getAllMessages();
		if (null != allMessages) {
			count = allMessages.size();
		}
		// Preloads from the database only when fewer messages are in memory than stored, and fewer
		// than 20. For example, with 3 in memory and 50 stored, up to 20 are loaded starting from
		// the oldest one in memory (msgId of item 0). msgId stays null when nothing is loaded.
		if (count < conversation.getAllMsgCount() && count < 20) {
			String msgId = null;
			if (null != allMessages && allMessages.size() > 0) {
				msgId = allMessages.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, 20);

		}
		chatAdapter = new IMMessageAdapter(this, userId);
		chatAdapter.setOnMessageActionListener(this);
		// With no "patient" extra, the relation is fetched asynchronously by the account uid and
		// userId, and patient stays null until it arrives.
		patient = (Relation) getIntent().getSerializableExtra("patient");
		if (null != patient) {
			setTitle(patient.getNickname());
			chatAdapter.setPatient(patient);
			presenter.loadRelation(patient.getId());
			Boolean quiet = patient.getQuietMode();
			// A null or false quiet mode shows the notify-on icon; only an explicit true shows
			// notify-off.
			int icon = null == quiet || !quiet ? R.drawable.icon_chat_notify_on : R.drawable.icon_chat_notify_off;
			showRightBtn(icon, this);
		} else {
			Long uid = AccountHelper.getInstance().getUid();
			new RelationModel().fetchRelationsByEsname(new ChatRelationCallback(presenter), uid, userId);
		}
		messageList.setAdapter(chatAdapter);
		chatAdapter.refreshLatest();
		// Touching the list hides the keyboard and the more panel. It returns false so the list
		// still scrolls.
		messageList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				morePanel.setVisibility(View.GONE);
				return false;
			}
		});

		// Requests server history once at start, the same way a pull-to-refresh does.
		onRefresh();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Restores the photo file saved in onSaveInstanceState, so a camera result that arrives
		// after the activity is recreated still finds the file under request 18.
		if (savedInstanceState != null && savedInstanceState.containsKey("cameraFile")) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		// The presenter must exist before initConversation, which calls it.
		presenter = new ChatPresenter(this);
		showBackBtn();
		followUpCountView = (TextView) findViewById(R.id.tv_chat_follow_up);
		recordingLayout = findViewById(R.id.rl_recording);
		volumeIcon = (ImageView) findViewById(R.id.iv_recording_volume);
		recordHintText = (TextView) findViewById(R.id.tv_recording_hint);
		refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh));
		refreshLayout.setOnRefreshListener(this);

		messageList = (RecyclerView) findViewById(R.id.chat_message_list);
		messageList.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		messageList.setLayoutManager(layoutManager);
		DefaultItemAnimator animator = new DefaultItemAnimator();
		messageList.setItemAnimator(animator);

		inputEdit = (EditText) findViewById(R.id.et_chat_message_input);
		toolsLayout = (LinearLayout) findViewById(R.id.ll_btn_container);

		voiceToggleButton = findViewById(R.id.btn_chat_voice_toggle);
		voiceToggleButton.setOnClickListener(this);

		emojiToggleButton = findViewById(R.id.btn_chat_emojj_toggle);
		emojiToggleButton.setOnClickListener(this);

		emojiPanel = findViewById(R.id.view_emoji_container);
		ViewPager emoticonsView = (ViewPager) findViewById(R.id.vp_emoticons);

		smileList = new ArrayList<>(Arrays.asList(SmileUtils.smileArray));
		final List<View> viewList = new ArrayList<View>();
		// 每页 20 个表情
		final int page = smileList.size() / 20 + (smileList.size() % 20 > 0 ? 1 : 0);
		for (int i = 0; i < page; i++) {
			final View smileView = View.inflate(this, R.layout.smile_grid, null);
			GridView gridView = (ExpandGridView) smileView.findViewById(R.id.smile_gridview);
			List<String> pageItems = new ArrayList<String>();
			if (smileList.size() > (20 + i * 20)) {
				pageItems.addAll(smileList.subList(i * 20, 20 + i * 20));
			} else {
				pageItems.addAll(smileList.subList(i * 20, smileList.size()));
			}

			// Each page ends with one extra "delete_expression" cell after its smileys, so a full
			// page has 21 cells.
			pageItems.add("delete_expression");
			final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, pageItems);
			gridView.setAdapter(expressionAdapter);
			gridView.setOnItemClickListener(new ExpressionItemClickListener(this, expressionAdapter));
			viewList.add(smileView);
		}

		emoticonsView.setAdapter(new ViewPagerAdapter(viewList));

		sendButton = findViewById(R.id.btn_chat_send);
		holdToTalkView = findViewById(R.id.btn_chat_recording);

		moreButton = findViewById(R.id.chat_content_add);
		moreButton.setOnClickListener(this);

		morePanel = findViewById(R.id.ll_morePanel);

		// The array order is the volume order: index 0 is the quietest image and 13 the loudest.
		volumeDrawables = new Drawable[] { ViewUtils.getDrawable(this, R.drawable.amp1),
				ViewUtils.getDrawable(this, R.drawable.amp2), ViewUtils.getDrawable(this, R.drawable.amp3),
				ViewUtils.getDrawable(this, R.drawable.amp4), ViewUtils.getDrawable(this, R.drawable.amp5),
				ViewUtils.getDrawable(this, R.drawable.amp6), ViewUtils.getDrawable(this, R.drawable.amp7),
				ViewUtils.getDrawable(this, R.drawable.amp8), ViewUtils.getDrawable(this, R.drawable.amp9),
				ViewUtils.getDrawable(this, R.drawable.amp10), ViewUtils.getDrawable(this, R.drawable.amp11),
				ViewUtils.getDrawable(this, R.drawable.amp12), ViewUtils.getDrawable(this, R.drawable.amp13),
				ViewUtils.getDrawable(this, R.drawable.amp14) };

		// The touch listener is created here, so markRecordingAllowed can only be used after
		// initView.
		voiceRecorder = new VoiceRecorder(volumeHandler);
		voiceTouchListener = new VoiceTouchListener();
		holdToTalkView.setOnTouchListener(voiceTouchListener);
		inputEdit.setOnTouchListener(new ChatTouchListener(this));
		inputEdit.addTextChangedListener(new ChatInputWatcher(this));


		findViewById(R.id.tv_chat_follow_up).setOnClickListener(this);

		// If setup fails, a toast is shown and the screen closes. The return skips the clinic
		// loading below.
		try {
			initConversation();
		} catch (Exception e) {
			LogUtils.warn(e);
			showToast("出现异常，请重试!");
			PTTools.loge("finish26");
			finish();
			return;
		}
		clinics = new LinkedList<>();
		presenter.loadClinics();
	}

	/**
	 * Pull-to-refresh asks the presenter for 20 history items for userId. The time bound is null
	 * when the conversation is empty, and otherwise the time of the first message held in memory.
	 */
	@Override
	public void onRefresh() {
		int length = conversation.getAllMsgCount();
		if (length < 1) {
			presenter.searchHistory(userId, null, 20);
		} else {
			EMMessage message = conversation.getAllMessages().get(0);
			presenter.searchHistory(userId, message.getMsgTime(), 20);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Finishing a logged-out screen does not stop the rest of this method.
		if (!MainApplication.getInstance().hasLogin()) {
			PTTools.loge("finish31");
			finish();
		}
		chatAdapter.refresh();
		((DemoHelper) SdkHelper.getInstance()).addActivity(this);
		// Registers for new-message, delivery-ack, read-ack and offline-message events. onStop
		// unregisters, so events arrive only between onResume and onStop.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventDeliveryAck,
				EMNotifierEvent.Event.EventReadAck, EMNotifierEvent.Event.EventOfflineMessage });
	}

	@Override
	protected void onPause() {
		// Leaving the screen releases the wake lock, stops playback and discards any recording in
		// progress. Errors from the recorder are ignored.
		super.onPause();
		if (wakeLock.isHeld())
			wakeLock.release();
		VoicePlayer.getInstance().stopPlaying();
		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with the restore at the top of initView.
		outState.putSerializable("cameraFile", cameraFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHelper) SdkHelper.getInstance()).removeActivity(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open more panel.
		if (morePanel.getVisibility() == View.VISIBLE) {
			morePanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Scrolls to the last item and closes the more panel if it is open.
	 */
	public void editClick(View v) {
		messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
		if (morePanel.getVisibility() == View.VISIBLE) {
			morePanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the more panel with the tools row, hiding the keyboard, or closes it if it is already
	 * showing.
	 */
	public void more(View view) {
		if (morePanel.getVisibility() == View.GONE) {

			hideKeyboard();
			morePanel.setVisibility(View.VISIBLE);
			toolsLayout.setVisibility(View.VISIBLE);

		} else {
			morePanel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chat_content_add:
				// The panel closes only when it shows the tools row. If it shows emoji instead,
				// this switches it to tools.
				if (morePanel.getVisibility() == View.VISIBLE && toolsLayout.getVisibility() == View.VISIBLE) {
					morePanel.setVisibility(View.GONE);
					toolsLayout.setVisibility(View.GONE);
					if (inputEdit.getVisibility() == View.VISIBLE) {
						ImeUtil.showSoftkeyboard(inputEdit);
					}
				} else {
					emojiToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_emotion);
					emojiPanel.setVisibility(View.GONE);
					toolsLayout.setVisibility(View.VISIBLE);
					morePanel.setVisibility(View.VISIBLE);
					hideKeyboard();
				}
				break;
			case R.id.btn_chat_emojj_toggle:
				// Tapping the emoji button while the emoji panel is open returns to the keyboard.
				// Otherwise it opens emoji, leaves voice mode and shows the text box again.
				if (morePanel.getVisibility() == View.VISIBLE && emojiPanel.getVisibility() == View.VISIBLE) {
					morePanel.setVisibility(View.GONE);
					emojiPanel.setVisibility(View.GONE);
					emojiToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_emotion);
					ImeUtil.showSoftkeyboard(inputEdit);
				} else {
					toolsLayout.setVisibility(View.GONE);
					emojiPanel.setVisibility(View.VISIBLE);
					morePanel.setVisibility(View.VISIBLE);
					emojiToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_key);
					hideKeyboard();
					voiceToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_voice);
					holdToTalkView.setVisibility(View.INVISIBLE);
					inputEdit.setVisibility(View.VISIBLE);
					inputEdit.requestFocus();
					// Whitespace-only text counts as empty here, so the more button shows instead
					// of send.
					if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
						moreButton.setVisibility(View.VISIBLE);
						sendButton.setVisibility(View.INVISIBLE);
					} else {
						moreButton.setVisibility(View.GONE);
						sendButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.btn_chat_voice_toggle:
				// Voice input is refused when there is no patient, when the openid fails the
				// TextUtils.isEmpty check, or when it equals "-".
				if (patient == null || TextUtils.isEmpty(patient.getOpenid()) || "-".equals(patient.getOpenid())) {
					showToast("该用户只提供了手机号码，无法向用户发送语音或图片");
					return;
				}
				morePanel.setVisibility(View.GONE);
				// Switches between voice mode, with the hold button showing and the text box gone,
				// and text mode, with the keyboard shown.
				if (holdToTalkView.getVisibility() == View.VISIBLE) {
					voiceToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_voice);
					holdToTalkView.setVisibility(View.INVISIBLE);
					inputEdit.setVisibility(View.VISIBLE);
					ImeUtil.showSoftkeyboard(inputEdit);
					if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
						moreButton.setVisibility(View.VISIBLE);
						sendButton.setVisibility(View.INVISIBLE);
					} else {
						moreButton.setVisibility(View.GONE);
						sendButton.setVisibility(View.VISIBLE);
					}
				} else {
					voiceToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_key);
					holdToTalkView.setVisibility(View.VISIBLE);
					inputEdit.setVisibility(View.GONE);
					hideKeyboard();
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.INVISIBLE);
					emojiToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_emotion);
				}
				break;
			case R.id.btn_chat_send:
				String content = inputEdit.getText().toString();
				sendTextMessage(content);
				break;
			case R.id.chat_select_photo:
				// Photos need the same openid check as voice.
				if (patient == null || TextUtils.isEmpty(patient.getOpenid()) || "-".equals(patient.getOpenid())) {
					showToast("由于该用户未绑定微信，暂时不支持发送图片");
					return;
				}
				ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {

					@Override
					public void onStartTakePic() {
						requestTakePhoto();
					}

					@Override
					public void onStartPickPic() {
						requestPickPhoto();
					}
				});
				break;
			case R.id.chat_choose_scheduling:
				// With one clinic the card is sent at once. Otherwise a chooser lists clinic names
				// in list order, and with an empty list the chooser has no entries.
				if (clinics.size() == 1) {
					sendTextMessage(buildSchedulingMessage(clinics.get(0)));
					break;
				}
				String[] arr = new String[clinics.size()];
				for (int i = 0; i < clinics.size(); i++) {
					arr[i] = clinics.get(i).getClinic().getName();
				}
				showMenuDialog("选择诊所", arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendTextMessage(buildSchedulingMessage(clinics.get(which)));
					}
				});
				break;
			case R.id.chat_select_prescription:
				Intent intent = new Intent();
				intent.setClass(this, MedicalAdviceActivity.class);
				intent.putExtra("from_type", 1602);
				// The result comes back under request code 1604, which puts the returned advice in
				// the input box.
				startActivityForResult(intent, 1604);

				break;
			case R.id.tv_chat_follow_up:
				if (patient != null) {
					FollowUpRelationActivity.start(this, 22, patient.getId(), patient.getNickname());
				}
				break;
			case R.id.right_btn:
				if (patient == null) {
					showToast("未初始化结束");
					return;
				}
				// The new mode is the opposite of the current one: a patient in quiet mode is
				// switched to false, and any other state, null included, to true.
				boolean quiet = true;
				TipDialog.Builder builder = TipDialog.Builder.newInstance(this);
				if (patient.getQuietMode() != null && patient.getQuietMode()) {
					builder.setMessage("设置为接收消息并提醒?");
					quiet = false;
				} else {
					builder.setMessage("设置为接收消息但不提醒?");
				}
				final boolean finalQuiet = quiet;
				builder.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon and the local patient change as soon as the user confirms, then
						// the presenter sends the change.
						showRightBtn(finalQuiet ? R.drawable.icon_chat_notify_off : R.drawable.icon_chat_notify_on, ChatActivity.this);
						patient.setQuietMode(finalQuiet);
						presenter.updateQuietMode(patient.getId(), finalQuiet);
					}
				}).setNegativeButton("取消").show();
				break;
			case R.id.btn_chat_call:
				DialogUtils.showButtomAlertDialog(this, patient, 22);
				break;
		}
	}

	@Override
	public void deleteMessage(int position) {
		// Removes by message id from the conversation, refreshes only that row, then passes the id
		// to presenter.searchMessages.
		EMMessage deleteMsg = chatAdapter.getItem(position);
		String msgId = deleteMsg.getMsgId();
		conversation.removeMessage(msgId);
		chatAdapter.refreshAt(position);
		presenter.searchMessages(msgId);
	}

	@Override
	public void copyMessage(int position) {
		// Valid only for text messages, because the body is cast to TextMessageBody.
		EMMessage copyMsg = chatAdapter.getItem(position);
		clipboardManager.setText(SmileUtils.buildSimile(this, ((TextMessageBody) copyMsg.getBody()).getMessage()));
		clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
	}

	@Override
	protected void pickPhoto() {
		// The picked image returns under request code 19.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				19);
	}

	@Override
	protected void takePhoto() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), "扩展卡不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// The file is kept in cameraFile so the result for request 18 can find it and it survives
		// recreation.
		cameraFile = ImageUtils.createImageFile();
		ImageUtils.takePhoto(this, cameraFile, 18);
	}

	@Override
	protected void markRecordingAllowed() {
		// Enables the press handling in VoiceTouchListener from then on.
		voiceTouchListener.recordingEnabled = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7 ends this screen for any request, passing RESULT_OK back to the caller.
		if (resultCode == 7) {
			setResult(RESULT_OK);
			PTTools.loge("finish27");
			finish();
			return;
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case 2: // 清空消息
					EMChatManager.getInstance().clearConversation(userId);
					chatAdapter.refresh();
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 14:
					// These request codes set the status of message 0 back to CREATE and redraw
					// that row.
					conversation.getMessage(0).status = EMMessage.Status.CREATE;
					chatAdapter.refreshAt(0);
					break;
				case 1604:
					String medicalAdvice = data.getStringExtra("medicalAdvice");
					if (null != medicalAdvice) {
						// 给editText添加文字
						inputEdit.setText(data.getStringExtra("medicalAdvice"));
					}
					more(morePanel);
					break;
				case 11:
					// Clipboard text beginning with "EASEMOBIMG" is treated as an image path once
					// that prefix is removed, and sent as an image.
					if (!TextUtils.isEmpty(clipboardManager.getText()
							.toString())) {
						String copyMsg = clipboardManager.getText()
								.toString();
						if (copyMsg.startsWith("EASEMOBIMG")) {
							sendImageMessage(copyMsg.replace("EASEMOBIMG", ""));
						}
					}
					break;
				case 18: // 发送照片
					// The camera may return OK without writing the file, so the file is sent only
					// if it exists.
					if (cameraFile != null && cameraFile.exists()) {
						sendImageMessage(cameraFile.getAbsolutePath());
					}
					break;
				case 19: // 发送本地图片
					if (null != data) {
						Uri uri = data.getData();
						if (uri != null) {
							Cursor cursor = getContentResolver()
									.query(uri, null, null, null, null);
							String st8 = getResources().getString(
									R.string.cant_find_pictures);
							// The path is read from the "_data" column of the first row. No row or
							// no such column gives null, and null or "null" shows the not-found
							// toast. Without a cursor, the uri's own path is used as a file path.
							if (cursor != null) { // 如果是文件选择器返回的图片路径
								boolean hasRow = cursor.moveToFirst();
								int columnIndex = cursor.getColumnIndex("_data"); // 获取图片路径
								String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
								cursor.close();
								if (picturePath == null
										|| picturePath.equals("null")) {
									Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									return;
								}
								sendImageMessage(picturePath);
							} else {
								File file = new File(uri.getPath());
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
					break;
				case 21:
					chatAdapter.refresh();
					break;
				case 22:
					// Reloads the relation after the screens started with code 22. patient must be
					// non-null here.
					presenter.loadRelation(patient.getId());
					break;
				default:
					// Any other OK result refreshes the list and sets RESULT_OK, but only when the
					// conversation holds messages.
					if (conversation.getMsgCount() > 0) {
						chatAdapter.refresh();
						setResult(RESULT_OK);
					}
					break;
			}

		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {

			case EventNewMessage:
				EMMessage emMessage = (EMMessage) event.getData();
				// In a group chat the conversation id is the recipient, otherwise the sender. Only
				// messages for this screen's userId trigger the scroll.
				String username = emMessage.getChatType() == EMMessage.ChatType.GroupChat ? emMessage
						.getTo() : emMessage.getFrom();
				if (username.equals(userId)) {
					runOnUiThread(new ChatScrollRunnable(this));
				}
				break;

			case EventOfflineMessage:
			// Acks and offline messages only change shown state, so the list is refreshed without
			// scrolling.
			case EventDeliveryAck:
			case EventReadAck:
				refreshMessages();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the panels, resetting the emoji button if emoji was open, or finishes the
		// screen. Every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (morePanel.getVisibility() == View.VISIBLE) {
				if (emojiPanel.getVisibility() == View.VISIBLE) {
					emojiToggleButton.setBackgroundResource(R.drawable.bg_chat_btn_emotion);
					emojiPanel.setVisibility(View.GONE);
				}
				toolsLayout.setVisibility(View.GONE);
				morePanel.setVisibility(View.GONE);
			} else {
				PTTools.loge("finish33");
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String newChatId = intent.getStringExtra("userId");
		// The same chat id keeps this screen. A different id closes it and starts a fresh one with
		// the new intent.
		if (userId.equals(newChatId)) {
			super.onNewIntent(intent);
		} else {
			PTTools.loge("finish32");
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onSendSuccess() {
		// Loads up to 20 older messages from the database, before the first message in memory.
		String messageId = null;
		if (conversation.getAllMessages().size() > 0)
			messageId = conversation.getAllMessages().get(0).getMsgId();
		try {
			final List<EMMessage> messages = conversation.loadMoreMsgFromDB(messageId, 20);
			if (messages.size() > 0) {
				// If rows were added and ViewUtils.getScrolledy of the list is under 100, the row
				// at index messages.size() is refreshed; otherwise the list jumps to the latest.
				if (ViewUtils.getScrolledy(messageList) < 100) {
					chatAdapter.refreshAt(messages.size());
				} else {
					chatAdapter.refreshLatest();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The refresh spinner stops in every case, including when loading throws.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onError(SalError error) {
		showToast(error.getMessage());
	}

	/**
	 * Builds a JSON text card. For example, with uid 7 and clinic 3 the url is MOBILE_HOST +
	 * "/dentist/7/clinic/3/?tab=2&channel=APP_IM&source=Android", and the same ids fill dentistId
	 * and clinicId.
	 */
	public String buildSchedulingMessage(WorkClinic workClinic) {
		User account = AccountHelper.getInstance().getAccount();
		Clinic clinic = workClinic.getClinic();
		String url = String.format("%s/dentist/%d/clinic/%d/?tab=2&channel=APP_IM&source=Android", URLConstant.MOBILE_HOST, account.getUid(), workClinic.getClinic().getClinicId());
		return String.format("{\"type\":\"scheduling\",\"dentistId\": %d,\"dentistName\": \"%s\",\"clinicId\": %d,\"clinicName\": \"%s\",\"url\": \"%s\"}",
				account.getUid(), account.getRealname(), clinic.getClinicId(), clinic.getName(), url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presenter is null if the screen is destroyed before initView created it.
		if (presenter != null) {
			presenter.unsubscribeAll();
		}
	}

	public LinearLayoutManager getLayoutManager() {
		return layoutManager;
	}

	@Override
	public void onRelationLoaded(Relation relation, String error) {
		// A loaded relation replaces patient and updates the title, the quiet-mode icon and the
		// adapter. A null relation shows the error and closes the screen.
		if (relation != null) {
			patient = relation;
			setTitle(relation.getNickname());
			Boolean quiet = patient.getQuietMode();
			showRightBtn(quiet != null && quiet ? R.drawable.icon_chat_notify_off : R.drawable.icon_chat_notify_on, this);
			chatAdapter.setPatient(patient);
			chatAdapter.notifyDataSetChanged();
			presenter.loadRelation(patient.getId());
		} else {
			showToast(error);
			PTTools.loge("finish30");
			finish();
		}
	}

	@Override
	public void onRelationIdLoaded(Long count) {
		// A positive count shows the label, for example 3 gives "该患者有3条随访 >". Null or zero hides
		// it.
		if (count != null && count > 0) {
			followUpCountView.setText(String.format("该患者有%d条随访 >", count));
			followUpCountView.setVisibility(View.VISIBLE);
		} else {
			followUpCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showClinics(List<WorkClinic> clinics) {
		// Appends rather than replaces, so each call adds its clinics to those already held.
		this.clinics.addAll(clinics);
	}

	@Override
	public void showProgress() {
		enableLoading(true);
	}

	@Override
	public void hideLoading() {
		enableLoading(false);
	}
}
