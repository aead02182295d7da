/*
 * Loads a payment page from the "payment_url" extra in a WebView and checks each finished page for
 * the gateway's order-response URL. When that URL finishes loading, the WebView is hidden and the
 * status panel is shown. The same URL is then requested again through WebServices, and the JSON
 * "status" from that reply is forwarded to PaymentStatusConformationScreen before this screen
 * closes. The inner WebViewClient drives the flow, and isPaymentReceived is the shared state that
 * lets only the first reply open the status screen.
 */
package com.cx.ongo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

public class WebViewActivityNew extends AppCompatActivity {

    private WebView webView;

    private ProgressDialog mProgressDialog;
    TextView payment_status_text;
    ImageView payment_status_icon, close_icon;
    RelativeLayout payment_layout;
    Context mContext;
    /**
     * Set once the status screen has been started, so a later successful reply for the same order
     * only logs instead of opening it again.
     */
    private boolean isPaymentReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_web_view_new);
        webView = (WebView) findViewById(R.id.web_view);
        payment_layout = (RelativeLayout) findViewById(R.id.payment_status_view);
        payment_status_icon = (ImageView) findViewById(R.id.success_fail_icon);
        payment_status_text = (TextView) findViewById(R.id.payment_status_text);
        close_icon = (ImageView) findViewById(R.id.close_icon);
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payment_layout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Installed before the first load, so every page, including the first, passes through
        // onPageFinished and shouldOverrideUrlLoading.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // strip the query part of the payment url before loading it
        if(getIntent().getStringExtra("payment_url").contains("?")) {
            int endIndex = getIntent().getStringExtra("payment_url").lastIndexOf("?");
            if(endIndex != -1) {
                String newString = getIntent().getStringExtra("payment_url").substring(0, endIndex);
                webView.loadUrl(newString);
            }
        }
        else  {
            webView.loadUrl(getIntent().getStringExtra("payment_url"));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is no earlier page does
        // the key fall through to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on every page start and hidden in onPageFinished, so each page load pairs one
            // show with one hide.
            Utils.showProgress(mContext, false, "Loading");
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Utils.hideProgress(mContext);
            // Matched by substring, so a host prefix or query parameters around this path do not
            // stop the match.
            if(url.contains("TestPaymentGateway/paymentOrderResponse")) {
                webView.setVisibility(View.GONE);
                payment_layout.setVisibility(View.VISIBLE);
                Log.e("payment url is", ">>>>>>>>>>>" + url);
                // The response URL itself is fetched again as a web-service call, and its body is
                // read as JSON carrying the payment status.
                sendPayeeDetailsAsync(url);
            }
            else if(url.contains("checkVisaCode")) {
            }

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true cancels the WebView's own handling of the link, and reloading the URL
            // here keeps every navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    public void sendPayeeDetailsAsync(String url) {

        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        // Clears any progress dialog left over from page loading before the request starts.
        Utils.hideProgress(mContext);
        ws.invokeWebService(params, url, new WSResponnse()
        {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                try {
                    // A failed request closes the screen with no status. A successful reply
                    // without the text "status" is ignored, and the screen stays on the status
                    // panel.
                    if (!isSuccess) {
                        finish();
                    } else if (response.contains("status")) {
                        JSONObject object = new JSONObject(response);
                        if(isPaymentReceived == false) {
                            Log.e("payment id is", "" + object.getString("status"));
                            Intent in = new Intent(mContext, PaymentStatusConformationScreen.class);
                            in.putExtra("status", object.getString("status"));
                            startActivity(in);
                            finish();
                            isPaymentReceived = true;
                        }
                        else {
                            Log.e("not entered", "ture>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
                        }
                    }
                } catch (Exception e) {
                    // Covers JSON parse errors or a missing "status" key; in that case the screen
                    // stays open.
                    Log.e("exp in webviewact", "" + e.getLocalizedMessage());
                }
            }
        });
    }
}
