/*
 * Shows a web page in a WebView, taking the title from the "SCR_NAME" extra and the address from
 * the "URL" extra. Facebook and Twitter addresses are rewritten to their mobile hosts before
 * loading. Zoom is disabled, the action bar is styled, and the up button closes the screen.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

public class WebViewActivityNowFloats extends AppCompatActivity {

    private WebView mWebView;

    private String loadUrl;
    private String screenTitle;

    private int actionBarTitleId;
    private TextView actionBarTitle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewlayout);

        // Both extras are used below without a null check, so callers must supply them.
        loadUrl = getIntent().getStringExtra("URL");
        screenTitle = getIntent().getStringExtra("SCR_NAME");

        // switch social pages to their mobile sites
        if(screenTitle.equalsIgnoreCase("Facebook")) {
            loadUrl = loadUrl.replace("https://www.facebook.com","https://m.facebook.com/");
        }
        else if(screenTitle.equalsIgnoreCase("Twitter")) {
            loadUrl = loadUrl.replace("https://twitter.com/","https://mobile.twitter.com/");
        }

        mWebView = (WebView) findViewById(R.id.socialweb);
        WebSettings webSettings = mWebView.getSettings();

        // setDisplayZoomControls exists only from API 11, which is why these zoom settings sit
        // behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true);
        // A scale of 100 starts the page at 100% instead of letting the WebView choose its own
        // overview scale.
        mWebView.setInitialScale(100);
        mWebView.loadUrl(loadUrl);

        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getIdentifier returns 0 when the platform has no such id, and the view may still be
        // absent under a support action bar, so both are checked before styling.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(android.R.color.white));
            Utils.setFont(actionBarTitle,Utils.regular_Font,"TextView");
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen, and the event still passes on to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
