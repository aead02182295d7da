/*
 * Fetches jobs by their ids in one request, stores each one locally, then hands the parsed reply
 * to the callback on the main thread. The ids passed to execute are joined with commas into the
 * PrefferedJobs parameter; for example, execute("12", "15") sends the encoded "12,15". The type
 * decides whether each job goes to the products or the notifications table.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import java.util.HashMap;

/**
 * Fetches shared jobs by id (PrefferedJobs), stores them as products (or offers for other types)
 * and then calls singleCallBack with the reply, null when it failed.
 */
public class SingleJobAsyncTask extends AsyncTask<String, Void, Products> {
    private Context mContext;
    private String mShareId;
    private String mType;
    private SingleJobCallBack mCallBack;

    public interface SingleJobCallBack {
        void singleCallBack(Object object, String requestedFor);
    }

    public SingleJobAsyncTask(Context context, String shareId, String type, SingleJobCallBack callBack) {
        mContext = context;
        mShareId = shareId;
        mType = type;
        mCallBack = callBack;
    }

    @Override
    protected Products doInBackground(String... ids) {
        String url = OnGoConstants.getUrl(mContext, "PrefferedJobs=" + OnGoConstants.encode(TextUtils.join(",", ids))
                + "&mallId=" + OnGoConstants.encode(Utils.getMallId(mContext)), "");
        // Request type code 21; the result is cast to Products.
        Products products = (Products) MainManager.getInstance().makeRequest(mContext, url, 21);
        if (products != null && products.jobs != null) {
            OnGoDaoImpl dao = new OnGoDaoImpl(mContext);
            for (HashMap<String, Object> job : products.jobs) {
                try {
                    if ("Products".equals(mType))
                        dao.addProducts(job);
                    else
                        dao.addNotifications(job);
                } catch (Exception e) {
                    // A job that fails to store is logged, and the remaining jobs are still
                    // stored.
                    Log.e("SingleJob", mShareId + ": " + e);
                }
            }
        }
        return products;
    }

    @Override
    protected void onPostExecute(Products products) {
        // mType comes back as requestedFor, so one callback can tell its calls apart.
        mCallBack.singleCallBack(products, mType);
    }
}
