/*
 * Shows a paging strip of banner images inside a list row and advances it automatically. The
 * constructor binds a ViewPager to a CustomPagerAdapter built from the URL list, and links the
 * circle indicator to that pager. While the row is attached to a window, a Timer thread posts a
 * page-change Runnable to a Handler on the thread that built the holder. currentPage is the shared
 * cursor between those ticks.
 */
package com.cx.ongo.bannerimages;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ongo.ravi_infotech.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BannerImagesViewHolder extends RecyclerView.ViewHolder {
    public View bannerView;
    public ViewPager viewPager;
    private CirclePageIndicator mIndicator;

    private int currentPage = 0;
    private int numPages;
    private Timer swipeTimer;

    public BannerImagesViewHolder(Context mContext, View itemView, final ArrayList<String> bannerImagesArrayList) {
        super(itemView);
        bannerView = itemView;
        viewPager = (ViewPager) itemView.findViewById(R.id.bannerViewPager);
        mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(mContext, bannerImagesArrayList);
        viewPager.setAdapter(customPagerAdapter);
        mIndicator.setViewPager(viewPager);
        // Auto start of viewpager
        final Handler handler = new Handler();
        // The page count is fixed here, so later changes to the list do not change where the cycle
        // wraps.
        numPages = bannerImagesArrayList.size();
        final Runnable pageUpdate = new Runnable() {
            public void run() {
                // With 3 images the ticks show pages 0, 1 and 2, then currentPage reaches 3, wraps
                // to 0, and the cycle repeats.
                if (currentPage == numPages) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The timer pages only while the banner is on screen: it starts when the view is attached
        // to a window and is cancelled when the view leaves it, e.g. when the screen closes.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A new Timer is made on each attach because a cancelled Timer cannot be scheduled
                // again.
                swipeTimer = new Timer();
                // The first tick comes after 1000 ms, then one every 3000 ms. The tick only posts
                // to the handler, so the page change runs on the handler's thread and not on the
                // timer's.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(pageUpdate);
                    }
                }, 1000, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                swipeTimer.cancel();
            }
        });
    }
}
