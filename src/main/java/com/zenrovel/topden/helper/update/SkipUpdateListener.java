/*
 * Handles the skip button: it closes the dialog and saves this version's code under skipUpdate, so
 * checkUpdate stays silent for that exact code while skipping is offered.
 */
package com.zenrovel.topden.helper.update;

import android.view.View;

import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.Version;

class SkipUpdateListener implements View.OnClickListener {

  final UpdateDialog dialog;
  final Version version;

  SkipUpdateListener(UpdateDialog dialog, Version version) {
    this.dialog = dialog;
    this.version = version;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppConfig.getInstance().saveIntExtra(AppConfig.Key.skipUpdate, version.getVersionCode());
  }
}
