/*
 * One image that may exist remotely, locally or both.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.topden.utils.StringUtil;

import java.io.Serializable;

public class ImageInfo  implements Serializable {
    public String title;
    public String desc;
    public String key;
    public String remoteUrl;
    public String locFile;
    public boolean hasSaved = false;

    public String getImgFile() {
        return !StringUtil.isEmpty(locFile) ? "file://" + locFile : remoteUrl;
    }
}
