/*
 * On subscription, downloads url to localPath with the player's file manager, then emits localPath
 * once downloadFile returns and completes. VoicePlayer subscribes to it through RxUtils, which
 * chooses the threads.
 */
package com.zenrovel.topden.helper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

class VoiceDownloadOnSubscribe implements Observable.OnSubscribe<String> {
  final VoicePlayer player;

  final String url;

  final String localPath;

  VoiceDownloadOnSubscribe(VoicePlayer player,String url, String localPath) {
    this.player=player;this.url = url;this.localPath = localPath;
  }

  @Override
  public void call(Subscriber<? super String> subscriber) {
    Observer<? super String> observer = subscriber;
    player.fileManager.downloadFile(url, localPath, null, null);
    observer.onNext(localPath);
    observer.onCompleted();
  }
}
