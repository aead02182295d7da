/*
 * Drives the app's sign-in screen: password login by email or mobile number, sign-up confirmed by
 * an SMS one-time code, a forgot-password reset by code, and Facebook and Google sign-in. Form
 * input passes through verifyFields or signUpVerification into GetRegistered_AsyncTask, whose
 * reply returns through registrationCallBack and is routed by its request tag to afterLogin or
 * afterRegistration. Successful replies copy the server's profile fields into the "OnGOPref"
 * shared preferences held by mPreferences and mPrefEditor, and a password login then runs
 * getcartitem to merge the server cart into the local product table before callHome leaves the
 * screen. Social sign-ins go through loginORRegisterAsyncCall, which logs in a known email or
 * registers a new one. onCreate must run first, since it binds the views and creates the
 * preferences, DAO and Google client the handlers read.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.HttpResponseDto;
import com.cx.ongo.manager.NetworkManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.cx.ongo.webservice.utils.APICall;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for taps, touches, registration replies and Google connection
 * failures, so onClick and onTouch switch on view ids to tell which registered view fired. The
 * ToggleCallBack methods at the end have empty bodies here.
 */
public class LoginActivity extends FragmentActivity implements
		OnTouchListener, OnClickListener, RegistrationCallBack,
		GoogleApiClient.OnConnectionFailedListener, ToggleCallBack {
	/**
	 * Receives Facebook login results; onActivityResult forwards to whichever instance this field
	 * holds, and signInWithFacebook replaces it with the instance its callback is registered on,
	 * so the two stay paired.
	 */
	private CallbackManager callbackManager;
	private LoginButton mSigninFb;
	private RelativeLayout fbSignInRelativeButton, googleSignInRelativeButton;
	private ProgressDialog mProgressDialog;
	/**
	 * Parsed reply of the account lookup in loginORRegisterAsyncCall; its "jobs" array supplies
	 * the stored password used for the follow-up login.
	 */
	private JSONObject alreadyRegisterdUserResponse;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * Facebook access token string, set only once the graph request for the user's profile returns
	 * a non-null object.
	 */
	private String accessToken;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for the Google sign-in intent; onActivityResult treats any result carrying this
	 * code as a Google sign-in result.
	 */
	private static final int RC_SIGN_IN = 0;

	private EditText emailEditText, pwdEdittext, signup_Address;
	private ImageView maplocation;
	/**
	 * When true, both back handlers close the forgot-password layout and show the login views
	 * again instead of leaving the screen, then reset it to false.
	 */
	Boolean forgotpswdclicked = false;

	private Button signUpButton;
	private EditText mobileEditText, emailForgot;
	private String mobileString;
	private String emailString;
	private Button loginNormal;
	/**
	 * Editor over the "OnGOPref" file; the many putString calls in this class take effect only
	 * once commit is called.
	 */
	private SharedPreferences.Editor mPrefEditor;
	private String addressString;
	/**
	 * Tasks for password login and sign-up (asyncTask) and for the login or registration that
	 * follows a social account lookup (asyncTaskRegistered); each new request replaces the
	 * reference.
	 */
	private GetRegistered_AsyncTask asyncTask;
	private GetRegistered_AsyncTask asyncTaskRegistered;
	/**
	 * Organisation id read once in onCreate and sent as orgId in the sign-up request.
	 */
	private String orgId;
	private SharedPreferences mPreferences;
	private EditText nameEditText;
	private View mForgetLayout;
	private RelativeLayout rllogin;
	EditText loginEmailEditText;
	EditText passEditText;
	private String nameString;
	private String pwdString;
	private Boolean saveLogin;
	private LinearLayout mforgetBtn;
	private Animation mInAnimation;
	private Animation mOutAnimation;

	TextView loginbtn;
	Context mContext;
	TextView forgotPassword;
	LinearLayout relmain;
	CheckBox saveLoginCheckBox;
	TextView signupNormal;
	private Button forgotBtn_send;
	private ImageView icnpswd;
	private ImageView showpswdbtn;
	private ImageView showpswdopenbtn;
	private ImageView usernameicn;

	TextView tvcontactus;
	private boolean isForgetPwdVisible = false;

	/**
	 * Screen states for onKeyDown: CURRENT_SCREEN is compared against LOGIN_SCREEN (0) and
	 * FORGETPWD_SCREEN (1) to decide what the back key does.
	 */
	private int LOGIN_SCREEN = 0, CURRENT_SCREEN = 0, FORGETPWD_SCREEN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Facebook SDK is initialised before setContentView because the inflated layout
		// contains the Facebook LoginButton widget.
		FacebookSdk.sdkInitialize(LoginActivity.this);
		setContentView(R.layout.activity_login2);

		mContext = this;
		mDaoImpl = new OnGoDaoImpl(mContext);

		// Initial Facebook callback manager; signInWithFacebook replaces it on each press of the
		// Facebook button.
		callbackManager = CallbackManager.Factory.create();

		this.mSigninFb = (LoginButton) findViewById(R.id.btnfbsignin);
		fbSignInRelativeButton = (RelativeLayout) findViewById(R.id.fbsigninlayout);
		googleSignInRelativeButton = (RelativeLayout) findViewById(R.id.google_signin_layout);

		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		loginEmailEditText = (EditText) findViewById(R.id.emailEdittext);
		emailForgot = (EditText) findViewById(R.id.edit_email1);
		passEditText = (EditText) findViewById(R.id.passEditText);
		loginNormal = (Button) findViewById(R.id.loginHome);
		forgotPassword = (TextView) findViewById(R.id.tvForgotPass);
		tvcontactus = (TextView) findViewById(R.id.tvcontactus);
		this.icnpswd = (ImageView) this.findViewById(R.id.icnpswd);
		usernameicn = (ImageView) this.findViewById(R.id.usernameicn);

		mForgetLayout = findViewById(R.id.layout_forget_pwd);

		relmain = (LinearLayout) findViewById(R.id.relmain);

		mforgetBtn = (LinearLayout) findViewById(R.id.lvforgot);
		this.rllogin = (RelativeLayout) findViewById(R.id.rllogin);
		this.nameEditText = (EditText) findViewById(R.id.signup_name);
		this.maplocation = (ImageView) findViewById(R.id.maplocation);
		this.emailEditText = (EditText) findViewById(R.id.signup_emailAddress);
		this.pwdEdittext = (EditText) findViewById(R.id.password_edit);
		this.showpswdbtn = (ImageView) findViewById(R.id.showpswdbtn);
		this.showpswdopenbtn = (ImageView) findViewById(R.id.showpswdopenbtn);
		this.signup_Address = (EditText) findViewById(R.id.signup_Address);
		this.mobileEditText = (EditText) findViewById(R.id.signup_mobileAddress);
		this.signUpButton = (Button) findViewById(R.id.signup_Btn);

		orgId = Utils.getMallId(mContext);

		signUpButton.setOnClickListener(this);

		// Masks the sign-up password field and shows the "open" icon in place of this one, so
		// exactly one of the two icons is visible at a time.
		showpswdbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pwdEdittext
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showpswdopenbtn.setVisibility(View.VISIBLE);
				showpswdbtn.setVisibility(View.GONE);
			}
		});

		// Removes masking from the login password field passEditText and brings the hide icon
		// back.
		showpswdopenbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				passEditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				showpswdopenbtn.setVisibility(View.GONE);
				showpswdbtn.setVisibility(View.VISIBLE);

			}
		});

		// With the GPS provider on, opens the map screen; otherwise asks Utils.turnGPSOn to enable
		// it. onResume later copies PREF_MAP_ADDRESS into the sign-up address field.
		this.maplocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean statusOfGPS = manager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (statusOfGPS) {

					startActivity(new Intent(mContext,
							MapGeoFencingActivity.class));
				} else {
					// mPrefEditor is assigned further down in onCreate, but this code only runs on
					// a tap, after onCreate has finished.
					Utils.turnGPSOn(LoginActivity.this, mPrefEditor, true);
				}
			}
		});

		forgotBtn_send = (Button) findViewById(R.id.forgotBtn_send);

		// In and out screen animations; mOutAnimation plays whenever the forgot-password layout is
		// closed, and mInAnimation gets its end listener in setAnimationForViews.
		mInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.screen_in);

		mOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.screen_out);

		googleSignInRelativeButton.setOnClickListener(this);

		// Sends the typed value down the FORGETPWD path of verifyFields, which hands it straight
		// to loadMobileAvailable without the login checks.
		forgotBtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email_String1 = emailForgot.getText().toString();

				verifyFields(email_String1, "", "FORGETPWD");
			}
		});

		setupTabLayout();

		this.fbSignInRelativeButton.setOnTouchListener(this);
		this.mSigninFb.setOnTouchListener(this);

		// The screen starts in the login state, so the back key finishes the activity until
		// CURRENT_SCREEN changes.
		CURRENT_SCREEN = LOGIN_SCREEN;
		isForgetPwdVisible = true;

		new OnGoDaoImpl(mContext);

		setAnimationForViews();
		// Private preferences file shared across the app; sendTokenToFirebase opens the same
		// "OnGOPref" file to read USER_ID.
		this.mPreferences = LoginActivity.this.getSharedPreferences(
				"OnGOPref", Context.MODE_PRIVATE);

		this.mPrefEditor = mPreferences.edit();
		this.saveLogin = mPreferences.getBoolean("saveLogin",
				false);

		// Remembered credentials are pre-filled only when the last login was made with the
		// remember box ticked.
		if (saveLogin == true) {
			loginEmailEditText.setText(mPreferences.getString(
					"username", ""));
			passEditText.setText(mPreferences.getString(
					"password", ""));
			saveLoginCheckBox.setChecked(true);

		}

		mforgetBtn.setOnClickListener(this);

		tvcontactus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goServices("Contact Us");

			}
		});

		// Login button; what it does depends on ISPASSWORD_SET, which afterLogin sets after a
		// successful FORGETPWD reply.
		loginNormal.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				// Once that flag is set, the button no longer logs in: it needs a valid email and
				// opens ChangePassword with that email in USEREMAIL.
				if (mPreferences.getBoolean("ISPASSWORD_SET", false)) {
					String emailEdit = loginEmailEditText.getText().toString();
					if (!Validator.emailValidate(emailEdit)) {
						Utils.toast("Please Enter Your Email", mContext);
					} else {
						Intent intent = new Intent(mContext,
								ChangePassword.class);
						intent.putExtra("USEREMAIL", emailEdit);
						LoginActivity.this.startActivity(intent);
					}
				} else {
					InputMethodManager imm = (InputMethodManager) LoginActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(
							loginEmailEditText.getWindowToken(), 0);

					String username = loginEmailEditText.getText().toString();
					String password = passEditText.getText().toString();

					// The remember choice is saved or cleared before verifyFields runs, so it is
					// stored whatever the validation outcome; unticking removes all three keys
					// together.
					if (saveLoginCheckBox.isChecked()) {
						mPrefEditor.putBoolean("saveLogin",
								true);
						mPrefEditor.putString("username",
								username);
						mPrefEditor.putString("password",
								password);
						mPrefEditor.commit();

					} else {
						mPrefEditor.remove("saveLogin").remove("username").remove("password");
						mPrefEditor.commit();
					}

					String email_String = loginEmailEditText.getText().toString();
					String password_String = passEditText.getText().toString();

					verifyFields(email_String, password_String, "LOGIN");
				}
			}
		});

		// Requests the user's email plus the plus.login scope; handleSignInResult reads the name
		// and photo from the account and gender from the Plus profile.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(
						new Scope("https://www.googleapis.com/auth/plus.login"))
				.requestEmail().build();

		// enableAutoManage ties connecting and disconnecting the client to this activity's
		// lifecycle and routes connection errors to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this /* FragmentActivity */, this /*
																 * OnConnectionFailedListener
																 */)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API).build();
	}

	/**
	 * Adds the SIGN IN and SIGN UP tabs and switches the two included form views so only the
	 * selected one is visible.
	 */
	private void setupTabLayout() {
		final View custom_login_included_view = findViewById(R.id.custom_login_included_view);
		final View custom_signup_included_view = findViewById(R.id.custom_signup_included_view);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.login_tab);
		tabLayout.addTab(tabLayout.newTab().setText("SIGN IN"));
		tabLayout.addTab(tabLayout.newTab().setText("SIGN UP"));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Reads the selected position from the layout rather than the tab argument;
				// position 0 shows the login form, 1 the sign-up form, and any other position
				// changes nothing.
				if (tabLayout.getSelectedTabPosition() == 0) {
					custom_signup_included_view.setVisibility(View.GONE);
					custom_login_included_view.setVisibility(View.VISIBLE);
				} else if (tabLayout.getSelectedTabPosition() == 1) {
					custom_login_included_view.setVisibility(View.GONE);
					custom_signup_included_view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/**
	 * Hides relmain when mInAnimation finishes, so any view started with that animation leaves
	 * relmain hidden once it completes.
	 */
	public void setAnimationForViews() {
		mInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relmain.setVisibility(View.GONE);

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the login screen the back key finishes the activity outright; on the
			// forgot-password screen it closes that layout only when forgotpswdclicked is true,
			// then refreshes the options menu.
			if (CURRENT_SCREEN == LOGIN_SCREEN) {
				finish();
			} else if (CURRENT_SCREEN == FORGETPWD_SCREEN) {
				if (forgotpswdclicked == true) {
					mForgetLayout.setAnimation(mOutAnimation);
					mForgetLayout.startAnimation(mOutAnimation);
					mForgetLayout.setVisibility(View.GONE);
					rllogin.setVisibility(View.VISIBLE);
					relmain.setVisibility(View.VISIBLE);
					forgotpswdclicked = false;
				}

				invalidateOptionsMenu();
			}
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		if (forgotpswdclicked == true) {
			mForgetLayout.setAnimation(mOutAnimation);
			mForgetLayout.startAnimation(mOutAnimation);
			mForgetLayout.setVisibility(View.GONE);
			rllogin.setVisibility(View.VISIBLE);
			relmain.setVisibility(View.VISIBLE);
			forgotpswdclicked = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			if (Utils.isNetworkAvailable(mContext)) {

				this.callbackManager.onActivityResult(requestCode, resultCode,
						data);
			} else {
				Utils.toast("No Network Available", mContext);
			}

			switch (requestCode) {
			case RC_SIGN_IN:
				GoogleSignInResult result = Auth.GoogleSignInApi
						.getSignInResultFromIntent(data);
				handleSignInResult(result);

				break;
			}
		} catch (Exception e) {
			Log.e("exp12", "" + e.getLocalizedMessage());

		}

	}

	/**
	 * Turns a Google sign-in result into arguments for LoginWithGoogleAsyncTask; failed results
	 * are only logged, so nothing further happens.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.e("here", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			try {
				GoogleSignInAccount acct = result.getSignInAccount();
				Log.e("here", "display name: " + acct.getDisplayName());

				// A missing display name, photo or email becomes an empty string, so the split and
				// the URL handling later never see null.
				String personName = "";
				if (acct.getDisplayName() != null) {
					personName = acct.getDisplayName();
				}
				String personPhotoUrl = "";
				if (acct.getPhotoUrl() != null) {
					personPhotoUrl = acct.getPhotoUrl().toString();
				}
				String email = "";
				if (acct.getEmail() != null) {
					email = acct.getEmail();
				}
				String firstName = null, lastName = null;
				Person person = null;
				// The Plus profile is optional; when it is null, gender stays 0.
				if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
					person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				}
				// First and last names are set only for exactly two whitespace-separated parts:
				// "Ana Lopez" gives Ana and Lopez, while "Ana" or "Ana Maria Lopez" leave both
				// null.
				String[] parts = personName.split("\\s+");

				if (parts.length == 2) {
					firstName = parts[0];
					lastName = parts[1];
				}
				int gender = 0;
				if (person != null) {
					gender = person.getGender();
				}
				Log.e("here", "Name: " + personName + ", email: " + email
						+ ", Image: " + personPhotoUrl + ", Gender: " + gender);
				new LoginWithGoogleAsyncTask(email, personPhotoUrl, firstName,
						lastName, gender).execute();

			} catch (Exception e) {
				Log.e("exp google", "" + e.getLocalizedMessage());
			}

		} else {
			Log.e("Failed here",
					">>>>>>>>>>>>>>>>>>>>>>>handleSignInResult>>>>>>>>>>>>>>");

		}
	}

	/**
	 * facebook signin to OnGo app.
	 */

	@SuppressLint("InflateParams")
	public void signInWithFacebook() {

		// Called from onTouch on each press of the Facebook button, before the button's own click
		// starts the login, so permissions and the callback are in place when the login flow
		// returns.
		mSigninFb.setReadPermissions(Arrays.asList("public_profile", "email",
				"user_birthday", "user_friends"));

		// A fresh manager per press; it replaces the field that onActivityResult forwards to, so
		// the result reaches the callback registered below.
		callbackManager = CallbackManager.Factory.create();

		mSigninFb.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						// The dialog stays up until a registration reply, a lookup failure or a
						// null profile object hides it.
						showProgressDialog();
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										// A null profile object means the graph request gave
										// nothing usable, so the dialog is hidden and the flow
										// stops here.
										if (object == null) {
											hideProgressDialog();
											return;
										}

										accessToken = loginResult
												.getAccessToken().getToken();

										// Keys absent from the profile come back as null from the
										// Bundle, and those nulls are passed on to
										// LoginWithFacebookAsyncRask.
										Bundle bFacebookData = getFacebookData(object);
										Log.e("bfbdata", ""
												+ bFacebookData);
										String id = bFacebookData
												.getString("idFacebook");
										String profilePic = bFacebookData
												.getString("profile_pic");
										String firstName = bFacebookData
												.getString("first_name");
										String lastName = bFacebookData
												.getString("last_name");
										String email = bFacebookData
												.getString("email");
										String gender = bFacebookData
												.getString("gender");
										// First and last names are joined with no separator: "Ana"
										// and "Lopez" give "AnaLopez".
										String fullName = bFacebookData
												.getString("first_name")
												+ bFacebookData
														.getString("last_name");
										String birthday = bFacebookData
												.getString("user_birthday");
										try {
											Log.e("firstname", birthday
													+ profilePic + email
													+ gender + fullName);

											new LoginWithFacebookAsyncRask(
													firstName, lastName, email,
													id, profilePic, fullName,
													gender).execute();

										} catch (Exception e) {
											Log.e("exp fblogin", ""
													+ e.getLocalizedMessage());
										}

									}
								});
						Bundle parameters = new Bundle();
						// Only these profile fields are asked of the graph API; getFacebookData
						// copies whichever of them come back.
						parameters
								.putString("fields",
										"id, first_name, last_name,gender, email,age_range,birthday");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {
						Log.e("LoginActivity", error.getLocalizedMessage());
					}
				});
	}

	/**
	 * Pulls the user's server-side cart and mirrors it in the local product table. Jobs already
	 * stored locally are marked as cart items at once; unknown jobs are fetched through
	 * callPrefferedJobsAndAdd. Each outcome handled here, including a failed call, an empty cart
	 * or a JSON error, ends in callHome, so the screen is left either way.
	 */
	private void getcartitem() {
		WebServices ws = new WebServices(mContext);
		RequestParams params = new RequestParams();
		OnGoDaoImpl mdaoImpl = new OnGoDaoImpl(mContext);
		params.put("orgId", Utils.getMallId(mContext));
		// USER_ID comes from what afterLogin committed just before; an empty id is still sent.
		String userid = mPreferences.getString("USER_ID", "");

		params.put("userId", userid);
		ws.invokeWebService(params, "GET_CART", new WSResponnse() {

			@Override
			public void onResponse(boolean success, String response) {
				if (success) {
					try {
						JSONObject responseObj = new JSONObject(response);
						// getJSONArray throws when "jobs" is missing, which the catch below turns
						// into callHome, so the null test never fails.
						JSONArray jsonarray = responseObj.getJSONArray("jobs");

						if (jsonarray != null && jsonarray.length() > 0) {

							ArrayList<String> prodList = new ArrayList<String>();
							ArrayList<String> cartIdList = new ArrayList<String>();

							for (int i = 0; i < jsonarray.length(); i++) {

								JSONObject innerjson = jsonarray
										.getJSONObject(i);

								String mrp = innerjson.getString("SubMRP");
								String jobid = innerjson.getString("jobId");
								String cartid = innerjson.getString("id");

								// A non-empty value means the job is already in the local table;
								// its row is then keyed by the ItemCode read from it.
								String singleproduct = mdaoImpl
										.getParticularProduct(jobid);

								if (singleproduct != null
										&& !singleproduct.isEmpty()) {
									String itemcode = mdaoImpl.getName(
											"ItemCode", singleproduct);
									// Marks the row as a one-unit service in the cart: addToCart
									// "cart", quantity 1, final price from the stored MRP, display
									// name, variant from "Select Need", type Service, and the
									// server's cart id.
									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"addToCart", "cart", "ItemCode",
											itemcode);

									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"quantity", "1", "ItemCode",
											itemcode);
									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"PRODUCT_FINALMRP",
											mdaoImpl.getName("MRP",
													singleproduct), "ItemCode",
											itemcode);
									mdaoImpl.updateTable(
											"TABLE_PRODUCTS", "Name",
											mDaoImpl.getProdCartServName(itemcode), "ItemCode",
											itemcode);
									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"variant", mdaoImpl.getName(
													"Select Need", singleproduct),
											"ItemCode", itemcode);

									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"PRODUCT_TYPE", "Service",
											"ItemCode", itemcode);
									mdaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"CART_ID", cartid, "ItemCode",
											itemcode);
								} else {
									// Unknown jobs are queued with their cart ids at matching
									// positions, so index i in both lists describes the same cart
									// entry.
									prodList.add(jobid);
									cartIdList.add(cartid);
								}
							}

							// callPrefferedJobsAndAdd is reached only with a non-empty list, which
							// its trailing-comma trim needs.
							if (prodList.size() > 0) {
								callPrefferedJobsAndAdd(prodList, cartIdList);
							} else
								callHome();
						} else {
							callHome();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						callHome();
					}
				} else {
					callHome();
				}

			}
		});

	}

	/**
	 * Downloads the listed jobs, stores them locally and marks each as a cart item, then goes
	 * home. Requires a non-empty prodList: the trim calls substring(0, length - 1), which throws
	 * on an empty string.
	 */
	private void callPrefferedJobsAndAdd(final ArrayList<String> prodList,
			final ArrayList<String> cartIdList) {

		// Joins ids with commas: ["12", "40"] becomes "12,40," and then "12,40" after the trim.
		String prodIds = "";
		for (int i = 0; i < prodList.size(); i++) {
			prodIds += prodList.get(i) + ",";
		}
		prodIds = prodIds.substring(0, prodIds.length() - 1);

		WebServices ws = new WebServices(mContext);
		RequestParams params = new RequestParams();
		params.put("PrefferedJobs", prodIds);
		params.put("mallId", Utils.getMallId(mContext));
		ws.invokeWebService(params, "", new WSResponnse() {

			@Override
			public void onResponse(boolean success, String response) {
				if (success) {
					try {
						JSONObject jobsResponse = new JSONObject(
								response);
						JSONArray jArry = jobsResponse
								.getJSONArray("jobs");
						if (jArry.length() > 0) {

							// Products are inserted before the loop so the updateTable calls find
							// rows to change.
							addProductsToDb(response);

							for (int i = 0; i < jArry.length(); i++) {

								JSONObject jInner = jArry.getJSONObject(i);
								String itemcode = jInner.getString("ItemCode");

								// Items already in the cart are skipped, leaving their existing
								// quantity and cart id untouched.
								if (!mDaoImpl.isCart(itemcode)) {

									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"addToCart", "cart", "ItemCode",
											itemcode);

									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"quantity", "1", "ItemCode",
											itemcode);

									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"PRODUCT_FINALMRP",
											mDaoImpl.getName("MRP", jInner
													.toString()), "ItemCode",
											itemcode);
									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"Name", "", "ItemCode", itemcode);
									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"variant", mDaoImpl.getName(
													"Select Need", jInner
															.toString()),
											"ItemCode", itemcode);
									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"PRODUCT_TYPE", "Service",
											"ItemCode", itemcode);
									// Pairs the i-th returned job with the i-th requested cart id,
									// so this relies on the reply listing jobs in request order
									// and no more jobs than were requested.
									mDaoImpl.updateTable(
											"TABLE_PRODUCTS",
											"CART_ID", cartIdList.get(i),
											"ItemCode", itemcode);

								}
							}
							callHome();
						} else
							callHome();

					} catch (JSONException e) {
						e.printStackTrace();
						callHome();
					}
				} else {
					callHome();
				}
			}
		});

	}

	/**
	 * Maps the reply onto Products with Gson and stores each job; an empty list stores nothing.
	 */
	private void addProductsToDb(String response) {
		Gson gson = new Gson();
		Products products = gson.fromJson(response, Products.class);
		if (products.jobs.size() > 0) {
			for (int i = 0; i < products.jobs.size(); i++) {
				mDaoImpl.addProducts(products.jobs.get(i));
			}
		}
	}

	/**
	 * When started with isFromLoyality, only finishes so the caller's screen returns; otherwise
	 * opens HomeActivity, and finishAffinity closes this activity and those below it in the task.
	 */
	private void callHome() {
		if (getIntent().getBooleanExtra("isFromLoyality", false)) {
			finish();
			return;
		}
		startActivity(new Intent(mContext, HomeActivity.class));
		finishAffinity();
	}

	/**
	 * Handles replies by tag: LOGIN stores the profile and syncs the cart, REGISTRATION stores the
	 * profile and goes straight home, FORGETPWD updates the reset flag and layout. A status of "1"
	 * means success; a missing status leaves "" and counts as failure. The message is taken from
	 * msg, or from error when msg is absent.
	 */
	public void afterLogin(String json, String requestedFor) {
		String mRegistered_Response = "";
		String mLogin_Message = "";

		if (requestedFor.equals("LOGIN")) {
			try {
				JSONObject outerJson = new JSONObject(json);

				if (outerJson.has("status")) {
					mRegistered_Response = outerJson.getString("status");
				}

				if (outerJson.has("msg")) {
					mLogin_Message = outerJson.getString("msg");
				} else if (outerJson.has("error")) {
					mLogin_Message = outerJson.getString("error");
				}

				if (mRegistered_Response.equals("1")) {

					mPrefEditor.putBoolean("LOGGED_IN", true);
					Log.e("outerjson",
							"" + outerJson);

					// Each field is copied only when present, so values from an earlier session
					// stay in the preferences when the reply omits them.
					if (outerJson.has("firstName")) {
						mPrefEditor.putString(
								"FIRST_NAME",
								outerJson.getString("firstName"));
					}

					if (outerJson.has("Name")) {
						mPrefEditor.putString(
								"OnGOPref",
								outerJson.getString("Name"));
					}

					if (outerJson.has("lastName")) {
						mPrefEditor.putString(
								"LAST_NAME",
								outerJson.getString("lastName"));
					}

					// PROFILE_IMAGE is written from Image and then overwritten by userImagePath
					// when both are present, so the later key wins.
					if (outerJson.has("Image")) {
						mPrefEditor.putString(
								"PROFILE_IMAGE",
								outerJson.getString("Image"));
					}

					if (outerJson.has("fullName")) {
						mPrefEditor.putString(
								"USER_NAME",
								outerJson.getString("fullName"));
					}

					if (outerJson.has("organization")) {
						mPrefEditor.putString(
								"ORG",
								outerJson.getString("organization"));
					}

					if (outerJson.has("emailId")) {
						mPrefEditor.putString(
								"EMAIL_ID",
								outerJson.getString("emailId"));
					}

					if (outerJson.has("address")) {
						mPrefEditor.putString("ADDRESS",
								outerJson.getString("address"));
					}

					if (outerJson.has("state")) {
						mPrefEditor.putString("STATE",
								outerJson.getString("state"));
					}

					if (outerJson.has("country")) {
						mPrefEditor.putString("COUNTRY",
								outerJson.getString("country"));
					}

					if (outerJson.has("city")) {
						mPrefEditor.putString("CITY",
								outerJson.getString("city"));
					}

					if (outerJson.has("macId")) {
						mPrefEditor.putString("MAC ID",
								outerJson.getString("macId"));
					}

					if (outerJson.has("UserId")) {
						mPrefEditor.putString("USER_ID",
								outerJson.getString("UserId"));
					}

					if (outerJson.has("mobile")) {
						mPrefEditor.putString(
								"PREF_MOBILE_NUMBER",
								outerJson.getString("mobile"));
					}
					if (outerJson.has("userImagePath")) {
						mPrefEditor.putString(
								"PROFILE_IMAGE",
								outerJson.getString("userImagePath"));
					}
					if (outerJson.has("userBannerPath")) {
						mPrefEditor.putString(
								"COVER_IMAGE",
								outerJson.getString("userBannerPath"));
					}
					if (outerJson.has("gender")) {
						mPrefEditor.putString("GENDER",
								outerJson.getString("gender"));
					}
					// macIdJobId is read as an integer and stored as text; the same text is the
					// Firebase Messaging topic this device subscribes to. A non-numeric value
					// throws JSONException, which skips the commit below.
					if (outerJson.has("macIdJobId")) {
						String macIdJobId = outerJson.getInt("macIdJobId")
								+ "";
						mPrefEditor.putString("PREF_MACIDJOBID",
								macIdJobId);

						FirebaseMessaging.getInstance().subscribeToTopic(
								macIdJobId);
					}
					if (outerJson.has("id")) {
						mPrefEditor.putString("PREF_ID",
								outerJson.getString("id"));
					}
					mPrefEditor.putBoolean("LOGGED_IN", true);
					
					// Preferences are committed before getcartitem so it can read USER_ID from
					// them.
					mPrefEditor.commit();
					getcartitem();
				} else {
					// On failure the server's message is shown; with neither msg nor error
					// present, the toast is empty.
					if (mLogin_Message != null) {
						Utils.toast(mLogin_Message, mContext);
					} else {
						Utils.toast("" + mLogin_Message, mContext);
					}
					Log.e("login_message", ">>>>>>>>>>>>>>>>>>>>>"
							+ mLogin_Message);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		// Reached for REGISTRATION and also for SOCIAL_REGISTRATION, which registrationCallBack
		// maps to this tag. Unlike LOGIN, success shows the server message and goes directly to
		// HomeActivity, without the cart sync or callHome.
		if (requestedFor.equals("REGISTRATION")) {
			try {
				Log.e("json is", "" + json);
				JSONObject outerJson = new JSONObject(json);
				if (outerJson.has("status")) {
					mRegistered_Response = outerJson.getString("status");
				}

				if (outerJson.has("msg")) {
					mLogin_Message = outerJson.getString("msg");
				} else if (outerJson.has("error")) {
					mLogin_Message = outerJson.getString("error");
				}
				try {

					if (mRegistered_Response.equals("1")) {

						mPrefEditor.putBoolean("LOGGED_IN", true);

						Utils.toast("" + mLogin_Message, mContext);
						Log.e("login_message1112",
								">>>>>>>>>>>>>>>" + mLogin_Message);

						if (outerJson.has("firstName")) {
							mPrefEditor
									.putString("FIRST_NAME",
											outerJson.getString("firstName"));
						}

						if (outerJson.has("Name")) {
							mPrefEditor
									.putString("OnGOPref",
											outerJson.getString("Name"));
						}

						if (outerJson.has("lastName")) {
							mPrefEditor.putString(
									"LAST_NAME",
									outerJson.getString("lastName"));
						}

						if (outerJson.has("fullName")) {
							mPrefEditor.putString("USER_NAME",
									outerJson.getString("fullName"));
						}

						if (outerJson.has("Image")) {
							mPrefEditor.putString(
									"PROFILE_IMAGE",
									outerJson.getString("Image"));
						}

						if (outerJson.has("organization")) {
							mPrefEditor.putString(
									"ORG",
									outerJson.getString("organization"));
						}

						if (outerJson.has("emailId")) {
							mPrefEditor.putString("EMAIL_ID",
									outerJson.getString("emailId"));
						}

						if (outerJson.has("address")) {
							mPrefEditor.putString("ADDRESS",
									outerJson.getString("address"));
						}

						if (outerJson.has("state")) {
							mPrefEditor.putString("STATE",
									outerJson.getString("state"));
						}

						if (outerJson.has("country")) {
							mPrefEditor.putString("COUNTRY",
									outerJson.getString("country"));
						}

						if (outerJson.has("city")) {
							mPrefEditor.putString("CITY",
									outerJson.getString("city"));
						}

						if (outerJson.has("macId")) {
							mPrefEditor.putString("MAC ID",
									outerJson.getString("macId"));
						}

						if (outerJson.has("UserId")) {
							mPrefEditor.putString("USER_ID",
									outerJson.getString("UserId"));
						}

						if (outerJson.has("mobile")) {
							mPrefEditor.putString(
									"PREF_MOBILE_NUMBER",
									outerJson.getString("mobile"));
						}
						if (outerJson.has("userImagePath")) {
							mPrefEditor.putString(
									"PROFILE_IMAGE",
									outerJson.getString("userImagePath"));
						}
						if (outerJson.has("userBannerPath")) {
							mPrefEditor.putString(
									"COVER_IMAGE",
									outerJson.getString("userBannerPath"));
						}
						if (outerJson.has("gender")) {
							mPrefEditor.putString("GENDER",
									outerJson.getString("gender"));
						}
						if (outerJson.has("macIdJobId")) {
							String macIdJobId = outerJson.getInt("macIdJobId")
									+ "";
							mPrefEditor.putString(
									"PREF_MACIDJOBID", macIdJobId);
							
							FirebaseMessaging.getInstance().subscribeToTopic(
									macIdJobId);
						}
						if (outerJson.has("id")) {
							mPrefEditor.putString("PREF_ID",
									outerJson.getString("id"));
						}

						mPrefEditor.commit();
						startActivity(new Intent(mContext, HomeActivity.class));
						finish();
					} else {
						Utils.toast("" + mLogin_Message, mContext);
						Log.e("login_message12343", ">>>>>>>>>>>>>>>>>>>>>"
								+ mLogin_Message);
					}

				} catch (NullPointerException ex) {
					Log.e("exp in first", "" + ex.getLocalizedMessage());

				}

			} catch (JSONException e) {
				Log.e("exp in second", "" + e.getLocalizedMessage());

			}
		}

		// Forgot-password reply: status "1" sets ISPASSWORD_SET, which turns the login button into
		// a route to ChangePassword, and closes the forgot layout; "-1" shows the server's result
		// text. Any other status does nothing.
		if (requestedFor.equals("FORGETPWD")) {

			try {
				JSONObject outerJson = new JSONObject(json);
				System.out.println("json::" + json);

				if (outerJson.has("status")) {
					mRegistered_Response = outerJson.getString("status");
				}

				if (mRegistered_Response.equals("1")) {

					Utils.toast("Your Password is sent to  Your Mail", mContext);

					mPrefEditor.putBoolean("ISPASSWORD_SET", true).commit();

					mForgetLayout.setAnimation(mOutAnimation);
					mForgetLayout.startAnimation(mOutAnimation);
					mForgetLayout.setVisibility(View.GONE);
					rllogin.setVisibility(View.VISIBLE);
					relmain.setVisibility(View.VISIBLE);
				}
				if (mRegistered_Response.equals("-1")) {

					if (outerJson.has("result")) {
						Utils.toast("" + outerJson.getString("result"), mContext);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void registrationCallBack(String json, String requestedFor) {
		hideProgressDialog();
		if (requestedFor.equals("LOGIN")) {
			afterLogin(json, requestedFor);
		} else if (requestedFor.equals("SOCIAL_REGISTRATION")) {
			afterLogin(json, "REGISTRATION");
		} else {
			Log.i("json", ">>>" + json);
			afterRegistration(json, requestedFor);
		}
	}

	private void signIn() {
		// Signing out first clears the remembered Google account, so the sign-in intent asks the
		// user to pick an account again.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient);
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);

	}

	private void signOut() {
		// Signs out of Google; the result callback takes no action.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {

					}
				});
	}

	public void onClick(View v) {
		// Dispatches taps for the views that registered this activity as their listener: the
		// sign-up button, the forgot-password link and the Google layout.
		int id = v.getId();
		switch (id) {

		case R.id.signup_Btn:
			signUpVerification();

			break;

		case R.id.lvforgot:
			forgotPwd();

			break;

		case R.id.google_signin_layout:
			signIn();
			break;

		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Connection failures are only logged.
		Log.e("inFailedConn", "onConnectionFailed:" + connectionResult);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Asks Google for a silent sign-in each time the activity starts.
		Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

	}

	void loginORRegisterAsyncCall(final String keyWord, final String urlParams) {

		// Looks up keyWord, the social account's email, with a macidinfo query. An existing record
		// is logged in with the password stored on it under LOGIN; no record means urlParams is
		// sent to registration under SOCIAL_REGISTRATION. Both replies come back through
		// registrationCallBack, and a failed call or parse error just hides the progress dialog.
		RequestParams params = new RequestParams();
		params.put("type", "macidinfo");
		params.put("mallId", Utils.getMallId(mContext));
		params.put("keyWord", keyWord);

		WebServices ws = new WebServices(mContext);
		ws.invokeWebService(params, "", new WSResponnse() {

			@Override
			public void onResponse(boolean success, String response) {
				if (success) {

					Log.e("in login_normal task", "?????????????????????/");
					try {
						alreadyRegisterdUserResponse = new JSONObject(response);
						// totalNumRecords above 0 counts as registered, and only the first entry
						// of "jobs" is used.
						if (alreadyRegisterdUserResponse
								.getInt("totalNumRecords") > 0) {
							Gson gson = new Gson();
							JSONObject registeredUser = alreadyRegisterdUserResponse
									.getJSONArray("jobs").getJSONObject(0);

							// Logs only whether the stored password is set, not its value.
							Log.e("userpassword", ">>>>>>>>>>"
									+ (registeredUser.getString("password").length() > 0 ? "set" : "empty"));

							// EMAIL_ID and PROFILE_IMAGE are committed before the login request,
							// so they stay stored even if that login reply fails.
							mPrefEditor.putString("EMAIL_ID",
									keyWord);
							mPrefEditor.putString(
									"PROFILE_IMAGE",
									registeredUser.getString("Image"));
							mPrefEditor.commit();

							// This local urlParams hides the method parameter inside this branch;
							// the registration branch below uses the parameter.
							final String urlParams = "orgId="
									+ Utils.getMallId(mContext)
									+ "&email="
									+ OnGoConstants.encode(keyWord)
									+ "&dt=DEVICES&password="
									+ OnGoConstants.encode(registeredUser.getString("password"));
							asyncTaskRegistered = new GetRegistered_AsyncTask(
									mContext, OnGoConstants.login(mContext),
									urlParams, "LOGIN", null, null, null);
							asyncTaskRegistered.execute();

						} else {
							Log.e("in asunc task", "?????????????????????/");
							asyncTaskRegistered = new GetRegistered_AsyncTask(
									mContext,
									OnGoConstants.get_Registered(mContext),
									urlParams, "SOCIAL_REGISTRATION", null, null, null);
							asyncTaskRegistered.execute();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						hideProgressDialog();
					}
				} else {
					hideProgressDialog();
				}

			}
		});

	}

	/**
	 * straightforwards method to get the user's facebook data via their fb id
	 */
	private Bundle getFacebookData(JSONObject object) {

		// Keys are put only when the profile has them. Returns null if the picture URL is
		// malformed; if reading id throws, the JSON error is logged and an empty bundle is
		// returned.
		Bundle bundle = new Bundle();
		try {
			String id = object.getString("id");
			Log.e("object", "" + object);
			try {
				// The picture address is the graph API picture path for this profile id with a
				// width of 400.
				URL profile_pic = new URL(
						"https://graph.facebook.com/"
								+ id
								+ "/picture?width="
								+ 400);
				Log.i("profile_pic", profile_pic + "");
				bundle.putString("profile_pic", profile_pic.toString());

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

			bundle.putString("idFacebook", id);
			if (object.has("first_name"))
				bundle.putString("first_name", object.getString("first_name"));
			if (object.has("last_name"))
				bundle.putString("last_name", object.getString("last_name"));
			if (object.has("email"))
				bundle.putString("email", object.getString("email"));
			if (object.has("gender"))
				bundle.putString("gender", object.getString("gender"));
			if (object.has("birthday"))
				bundle.putString("birthday", object.getString("birthday"));
			if (object.has("user_location"))
				bundle.putString("user_location",
						object.getString("user_location"));
		} catch (JSONException e) {
			Log.e("123", "" + e.getLocalizedMessage());

		}

		return bundle;
	}

	private void showProgressDialog() {
		try {
			// Created once and reused; it is not cancelable, so only hideProgressDialog removes
			// it. Any exception while showing is swallowed.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(LoginActivity.this);
				mProgressDialog.setMessage("Authenticating User...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.setIndeterminate(true);
			}
			mProgressDialog.show();
		} catch (Exception e) {

		}

	}

	private void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				// hide keeps the dialog object, so showProgressDialog can show the same instance
				// again.
				mProgressDialog.hide();
			}
		} catch (Exception e) {

		}

	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only the Facebook LoginButton's press does work here; the surrounding layout shares this
		// listener but its id matches no case. Returning false lets the button still receive the
		// click that starts Facebook login.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.btnfbsignin:
				signInWithFacebook();
				break;
			}
		}
		return false;
	}

	protected void verifyFields(String email_string, String pwd_string,
			String verifyFieldsFor) {
		// Login input may be an email or a mobile number. Text with "@" must pass
		// Utils.emailValidate; text without it must be exactly 10 characters, so "9876543210"
		// passes and "98765" is rejected. The first failing check shows its toast and stops;
		// nothing is sent without network.
		if (verifyFieldsFor.equals("LOGIN")) {
			if (Utils.isNetworkAvailable(mContext)) {
				if (email_string.length() == 0) {
					Utils.toast("Please enter mobile number or Email id",
							mContext);
				} else if (email_string.contains("@")
						&& !Utils.emailValidate(email_string)) {
					Utils.toast("Invalid Email id", mContext);
				} else if (!email_string.contains("@")
						&& (email_string.length() <= 9
						|| email_string.length() >= 11)) {
					Utils.toast("Enter Valid Mobile number or Email id",
							mContext);
				} else if (pwd_string.length() == 0) {
					Utils.toast("Please enter password", mContext);
				} else {
					String urlParams = "";

					// The identifier goes as email or mobileNo by the same "@" test, with orgId
					// and an encoded password; the reply arrives in registrationCallBack under
					// LOGIN.
					if (email_string.contains("@")) {
						urlParams = "orgId=" + Utils.getMallId(mContext)
								+ "&email=" + OnGoConstants.encode(email_string)
								+ "&dt=DEVICES&password=" + OnGoConstants.encode(pwd_string);
					} else {
						urlParams = "orgId=" + Utils.getMallId(mContext)
								+ "&mobileNo=" + OnGoConstants.encode(email_string)
								+ "&dt=DEVICES&password=" + OnGoConstants.encode(pwd_string);
					}
					asyncTask = new GetRegistered_AsyncTask(mContext,
							OnGoConstants.login(mContext), urlParams, "LOGIN",
							null, null, null);
					asyncTask.execute();
				}

			} else {
				Utils.toast("Network not available", mContext);
			}
		} else if (verifyFieldsFor.equals("FORGETPWD")) {
			// The forgot-password path skips the network check and passes the value straight to
			// loadMobileAvailable.
			String urlParams = "email=" + email_string + "&orgId="
					+ Utils.getMallId(mContext);
			loadMobileAvailable(email_string);
		}
	}

	private void sendTokenToFirebase() {

		// Repeats getToken until it returns a non-null token, holding the calling thread
		// meanwhile, then writes it under UsersChat/<USER_ID>/token in the Firebase database, with
		// USER_ID read from "OnGOPref".
		String token = null;

		while (token == null) {
			token = FirebaseInstanceId.getInstance().getToken();
		}

		FirebaseDatabase.getInstance()
				.getReference("UsersChat")
				.child(mContext.getSharedPreferences(
						"OnGOPref", Context.MODE_PRIVATE)
						.getString("USER_ID", ""))
				.child("token").setValue(token);
	}

	private void startAsync(int start, int end, String typeOrJobId,
			String refId, String requestedFor, String refName,
			String... subURLs) {
		// Starts GetContent_AsyncTask with the given range and sub URLs when online, otherwise
		// shows a toast; exceptions are logged, not thrown.
		try {
			if (Utils.isNetworkAvailable(mContext)) {
				GetContent_AsyncTask asyncTask = new GetContent_AsyncTask(
						mContext, start, end, typeOrJobId, refId,
						requestedFor, refName, null);
				asyncTask.execute(subURLs);
			} else {
				Utils.toast("Internet Not Available", mContext);
			}
		} catch (Exception e) {
			Log.e("exp startasync", "" + e.getLocalizedMessage());
		}

	}

	/**
	 * Opens the given service, loading its data first where needed.
	 *
	 * @param serviceType
	 *            name of the service
	 */
	public void goServices(String serviceType) {
		// Chooses by network, login state and whether the service is cached locally: online and
		// logged in loads range 11 to 11 when cached and 10 to 11 when not; online and logged out
		// loads 10 to 10 when not cached and opens DescriptionTabsPage directly when cached.
		// Offline, DescriptionTabsPage opens with whatever was found, even null.
		ServiceType.ServiceJobs job = mDaoImpl.getServiceJob(serviceType);

		if (Utils.isNetworkAvailable(mContext)) {
			if (mPreferences.getBoolean("LOGGED_IN", false)) {
				if (job != null) {
					startAsync(11, 11, serviceType, null,
							"Services", null);
				} else {
					startAsync(10, 11, serviceType, null,
							"Services", null);
				}
			} else {
				if (job == null) {
					startAsync(10, 10, serviceType, null,
							"Services", null);
				} else {
					Intent intent = new Intent(mContext,
							DescriptionTabsPage.class);
					intent.putExtra("SERVICE", job);
					mContext.startActivity(intent);
				}

			}
		} else {
			Intent intent = new Intent(mContext, DescriptionTabsPage.class);
			intent.putExtra("SERVICE", job);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Carries Facebook profile data to the lookup in loginORRegisterAsyncCall. The background step
	 * downloads and encodes the profile picture; onPostExecute, on the main thread, builds the
	 * registration parameters and starts the lookup.
	 */
	public class LoginWithFacebookAsyncRask extends AsyncTask<Void, Void, Void> {

		private NetworkManager networkManager = new NetworkManager();

		private HttpResponseDto httpResponseDto = new HttpResponseDto();
		private String firstName;
		private String lastName;
		private String email;
		private String fbUserID;
		private String profileImgUrl, finalProfile, finalCover;
		private String coverImageUrl;
		private String fullName;
		private String gender;

		public LoginWithFacebookAsyncRask(String firstName, String lastName,
				String email, String fbUserID, String profileImgUrl,
				String fullName, String gender) {
			this.firstName = firstName;
			this.lastName = lastName;
			this.email = email;
			this.fbUserID = fbUserID;
			this.profileImgUrl = profileImgUrl;
			this.fullName = fullName;
			this.gender = gender;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any download or decode failure, such as a null picture URL, is caught so
			// onPostExecute still runs.
			try {

				Log.e("profileimg", "" + profileImgUrl);
				URL url = new URL(profileImgUrl);
				Bitmap bmp = BitmapFactory.decodeStream((InputStream) url.getContent());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String bitmapString = Base64.encodeToString(
						baos.toByteArray(), Base64.DEFAULT);
				Log.e("bitmap", "" + bitmapString);


			} catch (Exception e) {
				Log.e("exp in handler", "" + e.getLocalizedMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("gemderonpost", "" + gender);
			int genderID = 0;
			// Gender maps "male" to 0 and "female" to 1, ignoring case; any other or missing value
			// also gives 0.
			if ("male".equalsIgnoreCase(gender)) {
				genderID = 0;
			} else if ("female".equalsIgnoreCase(gender)) {
				genderID = 1;
			}
			// These parameters are used only when the lookup finds no account; the profile picture
			// goes as filePath and isLoginWithFB is true.
			final String urlParams = "orgId=" + Utils.getMallId(mContext)
					+ "&userEmailId=" + OnGoConstants.encode(email) + "&dt=DEVICES&firstName="
					+ OnGoConstants.encode(firstName) + "&lastName=" + OnGoConstants.encode(lastName) + "&fullName="
					+ OnGoConstants.encode(fullName) + "&gender=" + genderID + "&filePath="
					+ OnGoConstants.encode(profileImgUrl) + "&userBannerPath=" + OnGoConstants.encode(finalCover)
					+ "&isLoginWithFB=true";
			Log.e("urlparams_facebook", "" + urlParams);

			loginORRegisterAsyncCall(email, urlParams);
		}
	}

	/**
	 * Google counterpart of LoginWithFacebookAsyncRask: shows the progress dialog, caches the
	 * profile photo, then hands the email and registration parameters to loginORRegisterAsyncCall.
	 */
	public class LoginWithGoogleAsyncTask extends AsyncTask<Void, Void, Void> {

		private NetworkManager networkManager = new NetworkManager();

		private HttpResponseDto httpResponseDto = new HttpResponseDto();

		private String email;
		private String profileImgUrl;
		private String firstName;
		private String lastName;
		private String fullName;
		private int gender;

		public LoginWithGoogleAsyncTask(String email, String profileImgUrl,
				String firstName, String lastName, int gender) {
			this.email = email;
			this.profileImgUrl = profileImgUrl;
			this.firstName = firstName;
			this.lastName = lastName;
			this.gender = gender;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				Log.e("profileimg", "" + profileImgUrl);
				// An empty photo URL throws here and is caught below, so nothing is cached when
				// the account has no photo.
				URL url = new URL(profileImgUrl);
				Bitmap bmp = BitmapFactory.decodeStream((InputStream) url.getContent());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String bitmapString = Base64.encodeToString(
						baos.toByteArray(), Base64.DEFAULT);
				// The Base64 PNG is kept under PROFILE_BITMAP along with YES_FACEBOOK set to
				// "yes"; mPrefEditor is written from this background thread.
				mPrefEditor.putString("PROFILE_BITMAP",
						bitmapString);
				mPrefEditor.putString("YES_FACEBOOK", "yes");
				mPrefEditor.commit();
				Log.e("bitmap", "" + bitmapString);

			} catch (Exception e) {
				Log.e("exp in handler", "" + e.getLocalizedMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("gemderonpost", "" + gender);

			mPrefEditor.commit();
			// Gender is the Plus value passed through as a number; the parameters mark
			// isLoginWithFB true as the Facebook path does.
			final String urlParams = "orgId=" + Utils.getMallId(mContext)
					+ "&userEmailId=" + OnGoConstants.encode(email) + "&dt=DEVICES &firstName="
					+ OnGoConstants.encode(firstName) + "&lastName=" + OnGoConstants.encode(lastName) + "&gender=" + gender
					+ "&filePath=" + OnGoConstants.encode(profileImgUrl) + "&isLoginWithFB=true";
			Log.e("urlparams_ggogle", "" + urlParams);
			loginORRegisterAsyncCall(email, urlParams);

		}

	}

	public void getOTP() {
		// Re-checks the sign-up fields in the same order as signUpVerification, then requests an
		// SMS code for the mobile number. A status "1" reply stores the code in
		// OnGoConstants.LAST_OTP and opens otpDialog; other replies show the no-response message.
		// Offline, it returns without any message.
		if (Utils.isNetworkAvailable(mContext)) {
			if (nameEditText.getText().toString().length() == 0) {

				Utils.toast("Please Enter FirstName", mContext);

			} else if (pwdEdittext.getText().toString().length() == 0) {

				Utils.toast("Please Enter Password", mContext);

			} else if (mobileEditText.getText().toString().length() == 0) {
				Utils.toast("Please Enter Mobile No", mContext);
			} else if (emailEditText.getText().toString().length() == 0) {

				Utils.toast("Please Enter Email Address", mContext);

			} else if (!Validator.userNameValidate(nameEditText.getText().toString())) {
				Utils.toast("Your First name should be at least 3 characters",
						mContext);

			} else if (!Validator.passwordValidate(pwdEdittext.getText().toString())) {

				Utils.toast("Your password length should be 6 to 20", mContext);
			}

			else if (!Validator.phoneValidate(mobileEditText.getText().toString())) {

				Utils.toast("Your mobilenumber is invalid", mContext);
			}

			else if (!Validator.emailValidate(emailEditText.getText().toString())) {

				Utils.toast("Your Email format is invalid", mContext);
			} else if (signup_Address.getText().toString().length() <= 0) {

				Utils.toast("Please enter your location", mContext);

			} else {

				final String params = "mobileNo=" + mobileEditText.getText().toString();

				new APICall(null, OnGoConstants.getUrl(mContext, params, "GET_MOBILE_OTP"), mContext, new APICall.APIRespose() {
					@Override
					public void onResponse(String result) {
						// An empty reply is treated as no answer from the server.
						if (result.isEmpty()) {
							Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
						} else {
							try {
								JSONObject resultObject = new JSONObject(result);
								if (resultObject.getString("status").equalsIgnoreCase("1")) {

									Utils.toast(resultObject.getString("message"), mContext);

									OnGoConstants.LAST_OTP = resultObject.getString("OTP");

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
				}).execute();
			}
		}
	}

	private void otpDialog() {
		// Non-cancelable dialog that checks the entered code against OnGoConstants.LAST_OTP. A
		// match opens HomeActivity and finishes this screen; a mismatch clears the pin and shows a
		// toast.
		final Dialog dialog = new Dialog(mContext);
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
				// Resend runs getOTP again, which replaces LAST_OTP with the new code.
				getOTP();
			}
		});

		final PinEntryEditText pinEntry = (PinEntryEditText) dialog.findViewById(R.id.otp_pin_et);
		// When the layout has no pin field, only cancel and resend are wired.
		if (pinEntry != null) {
			pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(CharSequence str) {
					if (str.toString().equals(OnGoConstants.LAST_OTP)) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, HomeActivity.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
						Utils.toast("You are successfully registered", mContext);
					}
					else {
						Utils.toast("Invalid OTP", mContext);
						pinEntry.setText(null);
					}
				}
			});
		}
		dialog.show();
	}

	public void signUpVerification() {
		// Reads the sign-up fields into the matching fields, then checks empties before formats,
		// showing only the first failure. With all checks passed, registration is sent with an
		// empty lastName and filePath and the first name also as Name, under the REGISTRATION tag,
		// so the reply goes to afterRegistration.
		if (Utils.isNetworkAvailable(mContext)) {

			nameString = nameEditText.getText().toString();
			emailString = emailEditText.getText().toString();
			pwdString = pwdEdittext.getText().toString();
			mobileString = mobileEditText.getText().toString();
			addressString = signup_Address.getText().toString();
			if (nameString.length() == 0) {

				Utils.toast("Please Enter FirstName", mContext);

			} else if (pwdString.length() == 0) {

				Utils.toast("Please Enter Password", mContext);

			} else if (mobileString.length() == 0) {
				Utils.toast("Please Enter Mobile No", mContext);
			} else if (emailString.length() == 0) {

				Utils.toast("Please Enter Email Address", mContext);

			} else if (!Validator.userNameValidate(nameString)) {
				Utils.toast("Your First name should be at least 3 characters",
						mContext);

			} else if (!Validator.passwordValidate(pwdString)) {

				Utils.toast("Your password length should be 6 to 20", mContext);
			}

			else if (!Validator.phoneValidate(mobileString)) {

				Utils.toast("Your mobilenumber is invalid", mContext);
			}

			else if (!Validator.emailValidate(emailString)) {

				Utils.toast("Your Email format is invalid", mContext);
			} else if (addressString.length() <= 0) {

				Utils.toast("Please enter your location", mContext);

			} else {

				final String urlParams = "filePath=&orgId=" + orgId
						+ "&userEmailId=" + OnGoConstants.encode(emailString) + "&dt=DEVICES"
						+ "&firstName=" + OnGoConstants.encode(nameString) + "&lastName=" + ""
						+ "&Name=" + OnGoConstants.encode(nameString) + "&password=" + OnGoConstants.encode(pwdString)
						+ "&mobileNo=" + OnGoConstants.encode(mobileString) + "&address=" + OnGoConstants.encode(addressString);

				asyncTask = new GetRegistered_AsyncTask(mContext,
						OnGoConstants.get_Registered(mContext), urlParams,
						"REGISTRATION", null, null, null);
				asyncTask.execute();

			}
		} else {
			Utils.toast("Network not available", mContext);
		}

	}

	public void afterRegistration(String json, String requestedFor) {
		String mRegistered_Response = "";
		String mLogin_Message = "";

		// On status "1", starts the loyalty task when online, stores the profile fields, commits,
		// and calls getOTP to confirm the mobile number; the stored session and LOGGED_IN are
		// committed before the code is entered. Other statuses show msg or error.
		try {
			JSONObject outerJson = new JSONObject(json);
			if (outerJson.has("status")) {
				mRegistered_Response = outerJson.getString("status");
			}

			if (outerJson.has("msg")) {
				mLogin_Message = outerJson.getString("msg");
			} else if (outerJson.has("error")) {
				mLogin_Message = outerJson.getString("error");
			}
			try {

				if (mRegistered_Response.equals("1")) {
					if (Utils.isNetworkAvailable(mContext)) {

						new LoyalityAsyncTask(mContext, "Register", Utils.getStoreItemCode(mContext)).execute();
					}

					mPrefEditor.putBoolean("LOGGED_IN", true);

					if (outerJson.has("firstName")) {
						mPrefEditor.putString("FIRST_NAME",
								outerJson.getString("firstName"));
					}

					if (outerJson.has("lastName")) {
						mPrefEditor.putString("LAST_NAME",
								outerJson.getString("lastName"));
					}

					if (outerJson.has("Image")) {
						mPrefEditor.putString(
								"PROFILE_IMAGE",
								outerJson.getString("Image"));
					}

					if (outerJson.has("fullName")) {
						mPrefEditor.putString("USER_NAME",
								outerJson.getString("fullName"));
					}

					if (outerJson.has("organization")) {
						mPrefEditor.putString(
								"ORG",
								outerJson.getString("organization"));
					}

					if (outerJson.has("emailId")) {
						mPrefEditor.putString("EMAIL_ID",
								outerJson.getString("emailId"));
					}
					if (outerJson.has("orgId")) {
						mPrefEditor.putString("ORG_ID",
								outerJson.getString("orgId"));
					}
					if (outerJson.has("gender")) {
						mPrefEditor.putString("GENDER",
								outerJson.getString("gender"));
					}

					if (outerJson.has("UserId")) {
						mPrefEditor.putString("USER_ID",
								outerJson.getString("UserId"));
					}

					if (outerJson.has("macId")) {
						mPrefEditor.putString("MAC ID",
								outerJson.getString("macId"));
					}

					if (outerJson.has("address")) {
						mPrefEditor.putString("ADDRESS",
								outerJson.getString("address"));
					}

					if (outerJson.has("mobile")) {
						mPrefEditor.putString(
								"PREF_MOBILE_NUMBER",
								outerJson.getString("mobile"));
					}
					if (outerJson.has("macIdJobId")) {
						String macIdJobId = outerJson.getInt("macIdJobId")
								+ "";
						mPrefEditor.putString("PREF_MACIDJOBID",
								macIdJobId);
						FirebaseMessaging.getInstance().subscribeToTopic(
								macIdJobId);
					}
					if (outerJson.has("id")) {
						mPrefEditor.putString("PREF_ID",
								outerJson.getString("id"));
					}
					mPrefEditor.putBoolean("LOGGED_IN", true);
					mPrefEditor.putBoolean("LOGGED_IN", true);
					mPrefEditor.commit();

				
				getOTP();
					
				} else {

					Utils.toast("" + mLogin_Message, mContext);

				}

			} catch (NullPointerException ex) {

				ex.printStackTrace();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the address field from PREF_MAP_ADDRESS each time the screen resumes, including
		// on return from the map screen; the empty default clears the field.
		signup_Address.setText(this.mPreferences.getString(
				"PREF_MAP_ADDRESS", ""));
	}

	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

	}

	@Override
	public void toggleScreen() {

	}

	@Override
	public void toggleScreen(String refID, String refName, String type) {

	}

	@Override
	public void toggleScreen(String selectedCategory, String type) {

	}

	@Override
	public void toggleSpinnerLayout(String street) {

	}

	private void forgotPwd() {

		// Opens a non-cancelable dialog asking for a mobile number. A number that passes
		// Utils.isValidMobile after trimming goes to verifyFields as FORGETPWD and the dialog
		// closes; otherwise a toast asks again.
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.forgot_pwd_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();


		View cancel_frgt_pwd = dialog.findViewById(R.id.cancel_frgt_pwd);
		View submit_frgt_pwd = dialog.findViewById(R.id.submit_frgt_pwd);

		cancel_frgt_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		submit_frgt_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText mobile_frgt_pwd = (EditText) dialog.findViewById(R.id.mobile_frgt_pwd);
				String mobile_string = mobile_frgt_pwd.getText().toString().trim();

				if (!Utils.isValidMobile(mobile_string)) {
					Utils.toast("Please enter valid mobile number.", mContext);
				}else {

					verifyFields(mobile_string, "", "FORGETPWD");
					dialog.dismiss();

				}
			}
		});
	}

	public void loadMobileAvailable(final String mobile_String) {
		// Looks the number up with a macidinfo query behind a loader. No record shows a
		// not-registered message; an Active first record triggers FORGOT_OTP_SMS, and a status "1"
		// reply opens forgotOtpDialog with the record's Email and the returned code; a non-active
		// record shows an inactive message.
		final ACProgressFlower dialog = new ACProgressFlower.Builder(mContext)
				.direction(100)
				.themeColor(Color.WHITE)
				.text("Loading...")
				.fadeColor(Color.DKGRAY).build();
		dialog.show();
		final String params = "type=macidinfo&keyWord=" + OnGoConstants.encode(mobile_String) +"&mallId=" + Utils.getMallId(mContext);

		new APICall(null, OnGoConstants.getUrl(mContext, params, ""), mContext, new APICall.APIRespose() {
			@Override
			public void onResponse(String result) {
				if (result.isEmpty()) {
					Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
				} else {
					dialog.dismiss();

					try {
						JSONObject resultObject = new JSONObject(result);
						JSONArray jsonArray = resultObject.getJSONArray("jobs");

						if (jsonArray.length() == 0) {
							Utils.toast("you didn't register so far!Please register once.", mContext);
						} else {

							JSONObject ind_obj = jsonArray.getJSONObject(0);
							String Current_Job_Status = ind_obj.getString("Current_Job_Status");
							// Stays null when the record has no Email key, and that value is what
							// forgotOtpDialog and the reset request receive.
							String server_email = null;

							if (ind_obj.has("Email")) {
								server_email = ind_obj.getString("Email");
							}
							if (Current_Job_Status.equalsIgnoreCase("Active")) {

								final String params = "mobileNo="+ OnGoConstants.encode(mobile_String);
								final String finalServer_email = server_email;

								new APICall(null, OnGoConstants.getUrl(mContext, params, "FORGOT_OTP_SMS"), mContext, new APICall.APIRespose() {
									@Override
									public void onResponse(String result) {
										if (result.isEmpty()) {
											Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
										} else {
											try {
												JSONObject resultObject = new JSONObject(result);
												if (resultObject.getString("status").equalsIgnoreCase("1")) {

													Utils.toast(resultObject.getString("message"), mContext);

													final String otp = resultObject.getString("OTP");

													forgotOtpDialog(finalServer_email,otp);

												} else {
													Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}).execute();
							} else {
								Utils.toast("You are Inactive User", mContext);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).execute();
	}


	private void forgotOtpDialog(final String emailString, final String otp) {
		// Code check for the reset: the expected otp is passed in rather than read from LAST_OTP.
		// A match opens forgotLayout for emailString; resend restarts loadMobileAvailable with the
		// same emailString.
		final Dialog dialog = new Dialog(mContext);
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
				loadMobileAvailable(emailString);
			}
		});

		final PinEntryEditText pinEntry = (PinEntryEditText) dialog.findViewById(R.id.otp_pin_et);
		if (pinEntry != null) {
			pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
				@Override
				public void onPinEntered(CharSequence str) {
					if (str.toString().equals(otp)) {
						dialog.dismiss();
						forgotLayout(emailString);
					}
					else {
						Utils.toast("Invalid OTP", mContext);
						pinEntry.setText(null);
					}
				}
			});
		}
		dialog.show();
	}

	private void forgotLayout(final String emailString) {
		// Collects the new password twice; empty input or a mismatch, compared case-sensitively,
		// shows a toast and keeps the dialog open; otherwise forgotPassword is sent and the dialog
		// closes.
		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.forgot_password_chnage);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		final EditText password = (EditText) dialog.findViewById(R.id.password);
		final EditText confirmPassword = (EditText) dialog.findViewById(R.id.confirmPassword);
		TextView submit = (TextView) dialog.findViewById(R.id.submit_frgt_pwd);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String passwordString = password.getText().toString();
				String confirmPasswordString = confirmPassword.getText().toString();

				if (passwordString.equalsIgnoreCase("")){
					Utils.toast("plesae enter password", mContext);
				}else if(!passwordString.equals(confirmPasswordString)){
					Utils.toast("Password and confirm password do not match.", mContext);
				}else {
					forgotPassword(emailString, passwordString);
					dialog.dismiss();
				}
			}
		});

		PinEntryEditText text = (PinEntryEditText) dialog.findViewById(R.id.otp_pin_et);

		dialog.show();
	}

	private void forgotPassword(String emailString, String password) {

		// Sends the new password with the email and orgId to FORGOT_OTP and shows the server's
		// result text whether the status is "1" or not; an empty reply shows the no-response
		// message.
		final String params = "orgId="+ Utils.getMallId(mContext) +"&email="+ OnGoConstants.encode(emailString)+ "&password=" +OnGoConstants.encode(password);

		new APICall(null, OnGoConstants.getUrl(mContext, params, "FORGOT_OTP"), mContext, new APICall.APIRespose() {
			@Override
			public void onResponse(String result) {
				if (result.isEmpty()) {
					Utils.toast(getString(R.string.no_response_frm_srvr), mContext);
				} else {
					try {
						JSONObject resultObject = new JSONObject(result);
						if (resultObject.getString("status").equalsIgnoreCase("1")) {
							Utils.toast(resultObject.getString("result"), mContext);
						} else {
							Utils.toast(resultObject.getString("result"), mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("forgetpassowrd", ">." + e);
					}
				}
			}
		}).execute();
	}
}
