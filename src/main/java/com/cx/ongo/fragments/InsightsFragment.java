/*
 * Shows a list of non-zero insight counters (a name and its value) for a product, an offer or a
 * store, depending on which argument the fragment was given. The id is picked with the same order
 * in both onRefresh and onResume: PRODUCTID first, then OFFERID, then STOREID. A refresh runs
 * RefreshContent_AsyncTask with this fragment as its RefreshCompletedListener, and
 * onRefreshCompleted() calls onResume again to re-read the stored insights and rebind the list.
 * onResume merges the stored rows into finalInsights, and InsightsAdapter turns that map into list
 * items.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class InsightsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshCompletedListener {

    private Context mContext;
    private String mStoreId;
    /**
     * Kept across view creations; onCreateView detaches the previous instance from its parent
     * before inflating a new one.
     */
    private LinearLayout inflatedLayout;
    /**
     * Counter name to value, merged over every stored row; a key that appears in several rows
     * keeps the value of the last row read.
     */
    private HashMap<String, String> finalInsights;
    private ListView mInsightsListView;
    /**
     * Rows read from OnGoDaoImpl in onResume; it is still null when onCreateView first runs.
     */
    private ArrayList<HashMap<String, Object>> insightsList;
    private String mProductJobId, mProductJobType, mOfferId, mOfferType;
    private OnGoDaoImpl mDaoImpl;
    private SwipeRefreshLayout pullToRefreshLayout;
    private TextView notAvailable;
    public SharedPreferences mPreferences;

    public InsightsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();

        // With no container, no view is created, and none of the fields below are set.
        if (container == null)
            return null;

        if (inflatedLayout != null) {
            ViewGroup parentLayout = (ViewGroup) inflatedLayout.getParent();
            if (parentLayout != null) {
                parentLayout.removeView(inflatedLayout);
            }
        }
        try {
            inflatedLayout = (LinearLayout) inflater
                    .inflate(R.layout.fragment_insights, container, false);
        } catch (InflateException e) {

        }

        mInsightsListView = (ListView) inflatedLayout.findViewById(R.id.insights_list);


        pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.ptr_layout);
        notAvailable = (TextView) inflatedLayout.findViewById(R.id.not_available_x);

        mDaoImpl = new OnGoDaoImpl(mContext);
        // Created once per view. onResume clears it before merging, so counters that dropped to
        // zero or vanished since an earlier load are not shown.
        finalInsights = new HashMap<String, String>();
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

        // The fragment must be created with arguments; each value is read as Serializable and cast
        // to String, and any of them may be absent (null).
        mProductJobId = (String) getArguments().getSerializable("PRODUCTID");
        mOfferId = (String) getArguments().getSerializable("OFFERID");
        mProductJobType = (String) getArguments().getSerializable("PRODUCTTYPE");
        mOfferType = (String) getArguments().getSerializable("OFFERTYPE");
        mStoreId = (String) getArguments().getSerializable("STOREID");

        // The same colour is passed for all four slots, so the refresh spinner keeps one colour.
        pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
                R.color.app_theme, R.color.app_theme, R.color.app_theme);
        pullToRefreshLayout.setOnRefreshListener(this);
        // Insights are stored only by a refresh: one runs when the screen has shown none yet.
        if (insightsList == null)
            onRefresh();

        return inflatedLayout;
    }

    @Override
    public void onRefresh() {

        // A product id wins over an offer id, which wins over a store id; with none of them set,
        // no task starts.
        if (mProductJobId != null) {

            // The leading number and the id/type pair passed differ per source; the store refresh
            // passes empty strings for both.
            RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(mContext,
                    12, "ReviewFragment", this, mProductJobId,
                    mProductJobType, 0);
            mAsyncTask.execute();

        } else if (mOfferId != null) {

            RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(mContext,
                    13, "ReviewFragment", this, mOfferId,
                    mOfferType, 0);
            mAsyncTask.execute();

        } else if (mStoreId != null) {

            RefreshContent_AsyncTask mAsyncTask = new RefreshContent_AsyncTask(mContext,
                    2, "ReviewFragment", this, "",
                    "", 0);
            mAsyncTask.execute();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        finalInsights.clear();

        if (mProductJobId != null) {
            insightsList = mDaoImpl.getInsights(mProductJobId);
        } else if (mOfferId != null) {
            insightsList = mDaoImpl.getInsights(mOfferId);
        } else if (mStoreId != null) {
            insightsList = mDaoImpl.getInsights(mStoreId);
        }

        // Example: rows {views:"5", points:"10"} and {likes:"0", shares:"2"} give the map
        // {views:"5", shares:"2"}; "points" keys and "0" values are dropped.
        if (insightsList != null) {

            for (int i = 0; i < insightsList.size(); i++) {
                Iterator<String> iterator = insightsList.get(i).keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!key.equalsIgnoreCase("points") &&
                            !((String) insightsList.get(i).get(key)).equalsIgnoreCase("0")) {
                        finalInsights.put(key, (String) insightsList.get(i).get(key));
                    }
                }
            }

        }

        // An empty map shows the label and leaves the list without an adapter, as on a first open
        // with nothing stored. The list's visibility is not changed in this branch.
        if (finalInsights != null && finalInsights.size() > 0) {

            notAvailable.setVisibility(View.GONE);
            mInsightsListView.setVisibility(View.VISIBLE);
            // A new adapter is built on every resume because it copies the keys of finalInsights
            // when constructed.
            InsightsAdapter mAdapter = new InsightsAdapter();
            mInsightsListView.setAdapter(mAdapter);

        } else {
            notAvailable.setVisibility(View.VISIBLE);
            mInsightsListView.setAdapter(null);
        }

    }

    @Override
    public void onRefreshCompleted() {
        onResume();
        pullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefreshCompleted(String jobid) {

    }

    @Override
    public void onRefreshCompleted(Object usefulObject) {

    }

    /**
     * Binds finalInsights to the list; each row shows a counter name and its value.
     */
    public class InsightsAdapter extends BaseAdapter {

        Iterator<String> iterator;
        ArrayList<String> finalList;


        /**
         * Copies the keys once, so row order follows the HashMap's iteration order at construction
         * and does not change while this adapter is in use.
         */
        public InsightsAdapter() {
            iterator = finalInsights.keySet().iterator();
            finalList = new ArrayList<String>();
            while (iterator.hasNext()) {
                finalList.add(iterator.next());
            }
        }

        @Override
        public int getCount() {
            return finalInsights.size();
        }

        @Override
        public Object getItem(int position) {
            return finalInsights.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ArrayList<String> mList = new ArrayList<String>();
            try {
                mList.addAll(insightsList.get(position).keySet());
            } catch (Exception e) {

            }

            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows inflate item_insights and keep their two TextViews in a tagged ViewHolder;
            // recycled rows reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_insights, null);

                holder.insightsNum = (TextView) convertView.findViewById(
                        R.id.insights_item_num);

                holder.insightsString = (TextView) convertView.findViewById(
                        R.id.insights_item_string);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fonts are set on every bind, whether the row is new or recycled.
            Utils.setFont(holder.insightsNum, Utils.semiBold_Font, "TextView");
            Utils.setFont(holder.insightsString, Utils.regular_Font, "TextView");

            // The row's label is the key at this position and its number is the value stored under
            // that key.
            holder.insightsString.setText(finalList.get(position));
            holder.insightsNum.setText(finalInsights.get(finalList.get(position)));


            return convertView;
        }

        public class ViewHolder {

            TextView insightsNum;
            TextView insightsString;

        }
    }
}
