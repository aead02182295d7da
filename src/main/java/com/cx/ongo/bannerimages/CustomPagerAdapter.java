package com.cx.ongo.bannerimages;

import android.content.Context;

import com.cx.ongo.adapters.ProdImagesSlidingAdapter;

import java.util.ArrayList;

/**
 * The banner pager: the same image pager as ProdImagesSlidingAdapter.
 */
public class CustomPagerAdapter extends ProdImagesSlidingAdapter {

    public CustomPagerAdapter(Context context, ArrayList<String> bannerUrls) {
        super(context, bannerUrls);
    }
}
