package com.zenrovel.thor.api;

/**
 * The grouped rows come back as one JSON string; each row holds the group-by fields and the
 * aggregate under its function name.
 */
public class GroupByResponse extends CommonResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
