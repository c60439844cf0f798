/*
 * Dialog click handler that ignores which button was pressed and reports its stored position and
 * items to the permission callback.
 */
package com.zenrovel.topden.helper.dialog;

import android.content.DialogInterface;

import java.util.Arrays;

class ItemChoiceListener implements DialogInterface.OnClickListener {

  final PermissionChecker.PermissionCallback callback;

  final int position;

  final String[] items;

  ItemChoiceListener(PermissionChecker.PermissionCallback callback, int position, String[] items) {
    this.callback = callback;
    this.position = position;
    this.items = items;
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Arrays.asList gives a fixed-size list backed by the array, so it cannot grow or shrink.
    callback.onPermissionsResult(position, Arrays.asList(items));
  }
}
