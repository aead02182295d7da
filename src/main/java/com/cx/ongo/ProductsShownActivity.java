/*
 * Lists the products of one category and subcategory passed in through the launching Intent.
 * onCreate reads the extras, adds a banner view when a non-empty banner list was passed, shows the
 * product name in the header and then calls getProducts. getProducts sends a ServiceRequest
 * carrying both ids to the web service. Its callback either binds the returned "jobs" array to the
 * RecyclerView or shows the no-data text in its place. The callback reads the prodName field, so
 * that field has to be set before getProducts runs.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.ProductshownAdapter;
import com.cx.ongo.bannerimages.BannerImagesViewHolder;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsShownActivity extends AppCompatActivity {
    private Toolbar toolbar;
    RecyclerView recycler_view;
    private ImageView arrwimg;
    private TextView ps_no_data_tv;
    Context mcontext;
    /**
     * Set from the "prodName" extra in onCreate and handed to the adapter when results arrive.
     */
    String prodName;
    LinearLayout llAddViewPager;
    ArrayList<String> banner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_shown);
        mcontext = this;
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        llAddViewPager= (LinearLayout) findViewById(R.id.llAddViewPager);
        // Either id is null when its extra is missing, and it is sent to the server as given.
        String prodId = getIntent().getStringExtra("prodId");
        String subCateId = getIntent().getStringExtra("subId");
        banner= getIntent().getStringArrayListExtra("banner");
        // A null or empty list leaves llAddViewPager without a banner.
        if (banner!=null && banner.size()>0){
            loadViewPages(banner);
        }

        ps_no_data_tv = (TextView) findViewById(R.id.ps_no_data_tv);
        arrwimg = (ImageView) findViewById(R.id.arrwimg);
        // Stays hidden until the request fails or returns no products.
        ps_no_data_tv.setVisibility(View.GONE);
        TextView tvPrdName = (TextView) findViewById(R.id.tvPrdName);
        // Assigned here, ahead of getProducts, because the asynchronous callback passes this field
        // to the adapter.
        prodName = getIntent().getStringExtra("prodName");
        tvPrdName.setText(prodName);
        arrwimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getProducts(prodId, subCateId);
    }

    /**
     * Inflates the banner layout without a parent, lets BannerImagesViewHolder fill it from the
     * given list, and appends the holder's bannerView to llAddViewPager.
     */
    private void loadViewPages(final ArrayList<String> bannerImagesArrayFilterd) {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_banner_images,null);
        BannerImagesViewHolder bannerImagesViewHolder=new BannerImagesViewHolder(mcontext,view,bannerImagesArrayFilterd);
        llAddViewPager.addView(bannerImagesViewHolder.bannerView);

    }

    private void getProducts(String prodId, String subCateId) {
        WebServices ws = new WebServices(mcontext);
        RequestParams params = new RequestParams();
        params.put("type", "ServiceRequest");
        params.put("mallId", Utils.getMallId(mcontext));

        // Each filter is a pair: refTypeProperty names the kind of reference and refId carries its
        // value, with the category first and the subcategory second.
        params.put("refTypeProperty1", "CategoryType");
        params.put("refId1", prodId);

        params.put("refTypeProperty2", "SubCategoryType");
        params.put("refId2", subCateId);

        ws.invokeWebService(params, "", new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                if (success) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        JSONArray jArray = jObj.getJSONArray("jobs");
                        // An empty array is treated like a failed request and shows the no-data
                        // text.
                        if(jArray.length()>0)
                        {

                            // Each successful response with items gets a new adapter and a new
                            // vertical layout manager.
                            ProductshownAdapter productshownAdapter = new ProductshownAdapter(mcontext, jArray,prodName);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
                            recycler_view.setLayoutManager(linearLayoutManager);
                            recycler_view.setAdapter(productshownAdapter);
                        }else{
                            ps_no_data_tv.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ps_no_data_tv.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            }
        });

    }

}
