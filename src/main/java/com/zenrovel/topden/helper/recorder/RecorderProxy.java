/*
 * Recorder that creates an AudioFileRecorder for the given path and forwards each start and stop
 * call to it unchanged.
 */
package com.zenrovel.topden.helper.recorder;

import java.io.IOException;

/**
 * 录音代理类
 */
public class RecorderProxy implements Recorder {

  private final Recorder delegate;

  public RecorderProxy(String filePath) {
    this.delegate = new AudioFileRecorder(filePath);
  }

  @Override
  public void start() throws Exception {
    delegate.start();
  }

  @Override
  public void stop() throws IOException {
    delegate.stop();
  }

}
