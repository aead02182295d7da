/*
 * Shows a widget's content for the current store. The widget's name is the key: the store's JSON
 * record from OnGoDaoImpl is parsed into a map, and the value under that key becomes htmlCode.
 * When the store holds no non-empty value, the mall's default store record is tried instead.
 * Custom Html widgets load htmlCode as markup and every other type loads it as a URL, while home
 * and back both open a new HomeActivity.
 */
package com.cx.ongo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AppCompatActivity {
    private final String TAG = WebViewActivity.class.getName();
    /**
     * Context
     */
    private Context mContext;
	/*
     * TextView for no web view
	 * 
	 * */
    private TextView noWebText;
    /*
     * HTML content or web url
	 * 
	 * */
    private String htmlCode;
	private WebView webView;

    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;

    /**
     * Whole store record keyed by field name; values are cast to String when read, so a non-string
     * value under the widget's name throws ClassCastException, which the catch below absorbs,
     * leaving htmlCode null.
     */
    private HashMap<String, Object> storeHashMap;
    private String storeId;
    private Gson gson;
    private Widgets mWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_fragment);
        mContext = this;
		noWebText = (TextView) findViewById(R.id.nowebView);
		webView = (WebView) findViewById(R.id.web_view);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();

        mWidget = (Widgets) getIntent().getExtras().getSerializable("Widget");
        storeId = mPreferences.getString("STOREID", "");

        Utils.setFont(noWebText, Utils.droidSerif, "TextView");
        // The TypeToken carries the full generic type, so Gson builds a HashMap of String keys to
        // Object values.
        Type storesType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        if (mWidget != null) {
            // With no STOREID stored the lookup is skipped, htmlCode stays null and the
            // not-available text is shown.
            if (storeId != null && !storeId.equals("")) {
                // Any exception in the lookup or parsing ends in the empty catch with htmlCode
                // unset.
                try {
                    String storeJson = mDaoImpl.getParticularStore(storeId);
                    storeHashMap = gson.fromJson(storeJson, storesType);
                    if (storeHashMap.get(mWidget.Name) != null
                            && !((String) storeHashMap.get(mWidget.Name))
                            .equalsIgnoreCase("")) {
                        htmlCode = (String) storeHashMap.get(mWidget.Name);

                    } else {

                        // Fall back to the mall's default store
                        String headOfcJson = mDaoImpl.getParticularStore(
                                mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId);
                        HashMap<String, Object> headOfcHashMap;
                        headOfcHashMap = gson.fromJson(headOfcJson, storesType);
                        // If the default store also lacks a non-empty value, htmlCode stays null.
                        if (headOfcHashMap.get(mWidget.Name) != null
                                && !((String) headOfcHashMap.get(mWidget.Name))
                                .equalsIgnoreCase("")) {
                            htmlCode = (String) headOfcHashMap.get(mWidget.Name);

                        }
                    }
                } catch (Exception e) {

                }
            }

        }

        if (mWidget != null) {
            getSupportActionBar().setTitle(Utils.getWidgetDisplayName(mWidget));

        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // getIdentifier returns 0 when the platform has no action_bar_title id, and findViewById
        // can return null, so the title is styled only when both checks pass.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && null != actionBarTitle) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");

        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
        Log.i(TAG, " htmlCode " + htmlCode);
        // This sets only visibility; the load below still runs when htmlCode is empty or null.
        if (htmlCode != null && !htmlCode.equalsIgnoreCase("")) {
            webView.setVisibility(View.VISIBLE);
            noWebText.setVisibility(View.GONE);

        } else {
            noWebText.setText(Utils.getWidgetDisplayName(mWidget) + " not available");
            webView.setVisibility(View.GONE);
            noWebText.setVisibility(View.VISIBLE);
        }

        WebSettings webSettings = webView.getSettings();
        // Zoom support and controls are turned on only from HONEYCOMB onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setBuiltInZoomControls(true);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        // An initial scale of 100 shows the page at 100 percent.
        webView.setInitialScale(100);
        if (mWidget.Widget_Type.equalsIgnoreCase("Custom Html")) {
            // The markup is passed as data, taken as is (a '#' or '%' in it is not read as part
            // of a URL). Other widget types treat htmlCode as a URL.
            webView.loadDataWithBaseURL(null, htmlCode, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(htmlCode);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home and back both start HomeActivity and finish this screen instead of only
                // closing it, and each event is still passed to super afterwards.
                Intent intentHome = new Intent(mContext, HomeActivity.class);
                startActivity(intentHome);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intentHome = new Intent(mContext, HomeActivity.class);
                startActivity(intentHome);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
