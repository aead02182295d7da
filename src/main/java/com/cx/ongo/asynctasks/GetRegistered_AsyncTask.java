package com.cx.ongo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.manager.MainManager;

/**
 * POSTs the form params (a ready "k=v&k=v" string) to url and hands the reply ("" on failure)
 * with requestedFor unchanged to the callback, or to the context when no callback is given.
 */
public class GetRegistered_AsyncTask extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private String mUrl;
    private String mUrlParams;
    private String mRequestedFor;
    private RegistrationCallBack mCallBack;

    public GetRegistered_AsyncTask(Context context, String url, String urlParams, String requestedFor,
                                   RegistrationCallBack callBack, String tag, Object extra) {
        mContext = context;
        mUrl = url;
        mUrlParams = urlParams;
        mRequestedFor = requestedFor;
        mCallBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = MainManager.getInstance().getResponse(mUrl, mUrlParams == null ? "" : mUrlParams);
        return response == null ? "" : response;
    }

    @Override
    protected void onPostExecute(String result) {
        RegistrationCallBack callBack = mCallBack != null ? mCallBack : (RegistrationCallBack) mContext;
        try {
            callBack.registrationCallBack(result, mRequestedFor);
        } catch (Exception e) {
            Log.e("GetRegistered", "" + e);
        }
    }
}
