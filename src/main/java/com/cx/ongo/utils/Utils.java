/*
 * Static helpers shared across the screens. They cache typefaces by asset path, resolve the mall
 * and store from preferences with resource fallbacks, and look up widgets stored through
 * OnGoDaoImpl. One shared progress dialog is kept at a time. For prices, extractNumbers strips
 * text to digits and dots and feeds both the comma formatters and the discount calculation. The
 * remaining helpers wrap platform and library calls for toasts, images, GPS prompting, the
 * keyboard, Firebase push tokens, Facebook logout and UTC time conversion.
 */
package com.cx.ongo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.facebook.login.LoginManager;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: toasts, fonts, preferences, prices and images.
 */
public final class Utils {
    private static final String TAG = "Utils";
    /**
     * Name of the preferences file read by the helpers below.
     */
    public static final String PREF = "OnGOPref";
    public static final String GUEST_USER_ID = "GUEST_USER_ID";

    public static final String regular_Font = "fonts/OpenSans-Regular.ttf";
    public static final String semiBold_Font = "fonts/OpenSans-Semibold.ttf";
    public static final String roboto = "fonts/Roboto-Regular.ttf";
    public static final String roboto_light = "fonts/Roboto-Light.ttf";
    public static final String roboto_bold = "fonts/Roboto-Bold.ttf";
    public static final String droidSerif = "fonts/DroidSerif-Regular.ttf";

    /**
     * Typeface cache keyed by asset path, so each font file is loaded from assets once per
     * process.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
    /**
     * At most one dialog is tracked; showProgress closes the previous one first.
     */
    private static ProgressDialog progressDialog;

    private Utils() {
    }

