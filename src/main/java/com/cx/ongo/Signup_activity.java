/*
 * Runs the account sign-up screen: it builds a form, checks the typed values when the sign-up
 * button is pressed, and sends them as a URL-encoded request through GetRegistered_AsyncTask
 * tagged "REGISTRATION". The server's JSON reply comes back through registrationCallBack, which
 * hands it to afterRegistration. On a status of "1", the user fields from the reply are stored in
 * the "OnGOPref" shared preferences and a loyalty registration is started. The screen then either
 * closes or opens ProfileActivity, depending on the shared Constants.ScreenFromReviews flag. The
 * editor used to store the reply is created once in onCreate, so onCreate must run before any
 * reply is handled.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.Constants;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both buttons and as the RegistrationCallBack that receives
 * the registration reply.
 */
public class Signup_activity extends AppCompatActivity implements RegistrationCallBack, View.OnClickListener {


    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Editor created once from mPreferences and reused for every write after a successful
     * registration.
     */
    private SharedPreferences.Editor mPrefEditor;
    private EditText firstNameEditText, lastNameEditText, emailEditText, pwdEdittext, confirmpwdEditText, mobileEditText;
    private Button signUpButton, signInbtn;
    private String emailString, pwdString, confirmPwdString, firstnameString, lastnameString, mobileString, orgId;
    public ScrollView mScrollView;
    private TextView actionBarTitle;
    private int actionBarTitleId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        // Read once here and reused for each sign-up request this screen sends.
        orgId = Utils.getMallId(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        firstNameEditText = (EditText) findViewById(R.id.signup_firstname_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        emailEditText = (EditText) findViewById(R.id.signup_emailAddress);
        pwdEdittext = (EditText) findViewById(R.id.password_edit);
        confirmpwdEditText = (EditText) findViewById(R.id.password_edit_confirm);
        signUpButton = (Button) findViewById(R.id.signup_Btn);
        signInbtn = (Button) findViewById(R.id.btn_sign_in);
        mScrollView = (ScrollView) findViewById(R.id.main_scroll);
        mobileEditText = (EditText) findViewById(R.id.signup_mobileAddress);
        final TextView header = (TextView) findViewById(R.id.header);
        final TextView headerDesp = (TextView) findViewById(R.id.header_desp);

        Utils.setFont(header, Utils.regular_Font, "TextView");
        Utils.setFont(headerDesp, Utils.regular_Font, "TextView");

        // Both buttons share one listener; onClick tells them apart by view id.
        signUpButton.setOnClickListener(this);
        signInbtn.setOnClickListener(this);
        Utils.setFont(signUpButton, Utils.regular_Font, "Button");
        Utils.setFont(signInbtn, Utils.regular_Font, "Button");
        Utils.setFont(firstNameEditText, Utils.regular_Font, "EditText");
        Utils.setFont(lastNameEditText, Utils.regular_Font, "EditText");
        Utils.setFont(emailEditText, Utils.regular_Font, "EditText");
        Utils.setFont(mobileEditText, Utils.regular_Font, "EditText");
        String serialized = mPreferences.getString("COUNTRIES", "");
        List<String> myCountryList = new ArrayList<String>();
        myCountryList.add("Select country");
        List<String> newCountryList = Arrays.asList(TextUtils.split(serialized, ","));
        myCountryList.addAll(newCountryList);
        // Title styling needs the activity's content view, so it runs after setContentView.
        setScreenTitle();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Closes the screen on back, then still passes the key to the default handling, whose
            // result is returned.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setScreenTitle() {
        getSupportActionBar().setTitle(Utils.getString(mContext, R.string.title_sign_up));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Looks up the platform's own action bar title view by name. getIdentifier returns 0 when
        // no such id exists, and findViewById can return null, so colour and font are applied only
        // when both checks pass.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }


    /**
     * Reads nothing when offline and only shows a toast. When online, the checks run in a fixed
     * order (first name, last name, email, mobile, password, confirmation) and only the first
     * failing one shows its message. No request is sent unless every check passes.
     */
    public void signUpVerification() {

        if (Utils.isNetworkAvailable(mContext)) {

            firstnameString = firstNameEditText.getText().toString();
            lastnameString = lastNameEditText.getText().toString();
            emailString = emailEditText.getText().toString();
            pwdString = pwdEdittext.getText().toString();
            confirmPwdString = confirmpwdEditText.getText().toString();
            mobileString = mobileEditText.getText().toString();
            if (!Validator.userNameValidate(firstnameString)) {
                Utils.toast("Your First name should be at least 3 characters", mContext);
            } else if (!Validator.userNameValidate(lastnameString)) {
                Utils.toast("Your Last name should be at least 3 characters", mContext);
            } else if (!Validator.emailValidate(emailString)) {
                Utils.toast("Your Email format is invalid", mContext);
            } else if (!Validator.phoneValidate(mobileString)) {
                Utils.toast("Your mobilenumber is invalid", mContext);
            } else if (!Validator.passwordValidate(pwdString)) {
                Utils.toast("Your password length should be 6 to 20", mContext);
            } else if (!pwdString.equals(confirmPwdString)) {
                Utils.toast("Password and ConfirmPassword is not Correct", mContext);
            } else {
                // The form fields go in as typed, URL-encoded and joined as key=value pairs with "&".
                // orgId comes from Utils.getMallId when the screen is created.
                String createUserReqParams = "orgId=" + orgId + "&userEmailId=" + OnGoConstants.encode(emailString) + "&dt=DEVICES&firstName=" + OnGoConstants.encode(firstnameString) + "&lastName=" + OnGoConstants.encode(lastnameString) + "&password=" + OnGoConstants.encode(pwdString) + "&mobileNo=" + OnGoConstants.encode(mobileString);
                // Runs in the background; the reply is not handled here but later through
                // registrationCallBack.
                new GetRegistered_AsyncTask(mContext, OnGoConstants.get_Registered(mContext), createUserReqParams, "REGISTRATION", null, null, null).execute();
            }
        } else {

            Utils.toast("Network not available", mContext);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen, the same as the back key.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the reply and reads "status" and a message. The message comes from "msg", or from
     * "error" only when "msg" is absent. A missing status stays "" and counts as failure. If the
     * reply is not valid JSON, the JSONException is caught and no toast is shown. forValue is not
     * read.
     */
    public void afterRegistration(String result, String forValue) {
        String mRegistered_Response = "";
        String mLogin_Message = "";
        JSONObject mJsonObject;
        try {
            mJsonObject = new JSONObject(result);
            if (mJsonObject.has("status")) {
                mRegistered_Response = mJsonObject.getString("status");
            }
            if (mJsonObject.has("msg")) {
                mLogin_Message = mJsonObject.getString("msg");
            } else if (mJsonObject.has("error")) {
                mLogin_Message = mJsonObject.getString("error");
            }
            try {
                // Only the string "1" counts as success. For example, {"status":"0","error":"Email
                // exists"} just shows "Email exists".
                if (mRegistered_Response.equals("1")) {
                    // The loyalty registration is skipped when offline; the rest of the success
                    // path still runs.
                    if (Utils.isNetworkAvailable(mContext)) {
                        new LoyalityAsyncTask(mContext, "Register", Utils.getStoreItemCode(mContext)).execute();
                    }
                    // The "" + prefix turns the message into text even when both "msg" and "error"
                    // were absent, giving an empty toast.
                    Utils.toast("" + mLogin_Message, mContext);
                    // Each field is written only when the reply contains its key, so keys missing
                    // from the reply keep any value stored earlier.
                    mPrefEditor.putBoolean("LOGGED_IN", true);
                    if (mJsonObject.has("firstName"))
                        mPrefEditor.putString("FIRST_NAME", mJsonObject.getString("firstName"));
                    if (mJsonObject.has("lastName")) {
                        mPrefEditor.putString("LAST_NAME", mJsonObject.getString("lastName"));
                    }
                    if (mJsonObject.has("fullName")) {
                        mPrefEditor.putString("USER_NAME", mJsonObject.getString("fullName"));
                    }
                    if (mJsonObject.has("organization")) {

                        mPrefEditor.putString("ORG", mJsonObject.getString("organization"));
                    }
                    if (mJsonObject.has("emailId")) {
                        mPrefEditor.putString("EMAIL_ID", mJsonObject.getString("emailId"));
                    }
                    if (mJsonObject.has("orgId")) {
                        mPrefEditor.putString("ORG_ID", mJsonObject.getString("orgId"));
                    }
                    if (mJsonObject.has("gender")) {
                        mPrefEditor.putString("GENDER", mJsonObject.getString("gender"));
                    }
                    if (mJsonObject.has("UserId")) {
                        mPrefEditor.putString("USER_ID", mJsonObject.getString("UserId"));
                    }
                    if (mJsonObject.has("macId")) {
                        mPrefEditor.putString("MAC ID", mJsonObject.getString("macId"));
                    }
                    if (mJsonObject.has("mobile")) {
                        mPrefEditor.putString("PREF_MOBILE_NUMBER", mJsonObject.getString("mobile"));
                    }

                    // commit writes synchronously, so the login flag and user fields are saved
                    // before the token request and the screen change below.
                    mPrefEditor.commit();
                    Utils.getUserTokenForLogin(mContext);
                    // The flag is cleared before closing so it does not redirect a later sign-up.
                    // When it is not set, the profile screen opens without a transition animation
                    // and this screen is removed from the back stack.
                    if (Constants.ScreenFromReviews) {
                        Constants.ScreenFromReviews = false;
                        finish();
                    } else {
                        Intent profileIntent = new Intent(mContext, ProfileActivity.class);
                        startActivity(profileIntent);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                } else {
                    Utils.toast("" + mLogin_Message, mContext);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registrationCallBack(String result, String forValue) {
        afterRegistration(result, forValue);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the login screen without finishing this one, so back returns to the sign-up
            // form.
            case R.id.btn_sign_in:
                Intent i = new Intent(mContext, Login_Activity.class);
                startActivity(i);
                break;
            // Views with any other id fall through the switch and do nothing.
            case R.id.signup_Btn:
                signUpVerification();
                break;
        }
    }
}
