package com.cx.ongo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.cx.ongo.adapters.ProdImagesSlidingAdapter;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Swipeable full-screen gallery: the "image_list" URLs, starting at "position".
 */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ArrayList<String> images = getIntent().getStringArrayListExtra("image_list");
        ViewPager pager = (ViewPager) findViewById(R.id.full_image_pager);
        pager.setAdapter(new ProdImagesSlidingAdapter(this, images != null ? images : new ArrayList<String>()));
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        getSupportActionBar().hide();
    }
}
