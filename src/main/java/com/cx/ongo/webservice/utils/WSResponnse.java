package com.cx.ongo.webservice.utils;

/**
 * Reply of WebServices.invokeWebService, on the UI thread. On failure success is false and
 * response is "" (never null).
 */
public interface WSResponnse {
    void onResponse(boolean success, String response);
}
