/*
 * Runs one refresh on a background thread and reports to the listener on the main thread. The
 * review path reads a job's comments and insights from one GET_JOB_COMMENTS reply into the local
 * database. The other path requests one page of jobs for a category through
 * MainManager.makeRequest, stores each job, then rewrites the category's count row and records the
 * page number. Any exception in either path is logged and gives a null result, yet onPostExecute
 * still calls the listener.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Products;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Re-downloads one list and stores it. From ProductsFragment, modeOrJobId is "Refresh", "Retry"
 * or "loadMore" and categoryOrJobType the category, fetched page by page; loadMore hands the page
 * to onRefreshCompleted(Object). From "ReviewFragment" (InsightsFragment) modeOrJobId is the job
 * whose comments and insights are fetched.
 */
public class RefreshContent_AsyncTask extends AsyncTask<Void, Void, Products> {
    private static final String TAG = "RefreshContent";
    private Context mContext;
    /**
     * Request type code handed to makeRequest; its result is cast to Products.
     */
    private int mType;
    private String mScreenName;
    private RefreshCompletedListener mListener;
    private String mModeOrJobId;
    private String mCategory;
    private int mPageNumber;

    public RefreshContent_AsyncTask(Context context, int type, String screenName, RefreshCompletedListener listener,
                                    String modeOrJobId, String categoryOrJobType, int pageNumber) {
        mContext = context;
        mType = type;
        mScreenName = screenName;
        mListener = listener;
        mModeOrJobId = modeOrJobId;
        mCategory = categoryOrJobType;
        mPageNumber = pageNumber;
    }

    @Override
    protected Products doInBackground(Void... params) {
        OnGoDaoImpl dao = new OnGoDaoImpl(mContext);
        try {
            if ("ReviewFragment".equals(mScreenName)) {
                // InsightsFragment refreshes a store (type 2) with an empty id: the selected store.
                if (mModeOrJobId.isEmpty())
                    mModeOrJobId = mContext.getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE).getString("STOREID", "");
                String body = MainManager.getInstance().getResponse(OnGoConstants.getUrl(mContext,
                        "jobId=" + OnGoConstants.encode(dao.removeDot(mModeOrJobId)), "GET_JOB_COMMENTS"), null);
                JSONObject reply = new JSONObject(body);
                if (reply.has("comments")) {
                    ArrayList<JobComments> comments = new Gson().fromJson(reply.getJSONArray("comments").toString(),
                            new TypeToken<ArrayList<JobComments>>() {
                            }.getType());
                    for (JobComments comment : comments) {
                        // Comments that arrive without a job id are stored under the job that was
                        // requested.
                        if (comment.Job_Id == null)
                            comment.Job_Id = mModeOrJobId;
                        dao.addRatings(comment);
                    }
                }
                if (reply.has("insights"))
                    dao.add_Insights("[" + reply.getJSONObject("insights") + "]", mModeOrJobId);
                return null;
            }
            String url = OnGoConstants.getUrl(mContext, "type=" + OnGoConstants.encode(mCategory) + "&mallId="
                    + OnGoConstants.encode(Utils.getMallId(mContext)) + "&pageNo=" + mPageNumber
                    + "&pageSize=" + Utils.getString(mContext, R.string.pageNationSize), "");
            Products products = (Products) MainManager.getInstance().makeRequest(mContext, url, mType);
            // A missing reply or job list skips all database work and goes straight to the
            // listener.
            if (products == null || products.jobs == null)
                return products;
            for (HashMap<String, Object> job : products.jobs)
                dao.addProducts(job);
            // the stored count is the number of jobs fetched so far for the category
            double count = products.jobs.size();
            // Example: a loadMore page of 10 jobs with 20 already counted stores 30; Refresh or
            // Retry stores just 10, restarting the count from this page.
            if (mModeOrJobId.equals("loadMore"))
                count += dao.getJobCount(mCategory, "count");
            // The old count row is removed first so the category keeps a single row.
            dao.deleteRecordsOnCondition("jobsCountTable", "type", mCategory);
            dao.addJobCount(products.totalNumRecords, count, mCategory);
            // Records this page number as the last one fetched for the category.
            dao.addApiCount(mCategory, mPageNumber);
            return products;
        } catch (Exception e) {
            Log.e(TAG, mScreenName + " " + mCategory + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Products products) {
        // Only loadMore receives the page, which is null on failure; the review path passes a job
        // id here, so it takes the no-argument call.
        if ("loadMore".equals(mModeOrJobId))
            mListener.onRefreshCompleted(products);
        else
            mListener.onRefreshCompleted();
    }
}
