package com.cx.ongo.manager;

import android.content.Context;

/**
 * Synchronous GET of the Facebook Graph URLs (cover and profile picture); run it off the UI thread.
 */
public class NetworkManager {

    public HttpResponseDto getCoverProfileImage(String url, Context context) {
        HttpResponseDto responseDto = new HttpResponseDto();
        String body = MainManager.getInstance().getResponse(url, null);
        if (body != null)
            responseDto.setmResponse(body);
        return responseDto;
    }
}
