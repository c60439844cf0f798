/*
 * Opens ShowBigImage for a loaded chat image, passing the fallback file as a Uri when it exists
 * and the remote path otherwise, and sends a read receipt for unacknowledged received messages.
 */
package com.zenrovel.topden.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zenrovel.topden.ui.chat.ShowBigImage;

import java.io.File;

class ImageClickListener implements View.OnClickListener {
	
	final ChatImageLoader owner;

	ImageClickListener(ChatImageLoader loader) {
		this.owner = loader;
	}

	@Override
	public void onClick(View v) {
		if (owner.localPath != null) {
			Intent intent = new Intent(owner.activity,ShowBigImage.class);
			File file = new File(owner.fallbackPath);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra("uri", uri);
			} else {
				intent.putExtra("remotepath", owner.remotePath);
			}
			
			owner.message.getChatType();
			EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
			if (owner.message != null && owner.message.direct == EMMessage.Direct.RECEIVE && !owner.message.isAcked) {
				// The flag is set before the receipt call, so later clicks skip the receipt even
				// when this call throws; the activity starts either way.
				owner.message.isAcked = true;
				try {
					//单聊已读回执(消息接收方)
					EMChatManager.getInstance().ackMessageRead(owner.message.getFrom(),owner.message.getMsgId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			owner.activity.startActivity(intent);
		}
	}
}
