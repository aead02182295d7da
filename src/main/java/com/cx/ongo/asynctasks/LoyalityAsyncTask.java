/*
 * Sends one activity record to the loyalty endpoint on a background thread. The worker first posts
 * an empty message to the main looper and waits up to five seconds for it to run, so anything the
 * main thread queued earlier has finished. It then reads the mall id and the stored email, user id
 * and MAC id. These are URL-encoded with the activity name and item code into a form body, which
 * is posted through MainManager.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Posts one loyalty activity ("Login", "Cart View", ...) of the user; nothing reads the reply.
 */
public class LoyalityAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private String mActivityName;
    private String mItemCode;

    public LoyalityAsyncTask(Context context, String activityName, String itemCode) {
        // Keeps the application context, so a screen that finishes meanwhile is not held by the
        // task.
        mContext = context.getApplicationContext();
        mActivityName = activityName;
        mItemCode = itemCode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The login and sign-up screens start this task before they store the user's details:
        // read them once the main thread has finished that message.
        final CountDownLatch stored = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stored.countDown();
            }
        });
        try {
            // The await result is ignored: after five seconds the details are read in whatever
            // state they are.
            stored.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait ends the task without posting anything.
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE);
        String body = "mallId=" + OnGoConstants.encode(Utils.getMallId(mContext))
                + "&email=" + OnGoConstants.encode(prefs.getString("EMAIL_ID", ""))
                + "&userId=" + OnGoConstants.encode(prefs.getString("USER_ID", ""))
                + "&macId=" + OnGoConstants.encode(prefs.getString("MAC ID", ""))
                + "&activity=" + OnGoConstants.encode(mActivityName)
                + "&itemCode=" + OnGoConstants.encode(mItemCode);
        String response = MainManager.getInstance().getResponse(
                OnGoConstants.getHostUrl(mContext) + OnGoConstants.getPath("LOYALTY_ACTIVITY"), body);
        Log.i("Loyality", mActivityName + " -> " + response);
        return null;
    }
}
