/*
 * Shows a third-level list: it reads the parent's name, image and JSON array from intent extras,
 * sets the header, and fills a two-column grid from the array through ThirdLevelAdapter, which
 * also receives the subCateId and cateId extras. addProductsToDB parses a Products JSON string
 * with Gson, stores each job through the DAO and returns each job serialized back to JSON, in the
 * same order.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.Spacing.GridSpacingItemDecoration;
import com.cx.ongo.adapters.ThirdLevelAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ThirdLevelListActivity extends AppCompatActivity  {
  Context mContext;
  OnGoDaoImpl mdaoImpl;
  RecyclerView recyclerView;
  private TextView tv2rdlevlName;
  private ImageView arrwimg, cat_Image;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.third_level);
    mContext = this;
    mdaoImpl = new OnGoDaoImpl(mContext);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    tv2rdlevlName = (TextView) findViewById(R.id.tv2rdlevlName);
    arrwimg = (ImageView) findViewById(R.id.arrwimg);
    cat_Image = (ImageView) findViewById(R.id.cat_Image);
    arrwimg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    String jArrayString = getIntent().getStringExtra("jArray");
    getIntent().getStringExtra("jobj");
    String mainprodname = getIntent().getStringExtra("firstlevelprodname");
    String mainprodimage = getIntent().getStringExtra("image");
    // Glide shows the launcher icon while the image loads and again if loading fails.
    Glide.with(mContext).load(mainprodimage).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(cat_Image);
    tv2rdlevlName.setText(mainprodname);

    try {

      // If the jArray extra is not a valid JSON array, the catch below leaves the grid empty while
      // the header still shows.
      JSONArray jArray = new JSONArray(jArrayString);

      ThirdLevelAdapter thirdLevelAdapter = new ThirdLevelAdapter(mContext, jArray, getIntent().getStringExtra("subCateId"),getIntent().getStringExtra("cateId"));
      GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
      // The spacing decoration uses 2 spans to match the layout manager, a spacing of 50 and false
      // for edge spacing.
      recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 50, false));
      recyclerView.setLayoutManager(mLayoutManager);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.setAdapter(thirdLevelAdapter);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private ArrayList<String> addProductsToDB(String products) {
    Gson gson = new Gson();
    ArrayList<String> jobs = new ArrayList<>();
    // Gson returns null for empty input, so parsed.jobs would then throw; each job is stored
    // before it is added to the returned list.
    Products parsed = gson.fromJson(products, Products.class);
    for (int i = 0; i < parsed.jobs.size(); i++) {
      mdaoImpl.addProducts(parsed.jobs.get(i));
      jobs.add(gson.toJson(parsed.jobs.get(i)));
    }
    return jobs;
  }

}
