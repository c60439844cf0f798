/*
 * Loads a chat thumbnail off the main thread. doInBackground unpacks six positional arguments into
 * fields and decodes the local file. onPostExecute then either shows and caches the bitmap, or
 * starts a FetchMessageTask for failed or received messages, and that task refreshes the adapter
 * when it finishes. The fields are written on the background thread and read later on the main
 * thread and by the helper listener and task.
 */
package com.zenrovel.topden.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import androidx.core.app.AppUtils;

import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.zenrovel.topden.utils.ImageCache;

import java.io.File;

public class AdapterImageLoader extends AsyncTask {

	private ImageView imageView = null;

	/**
	 * Argument order is local path, fallback path, ImageView, Activity, EMMessage, BaseAdapter; a
	 * missing local file yields null.
	 */
	@Override
	protected Object doInBackground(Object... args) {
		localPath = (String) args[0];
		String fallbackPath = (String) args[1];
		imageView = (ImageView) args[2];
		activity = (Activity) args[3];
		message = (EMMessage) args[4];
		adapter = (BaseAdapter) args[5];
		if (new File(localPath).exists()) {
			return ImageUtils.decodeScaleImage(localPath, 120, 120);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			ImageCache.getInstance().put(localPath, bitmap);
            imageView.setClickable(true);
            imageView.setTag(localPath);
            imageView.setOnClickListener(new ImageTagClickListener(this));
			
		} else {
			if (message.status == EMMessage.Status.FAIL || message.direct == EMMessage.Direct.RECEIVE) {
				if(AppUtils.isNetworkAvailable(activity)){
					new FetchMessageTask(this).execute();
				}
			}
		}
	}

	String localPath = null;
	EMMessage message = null;
	Activity activity;
	BaseAdapter adapter;

}
