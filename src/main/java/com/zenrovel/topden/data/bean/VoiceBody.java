/*
 * Extends FileBody with an int length, which defaults to 0, and its own secret field, and presets
 * the inherited type to "audio".
 */
package com.zenrovel.topden.data.bean;

public class VoiceBody extends FileBody {
    private int length;
    private String secret;

    public int getLength() {
        return this.length;
    }

    /**
     * This override reads this class's field, so calls made through a FileBody reference see it
     * too.
     */
    @Override
    public String getSecret() {
        return this.secret;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public VoiceBody() {
        this.type = "audio";
    }
}
