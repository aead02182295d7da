/*
 * Shows a paged, newest-first list of loyalty point activities built from the job instances passed
 * in the launching intent. onCreate flattens each job instance's activity list into
 * totalActivities, sorts it with DateComparator, binds the first PAGESIZE entries to the adapter
 * and installs a scroll listener. When the last row is scrolled fully into view, load() lets a
 * LoadNextPage task copy the next slice through getData and append it on the UI thread. The
 * loading flag and the adapter's row count are the shared state tying these steps together, and
 * updateDisplayingTextView reports progress after each page.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.adapters.Favourite_ListAdapter;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LoyaltySummaryActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyaltysummarylistview);

        mContext = this;


        mListView = (ListView) findViewById(R.id.summaryListView);

        jobInstances = new ArrayList<LoyaltyPoints.Jobinstances>();
        totalActivities = new ArrayList<LoyaltyPoints.LoyaltyActvities>();
        filteredActivities = new ArrayList<LoyaltyPoints.LoyaltyActvities>();

        // The intent extra replaces the empty list made just above; if the extra is missing,
        // jobInstances becomes null, the loop below is skipped and totalActivities stays empty.
        jobInstances = (ArrayList<LoyaltyPoints.Jobinstances>) getIntent().getSerializableExtra("JOBINSTANCES");


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The progress footer is attached before the adapter is set and removed once the first
        // page is bound; it is added back only while a later page is loading.
        footerView = inflater.inflate(R.layout.progress_footer, null, false);
        mListView.addFooterView(footerView);


        if(jobInstances != null) {
            for (int i = 0; i < jobInstances.size(); i++) {
                if (jobInstances.get(i).actvities != null && jobInstances.get(i).actvities.size() > 0) {
                    for(int j=0; j<jobInstances.get(i).actvities.size(); j++) {
                        totalActivities.add(jobInstances.get(i).actvities.get(j));
                    }
                }
            }
        }

        // Sort dates from latest to earliest
        dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);

        if(totalActivities != null) {
            // The comparator reads dateFormat, so the format must be created before this sort
            // runs.
            Collections.sort(totalActivities, new DateComparator());
        }


        // Only PAGESIZE values are shown for the first page
        if(totalActivities != null && totalActivities.size() > PAGESIZE) {
            // With 40 activities and PAGESIZE 15, entries 0 to 14 are copied here and the rest
            // wait for LoadNextPage; with 15 or fewer, the whole list is handed to the adapter
            // directly.
            for(int k=0; k<PAGESIZE; k++) {
                filteredActivities.add(totalActivities.get(k));
            }
        }else{
            filteredActivities = totalActivities;
        }


        if(totalActivities != null) {
            summaryListAdapter = new Favourite_ListAdapter(mContext, filteredActivities, "LOYALTYSUMMARY");
            mListView.setAdapter(summaryListAdapter);
            mListView.removeFooterView(footerView);
        }else{
            Utils.toast("No summary available", mContext);
        }


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setScreenTitle("Summary");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {
            }
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times during one scroll, so the loading flag set here blocks
                // further tasks until onPostExecute clears it.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    mListView.addFooterView(footerView, null, false);
                    new LoadNextPage().execute();
                }
            }
        });

        updateDisplayingTextView();
    }




    /**
     * True only when all three hold: the last adapter row is the last visible row and its bottom
     * lies within the list's height, the adapter still holds fewer rows than totalActivities, and
     * no page load is running.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItem = (firstVisibleItem + visibleItemCount == totalItemCount && mListView.getChildAt(visibleItemCount -1) != null && mListView.getChildAt(visibleItemCount -1).getBottom() <= mListView.getHeight());
        boolean moreRows = summaryListAdapter.getCount() < totalActivities.size();
        return (moreRows && lastItem && !loading);
    }


    public class LoadNextPage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Delays the next page by 500 ms, during which the footer added in onScroll stays
                // visible.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e("LoyaltyActivity", e.getMessage());
            }

            // The next page starts at the adapter's current count; with 30 of 40 rows shown,
            // getData(30, 15) returns the last 10.
            filteredActivities =(ArrayList<LoyaltyPoints.LoyaltyActvities>) getData(summaryListAdapter.getCount(), PAGESIZE);
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Rows are appended on the UI thread, then the footer is removed and the loading flag
            // cleared, which lets load() start the next page.
            for(LoyaltyPoints.LoyaltyActvities activity:filteredActivities) {
                summaryListAdapter.add(activity);
            }
            summaryListAdapter.notifyDataSetChanged();
            mListView.removeFooterView(footerView);
            updateDisplayingTextView();
            loading = false;
        }
    }




    protected void updateDisplayingTextView() {
        textViewDisplaying = (TextView)findViewById(R.id.listdisplayingtext);

        String text ="Displaying %1$s of %2$s";
        // After the first page of 40 activities this reads "Displaying 15 of 40".
        text = String.format(text, summaryListAdapter.getCount(), totalActivities.size());
        textViewDisplaying.setText(text);
        Utils.setFont(textViewDisplaying, Utils.regular_Font, "TextView");
    }

    public List<LoyaltyPoints.LoyaltyActvities> getData(int offset, int limit) {
        final List<LoyaltyPoints.LoyaltyActvities> page = new ArrayList<LoyaltyPoints.LoyaltyActvities>(limit);
        // end is clamped to the list size so the last, partial page stops at the end; offset must
        // not exceed the size or subList throws.
        int end = offset + limit;
        if (end > totalActivities.size()) {
            end = totalActivities.size();
        }
        page.addAll(totalActivities.subList(offset, end));
        return page;
    }


    public class DateComparator implements Comparator<LoyaltyPoints.LoyaltyActvities> {
        @Override
        public int compare(LoyaltyPoints.LoyaltyActvities lhs, LoyaltyPoints.LoyaltyActvities rhs) {
            int flag = 0;
            try {
                // Comparing rhs to lhs puts later times first; times are parsed as English month
                // abbreviation, day, year and 12-hour clock with AM/PM marker, and a pair where
                // either fails to parse counts as equal.
                flag=dateFormat.parse(rhs.time).compareTo(dateFormat.parse(lhs.time));
            } catch (Exception e) {
                // if parse exception occurred
                e.printStackTrace();
            }
            return flag;
        }
    }


    /**
     * Number of activities added per page, for the first page and for each scroll-triggered load.
     */
    protected static final int PAGESIZE = 15;

    private Favourite_ListAdapter summaryListAdapter;

    private ArrayList<LoyaltyPoints.LoyaltyActvities> totalActivities;
    private ArrayList<LoyaltyPoints.LoyaltyActvities> filteredActivities;
    private ArrayList<LoyaltyPoints.Jobinstances> jobInstances;


    private SimpleDateFormat dateFormat;
    private View footerView;
    private LayoutInflater inflater;

    private TextView actionBarTitle;
    private TextView textViewDisplaying;

    private ListView mListView;
    private Context mContext;
    /**
     * Set while a LoadNextPage task runs so overlapping loads are not started.
     */
    private boolean loading = false;
    private int actionBarTitleId;





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setScreenTitle(final String screenTitle) {

        getSupportActionBar().setTitle(screenTitle);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Looks up the platform's own action bar title view by resource name; the id is 0 when no
        // such resource exists and the view may be absent, so styling runs only when both are
        // found.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);

        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }
}
