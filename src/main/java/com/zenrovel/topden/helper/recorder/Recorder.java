/*
 * Start and stop contract for a recording; start may throw any Exception, while stop throws only
 * IOException.
 */
package com.zenrovel.topden.helper.recorder;

import java.io.IOException;

public interface Recorder {
  /**
   * 开始录制
   */
  void start() throws Exception;
  /**
   * 停止录制
   */
  void stop() throws IOException;

}
