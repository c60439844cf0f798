/*
 * Decodes a chat image thumbnail at 160 by 160 off the main thread, trying the local path first
 * and, for sent messages, the fallback path. On success onPostExecute shows and caches the bitmap
 * and attaches an ImageClickListener that reads this loader's path fields. On a null result with a
 * FAIL status and the network available, it refetches the message on a plain thread and does not
 * refresh any adapter afterward.
 */
package com.zenrovel.topden.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import androidx.core.app.AppUtils;

import com.easemob.chat.EMMessage;
import com.zenrovel.topden.utils.ImageCache;
import com.zenrovel.topden.utils.ImageUtils;

import java.io.File;

public class ChatImageLoader extends AsyncTask {

	private ImageView imageView = null;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	String fallbackPath = null;
	String localPath = null;
	String remotePath = null;
	EMMessage message = null;
	Activity activity;
	
	/**
	 * Seven positional arguments: local path, fallback path, remote path, chat type, ImageView,
	 * Activity, EMMessage. A received message without a local file returns null.
	 */
	@Override
	protected Object doInBackground(Object... args) {
		localPath = (String) args[0];
		fallbackPath = (String) args[1];
		remotePath = (String) args[2];
		EMMessage.ChatType chatType = (EMMessage.ChatType) args[3];
		imageView = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		if (new File(localPath).exists()) {
			return ImageUtils.decodeScaleImage(localPath, 160, 160);
		}else {
			if (message.direct == EMMessage.Direct.SEND) {
				return ImageUtils.decodeScaleImage(fallbackPath, 160, 160);
	        }
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			ImageCache.getInstance().put(localPath, bitmap);
			imageView.setClickable(true);
			imageView.setTag(localPath);
			imageView.setOnClickListener(new ImageClickListener(this));
		} else {
			if(message.status == EMMessage.Status.FAIL) {
				if(AppUtils.isNetworkAvailable(activity)) {
					// fetch the message again to get the remote image
	                new Thread(new FetchMessageRunnable(this)).start();
	            }
			}
		}
	}

}
