/*
 * Serializable width and height pair. Both are primitive ints, so an unset dimension stays 0
 * rather than null.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * Pixel size of an image body: {"width":..,"height":..}.
 */
public class Size implements Serializable {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
