/*
 * Handles the later button: it closes the dialog and sets AppConfig's nextUpdate, which
 * checkUpdate reads to stay silent when later is offered again.
 */
package com.zenrovel.topden.helper.update;

import android.view.View;

import com.zenrovel.topden.context.AppConfig;

class LaterUpdateListener implements View.OnClickListener {

  final UpdateDialog dialog;

  LaterUpdateListener(UpdateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    AppConfig.getInstance().nextUpdate = true;//标记稍后更新,不再提示
  }
}
