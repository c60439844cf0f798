/*
 * Image message body: sets type to img and adds a thumbnail and Size.
 */
package com.zenrovel.topden.bean;

public class ImageBody extends FileBody {

    public ImageBody() {
        this.type = "img";
    }
    private Size size = new Size();

    private String thumb;

    public String getThumb() {
        return thumb;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
