/*
 * Decodes one image at a caller-chosen width and height for a PhotoView, toggling a ProgressBar
 * around the work. onPreExecute shows the spinner only when ImageUtils reports a nonzero picture
 * degree for the path, and doInBackground does the decode. onPostExecute always hides the spinner
 * and shows the view, falling back to the default_image drawable when decoding returns null.
 */
package com.zenrovel.topden.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.ImageCache;
import com.zenrovel.topden.widget.photoview.PhotoView;

public class PhotoLoader extends AsyncTask<Void,Void,Object> {
	
	private String path;
	private PhotoView photoView;
	private Context context;
	private ProgressBar progressBar;
	private int height ;
	private int width ;

	public PhotoLoader(Context context,String path,PhotoView photoView,ProgressBar progressBar, int width, int height ) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.progressBar = progressBar;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return ImageUtils.decodeScaleImage(path, width, height);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);
		progressBar.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		// Only decoded bitmaps are cached, keyed by path; the default drawable is not.
		if (bitmap != null) {
			ImageCache.getInstance().put(path, bitmap);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
		}
		photoView.setImageBitmap(bitmap);

	}

	 @Override
    protected void onPreExecute() {
	    super.onPreExecute();
       int degree = ImageUtils.readPictureDegree(path);
       // For example, a degree of 90 hides the view until onPostExecute runs, while a degree of 0
       // shows it immediately.
       if (degree != 0) {
     	  progressBar.setVisibility(View.VISIBLE);
     	  photoView.setVisibility(View.INVISIBLE);
       }else {
     	  progressBar.setVisibility(View.INVISIBLE);
     	  photoView.setVisibility(View.VISIBLE);
       }
    }
	
}
