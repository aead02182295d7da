package com.cx.ongo.manager;

/**
 * Body of one HTTP reply ("" when the request failed).
 */
public class HttpResponseDto {
    private String mResponse = "";

    public String getmResponse() {
        return mResponse;
    }

    public void setmResponse(String response) {
        mResponse = response;
    }
}
