/*
 * Picks one job and a review type from the arguments, then shows that job's stored ratings in a
 * list with a button to write a review. The ratings are redrawn through onRefreshCompleted, both
 * in onResume and when a background refresh finishes. The refresh runs only when there is a job id
 * and a network. removeDot is applied to the job id once, and the refresh, the review button and
 * the rating lookup all use that result.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cx.ongo.WriteReview;
import com.cx.ongo.adapters.ReviewsListAdapter;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

/**
 * Reviews of one job: the product in PRODUCTID, else the offer in OFFERID/OFFERTYPE, else (arg
 * STORE) the mall's default store. Stored reviews show at once; when online they are refreshed
 * from the server. The button opens WriteReview for the same job.
 */
public class ReviewFragment extends Fragment implements RefreshCompletedListener {

    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private ListView mListView;
    private String mJobId, mReviewType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mDaoImpl = new OnGoDaoImpl(mContext);
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        mListView = (ListView) view.findViewById(R.id.review_list);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Code handed to RefreshContent_AsyncTask: 12 in the product branch, 13 in the offer
        // branch, 2 in the store branch.
        int refreshType;
        // PRODUCTID wins when both ids are present; for example, arguments with PRODUCTID and
        // OFFERID give type finalProducts and code 12.
        if (args.getString("PRODUCTID") != null) {
            mJobId = args.getString("PRODUCTID");
            mReviewType = "finalProducts";
            refreshType = 12;
        } else if (args.getString("OFFERID") != null) {
            mJobId = args.getString("OFFERID");
            // An absent OFFERTYPE leaves the review type null.
            mReviewType = args.getString("OFFERTYPE");
            refreshType = 13;
        } else {
            Mall.MallJob mall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
            // No stored mall gives a null id, which stops the refresh below.
            mJobId = mall != null ? mall.defaultStoreId : null;
            mReviewType = "STORE";
            refreshType = 2;
        }
        mJobId = mDaoImpl.removeDot(mJobId);

        view.findViewById(R.id.write_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WriteReview.class);
                intent.putExtra("id", mJobId);
                intent.putExtra("review_Type", mReviewType);
                // The item code is looked up at click time from the same id.
                intent.putExtra("itemCode", mDaoImpl.getParticularProductValue(mJobId, "ItemCode"));
                startActivity(intent);
            }
        });

        // Without a network, or with no id, only stored reviews show.
        if (mJobId != null && Utils.isNetworkAvailable(mContext)) {
            new RefreshContent_AsyncTask(mContext, refreshType, "ReviewFragment", this,
                    mJobId, mReviewType, 0).execute();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the database on every resume, including the first one after onCreateView.
        onRefreshCompleted();
    }

    @Override
    public void onRefreshCompleted() {
        // The async refresh may finish after the fragment is detached; isAdded skips the redraw
        // then.
        if (isAdded())
            mListView.setAdapter(new ReviewsListAdapter(mContext, mDaoImpl.getRatingValues(mJobId), mReviewType));
    }

    @Override
    public void onRefreshCompleted(String s) {
    }

    @Override
    public void onRefreshCompleted(Object o) {
    }
}
