/*
 * Helpers for the Easemob chat SDK: they build incoming text and voice messages and an outgoing
 * system message, turn SDK messages and ThorChat records into short preview strings, sort
 * conversations, pick group avatars and resolve local paths for remote media. JSON-looking text is
 * recognised by plain substring tests, which decide both the is*Message checks and the preview
 * wording. downloadFile returns a local path at once and fetches a missing file on a background
 * thread, so that path may not exist yet.
 */
package com.zenrovel.topden.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.ScheduleMessage;
import com.zenrovel.topden.data.bean.ThorChat;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.data.bean.TransferMessage;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.commom.JSONHelper;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EMCommonUtils {

	/**
	 * Exactly ten icons, indexed by the last decimal digit of a group id in displayGroupIcon.
	 */
	private static final int[] GroupIcons = new int[] {
			R.drawable.img_group_icon_00,R.drawable.img_group_icon_01,R.drawable.img_group_icon_02,
			R.drawable.img_group_icon_03,R.drawable.img_group_icon_04,R.drawable.img_group_icon_05,
			R.drawable.img_group_icon_06,R.drawable.img_group_icon_07,R.drawable.img_group_icon_08,
			R.drawable.img_group_icon_09 };
	/*
		构建诊断建议的字符串
	*/
	public static String buildAdviceText(HashMap<Long, ThorDentistExhort> advices) {
		// An empty map gives "". Otherwise the values are numbered in ascending id order: ids 5
		// ("A") and 3 ("B") build "1.B\n2.A\n", and the final substring drops the trailing newline
		// to give "1.B\n2.A".
		String adviceText = "";

		if(advices.size() < 1)
			return adviceText;

		List<ThorDentistExhort> exhorts = new LinkedList<>();
		exhorts.addAll(advices.values());

		Collections.sort(exhorts, new Comparator<ThorDentistExhort>() {
			@Override
			public int compare(ThorDentistExhort lhs, ThorDentistExhort rhs) {
				return lhs.id > rhs.id ? 1 : -1;
			}
		});

		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (ThorDentistExhort exhort : exhorts){
			builder.append(++index + ".").append(exhort.content).append("\n");
		}

		// 如果只有一条诊断记录，取消序号前的"1."前缀字符串
		if (index == 1)
			builder.replace(0,2,"");

		// With a single advice "A", the replace above has already removed the two-character "1."
		// prefix, so "A\n" trims to "A".
		adviceText = builder.substring(0,builder.length() - 1);

		return adviceText;
	}

	/*
		构建文本消息
	*/
	public static EMMessage buildReceiveTxtMessage(String userId, String msgId,String content, boolean listened) {
		// Creates a message that appears to be received from userId, timestamped now, unread, not
		// listened and not acked, with msgId used as both the recipient and the receipt id.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(userId);
		message.direct = EMMessage.Direct.RECEIVE;
		message.setMsgTime(System.currentTimeMillis());
		message.setUnread(true);
		message.setListened(false);
		message.setAcked(false);
		message.setTo(msgId);
		message.setReceipt(msgId);

		//setize the content
		TextMessageBody messageBody = new TextMessageBody(content);
		message.addBody(messageBody);

		return message;
	}

	/*
		构建语音消息
	*/
	public static EMMessage buildReceiveVoiceMessage(String from, String msgId, File file, int len) {
		// Sets the same fields as the text variant, with a VoiceMessageBody over the given file
		// and length.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
		message.setFrom(from);
		message.direct = EMMessage.Direct.RECEIVE;
		message.setMsgTime(System.currentTimeMillis());
		message.setUnread(true);
		message.setListened(false);
		message.setAcked(false);
		message.setTo(msgId);
		message.setReceipt(msgId);

		//setize the content
		VoiceMessageBody voiceMessageBody = new VoiceMessageBody(file, len);
		message.addBody(voiceMessageBody);

		return message;
	}

	/*
		构建系统消息
	*/
	public static EMMessage buildSystemMessage(String msgId,String content){
		// Builds an outgoing text message with no sender, recipient or time set; the receipt id
		// and the "type" = "system" attribute are its only extra fields.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

		//setize the content
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);

		message.setReceipt(msgId);
		message.setAttribute("type","system");

		return message;
	}

	/*
		获取正在运行的Activity
	*/
	public static String getTopActivity(Context context){
		String topActivityClassName = "";
		// Takes the single foreground task from the ActivityManager and returns its top activity's
		// class name, or "" when the list is null.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(runningTaskInfos != null){
			ComponentName componentName = runningTaskInfos.get(0).topActivity;
			topActivityClassName = componentName.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * A substring test, not a parse: non-empty text that starts with "{" and contains "type" and
	 * "scheduling" matches, e.g. {"type":"scheduling"}; text that also contains "transfer" passes
	 * isTransferMessage too.
	 */
	public static boolean isScheduleMessage(String message){
		return !TextUtils.isEmpty(message) &&
				message.startsWith("{") && message.contains("type") && message.contains("scheduling");
	}

	public static boolean isTransferMessage(String message){
		return !TextUtils.isEmpty(message) &&
				message.startsWith("{") && message.contains("type") && message.contains("transfer");
	}

	/*
		显示群组图标
	*/
	public static void displayGroupIcon(ImageView imageView, Long groupId){
		// Null falls back to 0; id 1234 picks GroupIcons[4] and shows it as a circle.
		if(groupId == null)
			groupId = 0L;
		int index = (int) (groupId % 10);
		ImageLoadHelper.loadCircleResource(imageView,GroupIcons[index]);
	}

	public static void sortConversationByLastChatTime(List<IMConversation> conversationList) {
		// Sorts in place, newest last message first, so 2000 ms sorts before 1000 ms. Each entry
		// needs a non-null getLastMsgTime().
		Collections.sort(conversationList, new Comparator<IMConversation>() {
			@Override
			public int compare(IMConversation con1, IMConversation con2) {

				long con1Time = con1.getLastMsgTime().getTime();
				long con2Time = con2.getLastMsgTime().getTime();
				if (con2Time > con1Time) {
					return 1;
				} else if (con2Time < con1Time) {
					return -1;
				} else {
					return 0;
				}
			}

		});
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public static String getMessageDigest(EMMessage message) {
		String digest = "";
		switch (message.getType()) {
			case LOCATION: // 位置消息
				// Received locations embed the sender id in the label; sent ones get a fixed
				// label.
				if (message.direct == EMMessage.Direct.RECEIVE) {
					digest = String.format("[%1$s\u7684\u4f4d\u7f6e]", message.getFrom());
					return digest;
				} else {
					digest = "[\u6211\u7684\u4f4d\u7f6e]";
				}
				break;
			case IMAGE: // 图片消息
				digest = "[\u56fe\u7247\u6d88\u606f]";
				break;
			case VOICE: // 语音消息
				digest = "[\u8bed\u97f3]";
				break;
			case VIDEO: // 视频消息
				digest = "[\u89c6\u9891]";
				break;
			case TXT: // 文本消息
				// Texts with the boolean attribute "is_voice_call" show a fixed prefix followed by
				// the body text.
				if(!message.getBooleanAttribute("is_voice_call",false)){
					digest = ((TextMessageBody) message.getBody()).getMessage();
					// Uses the same test as isScheduleMessage and isTransferMessage, with
					// scheduling checked first: matching bodies are parsed and replaced by a label
					// carrying the clinic name or the sending dentist's name, and other bodies are
					// returned as raw text.
					if(!TextUtils.isEmpty(digest) && digest.startsWith("{") && digest.contains("type")){
						if(digest.contains("scheduling")){
							ScheduleMessage scheduleMessage = JSON.parseObject(digest,ScheduleMessage.class);
							digest = String.format("[%s\u7684\u6392\u73ed]",scheduleMessage.getClinicName());
						}
						else if (digest.contains("transfer")){
							TransferMessage transferMessage = JSONHelper.fromJson(digest,TransferMessage.class);
							digest = String.format("[\u6765\u81ea%s\u533b\u751f\u5206\u4eab\u7684\u60a3\u8005]",transferMessage.getFromDentistName());
						}
					}
				}
				else {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = new StringBuilder("[\u8bed\u97f3\u901a\u8bdd]").append(txtBody.getMessage()).toString();
				}
				break;
			case FILE: // 普通文件消息
				digest = "[\u6587\u4ef6]";
				break;
			// Unknown types log to stderr and give "".
			default:
				System.err.println("error, unknow type");
				return "";
		}

		return digest;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	public static String getMessageDigest(ThorChat message) {
		// ThorChat counterpart keyed on an int type: it detects scheduling and transfer text the
		// same way but uses a different transfer label, and any type without a case gives "".
		String digest = "";
		switch (message.getMessageType()) {
			case ThorChat.MessageType.TXT:
				digest = message.getContent();
				if(!TextUtils.isEmpty(digest) && digest.startsWith("{") && digest.contains("type")){
					if(digest.contains("scheduling")){
						ScheduleMessage scheduleMessage = JSON.parseObject(digest,ScheduleMessage.class);
						digest = String.format("[%s\u7684\u6392\u73ed]",scheduleMessage.getClinicName());
					}
					else if (digest.contains("transfer")){
						TransferMessage transferMessage = JSONHelper.fromJson(digest,TransferMessage.class);
						digest = String.format("[%s\u53d1\u9001\u4e86\u4e00\u6761\u8f6c\u8bca\u4fe1\u606f]",transferMessage.getFromDentistName());
					}
				}
				break;
			case ThorChat.MessageType.IMAGE: // 图片消息
				digest = "[\u56fe\u7247\u6d88\u606f]";
				break;
			case ThorChat.MessageType.VOICE: // 语音消息
				digest = "[\u8bed\u97f3]";
				break;
			case ThorChat.MessageType.VIDEO: // 视频消息
				digest = "[\u89c6\u9891]";
				break;
			default:
				break;
		}

		return digest;
	}

	// 下载图片或语音文件
	public static String downloadFile(final Context context, final String remoteUrl, int type) {
		// Images resolve through getLocalFilePath and any other type through the voice directory;
		// a null or empty path, returned when no storage is available, is passed back unchanged.
		String localPath = "";
		final Map<String, String> maps = new HashMap<String, String>();
		if (type == ThorChat.MessageType.IMAGE) {
			localPath = getLocalFilePath(context, remoteUrl);
		} else {
			localPath = getLocalVoiceFilePath(context, remoteUrl);
		}
		 if(TextUtils.isEmpty(localPath))
		 	return localPath;
		File localFile = new File(localPath);
		if (localFile.getParentFile() != null&&!localFile.getParentFile().exists()) {
			localFile.getParentFile().mkdirs();
		}

		if (localFile.exists()) {
			return localPath;
		} else {
			final HttpFileManager httpFileMgr = new HttpFileManager(context);
			final String localPath2 = localPath;

			// The download runs on a new thread with an empty header map and no callback, so the
			// path below is returned before it finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					httpFileMgr.downloadFile(remoteUrl, localPath2, maps, null);
				}
			}).start();
		}
		return localPath;
	}

	/**
	 * Joins the voice directory and the URL's last segment: a URL ending in "/a/b.amr" gives
	 * "<voice dir>/b.amr", and a URL with no "/" is used whole. Without a voice directory a toast
	 * is shown and null is returned.
	 */
	public static String getLocalVoiceFilePath(Context context, String remoteUrl) {
		File file = PathUtil.getInstance().getVoicePath();
		if (file == null) {
			CustomToast.show(context, "sd\u5361\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u4e0b\u8f7d", Toast.LENGTH_SHORT);
			return null;
		}
		return file.getAbsolutePath() + "/" + remoteUrl.substring(remoteUrl.lastIndexOf("/")+1);
	}

	public static String getLocalFilePath(Context context, String remoteUrl) {
		// Image names get a "th" prefix, so "/a/b.jpg" maps to "<image dir>/thb.jpg"; the fallback
		// keeps only the directory of the ImageUtils file.
		File file = PathUtil.getInstance().getImagePath();
		// fall back to the camera folder, return null if that is missing too
		if (file == null) {
			file = ImageUtils.createImageFileInCameraFolder();
			if (file == null) {
				CustomToast.show(context, "sd\u5361\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u56fe\u7247", Toast.LENGTH_SHORT);
				return null;
			}
			file = file.getParentFile();
		}
		return file.getAbsolutePath() + "/th"
				+ remoteUrl.substring(remoteUrl.lastIndexOf("/")+1);
	}
}
