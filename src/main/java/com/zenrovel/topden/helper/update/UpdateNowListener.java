/*
 * Handles update now: it closes the dialog and runs verifyAndInstall with fromMd5 true. An already
 * downloaded, matching APK then installs right away, and any other case starts a download.
 */
package com.zenrovel.topden.helper.update;

import android.app.Activity;
import android.view.View;

import com.zenrovel.topden.data.bean.Version;

class UpdateNowListener implements View.OnClickListener {

  final UpdateDialog dialog;
  final Activity activityObserver;

  final Version version;

  UpdateNowListener(Activity activityObserver, UpdateDialog dialog, Version version) {
    this.activityObserver = activityObserver;
    this.dialog = dialog;
    this.version = version;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    UpdateManager.verifyAndInstall(activityObserver, version, true);
  }
}
