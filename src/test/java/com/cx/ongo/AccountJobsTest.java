/*
 * Drives the app's start and account screens under Robolectric against the inherited test server.
 * Each test starts an activity, types into its fields or dialogs and clicks. It then checks which
 * activity was started next, what was saved in preferences and what the server now stores. Many
 * tests pass the intent one activity started into the next start call, so screens run in the same
 * order a user would reach them. The user helper returns the server's own record maps, so a test
 * can change an account before acting and read it back afterwards.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.gcm.OngoDemoActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03-J12: start and account. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Gives the fully qualified target class of an explicit intent, for comparison with getName()
     * of the expected activity. An intent without a component makes getComponent() null and this
     * throws NullPointerException.
     */
    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Dispatches a single ACTION_DOWN at 0,0 with times and meta state 0. No ACTION_UP follows, so
     * only handling that acts on the down event itself sees it.
     */
    static void touch(Activity activity, int id) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Fills a dialog's field without any click. In j04 and j07 nothing is pressed after the OTP is
     * entered, so those screens move on from the text change alone.
     */
    static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Linear search of the server's user maps by exact "Email" value; returns null when none
     * matches. The map returned is the stored record itself, so put on it changes what later
     * requests see.
     */
    Map<String, Object> user(String email) {
        return server.users.stream().filter(u -> email.equals(u.get("Email"))).findFirst().orElse(null);
    }

    @Test
    public void j03_logInWithMobileNumberRestoresTheServerCart() {
        // Seeds one cart line for user 545 before login, so the test can check that login copies
        // the server cart into the local database.
        server.cart.add(new HashMap<>(Map.of("id", "9001", "userId", "545", "jobId", "121", "SubMRP", "250", "quantity", "1")));
        // Sets the password the login below must match.
        user("demo@example.com").put("password", "secret+1");
        // The activity the splash screen launches is used to start LoginActivity, so login is
        // reached the way the app opens.
        LoginActivity login = start(LoginActivity.class, nextStarted(start(SplashScreenActivity.class)));
        // Waits until the splash path has saved the featured-products flag before typing, so Home
        // later has that data to show.
        waitFor(() -> prefs().getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false));
        // A ten-digit number typed in the email field: login accepts a mobile number and resolves
        // it to the demo account, id 545, checked below.
        type(login, R.id.emailEdittext, "9876543210");
        type(login, R.id.passEditText, "secret+1");
        click(login, R.id.loginHome);
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
        assertTrue(prefs().getBoolean("LOGGED_IN", false));
        assertEquals("545", prefs().getString("USER_ID", null));
        assertEquals("demo@example.com", prefs().getString("EMAIL_ID", null));
        // The one seeded server cart line is now in the local cart table.
        assertEquals(1, new OnGoDaoImpl(context).get_CartProductsService().size());
        // "Remember me" left unticked forgets only the saved login: the mall's settings stay.
        assertEquals("10", prefs().getString("STOREID", null));
        // A fresh Home for the logged-in user shows the cart menu item, and its featured section
        // eventually shows "Top Picks".
        HomeActivity home = start(HomeActivity.class);
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.menu_cart).isVisible());
        waitFor(() -> text(home.findViewById(R.id.layout_fetureProducts)).contains("Top Picks"));
    }

    @Test
    public void j04_signUpWithMobileOtp() {
        LoginActivity login = start(LoginActivity.class);
        ((TabLayout) login.findViewById(R.id.login_tab)).getTabAt(1).select();
        type(login, R.id.signup_name, "Asha");
        type(login, R.id.password_edit, "pass+123");
        type(login, R.id.signup_mobileAddress, "9123456780");
        type(login, R.id.signup_emailAddress, "asha@example.com");
        type(login, R.id.signup_Address, "Chennai");
        click(login, R.id.signup_Btn);
        // Types the OTP the server generated for this number into the OTP dialog.
        enter(dialogWith(R.id.otp_pin_et), R.id.otp_pin_et, server.otps.get("9123456780"));
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
        assertEquals("You are successfully registered", lastToast());
        Map<String, Object> asha = user("asha@example.com");
        assertEquals("Chennai", asha.get("address"));
        assertEquals("pass+123", asha.get("password"));
        // String.valueOf lets the id stored in preferences be compared with the server's id
        // whatever its type in the record map.
        assertEquals(String.valueOf(asha.get("id")), prefs().getString("USER_ID", null));
        assertTrue(prefs().getBoolean("LOGGED_IN", false));
        // The server keeps the account: the next log-in with it works.
        prefs().edit().clear().commit();
        // With preferences cleared, this login can only succeed because the server kept the new
        // account and its password.
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.emailEdittext, "asha@example.com");
        type(again, R.id.passEditText, "pass+123");
        click(again, R.id.loginHome);
        assertEquals(HomeActivity.class.getName(), started(nextStarted(again)));
    }

    @Test
    public void j05_facebookButtonRegistersTheLoginAndSignsInByEmail() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        touch(login, R.id.btnfbsignin);
        click(login, R.id.btnfbsignin);
        // getNextStartedActivity removes the intent from the queue, so it is read only once and
        // reused below.
        Intent fb = shadowOf(login).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started(fb));
        // Facebook's own login can't run here: the request carries the permissions signInWithFacebook set.
        Object request = fb.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The request's permission set is read through reflection, then checked for user_birthday.
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertTrue(((Set<?>) permissions.invoke(request)).contains("user_birthday"));

        user("demo@example.com").put("password", "secret+1");
        // Runs the inner task directly with the profile values Facebook would return. The email
        // matches the demo account, so login reaches Home as user 545.
        login.new LoginWithFacebookAsyncRask("Demo", "User", "demo@example.com", "1",
                server.url() + "/images/p.png", "Demo User", "male").execute();
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
        assertEquals("545", prefs().getString("USER_ID", null));

        // A new Facebook user (profile without gender) is registered and goes Home with the profile stored.
        LoginActivity fresh = start(LoginActivity.class);
        // A profile with null gender and an image URL carrying a query string; the URL must be
        // stored on the new record unchanged.
        fresh.new LoginWithFacebookAsyncRask("Nila", "Rao", "nila@example.com", "7",
                server.url() + "/images/p.png?w=96&h=96", "Nila Rao", null).execute();
        assertEquals(HomeActivity.class.getName(), started(nextStarted(fresh)));
        assertEquals(String.valueOf(user("nila@example.com").get("id")), prefs().getString("USER_ID", null));
        assertEquals(server.url() + "/images/p.png?w=96&h=96", user("nila@example.com").get("Image"));
        assertEquals("Nila", prefs().getString("FIRST_NAME", null));
    }

    @Test
    public void j05_facebookOnTheOtherLoginScreenSignsUp() {
        // The other login screen's task takes only four values and leads to ProfileActivity, not
        // Home.
        Login_Activity login = start(Login_Activity.class);
        touch(login, R.id.fb_btn_inside_text);
        assertEquals("com.facebook.FacebookActivity", started(shadowOf(login).getNextStartedActivity()));

        login.new LoginWithFacebookAsyncRask("Ravi", "Kumar", "ravi+fb@example.com", "42").execute();
        assertEquals(ProfileActivity.class.getName(), started(nextStarted(login)));
        assertEquals("Ravi", user("ravi+fb@example.com").get("firstName"));
        assertEquals("ravi+fb@example.com", prefs().getString("EMAIL_ID", null));
    }

    @Test
    public void j06_googleButtonStartsGoogleSignInAndItsAccountLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Without Play services here the client never connects, so signIn() stops at its signOut call.
        IllegalStateException noPlayServices = assertThrows(IllegalStateException.class, () -> click(login, R.id.google_signin_layout));
        // Pins the exact message, so any other IllegalStateException from the click fails the
        // test.
        assertEquals("GoogleApiClient is not connected yet.", noPlayServices.getMessage());

        // The account Google's sign-in screen would return (zaa: the library's JSON reader).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g1\",\"email\":\"gita@example.com\","
                + "\"displayName\":\"Gita Nair\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g1\"}");
        login.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
        assertEquals(String.valueOf(user("gita@example.com").get("id")), prefs().getString("USER_ID", null));
        // FIRST_NAME is the first word of the display name: "Gita Nair" gives "Gita".
        assertEquals("Gita", prefs().getString("FIRST_NAME", null));
    }

    @Test
    public void j07_resetForgottenPasswordWithMobileOtp() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.lvforgot);
        // The forgot-password dialog is found by its mobile field.
        Dialog ask = dialogWith(R.id.mobile_frgt_pwd);
        enter(ask, R.id.mobile_frgt_pwd, "9876543210");
        ask.findViewById(R.id.submit_frgt_pwd).performClick();
        // The OTP dialog is found by its resend view, but it is the pin field that gets filled.
        enter(dialogWith(R.id.resend_otp), R.id.otp_pin_et, server.otps.get("9876543210"));
        // The reset dialog is found by its confirm field; both fields get the same value,
        // "Orchid#55".
        Dialog reset = dialogWith(R.id.confirmPassword);
        enter(reset, R.id.password, "Orchid#55");
        enter(reset, R.id.confirmPassword, "Orchid#55");
        reset.findViewById(R.id.submit_frgt_pwd).performClick();
        waitForToast("Password changed successfully");
        // The server record now holds the new password, and the log-in below uses it.
        assertEquals("Orchid#55", user("demo@example.com").get("password"));
        logIn(login, "demo@example.com", "Orchid#55");
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
    }

    @Test
    public void j08_changeTheMailedTemporaryPassword() {
        Login_Activity forgot = start(Login_Activity.class);
        click(forgot, R.id.forgot_pwd_menu_new);
        type(forgot, R.id.edit_email1, "demo@example.com");
        touch(forgot, R.id.forgotBtn_send);
        // This screen's forgot flow makes the server set a temporary password, reported by toast.
        waitForToast("A temporary password has been sent to demo@example.com");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEdittext, "demo@example.com");
        // Only the email is typed: with a temporary password pending, login opens ChangePassword
        // instead of Home.
        click(login, R.id.loginHome);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), started(next));

        ChangePassword change = start(ChangePassword.class, next);
        // The current password is read back from the server record, whatever temporary value it
        // was given.
        type(change, R.id.current_pwd, (String) user("demo@example.com").get("password"));
        type(change, R.id.new_pwd, "new+pass1");
        type(change, R.id.re_new_pwd, "new+pass1");
        click(change, R.id.change_pwd_on_screen);
        waitForToast("Password changed successfully");
        assertEquals("new+pass1", user("demo@example.com").get("password"));
        // The default true makes the assertion fail if the key was never written, not just if it
        // is true.
        assertFalse(prefs().getBoolean("ISPASSWORD_SET", true));
        assertTrue(change.isFinishing());
        LoginActivity again = start(LoginActivity.class);
        logIn(again, "demo@example.com", "new+pass1");
        assertEquals(HomeActivity.class.getName(), started(nextStarted(again)));
    }

    @Test
    public void j09_pickAddressOnMapFillsTheSignUpForm() {
        // Enables the GPS provider on the shadow LocationManager so the map button can open the
        // map screen.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The controller is kept so this same login screen can be paused and resumed later.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.maplocation);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MapGeoFencingActivity.class.getName(), started(next));

        MapGeoFencingActivity map = start(MapGeoFencingActivity.class, next);
        type(map, R.id.map_address_edit, "5 Lake Road, Chennai");
        click(map, R.id.map_confirm);
        assertTrue(map.isFinishing());
        // The sign-up address field is checked only after pause and resume, because the form picks
        // up the address from the map on resume.
        controller.pause().resume();
        assertEquals("5 Lake Road, Chennai", ((EditText) login.findViewById(R.id.signup_Address)).getText().toString());
    }

    @Test
    public void j10_contactUsOpensTheMallsContactForm() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvcontactus);
        Intent next = nextStarted(login);
        assertEquals(DescriptionTabsPage.class.getName(), started(next));
        // The extra is a ServiceJobs whose type field must be "Contact Us".
        ServiceType.ServiceJobs service = (ServiceType.ServiceJobs) next.getSerializableExtra("SERVICE");
        assertEquals("Contact Us", service.type);
        DescriptionTabsPage form = start(DescriptionTabsPage.class, next);
        assertTrue(text(form.getWindow().getDecorView()).contains("Phone Number"));
    }

    @Test
    public void j11_logOutFromProfileAndFromCart() {
        // Starts from a logged-in state; it is set again at 411 because the first logout clears
        // it.
        loggedIn();
        ProfileActivity profile = start(ProfileActivity.class);
        shadowOf(profile).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the logout's preference changes are applied before the
        // checks.
        idle();
        assertFalse(prefs().getBoolean("LOGGED_IN", true));
        assertEquals(HomeActivity.class.getName(), started(nextStarted(profile)));
        // The server records a PREF_LOYALITY_LOGOUT loyalty activity for the demo email;
        // getOrDefault gives an empty list until the first entry arrives.
        waitFor(() -> server.loyalty.getOrDefault("demo@example.com", List.of()).stream()
                .anyMatch(a -> "PREF_LOYALITY_LOGOUT".equals(a.get("name"))));

        loggedIn();
        CartActivity cart = start(CartActivity.class);
        shadowOf(cart).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("LOGGED_IN", true));
        assertEquals(HomeActivity.class.getName(), started(nextStarted(cart)));
    }

    @Test
    public void j12_openPushNotificationShowsItAndBackGoesHome() {
        // A push intent with Heading, Message and TYPE extras; TYPE "Offers" shows the text in the
        // pager.
        Intent push = new Intent(context, OngoDemoActivity.class).putExtra("Heading", "Weekend sale")
                .putExtra("Message", "Half price on shirts").putExtra("TYPE", "Offers");
        OngoDemoActivity demo = start(OngoDemoActivity.class, push);
        String shown = text(demo.findViewById(R.id.pager));
        // The shown text is the failure message, so a failing run prints what the pager held.
        assertTrue(shown, shown.contains("Weekend sale") && shown.contains("Half price on shirts"));
        assertEquals("Weekend sale", demo.getSupportActionBar().getTitle());
        // Back on this screen opens Home instead of just closing it.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), started(shadowOf(demo).getNextStartedActivity()));
    }

    @Test
    public void j12_pushOfTypeWebOrWeblinksShowsItsPageOrLink() {
        Intent push = new Intent(context, OngoDemoActivity.class).putExtra("Heading", "Weekend sale")
                .putExtra("Message", "<b>Half price</b>").putExtra("TYPE", "web");
        OngoDemoActivity demo = start(OngoDemoActivity.class, push);
        // TYPE "web" loads Message as HTML data into the web view and keeps it out of the pager.
        assertEquals("<b>Half price</b>", shadowOf((WebView) demo.findViewById(R.id.web_view)).getLastLoadData().data);
        assertFalse(text(demo.findViewById(R.id.pager)).contains("Half price"));
        // The same intent is reused with a URL and TYPE "Weblinks", and a second activity is
        // started from it.
        push.putExtra("Message", "https://example.com/sale").putExtra("TYPE", "Weblinks");
        demo = start(OngoDemoActivity.class, push);
        assertEquals("https://example.com/sale", shadowOf((WebView) demo.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void j42_loginFromLoyaltyReturnsToTheCaller() {
        // With isFromLoyality set, a successful login finishes the screen instead of starting
        // Home.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("isFromLoyality", true);
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.emailEdittext, "demo@example.com");
        // No password is set on the record here, so this relies on the demo account's existing
        // one.
        type(login, R.id.passEditText, "secret1");
        click(login, R.id.loginHome);
        waitFor(login::isFinishing);
        assertTrue(prefs().getBoolean("LOGGED_IN", false));
        // Null means the login started no activity and only returned to the caller.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
