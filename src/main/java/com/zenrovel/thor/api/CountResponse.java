package com.zenrovel.thor.api;

/**
 * The count comes back as a number in data.
 */
public class CountResponse extends CommonResponse {

    private Long data;

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
