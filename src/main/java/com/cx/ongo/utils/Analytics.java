/*
 * Sends named events to Facebook's AppEventsLogger through a lazily created singleton. The
 * singleton keeps only the application context, so the first caller's activity is not retained.
 * eventCreate copies the string map into a Bundle, logs it locally and swallows any exception the
 * logger throws.
 */
package com.cx.ongo.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;

/**
 * Logs named app events ("Profile", "Cart View", "Products Favorite", ...) to Facebook analytics.
 */
public class Analytics {
    private static Analytics instance;
    private Context mContext;

    private Analytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null)
            instance = new Analytics(context);
        return instance;
    }

    public void eventCreate(String eventName, HashMap<String, String> values) {
        Bundle bundle = new Bundle();
        // A null map sends the event with an empty Bundle.
        if (values != null) {
            for (String key : values.keySet())
                bundle.putString(key, values.get(key));
        }
        Log.i("Analytics", eventName + " " + values);
        try {
            AppEventsLogger.newLogger(mContext).logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.e("Analytics", "" + e.getMessage());
        }
    }
}
