/*
 * Shows the user's orders and service requests in one list, fetched live with no local storage.
 * Two requests go out, one per type, each with the mall id and the stored e-mail. Each reply
 * appends its jobs as JSON strings to the shared list and redraws, so rows appear in whatever
 * order the replies arrive.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's product orders and service requests, fetched from the server by the stored e-mail
 * and shown with GridAdapter type "OrdersFragment" (invoice / PayNow and review per row).
 */
public class OrdersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_orders, container, false);
        // Shared by both callbacks and the adapter; the callbacks only ever append to it.
        final ArrayList<String> orders = new ArrayList<String>();
        // The adapter type "OrdersFragment" chooses its row layout, and this fragment is passed as
        // the click target.
        final GridAdapter adapter = new GridAdapter(context, orders, "OrdersFragment", this);
        listView.setAdapter(adapter);

        // An absent e-mail is sent as an empty string.
        String email = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).getString("EMAIL_ID", "");
        // One request per type; for example, a reply with two PlaceOrder jobs and one Service
        // Request job gives three rows.
        for (String type : new String[]{"PlaceOrder", "Service Request"}) {
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("mallId", Utils.getMallId(context));
            params.put("consumerEmail", email);
            new WebServices(context).invokeWebService(params, "", new WSResponnse() {
                @Override
                public void onResponse(boolean success, String response) {
                    try {
                        // Each job object is kept whole as its JSON text, which the adapter reads
                        // per row.
                        JSONArray jobs = new JSONObject(response).getJSONArray("jobs");
                        for (int i = 0; i < jobs.length(); i++) {
                            orders.add(jobs.getJSONObject(i).toString());
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return listView;
    }
}
