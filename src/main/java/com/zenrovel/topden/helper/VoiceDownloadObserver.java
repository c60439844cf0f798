/*
 * Passes the local path of a finished voice download to the player's current listener, if there is
 * one. Completion and errors are ignored, so an error produces no callback.
 */
package com.zenrovel.topden.helper;

import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

class VoiceDownloadObserver extends RxObserver<String> {
  final VoicePlayer player;

  VoiceDownloadObserver(VoicePlayer player) {
    this.player=player;
  }

  @Override
  public void onNext(String s) {
    if (player.listener != null) {
      player.listener.onFileReady(s);
    }
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(RxException e) {
  }
}
