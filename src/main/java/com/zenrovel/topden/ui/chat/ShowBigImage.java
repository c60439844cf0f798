/*
 * Displays one image full screen, taken from a local uri or downloaded from a remote path. An
 * existing local file is shown from ImageCache when cached, or else decoded by PhotoLoader on the
 * thread pool. For a remote path, a progress dialog is shown and a local file path is built in the
 * image folder or, failing that, the camera folder; the image is then either downloaded on a new
 * thread with BigImageCallback or loaded from the file already stored there. Tapping the image
 * closes the screen, and tapping the info text saves the held bitmap to the media store.
 */
package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.zenrovel.topden.chat.PhotoLoader;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.ImageCache;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.widget.photoview.PhotoView;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.PTTools;

import java.io.File;
import java.util.HashMap;

public class ShowBigImage extends Activity {
	int defaultImageRes=R.drawable.failimg;
	private ProgressBar loadingBar;
	ProgressDialog progressDialog;
	Bitmap bitmap;
	PhotoView photoView;

	public static final int DEFAULT_FLAG=0;
	String localPath;
	
	TextView infoText;
	
	boolean resultChanged;
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is set only when resultChanged is true; otherwise the caller gets the default
		// result.
		if(resultChanged){
			setResult(RESULT_OK);
		}
	    PTTools.loge("finish19");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		infoText = (TextView) findViewById(R.id.image_info);
		photoView = (PhotoView) findViewById(R.id.image);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		// Falls back to R.drawable.failimg when no "default_image" extra is given.
		defaultImageRes=getIntent().getIntExtra("default_image", R.drawable.failimg);
		Uri imageUri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getExtras().getString("remotepath");
		String secret = getIntent().getExtras().getString("secret");
			System.err.println("show big image uri:" + imageUri + " remotepath:"
					+ remotepath);

			// 本地图片存在，直接显示
			if (imageUri != null && new File(imageUri.getPath()).exists()) {
				// The save text is shown for local images and hidden when only the placeholder is
				// shown.
				infoText.setVisibility(View.VISIBLE);
				System.err.println("showbigimage file exists. directly show it");
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The cache is keyed by file path; a hit skips decoding entirely.
				bitmap = ImageCache.getInstance().get(imageUri.getPath());
				if (bitmap == null) {
					 PhotoLoader photoLoader = new PhotoLoader(this, imageUri.getPath(), photoView, loadingBar,640,960);
					// THREAD_POOL_EXECUTOR lets the decode run alongside other AsyncTasks instead
					// of waiting in the default serial queue.
					photoLoader
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					photoView.setImageBitmap(bitmap);
				}
			} else if (remotepath != null) { // 去服务器下载图片
				System.err.println("download remote image");
				HashMap<String, String> maps = new HashMap<String, String>();
				// The share-secret header is added only when a non-empty secret was passed.
				if (!TextUtils.isEmpty(secret)) {
					maps.put("share-secret", secret);
				}
				String st1 = getResources().getString(R.string.Was_in_the_process_of_loading);
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Touches outside the dialog do not close it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(st1);
				progressDialog.show();
				//先将file存在sd卡，若为null，则存入相册文件夹
				if(remotepath.contains("/")){
					File file = PathUtil.getInstance().getImagePath();
					if (file == null) {
						file = ImageUtils.createImageFileInCameraFolder();
						if (file == null) {
							CustomToast.show(this,"sd卡不存在，无法下载图片",Toast.LENGTH_SHORT);
						}else{
							localPath= file.getAbsolutePath() + "/"
									+ remotepath.substring(remotepath.lastIndexOf("/") + 1);
						}
					}else{
						localPath= file.getAbsolutePath() + "/"
								+ remotepath.substring(remotepath.lastIndexOf("/") + 1);
					}
				}else{
					File file = PathUtil.getInstance().getImagePath();
					if (file == null) {
						file = ImageUtils.createImageFileInCameraFolder();
						if (file == null) {
							CustomToast.show(this,"sd卡不存在，无法下载图片",Toast.LENGTH_SHORT);
						}else{
							localPath = file.getAbsolutePath() + "/" + remotepath;
						}
					}else{
						localPath = file.getAbsolutePath() + "/" + remotepath;
					}
				}
				// The download starts only when nothing is already stored at localPath. A file
				// already stored there is shown directly.
				if (localPath == null) {
					progressDialog.dismiss();
					// With no local path the dialog is closed and the placeholder image is shown.
					photoView.setImageResource(defaultImageRes);
				} else if(!new File(localPath).exists()) {
					HttpFileManager httpFileMgr = new HttpFileManager(this);
					BigImageCallback callback = new BigImageCallback(this);
					// The download runs on a plain thread, and the callback is given this
					// activity.
					new Thread(new ImageDownloadTask(this,httpFileMgr,remotepath, maps, callback)).start();
				} else {
					progressDialog.dismiss();
					PhotoLoader photoLoader = new PhotoLoader(this, localPath, photoView, loadingBar,640,960);
					photoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				// With neither a usable local file nor a remote path, the placeholder is shown and
				// saving is not offered.
				photoView.setImageResource(defaultImageRes);
				infoText.setVisibility(View.GONE);
			}

		// Any tap on the image closes the viewer.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    PTTools.loge("finish18");
			    finish();
			}
		});
		infoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving works only when a bitmap is held. A local image that the photo loader
				// decoded is taken from the cache, where the loader put it. The file name is the
				// current millisecond time plus ".jpg", for example "1234567890123.jpg".
				if (bitmap == null && imageUri != null) {
					bitmap = ImageCache.getInstance().get(imageUri.getPath());
				}
				if (bitmap!=null) {
					String fileName = System.currentTimeMillis() + ".jpg";
					// The image is stored with the file name as its title and an empty
					// description.
					MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),bitmap, fileName, "");
					CustomToast.show(ShowBigImage.this,"已保存："+fileName,Toast.LENGTH_SHORT);
				}
			}
		});
	}

}
