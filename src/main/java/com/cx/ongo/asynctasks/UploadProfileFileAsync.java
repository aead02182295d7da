/*
 * Uploads a profile picture on a background thread and reports its address to the calling screen.
 * The multipart post goes through a SyncHttpClient, which runs its response handler before post
 * returns. This lets the handler write the URL into a one-element array that doInBackground then
 * returns. A reply whose status is "1" supplies the url. Any other status, an HTTP failure or an
 * exception leaves the result null, and onPostExecute then calls nothing.
 */
package com.cx.ongo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cx.ongo.utils.OnGoConstants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads the picked profile picture (multipart "file" and "fileName") and gives the public URL
 * from the reply to the context, which implements ProfileImageUploaded.
 */
public class UploadProfileFileAsync extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private String mPicturePath;
    private String mImageName;

    public interface ProfileImageUploaded {
        void isProfileFileUploaded(String imageUrl);
    }

    public UploadProfileFileAsync(Context context, String picturePath, String imageName) {
        mContext = context;
        mPicturePath = picturePath;
        mImageName = imageName;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A one-element array, because the anonymous handler can capture only final locals yet
        // must set the result.
        final String[] url = new String[1];
        try {
            RequestParams requestParams = new RequestParams();
            // Sent as a file part; a path that does not exist throws here and is caught below.
            requestParams.put("file", new File(mPicturePath));
            requestParams.put("fileName", mImageName);
            new SyncHttpClient().post(OnGoConstants.getHostUrl(mContext) + OnGoConstants.getPath("UPLOAD_FILE"),
                    requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                            try {
                                JSONObject reply = new JSONObject(new String(body, StandardCharsets.UTF_8));
                                if (reply.optString("status").equals("1"))
                                    url[0] = reply.getString("url");
                            } catch (Exception e) {
                                Log.e("UploadProfile", "" + e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                            Log.e("UploadProfile", statusCode + ": " + error);
                        }
                    });
        } catch (Exception e) {
            Log.e("UploadProfile", "" + e);
        }
        return url[0];
    }

    @Override
    protected void onPostExecute(String imageUrl) {
        // The context must implement ProfileImageUploaded; the cast is reached only when a URL
        // came back.
        if (imageUrl != null)
            ((ProfileImageUploaded) mContext).isProfileFileUploaded(imageUrl);
    }
}
