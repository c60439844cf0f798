/*
 * Holds one image in public fields: a selection flag, a saved flag, a remote URL, a local file
 * path, a key and text fields. It also picks which location to display.
 */
package com.zenrovel.topden.data.bean;

import android.text.TextUtils;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    public boolean isSelect = false;

    public boolean hasSaved = false;

    public String remoteUrl;

    public String locFile;

    public String key;

    public String desc;

    public String title;

    public String getImgFile() {
        if (!TextUtils.isEmpty(locFile)){
            return "file://"+locFile;
        } else {
            return remoteUrl;
        }
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "remoteUrl='" + remoteUrl + '\'' +
                ", locFile='" + locFile + '\'' +
                ", key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                ", title='" + title + '\'' +
                ", hasSaved=" + hasSaved +
                '}';
    }
}
