/*
 * Holds process-wide static state for the category menus and builds every server URL. getPath maps
 * an API key to a path under /Services/, with the generic getJobs path as fallback. getUrl puts
 * the host read from resources in front and appends a query string. The named helpers combine
 * these with values passed through encode.
 */
package com.cx.ongo.utils;

import android.content.Context;

import com.ongo.ravi_infotech.R;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Shared state of the menus and the server URLs. Every backend path is under "/Services/" on the
 * host set in R.string.host_url.
 */
public class OnGoConstants {
    public static final String Yes = "Yes";

    // Last OTP sent by the server; the screens compare the PIN entered with it.
    public static String LAST_OTP;
    /**
     * Category selection shared across the menu screens; empty until a screen sets it.
     */
    public static String MASTER_TYPE = "";
    public static String SUB_CATEGORY_TYPE = "";
    public static String P3RD_CATEGORY = "";
    public static boolean RESULT_FROM_3RD_LEVEL_CHILD = false;
    /**
     * One shared list: entries added by any screen stay visible to all until removed.
     */
    public static ArrayList<String> CategoryArrayList = new ArrayList<String>();

    public static String getHostUrl(Context ctx) {
        return Utils.getString(ctx, R.string.host_url);
    }

    /**
     * Path of an API key; "" is the generic jobs query. WebServices uses the same keys.
     */
    public static String getPath(String apiKey) {
        // A switch on String compares with equals, so a null key throws NullPointerException; any
        // unknown key, including "", maps to getJobs.
        switch (apiKey) {
            case "GET_MOBILE_OTP": return "/Services/getMobileOtp";
            case "FORGOT_OTP_SMS": return "/Services/getForgotOtp";
            case "FORGOT_OTP": return "/Services/resetPassword";
            case "REGISTER": return "/Services/createUser";
            case "LOGIN": return "/Services/login";
            case "FORGOT_PWD": return "/Services/forgotPassword";
            case "CHANGE_PWD": return "/Services/changePassword";
            case "UPDATE_MULTIPLE_PROPERTIES": return "/Services/updateMultipleProperties";
            case "UPLOAD_FILE": return "/Services/uploadFile";
            case "GET_CART": return "/Services/getCart";
            case "DELETE_CART": return "/Services/deleteCart";
            case "PLACE_ORDER": return "/Services/placeOrder";
            case "POST_SERVICE": return "/Services/postService";
            case "CHANGE_JOB_STATUS": return "/Services/changeJobStatus";
            case "PAYEE_USER_DETAILS": return "/Services/payeeUserDetails";
            case "POST_REVIEW": return "/Services/postComment";
            case "GET_JOB_COMMENTS": return "/Services/getJobComments";
            case "GET_LOYALTY_CARD": return "/Services/getLoyaltyCard";
            case "LOYALTY_ACTIVITY": return "/Services/addLoyaltyActivity";
            default: return "/Services/getJobs";
        }
    }

    // queryParams are appended as given ("k=v&k=v").
    public static String getUrl(Context ctx, String queryParams, String apiKey) {
        // The '?' is always added, so an empty query gives a URL ending in '?'.
        return getHostUrl(ctx) + getPath(apiKey) + "?" + queryParams;
    }

    public static String encode(String value) {
        try {
            // Null becomes ""; URLEncoder uses form encoding, so "Featured Products" becomes
            // "Featured+Products".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bare host-plus-path URLs, with no '?' and no query.
     */
    public static String login(Context ctx) {
        return getHostUrl(ctx) + getPath("LOGIN");
    }

    public static String get_Registered(Context ctx) {
        return getHostUrl(ctx) + getPath("REGISTER");
    }

    public static String forgot_Pwd(Context ctx) {
        return getHostUrl(ctx) + getPath("FORGOT_PWD");
    }

    public static String change_Pwd(Context ctx) {
        return getHostUrl(ctx) + getPath("CHANGE_PWD");
    }

    public static String postReviews(Context ctx) {
        return getHostUrl(ctx) + getPath("POST_REVIEW");
    }

    public static String postServices(Context ctx) {
        return getHostUrl(ctx) + getPath("POST_SERVICE");
    }

    public static String placeOrder(Context ctx) {
        return getHostUrl(ctx) + getPath("PLACE_ORDER");
    }

    public static String changeJobStatus(Context ctx) {
        return getHostUrl(ctx) + getPath("CHANGE_JOB_STATUS");
    }

    // Jobs of the named type, e.g. "Featured Products".
    public static String getNotifications(String mallId, String name, Context ctx) {
        // apiKey "" makes getPath fall through to /Services/getJobs.
        return getUrl(ctx, "type=" + encode(name) + "&mallId=" + encode(mallId), "");
    }

    /**
     * Same query shape as getNotifications, keyed by the tab name.
     */
    public static String getCustomTabs(String tabName, String mallId, Context ctx) {
        return getUrl(ctx, "type=" + encode(tabName) + "&mallId=" + encode(mallId), "");
    }

    public static String get_LoyaltyCard(String email, String mallId, Context ctx) {
        return getUrl(ctx, "email=" + encode(email) + "&mallId=" + encode(mallId), "GET_LOYALTY_CARD");
    }

    public static String getParticularJobCalenderEvents(String mallId, String jobId, Context ctx) {
        // Only mallId and jobId are encoded; the type and refTypeProperty values are fixed
        // literals.
        return getUrl(ctx, "type=Events&mallId=" + encode(mallId) + "&refTypeProperty=jobId&refId=" + encode(jobId), "");
    }

    public static String getProductCategories(String mallId, Context ctx) {
        return getUrl(ctx, "type=ProductCategories&mallId=" + encode(mallId), "");
    }

    /**
     * fbUserId is inserted without encoding.
     */
    public static String getFacebookProfileImage(String fbUserId) {
        return "https://graph.facebook.com/" + fbUserId + "?fields=picture.type(large)";
    }

    public static String getFacebookCoverImage(String fbUserId) {
        return "https://graph.facebook.com/" + fbUserId + "?fields=cover";
    }
}
