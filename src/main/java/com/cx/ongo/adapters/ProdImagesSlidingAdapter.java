/*
 * Creates a fresh ImageView for each page from the URL at that index and adds it to the pager's
 * container.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cx.ongo.utils.Utils;

import java.util.ArrayList;

/**
 * One page per image URL, each shown in an ImageView.
 */
public class ProdImagesSlidingAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> imageUrls;

    public ProdImagesSlidingAdapter(Context context, ArrayList<String> imageUrls) {
        this.mContext = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Nothing is cached here, so a page that was destroyed loads its image again when it comes
        // back.
        Utils.loadImage(imageView, imageUrls.get(position), mContext);
        container.addView(imageView);
        // The view itself is the page key, so isViewFromObject is an identity check and
        // destroyItem can remove it directly.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
