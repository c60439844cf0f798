/*
 * Holds four values read from an update response: two integer version numbers, a download address
 * string and an integer update flag. Each has a plain getter and setter, with no checks and no
 * defaults beyond Java's zero and null.
 */
package com.pt.ptbase.Bean;

/*
 请求H5更新返回的结果
 */
public class H5NetBean {

  private int  androidMatchVersion;
  private int   currentVersion;
  private String  downoadUrl;
  private int  update;

  public int getAndroidMatchVersion() {
    return androidMatchVersion;
  }

  public int getCurrentVersion() {
    return currentVersion;
  }

  public String getDownoadUrl() {
    return downoadUrl;
  }

  public int getUpdate() {
    return update;
  }

  public void setAndroidMatchVersion(int androidMatchVersion) {
    this.androidMatchVersion = androidMatchVersion;
  }

  public void setCurrentVersion(int currentVersion) {
    this.currentVersion = currentVersion;
  }

  public void setDownoadUrl(String downoadUrl) {
    this.downoadUrl = downoadUrl;
  }

  public void setUpdate(int update) {
    this.update = update;
  }
}
