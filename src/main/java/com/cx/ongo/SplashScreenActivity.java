/*
 * Runs at launch: it resets the stored location, applies any mall switch passed in the intent, and
 * then picks a first-launch or returning path by whether the DAO has stores cached for the current
 * mall. On a first launch with network it starts Splash_AsyncTask downloads and the bizFloats
 * request but no timed navigation of its own; without network, and on later launches, splash()
 * waits five seconds and then opens HomeActivity or LoginActivity. Apart from that choice, two
 * GetFeatureds tasks record in shared preferences whether featured products and offers exist.
 * AsyncHttpTask fetches a "floats" array, and parseResponse stores each element once
 * TABLE_UPDATES_NOWFLOATS has been cleared. The background tasks write through the same
 * mPrefEditor, which onCreate creates before starting any of them.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.Splash_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity implements ToggleCallBack {
    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Holds only the Splash_AsyncTask started most recently; each new start overwrites the
     * reference.
     */
    private Splash_AsyncTask asyncTask;
    private OnGoDaoImpl mDaoImpl;
    private ImageView splash_image;
    private ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs;
    /**
     * Stays null until parseResponse runs, where it is replaced by a fresh empty list.
     */
    private ArrayList<String> attachments;
    private ArrayList<ProductCategories.ProdCateJobs> mProdCat_Jobs;
    private ArrayList<WebLinks.WeblinksArray> webLinksArray;
    private ArrayList<NotificationCategories.Notification_Jobs> notificationCateJobs;
    private boolean firstTime ;
    /**
     * Mall id read once in onCreate; it keys both the cached-stores check and the web-links
     * lookup.
     */
    private String mallID;
    private Widgets weblinksWidget;
    AppEventsLogger logger;
    @Override
    protected void onStop() {
        super.onStop();
        try {
            attachments.clear();
        }
        catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mContext = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        mPreferences = getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        // Stored latitude and longitude are reset to "0.0" on every launch and committed before
        // Utils.turnGPSOn receives the same editor.
        mPrefEditor.putString("latitude", "0.0");
        mPrefEditor.putString("longitude", "0.0");
        mPrefEditor.commit();
        SharedPref.init(SplashScreenActivity.this.getApplicationContext());
        Utils.turnGPSOn(this, mPrefEditor, false);
        TextView title=(TextView)findViewById(R.id.splash_name);
        Utils.setFont(title, Utils.regular_Font, "TextView");
        // When the allMallsApp string resource is "true" in any letter case, the splash title is
        // hidden.
        if (Utils.getString(mContext, R.string.allMallsApp).equalsIgnoreCase("true")) {
            title.setVisibility(View.GONE);
        }

        Intent data=getIntent();
        String mallId = data.getStringExtra("MALL_ID");
        // A MALL_ID extra switches the selected mall. It clears the store coordinates and STOREID
        // and sets First_Time before opening login. finish() does not return from onCreate, so the
        // code below still runs: it loads the mall's data, but opens no second screen.
        if(mallId != null) {
            String mallName = data.getStringExtra("MALL_NAME");
            mPrefEditor.putString("selected_mall_id",mallId);
            mPrefEditor.putString("selected_mall_name", mallName);
            mPrefEditor.putString("StoreLatitude","");
            mPrefEditor.putString("StoreLongitude", "");
            // On SharedPreferences, putString with a null value removes the key, so STOREID is
            // cleared rather than stored as text.
            mPrefEditor.putString("STOREID", null);
            mPrefEditor.putBoolean("First_Time", true);
            mPrefEditor.putBoolean("isPlacesSelected", false);
            mPrefEditor.commit();

            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            ((Activity) mContext).finish();
        }

        try{
            mallID=Utils.getMallId(mContext);
            mDaoImpl = new OnGoDaoImpl(mContext);
            {
                // The featured checks run only when online, and they run on both the first-launch
                // and the returning path.
                if (Utils.isNetworkAvailable(mContext))
                {
                    new GetFeatureds(mContext, "Featured Products").execute();
                    new GetFeatureds(mContext, "Featured Offers").execute();
                }
                // This preference value is always replaced by the cached-stores check below, so
                // the First_Time flag written for a mall switch does not decide the branch.
                firstTime = mPreferences.getBoolean("First_Time", true);
                // stores already cached for this mall means this is not the first launch
                if (mDaoImpl.getStores(mallID) != null) {
                    firstTime = false;
                }else {
                    firstTime = true;
                }

                if (firstTime) {
                    if (Utils.isNetworkAvailable(mContext)){
                        // First-launch path: this branch never calls splash(), so this screen
                        // starts no timer of its own here.
                        asyncTask = new Splash_AsyncTask(mContext, 0, 7, null, null, "home", null, null);
                        asyncTask.execute();

                        // Clearing the table before the fetch stops parseResponse's per-item
                        // inserts from piling up on top of rows from an earlier launch.
                        mDaoImpl.deleteRecords("TABLE_UPDATES_NOWFLOATS");
                        new AsyncHttpTask().execute();

                        // The id stored for the "Products" category name is passed as the
                        // subcategory; startAsync checks the network again before starting.
                        String prodCateNameId = mDaoImpl.getProdCategoryNameId("Products");
                        startAsync(12, 12, prodCateNameId, null, "Products", "Products");

                    }else {
                        // An offline first launch still reaches the timed navigation, with a toast
                        // explaining the missing connection.
                        splash();
                        Utils.toast("No Internet Connection",mContext);
                    }
                }else {
                    splash();
                    if (Utils.isNetworkAvailable(mContext)){
                        mDaoImpl.deleteRecords("TABLE_UPDATES_NOWFLOATS");
                        new AsyncHttpTask().execute();
                    }
                    // Web links are fetched only when Utils.isWidgetVisible returns a widget, the
                    // cached list for the mall is null or empty, and the device is online.
                    weblinksWidget = Utils.isWidgetVisible("WebLinks", mContext);
                    if (weblinksWidget!=null){
                        webLinksArray = mDaoImpl.getWebLinks(mallID);
                        if ((webLinksArray == null || webLinksArray.size() <= 0) && Utils.isNetworkAvailable(mContext)) {
                            asyncTask = new Splash_AsyncTask(mContext, 8, 8, "", "", "WebLinks", "WebLinks", null);
                            asyncTask.execute();
                        }
                    }
                }

            }
        }catch (Exception e){
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    /**
     * Url is a varargs array, so the call in onCreate that passes no Url makes execute receive an
     * empty String array.
     */
    private void startAsync(int fromCount, int toCount, String subCategory, String image, String category, String cardType, String... Url) {
        if (Utils.isNetworkAvailable(mContext)) {
            asyncTask = new Splash_AsyncTask(mContext, fromCount, toCount, subCategory, image, category, cardType, null);
            asyncTask.execute(Url);
        } else {
            Utils.toast("Internet Not Available", mContext);
        }
    }

    /**
     * Performs a GET for the selected mall's floats and hands the body to parseResponse on the
     * main thread.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... args) {
            String result = null;

            try {

                String BASE_URL = "https://api.withfloats.com/Discover/v2/floatingPoint/bizFloats?clientId=YOUR_CLIENT_ID&skipBy=0";
                RequestParams params = new RequestParams();
                // A missing PREF_SELECTED_MALL_FPID preference is sent as an empty fpId value.
                params.put("fpId", mPreferences.getString("PREF_SELECTED_MALL_FPID", ""));
                // RequestParams renders as key=value pairs, so an fpId of "abc" appends
                // "&fpId=abc" to the base query.
                String parameters = "&" + params;
                Log.e("pages", ">>>> " + mPreferences.getString("PREF_SELECTED_MALL_FPID", "blank"));
                String finalURl = BASE_URL.concat(parameters);
                URL url = new URL(finalURl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();


                // Only status 200 reads a body; any other status, or any exception, leaves result
                // null, and onPostExecute then logs a failure.
                if (statusCode == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so multi-line JSON is joined into a single
                    // string, which the parser still accepts.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    result = response.toString();
                }else
                {
                    Log.e("json", "error" );

                }
            } catch (Exception e) {
                Log.e("TAG123", "" + e.getLocalizedMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.isEmpty()){
                parseResponse(result);
            } else{
                Log.e("TAG", "Failed to fetch data!");
            }

        }
    }
    /**
     * Expects a top-level object with a "floats" array and stores each element's JSON text as one
     * row; a missing key or invalid JSON ends in the catch and its toast.
     */
    protected void parseResponse(String response){
        try {
            attachments = new ArrayList<>();
            JSONObject  jsonObj = new JSONObject(response);
            JSONArray  jobsJson = new JSONArray();
            jobsJson = jsonObj.getJSONArray("floats");
            //Getting JSON Array node
            if (jobsJson != null) {

                for (int i = 0; i < jobsJson.length(); i++) {

                    mDaoImpl = new OnGoDaoImpl(mContext);
                    mDaoImpl.addUpdatesNowfloats(jobsJson.get(i).toString());


                }

            }

        }
        catch (Exception e){
            Utils.toast(" json Array parse error",mContext);}
    }
    /**
     * Waits 5000 ms in 100 ms steps (50 sleeps) on a background thread. It then opens HomeActivity
     * when LOGGED_IN is true, and LoginActivity otherwise. The navigation is in finally, so an
     * interrupt cuts the wait short but still navigates. A screen already finished (a mall switch
     * has opened login) starts no wait.
     */
    private void splash() {
        if (isFinishing()) return;
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waited < 5000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                } finally {
                    // LOGGED_IN is read when the wait ends, not when it starts, so a login state
                    // written during the five seconds is respected.
                    if (mPreferences.getBoolean("LOGGED_IN", false)) {
                        startActivity(new Intent(mContext, HomeActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }

    /**
     * The ToggleCallBack methods are empty here; this screen only has to satisfy the interface.
     */
    @Override
    public void toggleScreen() {

    }

    @Override
    public void toggleSpinnerLayout(String street) {

    }

    @Override
    public void toggleScreen(String selectedCategory, String type) {

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }

    @Override
    public void toggleScreen(String refID, String refName, String type) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
    //checks whether products and offers have featured data
    class GetFeatureds extends AsyncTask<Void, Void, Void> {
        private Context context;

        private String featuredName;

        public GetFeatureds(Context mContext, String featuredName) {
            this.context = mContext;
            this.featuredName = featuredName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = OnGoConstants.getNotifications(Utils.getMallId(context), featuredName, context);
                Products allJobsResponse = (Products) MainManager.getInstance().makeRequest(context, url, 13);
                if (allJobsResponse!=null) {
                    if (allJobsResponse.jobs != null && allJobsResponse.totalNumRecords > 0) {
                        setFeatured(featuredName, true);
                        Log.e("test", ">>>>>> in get data" + allJobsResponse.totalNumRecords);
                    } else {
                        setFeatured(featuredName, false);
                    }
                } else {
                    setFeatured(featuredName, false);
                }

            } catch (Exception e) {
                Log.e("test", ">>>>>>>>> " + e.getMessage());
                // On failure this writes PREF_HAS_FEATURED_ITEMS, a different key from the two
                // that setFeatured writes, so those keys keep their earlier values.
                mPrefEditor.putBoolean("PREF_HAS_FEATURED_ITEMS", false);
                mPrefEditor.commit();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * stores in shared preferences whether featured items exist
     *
     * @param hasFeatured
     */


    public void setFeatured(String featuredName,boolean hasFeatured) {
        if (featuredName.equalsIgnoreCase("Featured Products")) {
            mPrefEditor.putBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", hasFeatured);
            mPrefEditor.commit();
        }
        if (featuredName.equalsIgnoreCase("Featured OFFERS")) {
            mPrefEditor.putBoolean("PREF_HAS__OFFERS_FEATURED_ITEMS", hasFeatured);
            mPrefEditor.commit();
        }
    }
}
