package com.cx.ongo.db;

/**
 * Log tag and database version, plus one mutable flag shared process-wide.
 */
public class Constants {

    public static final String TAG = "OnGoDb";

    // Whether the user came to the Reviews screen from the Review menu item.
    public static boolean ScreenFromReviews = false;

    // Database Version
    public static final int DB_VERSION = 8;
}
