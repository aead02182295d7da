package com.cx.ongo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the "OnGOPref" preferences, the same file the screens open themselves.
 */
public class SharedPref {
    private static SharedPreferences mSharedPref;

    public static void init(Context context) {
        mSharedPref = context.getApplicationContext().getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE);
    }

    // init runs only in the splash screen, so the file is opened through the running application.
    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null)
                return app.getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE);
        } catch (Exception e) {
        }
        return mSharedPref;
    }

    public static String read(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void write(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
