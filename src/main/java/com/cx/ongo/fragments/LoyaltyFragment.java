/*
 * Shows the signed-in user's loyalty points and QR code, or a sign-in prompt when the stored login
 * flag is false. On each resume it clears the stored loyalty record and, when online, starts
 * GetLoyaltyPointsAsyncTask. That task requests the loyalty card for the saved email and mall id,
 * stores the response through the DAO, and then calls loadData on the UI thread. loadData reads
 * the stored JSON back as a generic map, copies the known keys into string fields and the
 * job-instance list, and sets the points text. The views, preferences and DAO are created in
 * onCreateView, so onResume and loadData rely on it having run first.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.LoginActivity;
import com.cx.ongo.LoyaltySummaryActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoyaltyFragment extends Fragment implements ToggleCallBack {
	public TextView activity_points_text,gettingLoyalty;
	private RelativeLayout inflated_layout;
	private TextView loyaltyCampaigns;
	private TextView loyaltyOffers;

	/**
	 * Last response from the loyalty-card request; doInBackground assigns it only when userEmailId
	 * is non-null and saves it whenever it is non-null.
	 */
	private LoyaltyPoints mLoyalty_Response;
	public TextView loyalty_summary;
	public TextView points_description2;
	public TextView qr_code_tv;
	public TextView total_points;
	/**
	 * Filled by loadData from the stored map; a key that is missing from a later load leaves the
	 * earlier value in place.
	 */
	public String currentPoints,redeemPoints,loyaltyPoints,averageRating,count,qrCodeImagePath,qrCode,loyaltyJsonString;
	/**
	 * Starts empty and is replaced only when the stored JSON is non-empty, so a load with nothing
	 * stored reuses the previous map.
	 */
	private HashMap<String, Object> mFinalHashMap;
	private Iterator<String> iterator;
	private String userEmailId;
	public String loyalty;
	private LinearLayout loyaltyLayout;
	private ArrayList<LoyaltyPoints.Jobinstances> jobInstances;
	private View askSignInView;
	private Button askSignInButton;
	private TextView askSignInHeader;
	private SharedPreferences mPreferences;
	private ImageLoader imageLoader;
	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	private Gson gson;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		// With no container, nothing is inflated and no fields are set up.
		if (container == null) {
			return null;
		}
		mDaoImpl = new OnGoDaoImpl(mContext);
		gson = new Gson();
		imageLoader = new ImageLoader(mContext);
		jobInstances = new ArrayList<LoyaltyPoints.Jobinstances>();
		mFinalHashMap = new HashMap<String, Object>();
		// Inflated with a null parent, so the root's layout_* attributes from the XML are not
		// applied.
		inflated_layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_loyalty, null);
		activity_points_text = (TextView) inflated_layout
				.findViewById(R.id.activity_points_text);
		total_points = (TextView) inflated_layout
				.findViewById(R.id.total_points);
		loyalty_summary = (TextView) inflated_layout
				.findViewById(R.id.loyalty_summary);
		qr_code_tv = (TextView) inflated_layout.findViewById(R.id.qr_code_tv);
		points_description2 = (TextView) inflated_layout
				.findViewById(R.id.points_description2);
		loyaltyLayout = (LinearLayout) inflated_layout.findViewById(R.id.loyaltyLayout);
		gettingLoyalty = (TextView) inflated_layout.findViewById(R.id.gettingLoyalty);
		askSignInView = inflated_layout.findViewById(R.id.ask_sign_in);
		askSignInButton = (Button) inflated_layout.findViewById(R.id.ask_sign_in_btn);
		askSignInHeader = (TextView) inflated_layout.findViewById(R.id.header);
		loyaltyOffers = (TextView) inflated_layout.findViewById(R.id.loyalty_offers);
		loyaltyCampaigns = (TextView) inflated_layout.findViewById(R.id.loyalty_campaigns);
		
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		
		Utils.setFont(activity_points_text, Utils.semiBold_Font, "TextView");
		Utils.setFont(loyalty_summary, Utils.semiBold_Font, "TextView");
		Utils.setFont(gettingLoyalty, Utils.droidSerif, "TextView");
		Utils.setFont(askSignInHeader, Utils.droidSerif, "TextView");
		Utils.setFont(askSignInButton, Utils.regular_Font, "Button");
	
		askSignInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("isFromLoyality", true);
				startActivity(loginIntent);
			}
		});
		
		loyaltyCampaigns.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,HomeActivity.class);
				// HomeActivity is told which list to open through the OFFERS_CAMPAIGNS_LAUNCH
				// extra; the offers listener below sends "Offers" instead.
				intent.putExtra("OFFERS_CAMPAIGNS_LAUNCH", "Campaigns");
				mContext.startActivity(intent);
			}
		});
		
		loyaltyOffers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HomeActivity.class);
				intent.putExtra("OFFERS_CAMPAIGNS_LAUNCH", "Offers");
				mContext.startActivity(intent);
			}
		});
				
		qr_code_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mContext);
				// mContext is the hosting activity from getActivity, which is why the cast to
				// Activity is made here.
				View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.qr_code_dialog,null);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				ImageView barcode_image = (ImageView) view.findViewById(R.id.barcode_image);
				// qrCodeImagePath is set only by loadData, so before the first load the dialog
				// opens with an empty image.
				if(qrCodeImagePath!=null){
					Utils.loadImage(barcode_image, qrCodeImagePath, mContext);
				}
				dialog.show();
			}
		});
		
		return inflated_layout;
	}

	/**
	 * Pivots on the view's centre (0.5 of its width and height) over 100 ms, and fillAfter keeps
	 * the end angle; for example, rotate(0, 180, arrow) leaves the arrow flipped.
	 */
	public void rotate(float fromDegree, float toDegree,ImageView imgview) {
		
		RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(100);
		rotateAnim.setFillAfter(true);
		imgview.startAnimation(rotateAnim);
	}

	public void loadData() {
		
		loyaltyJsonString = mDaoImpl.get_LoyaltyPoints();
		
		if(loyaltyJsonString!=null && !loyaltyJsonString.equalsIgnoreCase("")){
			// Parsing into Object values gives strings for JSON strings, Doubles for numbers and
			// lists of maps for arrays, so the String casts below need those fields to be JSON
			// strings or they throw ClassCastException.
			Type hashMapType = new TypeToken<HashMap<String, Object >>() {}.getType();
			mFinalHashMap = gson.fromJson(loyaltyJsonString, hashMapType);
		}

		if(mFinalHashMap!=null){
			iterator = mFinalHashMap.keySet().iterator();
			while (iterator.hasNext()) {
				// Keys are compared ignoring case, so "CurrentPoints" and "currentpoints" both
				// fill currentPoints.
				String type = iterator.next();
				if (type.equalsIgnoreCase("currentPoints")) {
					currentPoints = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("redeemPoints")) {
					redeemPoints = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("loyaltyPoints")) {
					loyaltyPoints = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("averageRating")) {
					averageRating = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("count")) {
					count = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("qrCodeImagePath")) {
					qrCodeImagePath = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("qrCode")) {
					qrCode = (String) mFinalHashMap.get(type);
				}
				if (type.equalsIgnoreCase("jobinstances")) {
					// The generic parse turned jobinstances into a list of maps; writing it back
					// to JSON and parsing it with this typed token turns it into Jobinstances
					// objects.
					Type JobInstanceArray = new TypeToken<ArrayList<LoyaltyPoints.Jobinstances>>(){}.getType();
					String jobInstanceString = gson.toJson(mFinalHashMap.get(type),JobInstanceArray);
					jobInstances = gson.fromJson(jobInstanceString,JobInstanceArray);
				}
			}
		}

		// Replaced on every load; it reads the jobInstances field at click time, so the summary
		// gets the latest loaded list.
		loyalty_summary.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intentSummary = new Intent(mContext, LoyaltySummaryActivity.class);
				intentSummary.putExtra("JOBINSTANCES", jobInstances);
				startActivity(intentSummary);
				getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		
		
		try {
			// Both null and "0.0" show the padded " 0.0 "; a value such as "12.5" is shown
			// unchanged.
			if (currentPoints != null && !currentPoints.equals("0.0")) {
				total_points.setText(currentPoints);
			} else {
				total_points.setText(" 0.0 ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public class GetLoyaltyPointsAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loyaltyLayout.setVisibility(View.GONE);
			gettingLoyalty.setVisibility(View.VISIBLE);
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// With no email no request is made, and any earlier mLoyalty_Response is saved
				// again.
				if(userEmailId!=null){
					mLoyalty_Response = (LoyaltyPoints) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_LoyaltyCard(userEmailId ,Utils.getMallId(mContext),mContext), 16);
				}
				if(mLoyalty_Response!=null){
					mDaoImpl.add_LoyalPoints(mLoyalty_Response);
				}
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loyaltyLayout.setVisibility(View.VISIBLE);
			gettingLoyalty.setVisibility(View.GONE);
			
			// Runs on the UI thread after the save in doInBackground, so it reads the record just
			// written.
			loadData();
		}

	}

	@Override
	public void toggleScreen() {

	}
	@Override
	public void toggleScreen(String selectedCategory, String type) {
		// Reloads from stored data only; no network request is made.
		loadData();
	}
	@Override
	public void toggleScreen(String refID, String refName, String type) {


	}
	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Defaults to an empty string when no email is saved.
		userEmailId = mPreferences.getString("EMAIL_ID", "");
		boolean isLoggedIn = mPreferences.getBoolean("LOGGED_IN", false);
		
		if(isLoggedIn){
			
			askSignInView.setVisibility(View.GONE);
			loyaltyLayout.setVisibility(View.VISIBLE);
			gettingLoyalty.setVisibility(View.VISIBLE);
			// The stored record is cleared before each fetch attempt, including offline, when no
			// fetch or loadData follows.
			mDaoImpl.deleteLoyalty();
			if(userEmailId!=null){
				if (Utils.isNetworkAvailable(mContext)) {
					new GetLoyaltyPointsAsyncTask().execute();
				}
				else{
					Utils.toast("Internet not available", mContext);
				}
			}
		}else {
			askSignInView.setVisibility(View.VISIBLE);
			loyaltyLayout.setVisibility(View.GONE);
			gettingLoyalty.setVisibility(View.GONE);
		
		}
		
		
	}
	@Override
	public void toggleSpinnerLayout(String street) {
		
	}
	

}
