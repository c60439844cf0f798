/*
 * Calls View.postOnAnimation from a class marked for API level 16.
 */
package com.zenrovel.topden.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable){
		view.postOnAnimation(runnable);
	}
}
