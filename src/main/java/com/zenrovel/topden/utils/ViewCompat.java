/*
 * Wraps two platform calls: setting a view background from a drawable resource through ViewUtils,
 * and muting the system audio stream without showing UI.
 */
package com.zenrovel.topden.utils;

import android.media.AudioManager;
import android.view.View;

public class ViewCompat {

  public static void setBackground(View target, int resid) {
    target.setBackground(ViewUtils.getDrawable(target.getContext(), resid));
  }

  public static void setStreamMute(AudioManager manager) {
    manager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
  }
}
