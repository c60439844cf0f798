/*
 * Html.ImageGetter that returns null for every image source, so no drawable is supplied for any
 * img tag.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class MyImageGetter implements Html.ImageGetter {

	private Context mActivity;

	public MyImageGetter(Context activity) {
		mActivity = activity;
	}

	@Override
	public Drawable getDrawable(String source) {
		return null;
	}
}
