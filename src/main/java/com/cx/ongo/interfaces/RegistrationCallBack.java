package com.cx.ongo.interfaces;

import org.json.JSONException;

public interface RegistrationCallBack {

    void registrationCallBack(String status, String message) throws JSONException;
}
