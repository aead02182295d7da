/*
 * Drives the login, sign-up, Google sign-in, forgot-password, change-password and map-location
 * screens through their validation and refusal branches against the in-process server that
 * AppTestBase starts for each test. Each test types into real views and clicks. It then reads the
 * outcome from the latest toast, the dialog on screen, the next started activity, the shared
 * preferences or the server's in-memory lists of users, cart lines, OTPs, loyalty entries and
 * mails. Checks that happen before any request are read straight after one idle. Answers from the
 * server are awaited with waitForToast, dialogWith or nextStarted, which poll while background
 * work runs. Several tests first change the seed user (status, password, email) so that the server
 * answers differently.
 */
package com.cx.ongo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cx.ongo.AccountJobsTest.started;
import static com.cx.ongo.AccountJobsTest.touch;
import static com.cx.ongo.AccountJobsTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Validation and error paths of the start and account jobs. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void j03_loginChecksItsFieldsAndShowsTheServersRefusal() {
        LoginActivity login = start(LoginActivity.class);
        // These four refusals are read with lastToast right after the click's idle, so the test
        // expects them before any request is sent: an empty field, "demo@" as a malformed email,
        // the 5-digit "98765" as a too-short mobile, and an empty password.
        assertEquals("Please enter mobile number or Email id", logIn(login, "", "x"));
        assertEquals("Invalid Email id", logIn(login, "demo@", "x"));
        assertEquals("Enter Valid Mobile number or Email id", logIn(login, "98765", "x"));
        assertEquals("Please enter password", logIn(login, "demo@example.com", ""));
        // A well-formed but wrong password does reach the server, so its refusal toast comes later
        // and is polled for instead of being read at once.
        logIn(login, "demo@example.com", "wrong");
        waitForToast("Invalid email or password");
        // A refused login must leave LOGGED_IN unset or false.
        assertFalse(prefs().getBoolean("LOGGED_IN", false));
        // With no active network the screen refuses before contacting the server, which is why
        // lastToast can be read without waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Network not available", logIn(login, "demo@example.com", "secret1"));
    }

    @Test
    public void j03_loginGoesHomeWhenTheServerCartLineLacksAPrice() {
        // The seed cart line has no price key at all. It is copied into a HashMap because Map.of
        // maps reject changes.
        server.cart.add(new HashMap<>(Map.of("id", "9002", "userId", "545", "jobId", "121", "quantity", "1")));
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "demo@example.com", "secret1");
        // Even with that priceless cart line, a good login must still reach HomeActivity instead
        // of stopping on an error.
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
    }

    @Test
    public void j03_otherLoginScreenLogsInByEmailOnly() {
        // A different mobile is stored first, so the later assertion shows that login overwrites
        // it with the server's number for the user.
        prefs().edit().putString("PREF_MOBILE_NUMBER", "1111111111").commit();
        // The '+' in the new password must reach the server unchanged, or the final login with
        // "secret+1" would be refused.
        server.users.get(0).put("password", "secret+1");
        Login_Activity login = start(Login_Activity.class);
        // This screen takes an email only: a valid 10-digit mobile is refused with the email
        // prompt, without any request.
        type(login, R.id.edit_email, "9876543210");
        touch(login, R.id.btn_sign_in);
        idle();
        assertEquals("Please enter email address", lastToast());
        type(login, R.id.edit_email, "demo@example.com");
        type(login, R.id.edit_pwd, "wrong");
        touch(login, R.id.btn_sign_in);
        waitForToast("Invalid email or password");
        type(login, R.id.edit_pwd, "secret+1");
        touch(login, R.id.btn_sign_in);
        idle();
        assertEquals(HomeActivity.class.getName(), started(nextStarted(login)));
        // 545 is the seed user's id as the server returns it.
        assertEquals("545", prefs().getString("USER_ID", null));
        assertEquals("9876543210", prefs().getString("PREF_MOBILE_NUMBER", null));
        // The loyalty entry for the login is posted in the background, so the test polls.
        // getOrDefault avoids a null before the first entry exists.
        waitFor(() -> !server.loyalty.getOrDefault("demo@example.com", List.of()).isEmpty());
        assertEquals("Login", server.loyalty.get("demo@example.com").get(0).get("name"));
    }

    @Test
    public void j04_signUpChecksItsFieldsDuplicatesAndTheOtp() {
        LoginActivity login = start(LoginActivity.class);
        ((TabLayout) login.findViewById(R.id.login_tab)).getTabAt(1).select();
        // Each row holds name, password, mobile, email, address and the expected toast, and each
        // row breaks one rule. For example, "As" has 2 characters where at least 3 are needed, and
        // "pass1" has 5 where 6 to 20 are needed. The "Demo" row reuses the seed user's mobile and
        // email, so the server reports a duplicate. The last row passes every check and triggers
        // the OTP.
        String[][] cases = {
                {"", "pass123", "9123456780", "asha@example.com", "Road", "Please Enter FirstName"},
                {"Asha", "", "9123456780", "asha@example.com", "Road", "Please Enter Password"},
                {"Asha", "pass123", "", "asha@example.com", "Road", "Please Enter Mobile No"},
                {"Asha", "pass123", "9123456780", "", "Road", "Please Enter Email Address"},
                {"As", "pass123", "9123456780", "asha@example.com", "Road", "Your First name should be at least 3 characters"},
                {"Asha", "pass1", "9123456780", "asha@example.com", "Road", "Your password length should be 6 to 20"},
                {"Asha", "pass123", "91234", "asha@example.com", "Road", "Your mobilenumber is invalid"},
                {"Asha", "pass123", "9123456780", "asha@", "Road", "Your Email format is invalid"},
                {"Asha", "pass123", "9123456780", "asha@example.com", "", "Please enter your location"},
                {"Demo", "pass123", "9876543210", "demo@example.com", "Road", "User already registered"},
                {"Asha", "pass123", "9123456780", "asha@example.com", "Road", "OTP sent to 9123456780"}};
        // Every field is retyped each round, so no value from an earlier row stays behind.
        for (String[] c : cases) {
            type(login, R.id.signup_name, c[0]);
            type(login, R.id.password_edit, c[1]);
            type(login, R.id.signup_mobileAddress, c[2]);
            type(login, R.id.signup_emailAddress, c[3]);
            type(login, R.id.signup_Address, c[4]);
            click(login, R.id.signup_Btn);
            // The toast is polled because the duplicate and OTP rows go through the server.
            waitForToast(c[5]);
        }
        Dialog otp = dialogWith(R.id.otp_pin_et);
        // The code entered must differ from the server's OTP: if the server holds "0000", "1111"
        // is entered, otherwise "0000".
        enter(otp, R.id.otp_pin_et, "0000".equals(server.otps.get("9123456780")) ? "1111" : "0000");
        idle();
        assertEquals("Invalid OTP", lastToast());
        // A wrong OTP keeps the dialog open and starts no activity, so the user can retry.
        assertTrue(otp.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void j04_otherSignUpScreensCheckPasswordsAndRegister() {
        // This screen compares password and confirmation locally and, once they match, registers
        // with no OTP step.
        Signup_activity signup = start(Signup_activity.class);
        type(signup, R.id.signup_firstname_name, "Ravi");
        type(signup, R.id.signup_last_name, "Kumar");
        type(signup, R.id.signup_emailAddress, "ravi+mall@example.com");
        type(signup, R.id.signup_mobileAddress, "9000000001");
        type(signup, R.id.password_edit, "pass+123");
        // The confirmation differs from the password in its last character only.
        type(signup, R.id.password_edit_confirm, "pass+124");
        click(signup, R.id.signup_Btn);
        assertEquals("Password and ConfirmPassword is not Correct", lastToast());
        type(signup, R.id.password_edit_confirm, "pass+123");
        click(signup, R.id.signup_Btn);
        // Registration both opens the profile screen and marks the session as logged in.
        assertEquals(ProfileActivity.class.getName(), started(nextStarted(signup)));
        assertTrue(prefs().getBoolean("LOGGED_IN", false));
        // The '+' in email and password must be stored unchanged on the server.
        assertTrue(server.users.stream().anyMatch(u -> "ravi+mall@example.com".equals(u.get("Email")) && "pass+123".equals(u.get("password"))));

        // SignUpActivity checks the OTP before it registers.
        SignUpActivity other = start(SignUpActivity.class);
        while (shadowOf(other).getNextStartedActivity() != null) ; // its permission requests
        type(other, R.id.signup_firstname_name, "Meena");
        type(other, R.id.signup_last_name, "Rao");
        type(other, R.id.signup_emailAddress, "meena+shop@example.com");
        type(other, R.id.signup_mobileAddress, "9000000002");
        type(other, R.id.signup_Address, "Chennai");
        type(other, R.id.password_edit, "pass123");
        // "pass12" against "pass123" trips the mismatch check before anything is sent.
        type(other, R.id.confirm_password, "pass12");
        click(other, R.id.signup_Btn);
        assertEquals("Passwords do not match", lastToast());
        type(other, R.id.confirm_password, "pass123");
        click(other, R.id.signup_Btn);
        Dialog otp = dialogWith(R.id.otp_pin_et);
        // Until the OTP is confirmed, no user exists on the server for this email.
        assertFalse(server.users.stream().anyMatch(u -> "meena+shop@example.com".equals(u.get("Email"))));
        // The server's own OTP for the number is entered, which completes registration and opens
        // HomeActivity.
        enter(otp, R.id.otp_pin_et, server.otps.get("9000000002"));
        assertEquals(HomeActivity.class.getName(), started(nextStarted(other)));
        assertTrue(server.users.stream().anyMatch(u -> "meena+shop@example.com".equals(u.get("Email"))));
    }

    @Test
    public void j04_signUpPhotoWithoutAFilePathKeepsTheForm() {
        SignUpActivity signup = start(SignUpActivity.class);
        // Request code 1 is the one this screen uses for the gallery result. The shared helper
        // feeds it four results that yield no file path.
        BrowseJobsTest.pickWithoutAFilePath(signup, picked -> signup.onActivityResult(1, Activity.RESULT_OK, picked));
        // None of those results may close the sign-up form.
        assertFalse(signup.isFinishing());
    }

    @Test
    public void j06_refusedGoogleLoginShowsWhyAndFreesTheScreen() throws Exception {
        // An inactive status makes the Google login be refused.
        server.users.get(0).put("Current_Job_Status", "Inactive");
        LoginActivity login = start(LoginActivity.class);
        // The account is built from a JSON description with the sign-in library's static factory,
        // carrying the seed user's email.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g1\",\"email\":\"demo@example.com\","
                + "\"displayName\":\"Demo User\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g1\"}");
        // The account is handed to the screen as the extra of a successful result, as if the
        // sign-in flow had returned.
        login.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitForToast("You are an inactive user");
        // After the refusal the screen's progress dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second attempt shows a progress dialog again, which proves the screen is usable after
        // the refusal.
        login.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j07_forgotPasswordChecksTheMobileTheOtpAndThePasswords() {
        LoginActivity login = start(LoginActivity.class);
        // The rows are a 5-digit number, a number no user has, and the seed user's number while
        // that user is inactive.
        String[][] cases = {{"12345", "Please enter valid mobile number."},
                {"9000000009", "you didn't register so far!Please register once."},
                {"9876543210", "You are Inactive User"}};
        // The status is set before the loop, so only the third row, the seed user's number, meets
        // the inactive check.
        server.users.get(0).put("Current_Job_Status", "Inactive");
        for (String[] c : cases) {
            // Each round reopens the forgot dialog and dismisses it at the end, so dialogWith
            // finds a fresh one showing.
            click(login, R.id.lvforgot);
            Dialog ask = dialogWith(R.id.mobile_frgt_pwd);
            enter(ask, R.id.mobile_frgt_pwd, c[0]);
            ask.findViewById(R.id.submit_frgt_pwd).performClick();
            waitForToast(c[1]);
            ask.dismiss();
        }
        // Once reactivated, the seed user's number gets past the lookup and an OTP is issued.
        server.users.get(0).put("Current_Job_Status", "Active");
        click(login, R.id.lvforgot);
        Dialog ask = dialogWith(R.id.mobile_frgt_pwd);
        enter(ask, R.id.mobile_frgt_pwd, "9876543210");
        ask.findViewById(R.id.submit_frgt_pwd).performClick();
        // The OTP dialog is recognised by its resend view, which the mobile dialog does not have.
        Dialog otp = dialogWith(R.id.resend_otp);
        enter(otp, R.id.otp_pin_et, "0000".equals(server.otps.get("9876543210")) ? "1111" : "0000");
        idle();
        assertEquals("Invalid OTP", lastToast());
        // The server's real OTP for the number leads on to the password reset dialog.
        enter(otp, R.id.otp_pin_et, server.otps.get("9876543210"));
        Dialog reset = dialogWith(R.id.confirmPassword);
        reset.findViewById(R.id.submit_frgt_pwd).performClick();
        idle();
        // The expected text matches the app's toast letter for letter, spelling included.
        assertEquals("plesae enter password", lastToast());
        enter(reset, R.id.password, "newpass1");
        enter(reset, R.id.confirmPassword, "newpass2");
        reset.findViewById(R.id.submit_frgt_pwd).performClick();
        idle();
        assertEquals("Password and confirm password do not match.", lastToast());
        // Neither refused reset may change the password stored on the server.
        assertEquals("secret1", server.users.get(0).get("password"));
    }

    @Test
    public void j07_otherLoginScreenMailsATemporaryPassword() {
        // A '+' in the email checks that the address is matched and mailed to unchanged.
        server.users.get(0).put("Email", "demo+mall@example.com");
        Login_Activity login = start(Login_Activity.class);
        click(login, R.id.forgot_pwd_menu_new);
        // "demo" lacks an '@' form, so the screen refuses it locally.
        type(login, R.id.edit_email1, "demo");
        touch(login, R.id.forgotBtn_send);
        idle();
        assertEquals("Please enter email address", lastToast());
        type(login, R.id.edit_email1, "demo+mall@example.com");
        touch(login, R.id.forgotBtn_send);
        waitForToast("A temporary password has been sent to demo+mall@example.com");
        assertEquals("demo+mall@example.com", server.mails.get(0).get("to"));
        // The mail body must contain the password now stored for the user, so the temporary
        // password is both saved and sent.
        assertTrue(server.mails.get(0).get("body").toString().contains(server.users.get(0).get("password").toString()));
    }

    @Test
    public void j08_changePasswordChecksItsFieldsAndTheCurrentPassword() {
        // With ISPASSWORD_SET stored, the login screen asks for an email even when a mobile number
        // is typed.
        prefs().edit().putBoolean("ISPASSWORD_SET", true).commit();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailEdittext, "9876543210");
        click(login, R.id.loginHome);
        assertEquals("Please Enter Your Email", lastToast());

        ChangePassword change = start(ChangePassword.class,
                new Intent(context, ChangePassword.class).putExtra("USEREMAIL", "demo@example.com"));
        // Each row holds current, new, repeated and expected toast. The first three rows fail
        // locally. Only "wrong" reaches the server, whose answer is polled for.
        String[][] cases = {{"", "a", "a", "Enter Current password"}, {"secret1", "", "", "Enter New password"},
                {"secret1", "newpass1", "newpass2", "Password does not match"},
                {"wrong", "newpass1", "newpass1", "Current password is wrong"}};
        for (String[] c : cases) {
            type(change, R.id.current_pwd, c[0]);
            type(change, R.id.new_pwd, c[1]);
            type(change, R.id.re_new_pwd, c[2]);
            click(change, R.id.change_pwd_on_screen);
            waitForToast(c[3]);
        }
        assertFalse(change.isFinishing());
        // None of the rows may finish the screen or change the stored password.
        assertEquals("secret1", server.users.get(0).get("password"));
    }

    @Test
    public void j09_mapNeedsAnAddressCanUseTheCurrentLocationAndAsksForGps() {
        MapGeoFencingActivity map = start(MapGeoFencingActivity.class);
        // Confirming with no address is refused and the map stays open.
        click(map, R.id.map_confirm);
        assertEquals("Please enter your location", lastToast());
        assertFalse(map.isFinishing());

        // With fine location granted and an enabled GPS provider holding a fix at 13.08, 80.27,
        // the current-location button can fill in the address.
        shadowOf(map.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.08);
        here.setLongitude(80.27);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        click(map, R.id.map_current_location);
        click(map, R.id.map_confirm);
        // The address is stored as "latitude, longitude", and the latitude is also stored
        // separately as text.
        assertEquals("13.08, 80.27", prefs().getString("PREF_MAP_ADDRESS", null));
        assertEquals("13.08", prefs().getString("latitude", null));

        // With GPS off, the login screen's map button asks to turn location on instead of opening
        // the map.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.maplocation);
        assertEquals("Location is turned off. Turn it on?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
