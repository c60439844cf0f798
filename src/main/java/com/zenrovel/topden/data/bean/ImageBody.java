/*
 * An image message body that extends FileBody and adds a size, a thumbnail reference and that
 * thumbnail's secret.
 */
package com.zenrovel.topden.data.bean;

public class ImageBody extends FileBody {
    private Size size;
    private String thumb;
    private String thumb_secret;

    public ImageBody() {
        super();
        // The size starts as a fresh object, so getSize is non-null unless setSize(null) is
        // called. The inherited type field is set to "img" for every instance.
        size = new Size();
        type = "img";
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_secret() {
        return thumb_secret;
    }

    public void setThumb_secret(String thumb_secret) {
        this.thumb_secret = thumb_secret;
    }
}
