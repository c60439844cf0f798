/*
 * Dialog click handler that, whatever button was pressed, passes its stored target, items and
 * index on to PermissionChecker.requestPermissions.
 */
package com.zenrovel.topden.helper.dialog;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {

  final Object target;

  final String[] items;

  final int index;

  ItemClickListener(Object target, String[] items, int index) {
    this.target = target;
    this.items = items;
    this.index = index;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    PermissionChecker.requestPermissions(target, items, index);
  }
}
