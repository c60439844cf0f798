/*
 * Handles the retry button of the failed-checksum tip: it starts a new download of the version's
 * APK through UpdateManager.downloadApk for the stored activity.
 */
package com.zenrovel.topden.helper.update;

import android.app.Activity;
import android.view.View;

import com.zenrovel.topden.data.bean.Version;

class RetryListener implements View.OnClickListener {

  final Activity owner;
  final Version version;

  RetryListener(Activity owner, Version version) {
    this.owner = owner;
    this.version = version;
  }

  @Override
  public void onClick(View v) {
    UpdateManager.downloadApk(owner, version);
  }
}
