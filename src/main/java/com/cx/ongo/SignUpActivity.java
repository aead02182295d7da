/*
 * Collects a new user's details, checks the mobile number with a one-time code and then registers
 * the account, storing the returned profile in the "OnGOPref" preferences. The sign-up button
 * checks that the two password fields match and calls getOTP, which validates the form and asks
 * the server for a code. otpDialog compares the typed pin with the code kept in
 * OnGoConstants.LAST_OTP and, on a match, calls signUpVerification, which validates again and
 * starts GetRegistered_AsyncTask. The reply arrives through registrationCallBack, and
 * afterRegistration saves the profile and opens HomeActivity. A picture picked from the gallery is
 * uploaded in the background, and the URL handed to isProfileFileUploaded is sent along with the
 * registration; the address field is filled in onResume from the address the map screen stores.
 */
package com.cx.ongo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.asynctasks.UploadProfileFileAsync;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.cx.ongo.webservice.utils.APICall;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SignUpActivity extends AppCompatActivity implements RegistrationCallBack,
        View.OnClickListener, UploadProfileFileAsync.ProfileImageUploaded, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the storage prompt raised in onCreate; it shares the value 1 with
     * RESULT_LOAD_IMAGE, but one is a permission result and the other an activity result, so they
     * arrive through different callbacks.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int RP_READ_STORAGE = 122;
    private static final int REQUEST_PHONE_STATE = 2;
    ImageView profileImage;
    RelativeLayout rlsignup;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private TextView tv_addphoto, actionBarTitle;
    private static int CURRENT_MODE = 0;
    private static int PICTURE_MODE = 0;
    private static int SAVE_MODE = 1;
    private ImageView back_img;
    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private String picturePath;
    private String pictureFrom;
    private EditText firstNameEditText, lastNameEditText, emailEditText,
            signup_Address, pwdEdittext, confirmPasssword, mobileEditText;
    private TextView signUpButton;
    private ImageView maplocation;
    private String firstnameString, lastnameString, emailString,
            addressString, pwdString, mobileString, orgId;
    /**
     * URL of the uploaded profile picture; null until isProfileFileUploaded runs, and sent as
     * filePath at registration.
     */
    private String mCapturedImageURL;
    private GetRegistered_AsyncTask asyncTask;
    public ScrollView mScrollView;

    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE

    };
    private int actionBarTitleId;


    private static String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Prompts for read access to external storage only when it is not already granted; the answer
     * comes back through onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have read permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Same pattern as verifyStoragePermissions for READ_PHONE_STATE, with its own request code of
     * 2.
     */
    public static void verifystatePermissions(Activity activity) {
        // Check if we have phone state permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PHONE_STATE_PERMISSIONS,
                    REQUEST_PHONE_STATE
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mContext = this;
        orgId = Utils.getMallId(mContext);


        back_img = (ImageView) findViewById(R.id.back_img);
        // Removes the map address and coordinates left by an earlier visit, so the address field
        // starts empty until the map screen writes a new address.
        mPreferences = mContext.getSharedPreferences("OnGOPref", MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        mPrefEditor.remove("PREF_MAP_ADDRESS");
        mPrefEditor.remove("latitude");
        mPrefEditor.remove("longitude");
        // commit writes synchronously, so the removal is done before onResume reads
        // PREF_MAP_ADDRESS.
        mPrefEditor.commit();

        // check android 6 permissions
        verifyStoragePermissions(SignUpActivity.this);
        // Both prompts are requested one after the other at startup; each one is skipped when its
        // permission is already held.
        verifystatePermissions(SignUpActivity.this);
        rlsignup = (RelativeLayout) findViewById(R.id.rlsignup);

        firstNameEditText = (EditText) findViewById(R.id.signup_firstname_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        emailEditText = (EditText) findViewById(R.id.signup_emailAddress);
        pwdEdittext = (EditText) findViewById(R.id.password_edit);
        confirmPasssword = (EditText) findViewById(R.id.confirm_password);
        signup_Address = (EditText) findViewById(R.id.signup_Address);
        signUpButton = (TextView) findViewById(R.id.signup_Btn);
        tv_addphoto = (TextView) findViewById(R.id.tv_addphoto);
        maplocation = (ImageView) findViewById(R.id.maplocation);
        profileImage = (ImageView) findViewById(R.id.profile_Image);
        mScrollView = (ScrollView) findViewById(R.id.main_scroll);
        mobileEditText = (EditText) findViewById(R.id.signup_mobileAddress);
        signUpButton.setOnClickListener(this);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePictureDialog();
            }
        });
        maplocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map screen only when the GPS provider is on; otherwise Utils.turnGPSOn
                // is called with the shared editor instead.
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (statusOfGPS) {
                    Intent intent_loc = new Intent(mContext, MapGeoFencingActivity.class);
                    startActivity(intent_loc);
                } else {
                    Utils.turnGPSOn(SignUpActivity.this, mPrefEditor, true);
                }

            }
        });
        Utils.setFont(firstNameEditText, Utils.regular_Font, "EditText");
        Utils.setFont(lastNameEditText, Utils.regular_Font, "EditText");
        Utils.setFont(emailEditText, Utils.regular_Font, "EditText");
        Utils.setFont(mobileEditText, Utils.regular_Font, "EditText");
        // Country list built from the stored preference
        List<String> countryList = new ArrayList<>();
        countryList.add("Select country");
        String countryString = mPreferences.getString("COUNTRIES", "");
        // TextUtils.split returns an empty array for an empty string, so with no stored
        // "COUNTRIES" value the list holds only the "Select country" entry.
        List<String> list = Arrays.asList(TextUtils.split(countryString, ","));
        countryList.addAll(list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is then still passed on to the
        // superclass.
        switch (keyCode) {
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
        // Looks up the platform's own action bar title view by name; the id is 0 when no such
        // resource exists, so the colour and font are applied only when both the id and the view
        // are found.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));


    }

    /*........ Asyn Task get OTP ........*/
    public void getOTP() {
        // Without a network this method returns without a message. Checks run in a fixed order and
        // only the first one that fails is reported, so an empty first name is reported before a
        // bad email.
        if (Utils.isNetworkAvailable(mContext)) {
            if (firstNameEditText.getText().toString().length() == 0) {
                Utils.toast("Please Enter FirstName", mContext);
            } else if (lastNameEditText.getText().toString().length() == 0) {
                Utils.toast("Please Enter LastName", mContext);
            } else if (pwdEdittext.getText().toString().length() == 0) {
                Utils.toast("Please Enter Password", mContext);
            } else if (mobileEditText.getText().toString().length() == 0) {
                Utils.toast("Please Enter Mobile No", mContext);
            } else if (emailEditText.getText().toString().length() == 0) {
                Utils.toast("Please Enter Email Address", mContext);
            } else if (!Validator.userNameValidate(firstNameEditText.getText().toString())) {
                Utils.toast("Your First name should be at least 3 characters", mContext);
            } else if (!Validator.userNameValidate(lastNameEditText.getText().toString())) {
                Utils.toast("Your Last name should be at least 3 characters", mContext);
            } else if (!Validator.passwordValidate(pwdEdittext.getText().toString())) {
                Utils.toast("Your password length should be 6 to 20", mContext);
            } else if (!Validator.phoneValidate(mobileEditText.getText().toString())) {
                Utils.toast("Your mobilenumber is invalid", mContext);
            } else if (!Validator.emailValidate(emailEditText.getText().toString())) {
                Utils.toast("Your Email format is invalid", mContext);
            } else if (signup_Address.getText().toString().length() <= 0) {
                Utils.toast("Please enter your location", mContext);
            } else {
                // Only the mobile number goes to the code request; OnGoConstants.getUrl builds the
                // address from the "GET_MOBILE_OTP" key.
                String params = "mobileNo=" + mobileEditText.getText().toString();
                APICall apiCall = new APICall(null, OnGoConstants.getUrl(mContext, params, "GET_MOBILE_OTP"), mContext, new APICall.APIRespose() {
                    @Override
                    public void onResponse(String result) {
                        // An empty reply gets the generic no-response toast and no dialog.
                        if (result.isEmpty()) {
                            Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A "status" of "1" (in any letter case) counts as success. The
                                // returned code is kept in the static OnGoConstants.LAST_OTP,
                                // where the pin listener in otpDialog reads it. A reply without
                                // "status" or "OTP" throws JSONException, which is only logged.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    Utils.toast(jsonObject.getString("message"), mContext);
                                    OnGoConstants.LAST_OTP = jsonObject.getString("OTP");
                                    otpDialog();
                                } else {
                                    Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("otperror", "printmsg" + e);
                            }

                        }
                    }
                });
                apiCall.execute();
            }
        }
    }

    private void otpDialog() {

        // The dialog cannot be cancelled, so it closes only through the cancel text, a resend, or
        // a correct pin.
        final Dialog dialog = new Dialog(mContext);
        // The no-title feature has to be requested before setContentView adds the layout, which
        // the platform requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView cancel_frgt_pwd = (TextView) dialog.findViewById(R.id.cancel_frgt_pwd);
        TextView resend_otp = (TextView) dialog.findViewById(R.id.resend_otp);
        cancel_frgt_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A resend runs the full validation and request again, and on success a new dialog
                // opens to replace this one.
                getOTP();
            }
        });
        final PinEntryEditText pinEntry = (PinEntryEditText) dialog.findViewById(R.id.otp_pin_et);

        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // The pin must equal the stored code exactly. If it does not, the pin is
                    // cleared so the user can type it again in the same dialog.
                    if (str.toString().equals(OnGoConstants.LAST_OTP)) {
                        dialog.dismiss();
                        signUpVerification();
                    } else {
                        Utils.toast("Invalid OTP", mContext);
                        pinEntry.setText(null);
                    }

                }
            });
        }
        dialog.show();
    }
    /*........ Input Validations ........*/


    public void signUpVerification() {
        // Copies the form into the string fields and repeats the checks from getOTP before
        // registering. Unlike getOTP, it shows a toast when there is no network.
        if (Utils.isNetworkAvailable(mContext)) {
            firstnameString = firstNameEditText.getText().toString();
            lastnameString = lastNameEditText.getText().toString();
            emailString = emailEditText.getText().toString();
            pwdString = pwdEdittext.getText().toString();
            mobileString = mobileEditText.getText().toString();
            addressString = signup_Address.getText().toString();
            if (firstnameString.length() == 0) {
                Utils.toast("Please Enter FirstName", mContext);
            } else if (lastnameString.length() == 0) {
                Utils.toast("Please Enter LastName", mContext);
            } else if (pwdString.length() == 0) {
                Utils.toast("Please Enter Password", mContext);
            } else if (mobileString.length() == 0) {
                Utils.toast("Please Enter Mobile No", mContext);
            } else if (emailString.length() == 0) {
                Utils.toast("Please Enter Email Address", mContext);
            } else if (!Validator.userNameValidate(firstnameString)) {
                Utils.toast("Your First name should be at least 3 characters", mContext);
            } else if (!Validator.userNameValidate(lastnameString)) {
                Utils.toast("Your Last name should be at least 3 characters", mContext);
            } else if (!Validator.passwordValidate(pwdString)) {
                Utils.toast("Your password length should be 6 to 20", mContext);
            } else if (!Validator.phoneValidate(mobileString)) {
                Utils.toast("Your mobilenumber is invalid", mContext);
            } else if (!Validator.emailValidate(emailString)) {
                Utils.toast("Your Email format is invalid", mContext);
            } else if (addressString.length() <= 0) {
                Utils.toast("Please enter your location", mContext);
            } else {
                // Form values go through OnGoConstants.encode, while orgId and the fixed
                // "dt=DEVICES" are added as they are. filePath carries mCapturedImageURL, which
                // stays null when no upload has reported a URL.
                String params = "filePath="+OnGoConstants.encode(mCapturedImageURL)+"&orgId="+ orgId +"&userEmailId=" + OnGoConstants.encode(emailString)
                        + "&dt=DEVICES"+"&firstName="+ OnGoConstants.encode(firstnameString)+"&lastName="+OnGoConstants.encode(lastnameString)+"&password="+OnGoConstants.encode(pwdString)
                        +"&mobileNo="+OnGoConstants.encode(mobileString)+"&address="+ OnGoConstants.encode(addressString);

                // mContext is this activity, which implements RegistrationCallBack. The
                // "REGISTRATION" tag comes back as requestedFor.
                asyncTask = new GetRegistered_AsyncTask(
                        mContext, OnGoConstants.get_Registered(mContext), params, "REGISTRATION",
                        null, null, null);
                asyncTask.execute();

            }
        } else {
            Utils.toast("Network not available", mContext);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    public void afterRegistration(String json, String requestedFor) {
        // Both strings start empty, so a reply without "status" is treated as a failure, and a
        // reply with neither "msg" nor "error" shows an empty toast.
        String mRegistered_Response = "", mLogin_Message = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("status")) {
                mRegistered_Response = jsonObject.getString("status");
            }
            // "msg" is preferred; "error" is read only when "msg" is absent.
            if (jsonObject.has("msg")) {
                mLogin_Message = jsonObject.getString("msg");
            } else if (jsonObject.has("error")) {
                mLogin_Message = jsonObject.getString("error");
            }

            try {
                // Here success is exactly "1" with case-sensitive equals, unlike the check in
                // getOTP.
                if (mRegistered_Response.equals("1")) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // The loyalty registration call is started only when a network is
                        // available; the rest of the success path runs either way.
                        new LoyalityAsyncTask(mContext, "Register", Utils.getStoreItemCode(mContext)).execute();
                    }
                    Utils.toast(mLogin_Message + "", mContext);
                    // Each profile field is copied only when its key is present in the reply; an
                    // absent key leaves any earlier value in the preferences as it was.
                    mPrefEditor.putBoolean("LOGGED_IN", true);
                    if (jsonObject.has("firstName")) {
                        mPrefEditor.putString("FIRST_NAME", jsonObject.getString("firstName"));
                    }
                    if (jsonObject.has("lastName")) {
                        mPrefEditor.putString("LAST_NAME", jsonObject.getString("lastName"));
                    }
                    if (jsonObject.has("Image")) {
                        mPrefEditor.putString("PROFILE_IMAGE", jsonObject.getString("Image"));
                    }
                    if (jsonObject.has("fullName")) {
                        mPrefEditor.putString("USER_NAME", jsonObject.getString("fullName"));
                    }
                    if (jsonObject.has("organization")) {
                        mPrefEditor.putString("ORG", jsonObject.getString("organization"));
                    }
                    if (jsonObject.has("emailId")) {
                        mPrefEditor.putString("EMAIL_ID", jsonObject.getString("emailId"));
                    }
                    if (jsonObject.has("orgId")) {
                        mPrefEditor.putString("ORG_ID", jsonObject.getString("orgId"));
                    }
                    if (jsonObject.has("gender")) {
                        mPrefEditor.putString("GENDER", jsonObject.getString("gender"));
                    }
                    if (jsonObject.has("UserId")) {
                        mPrefEditor.putString("USER_ID", jsonObject.getString("UserId"));
                    }
                    if (jsonObject.has("macId")) {
                        mPrefEditor.putString("MAC ID", jsonObject.getString("macId"));
                    }
                    if (jsonObject.has("address")) {
                        mPrefEditor.putString("ADDRESS", jsonObject.getString("address"));
                    }
                    if (jsonObject.has("mobile")) {
                        mPrefEditor.putString("PREF_MOBILE_NUMBER", jsonObject.getString("mobile"));
                    }
                    if (jsonObject.has("macIdJobId")) {
                        // macIdJobId is read as an int and stored as text, so 42 is stored as "42"
                        // and the device subscribes to the messaging topic "42". A non-numeric
                        // value throws JSONException, which skips the commit and the move to
                        // HomeActivity.
                        String macIdJobId = "" + jsonObject.getInt("macIdJobId");
                        mPrefEditor.putString("PREF_MACIDJOBID", macIdJobId);
                        FirebaseMessaging.getInstance().subscribeToTopic(macIdJobId);
                    }
                    if (jsonObject.has("id")) {
                        mPrefEditor.putString("PREF_ID", jsonObject.getString("id"));
                    }

                    mPrefEditor.putBoolean("LOGGED_IN", true);
                    // An uploaded picture URL replaces the "Image" value from the server as
                    // PROFILE_IMAGE.
                    if (mCapturedImageURL != null && !mCapturedImageURL.isEmpty()) {
                        mPrefEditor.putString("PROFILE_IMAGE", mCapturedImageURL);
                    }

                    mPrefEditor.putBoolean("LOGGED_IN", true);
                    // The commit happens before HomeActivity starts, so the new screen reads the
                    // saved profile and LOGGED_IN flag.
                    mPrefEditor.commit();
                    Intent intent = new Intent(mContext,
                            HomeActivity.class);
                    startActivity(intent);
                    // Zero resource ids turn off the transition animation, and finish removes the
                    // sign-up screen from the back stack.
                    overridePendingTransition(0, 0);
                    finish();

                } else {
                    Utils.toast(mLogin_Message + "", mContext);
                }
            } catch (NullPointerException mException) {
                mException.printStackTrace();
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        // Logs the raw reply and passes it straight to afterRegistration.
        Log.i("json", ">>>" + json);
        afterRegistration(json, requestedFor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.signup_Btn:
                // A mismatch between the password and confirmation fields stops the flow before
                // any code is requested.
                if (pwdEdittext.getText().toString().equalsIgnoreCase(confirmPasssword.getText().toString())) {
                    getOTP();
                } else {
                    Utils.toast("Passwords do not match", mContext);
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result when picking image from Gallery
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            CURRENT_MODE = SAVE_MODE;
            pictureFrom = "sdcard";

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    null, null, null, null);
            // Move to first row; no cursor, row or path (a cloud or documents provider) leaves
            // the picture as it was
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(filePathColumn[0]);
            // A columnIndex of -1 means the provider has no DATA column. In that case the path
            // stays null and moveToFirst is never called.
            picturePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;

            if (cursor != null) cursor.close();
            // Returning here keeps the previous preview and the previous mCapturedImageURL.
            if (picturePath == null) return;

            System.out.println("picturePath::" + picturePath);
            Log.i("picturepath", ">>>" + picturePath);

            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis();
            // The current time in milliseconds names the upload, so a time of 1234567 gives
            // "1234567_profilePic".
            String timeString = Long.toString(time);

            File pictureFile = new File(picturePath);
            // Picasso shows an 80 by 80 preview from the local file straight away, before the
            // upload finishes.
            Picasso.with(mContext).load(pictureFile).resize(80, 80).into(profileImage);
            String profileImageName = timeString + "_profilePic";
            // The upload runs in the background, and mCapturedImageURL changes only when
            // isProfileFileUploaded is called. A registration sent before then carries the
            // previous value.
            new UploadProfileFileAsync(mContext, picturePath, profileImageName).execute();
        }
    }

    private void sendTokenToFirebase() {
        String token = null;

        // Calls getToken repeatedly on the current thread until it returns a non-null token.
        while (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The token is written under UsersChat/<USER_ID>/token, with an empty USER_ID used when
        // none is stored.
        String userId = getSharedPreferences("OnGOPref", MODE_PRIVATE).getString("USER_ID", "");
        database.getReference("UsersChat").child(userId).child("token").setValue(token);
    }

    /**
     * EasyPermissions calls this method again once the RP_READ_STORAGE request is granted, so the
     * dialog opens without a second tap.
     */
    @AfterPermissionGranted(RP_READ_STORAGE)
    public void showChangePictureDialog() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.change_picture_dialog);

            TextView chooseFromGallery = (TextView) dialog
                    .findViewById(R.id.choose_from_gallery);
            TextView getfromFacebook = (TextView) dialog
                    .findViewById(R.id.get_feom_facebook);
            TextView removePic = (TextView) dialog
                    .findViewById(R.id.remove_profile_pic);


            // The Facebook and remove options are hidden, so choosing from the gallery is the only
            // action offered.
            getfromFacebook.setVisibility(View.GONE);
            removePic.setVisibility(View.GONE);


            chooseFromGallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                    // ACTION_PICK on the external images collection opens a gallery picker, and
                    // its result returns to onActivityResult under RESULT_LOAD_IMAGE.
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Start the Intent
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                }
            });


            dialog.show();
        } else {
            // The rationale text is shown when the user has declined before; a grant brings
            // control back through the annotation above.
            EasyPermissions.requestPermissions(this, "This app needs permission to storage", RP_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void isProfileFileUploaded(String imageUrl) {
        System.out.println("imagUrl::" + imageUrl);
        Log.i("urlpic", ">>>" + imageUrl);
        this.mCapturedImageURL = imageUrl;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the app settings dialog when any permission in the list is marked as permanently
        // denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions triggers the granted and denied callbacks and
        // the @AfterPermissionGranted method. This covers the startup prompts as well as the
        // picture prompt.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SignUpActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the map screen, so the address it
        // saved appears in the field. It is empty after onCreate cleared the key.
        signup_Address.setText(mPreferences.getString("PREF_MAP_ADDRESS", ""));
    }


}
