/*
 * Single-method callback taking a response and requestedFor string; implementations may throw
 * JSONException.
 */
package com.cx.ongo.interfaces;

import org.json.JSONException;

public interface RegistrationCallBack {

    void registrationCallBack(String response, String requestedFor) throws JSONException;
}
