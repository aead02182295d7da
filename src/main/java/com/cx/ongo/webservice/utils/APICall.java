package com.cx.ongo.webservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cx.ongo.manager.MainManager;

/**
 * GET of a complete URL in the background. The reply reaches the callback on the UI thread, ""
 * when the request failed. A dialog given as the first argument is dismissed then.
 */
public class APICall extends AsyncTask<Void, Void, String> {
    private Dialog mDialog;
    private String mUrl;
    private APIRespose mCallback;

    public interface APIRespose {
        void onResponse(String result);
    }

    public APICall(Dialog dialog, String url, Context context, APIRespose callback) {
        mDialog = dialog;
        mUrl = url;
        mCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = MainManager.getInstance().getResponse(mUrl, null);
        return result == null ? "" : result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mCallback.onResponse(result);
    }
}
