/*
 * Hosts a payment page in a WebView when launched from the order details or cart screens, and
 * returns the gateway's answer to the caller. The inner web client shows a spinner while pages
 * load and keeps every navigation inside the same WebView. When a finished URL contains
 * "paymentOrderResponse", the client hides the page, shows the status panel and requests that URL
 * through WebServices. A response that contains "status" and a "myHashMap" object is passed back
 * at most once as the "response" extra with RESULT_OK. Otherwise the panel shows a failure until
 * the close icon finishes the activity. All of these steps share one lazily created
 * ProgressDialog.
 */
package com.cx.ongo.payment_package;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONObject;

public class WebViewActivityNew extends AppCompatActivity {
    private WebView webView;
    Context mContext;
    private ProgressDialog mProgressDialog;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Makes sure the result is returned at most once if the response URL is fetched again, and
     * decides whether the failure state is drawn.
     */
    private boolean isPaymentReceived=false;
    RelativeLayout payment_layout;
    ImageView payment_status_icon;
    TextView payment_status_text;
    ImageView close_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_web_view_new);
        webView=findViewById(R.id.web_view);
        payment_layout=findViewById(R.id.payment_status_view);
        payment_status_icon=findViewById(R.id.success_fail_icon);
        payment_status_text=findViewById(R.id.payment_status_text);
        close_icon=findViewById(R.id.close_icon);
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The web page starts visible and the status panel hidden; onPageFinished swaps them when
        // the response URL is reached.
        payment_layout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());

        // The spinner stays up until the first onPageFinished call hides it.
        showProgress();
        Log.e("this is webviewact",">>>.>>>");


        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();


        // Only these two "from" values load a page; any other value finishes the activity at once
        // without setting a result.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("OrderDetailsActivity") ||
                getIntent().getStringExtra("from").equalsIgnoreCase("CartActivity")) {

            // Load the payment URL without its query string
            if (getIntent().getStringExtra("payment_url").contains("?")) {
                // Everything from the last '?' onward is dropped, so "a/b?c=1" loads "a/b".
                int index = getIntent().getStringExtra("payment_url").lastIndexOf("?");

                if (index != -1) {
                    String newPaymentUrl=getIntent().getStringExtra("payment_url").substring(0,index);
                    webView.loadUrl(newPaymentUrl);
                }
            }else {
                webView.loadUrl(getIntent().getStringExtra("payment_url"));
            }
        } else {
            finish();
        }
    }

    public class myWebClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The chrome client and JavaScript setting are applied again at every page start.
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();

            // The gateway's return page is recognised by its URL alone; its content is hidden, and
            // the same URL is fetched again in the background to read the outcome.
            if (url.contains("paymentOrderResponse")) {
                showProgress();
                webView.setVisibility(View.GONE);
                payment_layout.setVisibility(View.VISIBLE);
                sendPayeeDetailsAsync(url);
            }else if(url.contains("checkVisaCode")){
                hideProgress();
                    Log.e("here is checkvisa",">>>>>>>>>."+url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Claims every navigation by returning true, so links open in this WebView rather than
            // another app; the spinner then waits for onPageFinished.
            showProgress();
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when no history is left does the default back
        // handling apply.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void sendPayeeDetailsAsync(String urlLink) {


        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        // Hides the spinner that onPageFinished just showed, so the status panel stays visible
        // while the request runs.
        hideProgress();

        Log.e("url is",">>>>>>>>>>>>>>"+urlLink);

        // Sends empty parameters; the callback ignores the success flag and judges only the body
        // text.
        ws.invokeWebService(params, urlLink, new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                try {
                    Log.e("response is",">>>>>>>>>>>>>>"+response);

                    // A body without "status", JSON that won't parse, or a missing "myHashMap" all
                    // leave isPaymentReceived false and lead to the failure state below.
                    if (response.contains("status")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Throws if the response has no "myHashMap" object
                        jsonObject.getJSONObject("myHashMap");

                        if (!isPaymentReceived) {
                            hideProgress();
                            Intent data=new Intent();
                            // The raw response string is returned as it arrived, not the parsed
                            // object.
                            data.putExtra("response",response);
                            setResult(RESULT_OK,data);
                            finish();
                            Log.e("response is",">>>>>>>>>>>>>>>>"+response);

                            isPaymentReceived = true;
                        } else {
                            Log.e("not entered", "ture>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
                        }
                    }
                } catch (Exception e) {
                    Log.e("exp in webviewact", e.getLocalizedMessage() + "");
                }
                // No result was returned: the status view tells the payment was not completed
                if (!isPaymentReceived) {
                    payment_status_icon.setImageResource(R.drawable.ic_vector_payment_failed_icon);
                    payment_status_text.setText("Payment Failed");
                }
            }
        });

    }


    /**
     * Does nothing when no dialog exists yet or it is already hidden; errors from dismissing are
     * printed and ignored.
     */
    void hideProgress() {

        if (mProgressDialog != null && mProgressDialog.isShowing())
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    /**
     * Reuses one dialog for the whole activity and skips show when it is already showing, so
     * repeated calls never stack dialogs.
     */
    void showProgress() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Loading..");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }
}
