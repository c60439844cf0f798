/*
 * Lazily created singleton owning one Volley queue; init must supply a Context before the first
 * request, because the queue is built from it on first use.
 */
package com.zenrovel.topden.common.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetThorController {

	private Context mContext;
	private RequestQueue mRequestQueue;
	private static NetThorController mController;

	private NetThorController() {
	};

	public static NetThorController getInstance() {
		if (mController == null) {
			mController = new NetThorController();
		}
		return mController;
	}

	public void init(Context context) {
		mContext = context;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	/**
	 * The tag lets cancelPendingRequests remove this request later.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag); 
		getRequestQueue().add(req);
	}
	
	/**
	 * 取消该tag的所有请求
	 * @param tag
	 */
	public void cancelPendingRequests(String tag) {
		// Skipped when nothing was ever queued, as the queue doesn't exist yet.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
