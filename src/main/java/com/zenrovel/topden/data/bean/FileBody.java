package com.zenrovel.topden.data.bean;

/**
 * Body of a message that carries a file: its remote url, the local copy and the file name.
 * ImageBody and VoiceBody replace the "file" tag with their own.
 */
public class FileBody extends Body {

    private String filename;
    private String url;
    private String localurl;
    private String secret;

    public FileBody() {
        type = "file";
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalurl() {
        return localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
