/*
 * Plays voice messages with a tap-to-toggle behaviour. play remembers the url and maps it to a
 * file in the app's voice folder. Once that file exists or has been downloaded, play hands its
 * path to the listener's onFileReady, and the listener is expected to call playLocal, which does
 * the actual playing. currentUrl is the shared toggle state: a second play with the same url stops
 * playback, and stopping, completion or a play error reset it to empty.
 */
package com.zenrovel.topden.helper;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.easemob.cloud.HttpFileManager;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.utils.FileUtil;
import com.zenrovel.topden.utils.rx.RxUtils;
import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VoicePlayer {

  private CompositeSubscription subscriptions;

  private String currentUrl = "";

  final HttpFileManager fileManager;

  private final MediaPlayer mediaPlayer;

  PlaybackListener listener;

  private String voiceFolder = FileUtil.createAPPFolder("voice");

  private static VoicePlayer instance;

  private VoicePlayer() {
    MainApplication mainApplication = MainApplication.getInstance();
    MainApplication application = mainApplication.getApplication();
    subscriptions = new CompositeSubscription();
    fileManager = new HttpFileManager(application);
    mediaPlayer = new MediaPlayer();
  }

  public static VoicePlayer getInstance() {
    if (instance == null) {
      instance = new VoicePlayer();
    }
    return instance;
  }

  public void play(String url, PlaybackListener listener) {
    this.listener = listener;
    // url must not be null. Tapping the url that is already current cancels its pending download
    // and stops playback instead of restarting it.
    if (url.equals(currentUrl)) {
      subscriptions.clear();
      stopPlaying();
      return;
    } else {
      currentUrl = url;
    }
    String fileName = null;
    if (!TextUtils.isEmpty(url)) {
      int lastSlash = url.lastIndexOf("/");
      if (lastSlash != -1) {
        // The name keeps its leading slash so it can be appended straight to the folder: a url
        // ending in /v/a.amr gives "/a.amr".
        fileName = url.substring(lastSlash, url.length());
      }
    }
    if (!TextUtils.isEmpty(fileName)) {
      String localPath = voiceFolder + fileName;
      if (new File(localPath).exists()) {
        if (this.listener != null) {
          this.listener.onFileReady(localPath);
        }
      } else {
        Subscription subscription = RxUtils.setObsMainThread(
            Observable.create(new VoiceDownloadOnSubscribe(this, url, localPath)))
            .subscribe(new VoiceDownloadObserver(this));
        // Downloads are tracked so that clear() in a later tap or in release stops their
        // callbacks.
        subscriptions.add(subscription);
      }
    }
  }

  public void release() {
    this.listener = null;
    subscriptions.clear();
    // Unlike stopPlaying, this sends no onStop, since the listener has already been dropped.
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.reset();
    }
    currentUrl = "";
  }

  public void stopPlaying() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
			mediaPlayer.reset();
      if (listener != null) {
        listener.onStop();
      }
    }
    currentUrl = "";
  }

  public void playLocal(String filePath) {
    String playingUrl = currentUrl;
    stopPlaying();
    // Only the file of the current url keeps it, so a second tap on that voice stops it.
    currentUrl = filePath.endsWith(playingUrl.substring(playingUrl.lastIndexOf("/") + 1)) ? playingUrl : "";
    try {
			// stopPlaying resets only a player that is playing; a finished or failed player must
			// be reset here before setDataSource.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					currentUrl = "";
					if (listener != null) {
						listener.onStop();
					}
				}
			});
			mediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
      currentUrl = "";
      if (listener != null) {
        listener.onStop();
      }
    }
  }

  public interface PlaybackListener {

    void onFileReady(String localPath);

    void onStop();
  }
}
