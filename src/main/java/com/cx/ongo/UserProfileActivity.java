/*
 * Profile editing screen: onCreate fills the form from the "OnGOPref" preferences and shows any
 * stored profile image, and the save button runs a password match check, then field validation,
 * then a server update. A new photo goes through the storage permission flow, a gallery pick, an
 * immediate local preview and an asynchronous upload whose callback stores the resulting URL in
 * mCapturedImageURL. updateProfile reads that field when it builds the request, so a new photo
 * reaches the server only if its upload has called back before save is pressed. On a success
 * response the edited values are written through SharedPref and HomeActivity is started.
 */
package com.cx.ongo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.UploadProfileFileAsync;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click listener for the save button, the target of the upload callback
 * and the receiver of the EasyPermissions callbacks.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener,
        UploadProfileFileAsync.ProfileImageUploaded, EasyPermissions.PermissionCallbacks {
    private EditText firstNameEditText, lastNameEditText, emailEditText,
            pwdEdittext, signup_Address, mobileEditText, confirmPasssword;
    private TextView saveButton, actionBarTitle;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private LinearLayout lvedphoto;

    private Context mContext;
    /**
     * Filled from preferences in onCreate; image keeps the stored profile image URL, which is
     * written back on save when no new upload URL exists.
     */
    private String firstname, lastname, mobile, emailid, address, orgId, image;
    private TextView tv_addphoto;
    /**
     * Snapshot of the form taken in signUpVerification; the success callback saves these copies,
     * not the live field contents, so edits made while the request is in flight are not stored
     * locally.
     */
    private String firstnameString, lastnameString, emailString, pwdString, mobileString, addressString;
    private ImageView maplocation, back_img;


    /**
     * Request code for the gallery pick; onActivityResult handles only results that carry it.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private String picturePath;
    private String pictureFrom;
    /**
     * Set only by the upload callback, so it stays null until an upload finishes; updateProfile
     * then leaves the Image key out of the request.
     */
    private String mCapturedImageURL;
    /**
     * These mode fields are static, so every instance of the activity shares them;
     * onActivityResult sets CURRENT_MODE to SAVE_MODE after a pick.
     */
    private static int CURRENT_MODE = 0;
    private static int PICTURE_MODE = 0;
    private static int SAVE_MODE = 1;
    private GetRegistered_AsyncTask asyncTask;
    private RelativeLayout rlusrpro;
    private static final int RP_READ_STORAGE = 222;
    private int actionBarTitleId;
    public ScrollView mScrollView;
    ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        mContext = this;
        orgId = Utils.getMallId(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        SignUpActivity.verifyStoragePermissions(this);
        SignUpActivity.verifystatePermissions(this);
        rlusrpro = (RelativeLayout) findViewById(R.id.rlusrpro);
        lvedphoto = (LinearLayout) findViewById(R.id.lvedphoto);
        firstNameEditText = (EditText) findViewById(R.id.signup_firstname_name);
        lastNameEditText = (EditText) findViewById(R.id.signup_last_name);
        emailEditText = (EditText) findViewById(R.id.signup_emailAddress);
        pwdEdittext = (EditText) findViewById(R.id.password_edit);
        confirmPasssword = (EditText) findViewById(R.id.confirm_password);

        signup_Address = (EditText) findViewById(R.id.signup_Address);

        saveButton = (TextView) findViewById(R.id.savebtn);
        tv_addphoto = (TextView) findViewById(R.id.tv_addphoto);
        maplocation = (ImageView) findViewById(R.id.maplocation);
        profileImage = (ImageView) findViewById(R.id.profile_Image);
        back_img = (ImageView) findViewById(R.id.back_img);
        mScrollView = (ScrollView) findViewById(R.id.main_scroll);

        mobileEditText = (EditText) findViewById(R.id.signup_mobileAddress);
        saveButton.setOnClickListener(this);

        // Every read defaults to an empty string, so these fields are never null, only blank when
        // nothing has been stored yet.
        firstname = mPreferences.getString("FIRST_NAME", "");
        lastname = mPreferences.getString("LAST_NAME", "");
        mobile = mPreferences.getString("PREF_MOBILE_NUMBER", "");
        emailid = mPreferences.getString("EMAIL_ID", "");
        address = mPreferences.getString("ADDRESS", "");
        image = mPreferences.getString("PROFILE_IMAGE", "");
        firstNameEditText.setText(firstname);
        lastNameEditText.setText(lastname);
        emailEditText.setText(emailid);
        mobileEditText.setText(mobile);
        signup_Address.setText(address);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty stored URL skips Glide and leaves the layout's own image; otherwise the
        // placeholder shows until the load completes and the result is center cropped.
        if (image != null && !image.isEmpty()) {
            Glide.with(mContext).load(image).centerCrop()
                    .placeholder(R.drawable.ic_profile_image)
                    .crossFade()
                    .into(profileImage);

        }
        tv_addphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showChangePictureDialog();
            }


        });
    }

    /**
     * To select image from SDcard
     */


    @AfterPermissionGranted(RP_READ_STORAGE)
    public void showChangePictureDialog() {
        // With the permission already held the dialog opens now; otherwise the request goes out,
        // and once it is granted EasyPermissions calls this method again through the annotation,
        // so the dialog appears without another tap.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // Already have permission, do the thing
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.change_picture_dialog);
            TextView chooseFromGallery = (TextView) dialog.findViewById(R.id.choose_from_gallery);
            TextView getfromFacebook = (TextView) dialog.findViewById(R.id.get_feom_facebook);
            TextView removePic = (TextView) dialog.findViewById(R.id.remove_profile_pic);
            // Only the gallery option stays visible; the remove and other-source entries of the
            // layout are hidden.
            removePic.setVisibility(View.GONE);
            getfromFacebook
                    .setVisibility(View.GONE);
            chooseFromGallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed before the picker starts, so returning from the picker
                    // shows the form rather than the dialog.
                    dialog.dismiss();
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);

                }
            });
            dialog.show();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app needs permission to storage", RP_READ_STORAGE,
                    perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code or a null intent falls through with nothing
        // changed.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            Uri selectedImage = data.getData();
            CURRENT_MODE = SAVE_MODE;
            pictureFrom = "sdcard";
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Queries with no projection and reads the MediaStore DATA column to get a file path
            // for the upload. A provider that gives no cursor, no row or no path (a cloud or
            // documents provider) leaves the picture as it was, like a cancelled pick.
            Cursor cursor = getContentResolver().query(selectedImage, null, null,
                    null, null);
            // A value of -1 covers both a null cursor and a missing DATA column, and the >= 0 test
            // short-circuits, so moveToFirst is never called on a null cursor.
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(filePathColumn[0]);
            picturePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            if (cursor != null) cursor.close();
            if (picturePath == null) return;
            System.out.println("picturePath::" + picturePath);
            Log.i("picturepath" , ">>>" + picturePath );
            // The upload name is the current time in milliseconds plus a suffix, so a time of
            // 12345 ms gives "12345_profilePic" and picks made at different milliseconds get
            // different names.
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis();
            String timeString = Long.toString(time);
            File pictureFile = new File(picturePath);

            // The 80 x 80 preview is shown at once from the local file, whether or not the upload
            // that follows succeeds.
            Picasso.with(mContext).load(pictureFile).resize(80, 80).into(profileImage);
            String profileImageName = timeString + "_profilePic";
            new UploadProfileFileAsync(mContext, picturePath,
                    profileImageName).execute();

        }

    }

    /**
     * Each call overwrites any earlier URL, so with two picks the upload that finishes last
     * decides the image sent on save.
     */
    @Override
    public void isProfileFileUploaded(String imageUrl) {
        System.out.println("imagUrl::" + imageUrl);
        Log.i( "urlpic", ">>>" + imageUrl);
        mCapturedImageURL = imageUrl;

    }

    /**
     * Checks run in order and only the first failure is shown: an empty first name together with a
     * bad email reports just the first name. The four emptiness checks come before the Validator
     * format checks, and the address is checked last; updateProfile runs only when every check
     * passes and the network is available.
     */
    public void signUpVerification() {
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
            } else if (emailString.length() == 0) {
                Utils.toast("Please Enter Email Address", mContext);
            } else if (mobileString.length() == 0) {
                Utils.toast("Please Enter MobileNo", mContext);

            } else if (!Validator.userNameValidate(firstnameString)) {
                Utils.toast("Your First name should be at least 3 characters", mContext);
            } else if (!Validator.userNameValidate(lastnameString)) {
                Utils.toast("Your Last name should be at least 3 characters", mContext);

            } else if (!Validator.emailValidate(emailString)) {
                Utils.toast("Your Email format is invalid", mContext);

            } else if (!Validator.phoneValidate(mobileString)) {
                Utils.toast("Your mobilenumber is invalid", mContext);
            } else if (addressString.length() <= 0) {
                Utils.toast("Please enter your location", mContext);
            } else {
                updateProfile();

            }
        } else {
            Utils.toast("Network not available", mContext);

        }

    }

    /*
	 * Sends the edited profile fields to the server and stores them locally on success.
	 * */
    private void updateProfile() {
        JSONObject jObjContent = new JSONObject();
        try {
            jObjContent.put("firstName", firstNameEditText.getText()
                    .toString());
            // JSONObject.put replaces an existing key, so the later mobileNo put below sets the
            // value actually sent, without the 91 prefix.
            jObjContent.put("mobileNo", "91" + mobileEditText.getText()
                    .toString());

            // Android's JSONObject.put removes the key when the value is null, so with no finished
            // upload the request carries no Image field.
            jObjContent.put("Image", mCapturedImageURL);
            jObjContent.put("lastName", lastNameEditText.getText()
                    .toString());
            jObjContent.put("Email", emailEditText.getText().toString());
            jObjContent.put("mobileNo", mobileEditText.getText().toString());
            jObjContent.put("address", signup_Address.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jobId falls back to an empty string when no PREF_MACIDJOBID is stored; ownerId is read
        // again from Utils rather than from the orgId cached in onCreate.
        final RequestParams params = new RequestParams();
        params.put("jobId", mPreferences.getString("PREF_MACIDJOBID",
                ""));
        params.put("ownerId", Utils.getMallId(mContext));
        params.put("jsonString", jObjContent.toString());

        WebServices webServices = new WebServices(mContext);
        Log.e("params in interestact", "" + params);
        // The result arrives through the WSResponnse callback; a parse failure or a status other
        // than "1" (compared ignoring case) leaves the stored profile untouched.
        webServices.invokeWebService(params, "UPDATE_MULTIPLE_PROPERTIES",
                new WSResponnse() {
                    @Override
                    public void onResponse(boolean parseSuccess,
                                           String responseFromServer) {
                        try {
                            if (parseSuccess) {
                                JSONObject userJsonResponse = new JSONObject(
                                        responseFromServer);
                                if (userJsonResponse.getString("status").equalsIgnoreCase("1")) {
                                    Utils.toast("Profile Updated Successfully", mContext);
                                    // Falls back to the image loaded in onCreate, so saving
                                    // without a new photo keeps the stored URL instead of blanking
                                    // it.
                                    if (mCapturedImageURL != null && mCapturedImageURL.length() > 0) {
                                        SharedPref.write("PROFILE_IMAGE", mCapturedImageURL);
                                    } else {
                                        SharedPref.write("PROFILE_IMAGE", image);
                                    }
                                    SharedPref.write("FIRST_NAME", firstnameString);
                                    SharedPref.write("LAST_NAME", lastnameString);
                                    SharedPref.write("EMAIL_ID", emailString);
                                    SharedPref.write("PREF_MOBILE_NUMBER", mobileString);
                                    SharedPref.write("ADDRESS", addressString);
                                    // HomeActivity is started with a plain intent, and this screen
                                    // is not finished.
                                    Intent i = new Intent(mContext, HomeActivity.class);
                                    startActivity(i);

                                } else {
                                    Utils.toast("Internal Problem", mContext);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savebtn:
                // The comparison ignores case, so "Secret" and "secret" count as matching, and two
                // empty fields also pass; the password itself is not part of the request built in
                // updateProfile.
                if (pwdEdittext.getText().toString().equalsIgnoreCase(confirmPasssword.getText().toString())) {
                    signUpVerification();
                } else {
                    Utils.toast("Passwords do not match", mContext);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; after a plain denial nothing happens,
        // and the next tap on add photo asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch to the callbacks above and rerun
        // showChangePictureDialog through its annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
