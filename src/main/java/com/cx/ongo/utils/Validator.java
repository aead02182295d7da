package com.cx.ongo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks used by the login, sign-up and profile forms.
 */
public class Validator {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern YOUTUBE = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static boolean emailValidate(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    // A mobile number has 10 digits.
    public static boolean phoneValidate(String phone) {
        return phone != null && phone.trim().matches("[0-9]{10}");
    }

    public static boolean userNameValidate(String name) {
        return name != null && name.trim().length() >= 3;
    }

    public static boolean passwordValidate(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    // The YouTube video id in the url, or null when it is not a YouTube link.
    public static String youtubeIdValidate(String url) {
        if (url == null)
            return null;
        Matcher matcher = YOUTUBE.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
