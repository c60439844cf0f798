/*
 * Fetches the owning AdapterImageLoader's message in the background, then back on the main thread
 * calls notifyDataSetChanged so the list rebinds its rows.
 */
package com.zenrovel.topden.chat;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

class FetchMessageTask extends AsyncTask<Void, Void, Void> {
	
	final AdapterImageLoader owner;

	FetchMessageTask(AdapterImageLoader loader) {
		this.owner = loader;
	}

	@Override
	protected Void doInBackground(Void... params) {
		EMChatManager.getInstance().asyncFetchMessage(owner.message);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		owner.adapter.notifyDataSetChanged();
	}
}
