/*
 * Click handler that AdapterImageLoader attaches to a loaded thumbnail; on click it reads the
 * loader's local path.
 */
package com.zenrovel.topden.chat;

import android.view.View;

class ImageTagClickListener implements View.OnClickListener {
	
	final AdapterImageLoader owner;

	ImageTagClickListener(AdapterImageLoader loader) {
		this.owner = loader;
	}

	@Override
	public void onClick(View v) {
		String clickPath = owner.localPath;
	}
}
