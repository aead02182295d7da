/*
 * Builds a grid of stored notification rows for a list of type names and keeps it current from the
 * server. onCreateView fills mNames from the launch type and binds the adapter to mOffers.
 * loadOffers refills mOffers from the database, name by name. When online, one request goes out
 * per name, and each reply stores its jobs and calls loadOffers again, so the grid redraws once
 * per reply. A tap reads the row string at the tapped position and branches on mType.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.gcm.OngoDemoActivity;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Offers or campaigns, by arg OFFERS_CAMPAIGNS_LAUNCH ("Offers" by default, "Campaigns",
 * "OffersShare"), which is also the GridAdapter type. Offers are the jobs of every notification
 * category, campaigns those of "Featured Products" and "Featured Offers". Stored ones show at
 * once; when online each type is fetched, stored (TableNotifications) and shown again.
 */
public class NotificationsFragment extends Fragment implements GridAdapter.OnItemClick {

    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private String mType;
    /**
     * Type names whose notifications are shown and fetched; refilled on each view creation.
     */
    private ArrayList<String> mNames = new ArrayList<String>();
    /**
     * Stored rows in mNames order. The adapter holds this same list, so it is cleared and refilled
     * in place, never replaced.
     */
    private ArrayList<String> mOffers = new ArrayList<String>();
    private GridAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mDaoImpl = new OnGoDaoImpl(mContext);
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_notifications, container, false);
        mType = getArguments() != null ? getArguments().getString("OFFERS_CAMPAIGNS_LAUNCH", "Offers") : "Offers";

        // Cleared because the field outlives the view; a recreated view would otherwise add the
        // names a second time.
        mNames.clear();
        if (mType.equalsIgnoreCase("Campaigns")) {
            mNames.add("Featured Products");
            mNames.add("Featured Offers");
        } else {
            ArrayList<NotificationCategories.Notification_Jobs> categories =
                    mDaoImpl.getNotificationCategories(Utils.getMallId(mContext));
            if (categories != null) {
                for (NotificationCategories.Notification_Jobs category : categories)
                    mNames.add(category.Name);
            }
        }
        mAdapter = new GridAdapter(mContext, mOffers, mType, this);
        gridView.setAdapter(mAdapter);
        // Stored data loads first, so the grid fills without waiting for the network.
        loadOffers();

        if (Utils.isNetworkAvailable(mContext)) {
            for (String name : mNames) {
                RequestParams params = new RequestParams();
                params.put("type", name);
                params.put("mallId", Utils.getMallId(mContext));
                new WebServices(mContext).invokeWebService(params, "", new WSResponnse() {
                    @Override
                    public void onResponse(boolean success, String response) {
                        // Parsing is tried whatever the success flag says. An unparsable reply or
                        // a missing jobs list lands in the catch, and the stored data is still
                        // reloaded.
                        try {
                            for (HashMap<String, Object> job : new Gson().fromJson(response, Products.class).jobs)
                                mDaoImpl.addNotifications(job);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reloads every name, not just the one this reply answers, so the grid
                        // always shows all stored types together.
                        loadOffers();
                    }
                });
            }
        }
        return gridView;
    }

    private void loadOffers() {
        mOffers.clear();
        for (String name : mNames) {
            // The second argument is passed as null; an absent result adds nothing for that name.
            ArrayList<String> offers = mDaoImpl.getNotifications(name, null, Utils.getMallId(mContext));
            if (offers != null)
                mOffers.addAll(offers);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A campaign opens its products (Campaign_Jobs, comma-separated ids) in ProductsFragment in
     * this fragment's place; an offer opens its text in OngoDemoActivity.
     */
    @Override
    public void onListItemClick(Object ob, int pos) {
        String offer = mOffers.get(pos);
        if (mType.equalsIgnoreCase("Campaigns")) {
            Bundle args = new Bundle();
            args.putString(ProductsFragment.SelectedCategory, "Share");
            // The comma-separated Campaign_Jobs ids are joined with underscores for SHAREID; for
            // example "a,b" becomes "a_b".
            args.putString("SHAREID", mDaoImpl.getName("Campaign_Jobs", offer).replace(",", "_"));
            // actionBarHeight is stored as a serializable boxed Integer 0, not with putInt.
            args.putSerializable("actionBarHeight", 0);
            // Replaces the container holding this fragment, found by getId, and adds the change to
            // the back stack, so Back returns to the grid.
            getFragmentManager().beginTransaction().replace(getId(),
                    Fragment.instantiate(mContext, ProductsFragment.class.getName(), args))
                    .addToBackStack(null).commit();
        } else {
            Intent intent = new Intent(mContext, OngoDemoActivity.class);
            // Heading and Message come from the row's Name and Description.
            intent.putExtra("Heading", mDaoImpl.getName("Name", offer));
            intent.putExtra("Message", mDaoImpl.getName("Description", offer));
            startActivity(intent);
        }
    }
}
