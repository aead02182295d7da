/*
 * Shows the signed-in consumer's order history in a vertical RecyclerView. onCreateView sets up
 * the list and its layout manager, then loadServiceData posts a "PlaceOrder" request for the
 * current mall and consumer. When the asynchronous response arrives, its "jobs" array becomes the
 * adapter's data.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.OrderHistoryAdapter;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryFragment extends Fragment {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    Context mContext;
    private SharedPreferences mPreferences;

    private WebServices ws;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_orders_history, container, false);

        mContext = getActivity();
        // loadServiceData later reads USER_ID from this same "OnGOPref" store, so the field must
        // be set before that call.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.order_history_recycler);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This call comes after the layout manager is set because the response callback attaches
        // an adapter directly to mRecyclerView.
        loadServiceData();

        return v;
    }


    private void loadServiceData() {
        RequestParams params = new RequestParams();
        params.put("type", "PlaceOrder");
        params.put("mallId", Utils.getMallId(mContext));

        // If no USER_ID is stored, the request goes out with an empty consumerId.
        params.put("consumerId", mPreferences.getString("USER_ID", ""));

        ws = new WebServices(mContext);
        ws.invokeWebService(params, "", new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                Log.e("orders_history", response);
                JSONArray jobsArray;
                // Only the body is checked, not the success flag. An empty body leaves the list
                // without an adapter. A body lacking "jobs", or malformed JSON, does the same and
                // only prints a stack trace.
                if (!response.isEmpty()) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        jobsArray = obj.getJSONArray("jobs");

                        // An empty "jobs" array sets no adapter, so the list stays blank instead
                        // of getting an adapter with zero rows.
                        if (jobsArray.length() > 0) {

                            OrderHistoryAdapter mAdapter = new OrderHistoryAdapter(mContext, jobsArray);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