    // Posted to the main looper, because OnGoDBHandler.onUpgrade may call this off the UI thread.
    public static void toast(final String message, final Context ctx) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // viewType is "TextView", "EditText" or "Button"; all of them are TextViews.
    public static void setFont(View view, String font, String viewType) {
        // Views that are not TextViews are left unchanged.
        if (!(view instanceof TextView))
            return;
        try {
            Typeface typeface = fonts.get(font);
            if (typeface == null) {
                // A missing asset throws here, is logged and leaves the typeface as it was;
                // nothing is cached, so the next call tries again.
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), font);
                fonts.put(font, typeface);
            }
            ((TextView) view).setTypeface(typeface);
        } catch (Exception e) {
            Log.e(TAG, "font " + font + ": " + e.getMessage());
        }
    }

    public static String getMallId(Context ctx) {
        try {
            // A stored selection wins; a missing or empty value falls back to the mall_id
            // resource, and any exception yields "".
            String mallId = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("selected_mall_id", null);
            if (mallId != null && !mallId.isEmpty())
                return mallId;
            return getString(ctx, R.string.mall_id);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getString(Context ctx, int resId) {
        return ctx.getResources().getString(resId);
    }

    public static void loadImage(ImageView view, String url, Context ctx) {
        // Null, blank and the literal text "null" all show the launcher icon without loading.
        if (!isNotNull(url)) {
            view.setImageResource(R.drawable.ic_launcher);
            return;
        }
        // Picasso loads asynchronously and shows the launcher icon while loading and on error.
        Picasso.with(ctx).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(view);
    }

    public static boolean isNotNull(String s) {
        // The "null" check ignores case, so "NULL" and "   " both count as absent.
        return s != null && !s.trim().isEmpty() && !s.equalsIgnoreCase("null");
    }

    public static Widgets isWidgetVisible(ArrayList<Widgets> widgets, String name, Context ctx) {
        if (widgets != null) {
            for (Widgets widget : widgets) {
                // Returns the first widget whose Name matches, ignoring case; null entries are
                // skipped, and null comes back when none match.
                if (widget != null && name.equalsIgnoreCase(widget.Name))
                    return widget;
            }
        }
        return null;
    }

    public static Widgets isWidgetVisible(String name, Context ctx) {
        // Reads the current mall's widgets from the database on every call.
        return isWidgetVisible(new OnGoDaoImpl(ctx).getWidgets(getMallId(ctx)), name, ctx);
    }

    public static String getWidgetDisplayName(Widgets widget) {
        if (widget == null)
            return null;
        // Display_Name wins when isNotNull accepts it; otherwise the raw Name is used.
        return isNotNull(widget.Display_Name) ? widget.Display_Name : widget.Name;
    }

    // ItemCode of the selected store (pref STOREID), else of the mall's default store; "" if unknown.
    public static String getStoreItemCode(Context ctx) {
        OnGoDaoImpl dao = new OnGoDaoImpl(ctx);
        String storeId = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("STOREID", null);
        // Falls back from the STOREID preference to the current mall's defaultStoreId; with no id,
        // or no stored store, the result is "".
        if (!isNotNull(storeId)) {
            com.cx.ongo.dto.Mall.MallJob mall = dao.getParticularMall(getMallId(ctx));
            storeId = mall == null ? null : mall.defaultStoreId;
        }
        String storeJson = isNotNull(storeId) ? dao.getParticularStore(storeId) : null;
        return storeJson == null ? "" : dao.getName("ItemCode", storeJson);
    }

    public static void showProgress(Context ctx, boolean cancelable, String message) {
        // Dismisses any earlier dialog so two never stack.
        hideProgress(ctx);
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgress(Context ctx) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "hideProgress: " + e.getMessage());
        }
        // The reference is cleared even if dismiss threw, so the next call starts fresh.
        progressDialog = null;
    }

    // "1200" -> "1,200", "1200.5" -> "1,200.50"; text without a number is returned unchanged.
    public static String getNumbersWithCommas(String value) {
        String number = extractNumbers(value);
        try {
            BigDecimal decimal = new BigDecimal(number);
            // stripTrailingZeros decides the pattern: "1200.5" has scale 1 and gets two decimals,
            // while "1200.00" strips to scale 0 and gives "1,200".
            return new DecimalFormat(decimal.stripTrailingZeros().scale() > 0 ? "#,##0.00" : "#,##0").format(decimal);
        } catch (Exception e) {
            // An empty extraction or a string with two dots makes BigDecimal throw, and the input
            // comes back unchanged.
            return value;
        }
    }

    public static String getCurrency(String currencyType) {
        if (currencyType == null)
            return "";
        try {
            // An ISO 4217 code such as "inr" is upper-cased and mapped to its symbol for the
            // default locale; an unknown code comes back as given.
            return Currency.getInstance(currencyType.trim().toUpperCase(Locale.ENGLISH)).getSymbol();
        } catch (Exception e) {
            return currencyType;
        }
    }

    /**
     * MRP less the discount ("10%" is a percentage, anything else an amount), plus the delivery
     * charges given as the third value. Values that are not numbers count as 0.
     */
    public static String getMRPAfterDisc(String mrp, String discount, String deliveryCharges) {
        double price = toDouble(mrp);
        // Any '%' makes the discount a percentage: mrp "1000", discount "10%" and delivery "50"
        // give 1000 - 100 + 50 = 950.
        if (discount != null && discount.contains("%"))
            price = price - price * toDouble(discount) / 100;
        else
            price = price - toDouble(discount);
        price = price + toDouble(deliveryCharges);
        // Rounded half-up to two places, then trailing zeros dropped: 949.995 becomes "950" and
        // 99.50 becomes "99.5".
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double toDouble(String value) {
        try {
            // Text without digits extracts to "" and fails to parse, giving 0; "1.2.3" also fails
            // and gives 0.
            return Double.parseDouble(extractNumbers(value));
        } catch (Exception e) {
            return 0;
        }
    }

    // Keeps digits and dots, e.g. "Rs. 1,200.50" -> "1200.50".
    public static String extractNumbers(String value) {
        if (value == null)
            return "";
        // Leading dots are removed, so "Rs. 50" yields "50" rather than ".50".
        return value.replaceAll("[^0-9.]", "").replaceAll("^\\.+", "");
    }

    // Indian digit grouping: "1234567.5" -> "12,34,567.5".
    public static String rupeeFormat(String value) {
        String number = extractNumbers(value);
        // Text with no digits is returned unchanged.
        if (number.isEmpty())
            return value;
        String fraction = "";
        int dot = number.indexOf('.');
        if (dot >= 0) {
            fraction = number.substring(dot);
            number = number.substring(0, dot);
        }
        // Three or fewer integer digits need no separator.
        if (number.length() <= 3)
            return number + fraction;
        // The last three digits form one group and pairs are then taken from the right: 1234567
        // gives 567, then 34, leaving 12, so "12,34,567".
        String result = number.substring(number.length() - 3);
        number = number.substring(0, number.length() - 3);
        while (number.length() > 2) {
            result = number.substring(number.length() - 2) + "," + result;
            number = number.substring(0, number.length() - 2);
        }
        // The leftover head holds one or two digits and is never empty here, because more than
        // three digits were present.
        return number + "," + result + fraction;
    }

    // When GPS is off and prompt is true, asks the user to open the location settings.
    public static void turnGPSOn(final Activity activity, SharedPreferences.Editor editor, boolean prompt) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Nothing happens when prompting is off, the location service is missing or GPS is already
        // on.
        if (!prompt || manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return;
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Turn it on?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the system location settings; the user switches GPS on there.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    // Written by Splash_AsyncTask from the mall's "GuestUserId"; "" when there is none.
    public static String getGuestUserId(SharedPreferences preferences) {
        String id = preferences.getString(GUEST_USER_ID, "");
        return id == null ? "" : id;
    }

    public static void hideSoftKeyboard(Context ctx) {
        // ctx must be an Activity or the cast throws; with no focused view, nothing is hidden.
        View focus = ((Activity) ctx).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void webViewUTF(WebView webView, String html, int fontSize) {
        webView.getSettings().setDefaultFontSize(fontSize);
        // Loads the HTML as UTF-8 with no base URL, at the given default font size.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    // Writes the push token to UsersChat/<USER_ID>/token (as LoginActivity.sendTokenToFirebase).
    public static void getUserTokenForLogin(Context ctx) {
        // The token can be null before Firebase has issued one, and then nothing is written.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            Log.e(TAG, "no push token yet");
            return;
        }
        FirebaseDatabase.getInstance().getReference("UsersChat")
                .child(ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("USER_ID", ""))
                .child("token").setValue(token);
    }

    // Logout: removes the push token of the user, then goes home like CartActivity's logout.
    public static void deleteToken(Context ctx, Activity activity) {
        // The Firebase removal is asynchronous, so navigation starts without waiting for it to
        // finish.
        FirebaseDatabase.getInstance().getReference("UsersChat")
                .child(ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("USER_ID", ""))
                .child("token").removeValue();
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // Finishing the calling activity drops it from the back stack once HomeActivity starts.
        activity.finish();
    }

    public static void fbLogout(Context ctx) {
        try {
            // Any exception is logged and ignored.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Log.e(TAG, "fbLogout: " + e.getMessage());
        }
    }

    public static boolean emailValidate(String email) {
        return Validator.emailValidate(email);
    }

    // A mobile number of 10 digits (forgot-password dialog).
    public static boolean isValidMobile(String value) {
        return Validator.phoneValidate(value);
    }

    // The "Orders" event counts only when the mall has the loyalty widget.
    public static boolean isExAnalyticsEnabled(Context ctx) {
        // The widget name is matched ignoring case, so "loyality" in the data also turns this on.
        return isWidgetVisible("Loyality", ctx) != null;
    }

    // Loyalty times come as UTC "MMM dd, yyyy hh:mm:ss a"; shown in the same format, local time.
    public static String changeUTCtimeToLocalFormat(String time) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
            // Only the parser is pinned to UTC and the formatter uses the device zone: 10:00:00 AM
            // UTC prints as 03:30:00 PM on a device at UTC+05:30.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat local = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
            return local.format(utc.parse(time));
        } catch (Exception e) {
            // Unparseable or null input is returned unchanged.
            return time;
        }
    }
}
