/*
 * Runs a payment flow inside a WebView. onCreate immediately posts the user's stored profile and a
 * fixed amount of 100 to the payee-details service, loads the returned payment_url, and keeps
 * every link the page follows inside the web view. When a loaded page's address contains
 * "paymentOrderResponse", a status panel replaces the web view and that address is itself
 * requested; the reply decides whether the panel shows success or failure. showProgress and
 * hideProgress share one non-cancelable spinner dialog around these network and page loads.
 */
package com.cx.ongo.instaMojo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONObject;

public class WebViewPaymentActivity extends AppCompatActivity {


    private WebView webView;
    Context mContext;
    /**
     * Set on the first status reply carrying a payment id and never cleared, so a later reply
     * cannot switch the panel back to failure.
     */
    private boolean isPaymentReceived=false;
    RelativeLayout payment_layout;
    ImageView payment_status_icon,close_icon;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    TextView payment_status_text;
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_web_view_payment);


        webView=(WebView)findViewById(R.id.web_view);
        payment_layout=(RelativeLayout)findViewById(R.id.payment_status_view);
        payment_status_icon=(ImageView)findViewById(R.id.success_fail_icon);
        payment_status_text=(TextView)findViewById(R.id.payment_status_text);
        close_icon=(ImageView)findViewById(R.id.close_icon);

        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payment_layout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());
        // The name, email, phone number and MAC ID in the payee request are read from this private
        // preferences file, so it must be opened before sendPayeeDetailsAsync(100) runs.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        sendPayeeDetailsAsync(100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's own history first and only closes the activity when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

                // The chrome client and JavaScript setting are reapplied at the start of every
                // page load.
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setJavaScriptEnabled(true);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();

            // Matching is by substring anywhere in the address, so a query parameter containing
            // either word also matches.
            if (url.contains("paymentOrderResponse")) {
                // The spinner shown here is dismissed again at the start of
                // sendPayeeDetailsAsync(String).
                showProgress();
                webView.setVisibility(View.GONE);
                payment_layout.setVisibility(View.VISIBLE);
                sendPayeeDetailsAsync(url);
            }  else  if (url.contains("checkVisaCode")) {
                hideProgress();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads in this same web view, and returning true stops the system
            // from handling it; the spinner stays until onPageFinished hides it.
            showProgress();
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Requests the returned payment page address with empty parameters and sets the status panel
     * from the reply, even when parsing throws.
     */
    public void sendPayeeDetailsAsync(String url) {

        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();

        hideProgress();
        Log.e("url is", ">>>>>>>>>>>>>>" + url);

        ws.invokeWebService(params, url, new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                try {

                    Log.e("response is", ">>>>>>>>>>>>>>" + response);
                    // Only replies containing the text "status" are parsed, and they must hold a
                    // "myHashMap" object with an "id"; otherwise the exception is logged and the
                    // payment counts as not received unless it already was.
                    if (response.contains("status")) {

                        JSONObject mainjobj = new JSONObject(response);
                        JSONObject innerobj = mainjobj.getJSONObject("myHashMap");
                        if (!isPaymentReceived) {
                            Log.e("payment id is",""+innerobj.getString("id"));
                            isPaymentReceived = true;
                        } else {
                            Log.e("not entered", "ture>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
                        }

                    }

                } catch (Exception e) {
                    Log.e("exp in webviewact", ""+e.getLocalizedMessage());
                }
                // A reply that carried the payment (myHashMap) shows success, any other reply failure
                payment_status_icon.setImageResource(isPaymentReceived ? R.drawable.ic_vector_payment_success_icon : R.drawable.ic_vector_payment_failed_icon);
                payment_status_text.setText(isPaymentReceived ? "Payment Success" : "Payment Failed");
            }
        });
    }

    /**
     * Starts the payment by sending the stored user details and the amount to the payee-details
     * service, then loads the payment page it returns.
     */
    public void sendPayeeDetailsAsync(int payAmount) {

        showProgress();
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();

        params.put("mallId", Utils.getMallId(mContext));
        // First and last name are joined with no space between them; missing values become empty
        // strings.
        params.put("name", mPreferences.getString("FIRST_NAME", "") +
                        mPreferences.getString("LAST_NAME", ""));
        params.put("email", mPreferences.getString("EMAIL_ID", ""));
        params.put("amount", payAmount);
        params.put("description", "MealTime Pay");
        // Numbers longer than ten digits lose their first two characters
        if (mPreferences.getString(PaymentConstants.PREF_MOBILE_NUMBER, "").length() > 10) {

            String number = mPreferences.getString(PaymentConstants.PREF_MOBILE_NUMBER, "");
            params.put("phone", number.substring(2));
        } else {
            params.put("phone", mPreferences.getString(PaymentConstants.PREF_MOBILE_NUMBER, ""));
        }
        params.put("macId", mPreferences.getString("MAC ID", ""));
        params.put("mallTypeId", "1");
        Log.e("params in ecash", ">>>>>>>>>>>>" + params);
        ws.invokeWebService(params, PaymentConstants.PAYEE_USER_DETAILS, new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                try {
                    hideProgress();
                    // A reply without a payment_url leaves the web view blank, with the spinner
                    // already dismissed.
                    if (response.contains("payment_url")) {
                        Log.e("success toast", ">>>>>>>>>>>>>" + response);
                        JSONObject responseJson = new JSONObject(response);
                        // The query string is cut at the last "?", so an address ending in
                        // "/pay/abc?embed=form" is loaded as "/pay/abc".
                        if (responseJson.getString("payment_url").contains("?")) {
                            int index = responseJson.getString("payment_url").lastIndexOf("?");
                            if (index != -1) {
                                String result = responseJson.getString("payment_url").substring(0, index);
                                webView.loadUrl(result);
                            }
                        } else {
                            webView.loadUrl(responseJson.getString("payment_url"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Does nothing when no dialog exists or it is already hidden; any exception from dismiss is
     * printed and ignored.
     */
    void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog once and reuses it; the user cannot cancel it, so it stays until
     * hideProgress runs.
     */
    void showProgress() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Loading..");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
}
