/*
 * Shows a social network page in a WebView, taking the address from the "FBTWEET" intent extra and
 * the action bar title from "SCR_NAME". When the title is Facebook, the desktop host is swapped
 * for the mobile one before loading. It sets up the WebView, then styles the action bar the same
 * way as the other screens. The up arrow closes the screen.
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

public class SocialMobileActivity extends AppCompatActivity {

    private WebView mWebView;
    private String fbtweetloadUrl;
    private String screenTitle;
    private int actionBarTitleId;
    private TextView actionBarTitle;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socialmobilelayout);
        fbtweetloadUrl = getIntent().getStringExtra("FBTWEET");
        screenTitle = getIntent().getStringExtra("SCR_NAME");
        if (screenTitle.equalsIgnoreCase("Facebook")) {
            fbtweetloadUrl = fbtweetloadUrl.replace("https://www.facebook.com", "https://m.facebook.com");
        }
        mWebView = (WebView) findViewById(R.id.socialweb);
        WebSettings webSettings = mWebView.getSettings();
        // The zoom calls are limited to API 11 and later, since setDisplayZoomControls first
        // appeared there. All three settings turn zoom off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true);

        // A scale of 100 means the page starts at 100 percent.
        mWebView.setInitialScale(100);
        mWebView.loadUrl(fbtweetloadUrl);
        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // As on the sign-up screen, colour and font are applied to the platform title view only
        // when the id exists and the view is found.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
