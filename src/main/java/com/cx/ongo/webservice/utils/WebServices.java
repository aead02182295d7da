package com.cx.ongo.webservice.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.cx.ongo.instaMojo.PaymentConstants;
import com.cx.ongo.utils.OnGoConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Asynchronous calls to the server. The api is "" (the generic jobs query), an API key of
 * OnGoConstants.getPath, or a full URL. The jobs query, GET_CART and full URLs are GET requests,
 * the other keys POST their params.
 */
public class WebServices {
    private static final String TAG = "WebServices";
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // Screens send several requests at once: each gets its own context, so that one request
        // never reads another's connection from a shared one ("Connection has been shut down").
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                    contentType, handler, context);
        }
    };
    private Context mContext;

    public WebServices(Context context) {
        mContext = context;
    }

    public void invokeWebService(RequestParams params, String api, final WSResponnse callback) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                callback.onResponse(true, body == null ? "" : new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                Log.e(TAG, "status " + statusCode + ": " + error);
                callback.onResponse(false, "");
            }
        };
        if (api.startsWith("http")) {
            client.get(api, params, handler);
        } else if (api.equals(PaymentConstants.PAYEE_USER_DETAILS)) {
            client.post(PaymentConstants.getPaymentHostUrl(mContext) + OnGoConstants.getPath(api), params, handler);
        } else if (api.isEmpty() || api.equals("GET_CART")) {
            client.get(OnGoConstants.getHostUrl(mContext) + OnGoConstants.getPath(api), params, handler);
        } else {
            client.post(OnGoConstants.getHostUrl(mContext) + OnGoConstants.getPath(api), params, handler);
        }
    }
}
