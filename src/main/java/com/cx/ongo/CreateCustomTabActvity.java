/*
 * Creates an entry in a custom tab described by the Widgets object passed as "WIDGET". onResume
 * loads the store id from the local database and the email from preferences, and derives the tab
 * name and title from the widget. submit validates login, ids and the two text fields. It wraps
 * title, description and store id as a one-record ServiceArrays, serializes it with Gson and posts
 * it tagged "CustomTab". When the reply's status is "1", registrationCallBack starts
 * GetTabsAsyncTask. That task refetches the tab's entries, replaces this tab's cached rows in the
 * database, and closes the activity.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceArrays;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCustomTabActvity extends AppCompatActivity implements RegistrationCallBack {


    private Context mContext;
    private EditText customTabTitleEditText, customTabDescriptionEditText;
    private Button customTabSaveButton;
    /**
     * customTabName, emailId and defaultStoreId stay null until onResume fills them, and submit
     * depends on all three.
     */
    private String customTabName, title, description, emailId, urlParameters, defaultStoreId;
    private SharedPreferences mPreferences;
    private Widgets mWidget;
    private OnGoDaoImpl mDaoImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_createcustomtab);
        mContext = CreateCustomTabActvity.this;
        customTabTitleEditText = (EditText) findViewById(R.id.customtab_title_edit);
        customTabDescriptionEditText = (EditText) findViewById(R.id.customtab_desc_edit);
        customTabSaveButton = (Button) findViewById(R.id.customtab_save);
        customTabTitleEditText.getBackground().setLevel(2);//setting color level
        customTabDescriptionEditText.getBackground().setLevel(2);
        Utils.setFont(customTabDescriptionEditText, Utils.regular_Font, "EditText");
        Utils.setFont(customTabTitleEditText, Utils.regular_Font, "EditText");
        Utils.setFont(customTabSaveButton, Utils.regular_Font, "Button");
        // getExtras() returns null when the intent carries no extras, so this line throws in that
        // case.
        mWidget = (Widgets) getIntent().getExtras().getSerializable("WIDGET");
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /**
     * Sets the title and up button on the support action bar. It styles the platform title view
     * only when the lookup below finds it.
     */
    public void setScreenTitle(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show the default home button
        getSupportActionBar().setHomeButtonEnabled(true);
        // getIdentifier returns 0 when no such resource exists. With the support action bar,
        // findViewById may also return null, and both cases skip the styling.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        final TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up button just closes this screen; the event is still passed to super.
            case android.R.id.home:
                finish();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gates run in order: network, then widget and tab name, then login, then email and store id,
     * then the two fields. A null widget or tab name returns silently with no message.
     */
    public void submit(View view) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mWidget != null && customTabName != null) {
                // When not logged in, a dialog offers the login screen instead of posting.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    if (emailId != null && defaultStoreId != null) {
                        title = customTabTitleEditText.getText().toString();
                        description = customTabDescriptionEditText.getText().toString();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        // equalsIgnoreCase("") behaves like an empty check here; whitespace-only
                        // titles pass.
                        if (title.equalsIgnoreCase("")) {
                            Utils.toast("Enter Title", mContext);
                        } else if (description.equalsIgnoreCase("")) {
                            Utils.toast("Enter Description", mContext);
                        } else {
                            hashMap.put("Name", title);
                            hashMap.put("Description", description);
                            hashMap.put("storeId", defaultStoreId);
                            // A single-element list, so the request carries exactly one record
                            // built from the form.
                            List<HashMap<String, Object>> arrayList = new ArrayList<>();
                            arrayList.add(hashMap);
                            Gson gson = new Gson();
                            ServiceArrays arrays = new ServiceArrays();
                            arrays.setList(arrayList);
                            String json = gson.toJson(arrays, ServiceArrays.class);
                            // Values are URL-encoded, so a title "A#1" is sent as "A%231".
                            urlParameters = "type=" + OnGoConstants.encode(customTabName) +
                                    "&json=" + OnGoConstants.encode(json) +
                                    "&dt=CAMPAIGNS" +
                                    "&category=CustomHtmls" + "&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + OnGoConstants.encode(emailId);
                            Log.i("urlParameters", "  " + urlParameters);
                            // The "CustomTab" tag is matched case-insensitively in
                            // registrationCallBack.
                            new GetRegistered_AsyncTask(mContext, OnGoConstants.postServices(mContext), urlParameters, "CustomTab", null, null, null).execute();
                        }
                    } else {
                        Utils.toast("Store Id not found", mContext);
                    }


                } else {
                    login();
                }
            }
        } else {
            Utils.toast("Internet not available", mContext);
        }
    }

    private void login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Not logged in.");
        builder.setMessage("Want to login?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This activity stays on the stack beneath the login screen. On return, onResume
                // re-reads EMAIL_ID, so submit can proceed.
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the default store of the current mall id; if getParticularMall returns null, this
        // line throws.
        defaultStoreId = mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId;
        // Null when EMAIL_ID was never stored. In that case submit shows "Store Id not found" even
        // when a store id exists.
        emailId = mPreferences.getString("EMAIL_ID", null);
        // Without a display name, customTabName stays null and submit does nothing.
        if ((mWidget != null) && (Utils.getWidgetDisplayName(mWidget) != null)) {
            customTabName = Utils.getWidgetDisplayName(mWidget);
            setScreenTitle("Create " + customTabName);
        } else {
            setScreenTitle("Create");
        }
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        if (requestedFor.equalsIgnoreCase("CustomTab")) {
            String mRegistered_Response = "";
            JSONObject mJsonObject = null;
            try {
                JSONObject outerJson = new JSONObject(json);
                Log.i("CUSTOM TAB CREATION", " " + json);
                if (outerJson.has("myHashMap")) {
                    mJsonObject = outerJson.getJSONObject("myHashMap");
                    if (mJsonObject.has("status")) {
                        mRegistered_Response = mJsonObject.getString("status");
                    }
                }
                if (mRegistered_Response.equals("1")) {
                    Utils.toast("Job Saved", mContext);
                    // Refreshes the cached entries; the task itself closes the activity when done.
                    new GetTabsAsyncTask().execute();
                } else {
                    // Reads a "failed" key from the reply. If myHashMap was absent, mJsonObject is
                    // null and the NullPointerException is caught. If the key is absent, the
                    // JSONException is caught. Either way no toast appears.
                    Utils.toast("" + mJsonObject.getString("failed"), mContext);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Runs after a successful save. It fetches the tab's entries from the server and rewrites this
     * tab's rows in the local table.
     */
    public class GetTabsAsyncTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog mProgressDialog;
        private Products ordersResponse;
        private Gson mGson = new Gson();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so the user waits until
            // onPostExecute dismisses it.
            mProgressDialog = ProgressDialog.show(mContext, "Fetching " + customTabName, "", true);
            View v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_bar, null, false);
            mProgressDialog.setContentView(v);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (Utils.isNetworkAvailable(mContext)) {
                    // The response is cast to Products; a wrong type or network error is caught
                    // below and leaves the cache untouched.
                    ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getCustomTabs(customTabName, Utils.getMallId(mContext), mContext),
                            20);
                    // The cache is replaced only when at least one job came back, so an empty or
                    // failed fetch keeps the old rows.
                    if (ordersResponse != null && ordersResponse.jobs != null && ordersResponse.jobs.size() > 0) {
                        // Deleting before adding leaves one stored entry per tab name.
                        mDaoImpl.deleteRecordsOnCondition("TABLE_CUSTOM_TABS", "TAB_NAME", customTabName);
                        mDaoImpl.add_CustomTabs(customTabName,mGson.toJson(ordersResponse.jobs));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();

            // Closes the screen whether or not the fetch succeeded.
            finish();
        }
    }


}
