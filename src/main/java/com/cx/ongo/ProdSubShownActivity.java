/*
 * Opens a product's sub-options screen. It first stores every sub-job from the "jTotalArray" extra
 * in the local products table. It then builds one ProdShownFragment per element of the "jArray"
 * extra and shows them in a tabbed ViewPager, beside a horizontal RecyclerView of option names.
 * The "Inclusions" text and the "prodName" extra are passed unchanged to every page. onCreate
 * parses both extras before calling getSubJobsAndLoad, which reads jArray and desc.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.adapters.ProductShownlistAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProdListDto;
import com.cx.ongo.dto.Products;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdSubShownActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    private RecyclerView recycler_view;
    Context mContext;
    /**
     * Sub-options from the "jArray" extra; each element becomes one page and one list item.
     */
    JSONArray jArray;
    ArrayList<ProdListDto> subItemsList;
    String prodName;
    /**
     * The "Inclusions" HTML from the total JSON, shared by every page.
     */
    private String desc;
    OnGoDaoImpl mdaoImpl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prod_sub_shown);

        mContext = this;

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);

        mdaoImpl = new OnGoDaoImpl(mContext);
        subItemsList=new ArrayList<>();
        // "jArray" drives the pages, while "jTotalArray" is the full product JSON used for
        // inclusions and for filling the database.
        String array = getIntent().getStringExtra("jArray");
        String totalJson = getIntent().getStringExtra("jTotalArray");

        try {
            JSONObject jm=new JSONObject(totalJson);
            desc=jm.getString("Inclusions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addProductsToDB(totalJson);


        prodName=getIntent().getStringExtra("prodName");
        ImageView arrwimg = findViewById(R.id.arrwimg);
        TextView tvPrdName = findViewById(R.id.tvPrdName);

        tvPrdName.setText(getIntent().getStringExtra("subProdName"));
        arrwimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        try {
            jArray=new JSONArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getSubJobsAndLoad();
    }



    /**
     * Gson maps the response onto Products, and each CreatedSubJobs entry is passed to addProducts
     * in order. Each entry is also re-serialized to JSON and collected into the returned list. The
     * response must parse and contain CreatedSubJobs.
     */
    private ArrayList<String> addProductsToDB(String response) {

        Gson gson = new Gson();
        ArrayList<String> jobs = new ArrayList<>();
        Products products = gson.fromJson(response, Products.class);
        for (int i =0; i< products.CreatedSubJobs.size(); i++){

            mdaoImpl.addProducts(products.CreatedSubJobs.get(i));
            jobs.add(gson.toJson(products.CreatedSubJobs.get(i)));
        }

        return jobs;
    }

    private void getSubJobsAndLoad() {

        // LinkedHashMap keeps insertion order, so pager position i matches list item i; each key
        // is a new fragment, and the value is its tab title.
        LinkedHashMap<android.support.v4.app.Fragment,String> fragmentHashMap = new LinkedHashMap<>();


        for(int i=0;i<jArray.length();i++){
            try {
                JSONObject jinner=jArray.getJSONObject(i);
                Bundle serviceBundle = new Bundle();
                serviceBundle.putString("json", jinner.toString());
                ProdListDto subItem=new ProdListDto();
                // "Select Need" names the option both in the horizontal list and as the tab title.
                subItem.setProdName(jinner.getString("Select Need"));
                // Only the first option starts checked, matching the pager's initial page set
                // below.
                if(i==0){
                    subItem.setIsChecked("true");
                }else{
                    subItem.setIsChecked("false");
                }
                subItemsList.add(subItem);


                serviceBundle.putString("prodName", prodName);
                serviceBundle.putString("Inclusions", desc);
                // Fragment.instantiate attaches serviceBundle as the new ProdShownFragment's
                // arguments, which it reads in onCreateView.
                fragmentHashMap.put(android.support.v4.app.Fragment.instantiate(this, ProdShownFragment.class.getName(), serviceBundle),jinner.getString("Select Need"));


            } catch (JSONException e) {
                // An element lacking "Select Need" throws at the first read, before anything is
                // added, so it gets neither a list item nor a page and the two stay aligned.
                e.printStackTrace();
            }
        }

        String jobId="";
        ProductShownlistAdapter productShownlistAdapter = new ProductShownlistAdapter(mContext, subItemsList, "", jobId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(productShownlistAdapter);


        PagerAdapter mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragmentHashMap);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0);

        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }
}
