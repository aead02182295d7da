/*
 * Shows the details of one product passed as a JSON string in the "jobs" extra: its name, an
 * image, a plain-text description and a spinner of pack weights. Selecting a weight shows the
 * price matching the stored user type. That type, read from SharedPreferences, is prefixed to
 * "MRP" to pick the price key in each CreatedSubJobs entry. The quantity is held only as text in
 * an EditText, stepped by plus and minus buttons that also hide the keyboard. A helper can fill an
 * image ViewPager and advance it every three seconds by posting from a Timer to a Handler.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.adapters.ProdImagesSlidingAdapter;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {



    private SharedPreferences mPref;
    private SharedPreferences.Editor mPrefEditor;
    Context mContext;

    ViewPager prodViewPager;
    ImageView imProduct;
    TextView tvProductName;
    TextView tvProductDecFull;
    TextView tvOffer;
    Spinner bags_spinner;
    EditText quantity_et;

    TextView tvDiscPrice;
    TextView tvActualPrice;

    private Toolbar toolbar;

    /**
     * Static, so shared by every instance of this activity; currentPage is the next page the
     * auto-scroll will show and NUM_PAGES the count it wraps at.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Parsed from prodString; the name, image, description, spinner and initial price are all read
     * from it.
     */
    JSONObject jsonObject;
    String prodString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        customizeToolbar();
        mContext = ProductDetailsActivity.this;
        // "UserType" selects the price field: a UserType of "A" reads "AMRP", and an empty one
        // reads "MRP".
        mPref = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPref.edit();


        quantity_et = (EditText) findViewById(R.id.quantity_et);
        bags_spinner = (Spinner)findViewById(R.id.bags_spinner);

        imProduct = (ImageView)findViewById(R.id.im_product);
        tvOffer = (TextView)findViewById(R.id.tv_offer);
        tvProductName = (TextView)findViewById(R.id.tv_product_name);
        tvDiscPrice = (TextView)findViewById(R.id.tvDiscPrice);
        tvActualPrice = (TextView)findViewById(R.id.tvFinalPrice);
        tvProductDecFull = (TextView)findViewById(R.id.tv_product_dec_full);

        prodString=getIntent().getStringExtra("jobs");
        // tvDiscPrice is drawn with a strike-through line by adding that flag to its existing
        // paint flags.
        tvDiscPrice.setPaintFlags(tvDiscPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The cursor stays hidden until the field is touched; onTouch returns false so the normal
        // touch handling, such as focus and keyboard, still runs.
        quantity_et.setCursorVisible(false);
        quantity_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                quantity_et.setCursorVisible(true);
                return false;
            }
        });

        AppCompatImageButton plus = (AppCompatImageButton)findViewById(R.id.btn_plus);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity_et.setCursorVisible(false);
                hideKeyboard();
                // An empty field counts as zero, so plus sets it to "1"; otherwise the value goes
                // up by one, e.g. "4" becomes "5".
                if (quantity_et.getText().toString().trim().length() != 0) {
                    quantity_et.setText(String.valueOf(Integer.parseInt(quantity_et.getText().toString().trim()) + 1));
                }else{
                    quantity_et.setText("1");
                }
            }
        });



        AppCompatImageButton minus = (AppCompatImageButton)findViewById(R.id.btn_minus);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus acts only on non-empty text above zero, so the value never drops below 0;
                // e.g. "3" becomes "2" and "1" becomes "0".
                if (quantity_et.getText().toString().trim().length() != 0 && Double.parseDouble(quantity_et.getText().toString().trim()) > 0) {
                    quantity_et.setCursorVisible(false);
                    hideKeyboard();

                    if(quantity_et.getText().toString().trim().equalsIgnoreCase("1")){
                        quantity_et.setText("0");
                    }else{
                        quantity_et.setText(String.valueOf(Integer.parseInt(quantity_et.getText().toString().trim()) - 1));
                    }
                }
            }
        });

        try {
            jsonObject = new JSONObject(prodString);
            tvProductName.setText(jsonObject.getString("Name"));

            // If Image_URL is empty, the launcher drawable is loaded with Picasso instead; a
            // missing key throws and skips the rest of this block, including the description.
            if (!jsonObject.getString("Image_URL").isEmpty()) {

                Glide.with(mContext).load(jsonObject.getString("Image_URL")).centerCrop()
                        .placeholder(R.drawable.ic_launcher).crossFade()
                        .into(imProduct);
                Glide.with(mContext).load(jsonObject.getString("Image_URL")).centerCrop()
                        .placeholder(R.drawable.ic_launcher).crossFade()
                        .into(imProduct);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_launcher).into(imProduct);
            }

            // Html.fromHtml turns the HTML description into plain text for a normal TextView.
            String plainDescription = Html.fromHtml(jsonObject.getString("Description")).toString();
            tvProductDecFull.setText(plainDescription);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tints the spinner background white with SRC_ATOP so it shows on the screen's colours.
        bags_spinner.getBackground().setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        final ArrayList<String> list=new ArrayList<>();
        final ArrayList<String> mrps=new ArrayList<>();




        try {
            // Only sub-jobs with a non-blank price for this user type are offered; a missing price
            // counts as blank. list and mrps are filled together, so spinner position i always
            // maps to mrps.get(i).
            for(int i=0;i<jsonObject.getJSONArray("CreatedSubJobs").length();i++){
                if(!(jsonObject.getJSONArray("CreatedSubJobs").getJSONObject(i).optString(
                        mPref.getString("UserType","").trim()+"MRP").equalsIgnoreCase(""))) {
                    list.add(jsonObject.getJSONArray("CreatedSubJobs").getJSONObject(i).getString("Weight"));
                    mrps.add(jsonObject.getJSONArray("CreatedSubJobs").getJSONObject(i).getString(mPref.getString("UserType", "").trim() + "MRP"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item,list);
        bags_spinner.setAdapter(adapter);

        bags_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) bags_spinner.getSelectedView()).setTextColor(mContext.getResources().getColor(R.color.white));
                try {
                    tvActualPrice.setText(mContext.getResources().getString(R.string.rupee_symbol) + mrps.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        try {
            // Initial price from the first CreatedSubJobs entry, checked with has() and read
            // directly rather than through mrps, and set without the symbol prefix.
            if(jsonObject.getJSONArray("CreatedSubJobs").getJSONObject(0).has(mPref.getString("UserType","").trim()+"MRP")) {
                tvActualPrice.setText(jsonObject.getJSONArray("CreatedSubJobs").getJSONObject(0).getString(mPref.getString("UserType", "").trim() + "MRP"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void hideKeyboard() {

        // The cast holds because mContext is this activity; if no view has focus, nothing is
        // hidden.
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

        private void customizeToolbar() {
        // The toolbar arrow behaves the same as the system back button.
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              onBackPressed();
            }
        });
    }



    /**
     * Builds a list of image URLs and, when it is non-empty, shows them in prodViewPager with a
     * timed auto-scroll.
     */
    private void loadImagesIntoPager(JSONObject jInner) {
        try {


            ArrayList<String> imagesList = new ArrayList<>();
            //loading image from the main object
            String imageUrl = "";
            // The main image comes from "Image_URL", else "Image", else stays an empty string.
            if (jInner.has("Image_URL")) {
                imageUrl = jInner.getString("Image_URL");
            } else if (jInner.has("Image")) {
                imageUrl = jInner.getString("Image");
            }
            // The main URL is added even when empty, so the list always has at least one entry
            // after this line.
            imagesList.add(imageUrl);

            //loading images from Attachments
            if (jInner.has("Attachments")) {
                JSONArray jAttachments = jInner.getJSONArray("Attachments");
                if (jAttachments != null && jAttachments.length() > 0) {
                    for (int i = 0; i < jAttachments.length(); i++) {
                        // Only attachment objects with a non-empty "URL" are added, after the main
                        // image and in array order.
                        if (jAttachments.getJSONObject(i).has("URL")) {
                            String url = jAttachments.getJSONObject(i).getString("URL");
                            if (url != null && !url.isEmpty()) {
                                imagesList.add(url);
                            }
                        }
                    }
                }
            }

            if (imagesList.size() > 0) {
                ProdImagesSlidingAdapter prodImagesSlidingAdapter = new ProdImagesSlidingAdapter(mContext,imagesList);
                prodViewPager.setAdapter(prodImagesSlidingAdapter);    // Auto start of viewpager
                // Sets the page count that update uses to wrap currentPage back to 0.
                NUM_PAGES = imagesList.size();
                final Handler handler = new Handler();
                final Runnable update = new Runnable() {
                    public void run() {

                        // Wraps after the last page: with 3 images the pages go 0, 1, 2, 0, and so
                        // on, since currentPage is post-incremented on each call.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        prodViewPager.setCurrentItem(currentPage++, true);
                    }
                };

                // The Timer fires on a background thread, so it only posts update to the handler;
                // the first tick comes after 3000 ms, then one every 3000 ms.
                Timer swipeTimer = new Timer();
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(update);
                    }
                }, 3000, 3000);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
