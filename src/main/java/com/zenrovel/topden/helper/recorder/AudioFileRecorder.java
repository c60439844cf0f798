/*
 * Records microphone audio with MediaRecorder into an AAC stream in an ADTS container at filePath.
 * start checks that external storage is mounted and creates the parent directory before it
 * configures the recorder, and stop ends and releases it. The mediaRecorder field is non-null only
 * between a successful start and the next stop, so stop without a started recording does nothing.
 */
package com.zenrovel.topden.helper.recorder;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.zenrovel.common.support.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 使用mediaRecorder 录音, 输出 AAC_ADTS 格式
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class AudioFileRecorder implements Recorder {

  private final String filePath;
  private MediaRecorder mediaRecorder;

  public AudioFileRecorder(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public void start() throws Exception {
    LogUtils.debug(filePath);
    String state = android.os.Environment.getExternalStorageState();
    if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
      throw new IOException("SD Card is not mounted,It is  " + state + ".");
    }

    File directory = new File(filePath).getParentFile();
    if (!directory.exists() && !directory.mkdirs()) {
      throw new IOException("Path to file could not be created");
    }

    mediaRecorder = new MediaRecorder();
    // MediaRecorder needs this order: source, then output format, then encoder and other settings,
    // then output file, prepare and start.
    try {
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      mediaRecorder.setAudioSamplingRate(8000);
      mediaRecorder.setOutputFile(filePath);
      mediaRecorder.prepare();
      mediaRecorder.start();
    } catch (Exception e) {
      // On any setup failure the recorder is released and the field cleared before the exception
      // is rethrown, so a later stop call finds nothing to stop.
      mediaRecorder.release();
      mediaRecorder = null;
      throw e;
    }
  }

  @Override
  public void stop() throws IOException {
    if (mediaRecorder != null) {
      try {
        mediaRecorder.stop();
      } finally {
        mediaRecorder.release();
        mediaRecorder = null;
      }
    }
  }
}
