/*
 * Runs asyncFetchMessage for the owning ChatImageLoader's message on whatever thread starts it.
 */
package com.zenrovel.topden.chat;

import com.easemob.chat.EMChatManager;

class FetchMessageRunnable implements Runnable {
	
	final ChatImageLoader owner;

	FetchMessageRunnable(ChatImageLoader loader) {
		this.owner = loader;
	}

	@Override
	public void run() {
		EMChatManager.getInstance().asyncFetchMessage(owner.message);
	}
}
