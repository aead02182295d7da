/*
 * Shows an enquiry form for a product. The message is prefilled from the SERVICE_TYPE and
 * PRODUCT_NAME extras. The send handler requires a message of at least 50 characters, a phone
 * number that Validator accepts and a valid email. postJob then builds a one-item JSON list and
 * posts it as an "Enquiry" with tag "PostService". registrationCallBack closes the form only when
 * the reply's status is "1".
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogInfoActivity extends Activity implements RegistrationCallBack {

    EditText description_et, mobile_et, email_et;
    Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_info);
        mContext = this;
        mPreferences = getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        description_et = (EditText) findViewById(R.id.description_et);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        email_et = (EditText) findViewById(R.id.email_et);

        // Both extras are required: missing extras throw here, and a null SERVICE_TYPE throws at
        // the comparison below.
        final String serviceType = getIntent().getExtras().getString("SERVICE_TYPE");
        final String prodName = getIntent().getExtras().getString("PRODUCT_NAME");
        description_et.setSelection(description_et.getText().length());
        // Any other service type leaves the layout's own text in the field.
        if (serviceType.equalsIgnoreCase("GET_QUOTE")) {
            description_et.setText("I'm intrested in  " + prodName + " and need pricing regarding same. Please contact me.");
        } else if (serviceType.equalsIgnoreCase("NEED_MORE_INFO")) {
            description_et.setText("I'm intrested in  " + prodName + " and need more information on the same. Please contact me.");
        }
        TextView send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both prefilled messages are over 50 characters even with an empty product name,
                // so they pass unedited.
                if (description_et.getText().toString().length() < 50) {
                    description_et.setError("Enter your query of minimum 50 characters length");
                } else if (!Validator.phoneValidate(mobile_et.getText().toString())) {
                    // Each branch clears the errors of the fields checked before it, so only the
                    // current failing field shows an error.
                    description_et.setError(null);
                    mobile_et.setError("Enter Valid Mobile Number");
                } else if (!Validator.emailValidate(email_et.getText().toString())) {
                    description_et.setError(null);
                    mobile_et.setError(null);
                    email_et.setError("Enter Valid Email");
                } else {
                    postJob(prodName, serviceType);
                }
            }
        });
    }

    /**
     * Any exception while building or posting is swallowed, and nothing is shown to the user.
     */
    private void postJob(String prodName, String serviceType) {
        try {
            JSONArray jArrayList = new JSONArray();
            JSONObject jObjContent = new JSONObject();
            JSONObject jObjList = new JSONObject();
            // Only phone and message go into the JSON. consumerEmail is the checked email field.
            jObjContent.put("Phone Number", mobile_et.getText().toString());
            jObjContent.put("Message", description_et.getText().toString());
            jArrayList.put(jObjContent);
            // The result has the form {"list":[{"Phone Number":"...","Message":"..."}]}.
            jObjList.put("list", jArrayList);
            String urlParameters = "type=Enquiry" +
                    "&json=" + OnGoConstants.encode(jObjList.toString()) +
                    "&dt=CAMPAIGNS" +
                    "&category=Services" + "&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + OnGoConstants.encode(email_et.getText().toString());
            // The connectivity check runs only after the parameters are built; without a
            // connection nothing is posted.
            if (Utils.isNetworkAvailable(mContext)) {
                // The callback does not check the "PostService" tag, so it treats any reply as the
                // enquiry's.
                new GetRegistered_AsyncTask(mContext, OnGoConstants.postServices(mContext), urlParameters, "PostService", null, "Enquiry", null).execute();
            } else {
                Utils.toast("Internet Not Available", mContext);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void registrationCallBack(String json, String requestedFor) {
        // Only a reply with status "1" closes the form and shows "Request sent". Otherwise the
        // form stays open, so the enquiry can be sent again.
        JSONObject reply = null;
        try {
            // optJSONObject returns null when myHashMap is missing, which counts as a failure
            // below.
            reply = new JSONObject(json).optJSONObject("myHashMap");
        } catch (JSONException e) {
        }
        if (reply != null && reply.optString("status").equals("1")) {
            finish();
            Utils.toast("Request sent", mContext);
        } else {
            Utils.toast("Request not sent", mContext);
        }
        Log.i("TAG", "registrationCallBack: " + requestedFor + "   " + json);
    }
}
