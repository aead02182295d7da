/*
 * Shows the mall's info keys as swipeable pages with a circle indicator. It first draws the keys
 * already stored for the mall. If a network is available, it then requests the "Keys" type, stores
 * each returned job under its Name as JSON, and rebuilds the pages from the database. The mall id
 * read at creation is used for the request and for both lookups, so stored and fetched keys stay
 * tied to one mall.
 */
package com.cx.ongo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.gcm.OngoDemoActivity;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The mall's info keys (TABLE_KEYS rows of the mall, each one job {Name, Description,
 * typeOfData}), one page per key shown by OngoDemoActivity.SingleKeyFragment. When online, the
 * "Keys" jobs are fetched and stored first.
 */
public class KeysFragment extends Fragment {

    private OnGoDaoImpl mDaoImpl;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private String mMallId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main, container, false);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mDaoImpl = new OnGoDaoImpl(getActivity());
        mMallId = Utils.getMallId(getActivity());
        // Runs before the request, so stored keys appear when offline and while the fetch is in
        // flight.
        showKeys();
        if (Utils.isNetworkAvailable(getActivity())) {
            RequestParams params = new RequestParams();
            params.put("type", "Keys");
            params.put("mallId", mMallId);
            new WebServices(getActivity()).invokeWebService(params, "", new WSResponnse() {
                @Override
                public void onResponse(boolean success, String response) {
                    // Parsing is tried whatever the success flag says. An unparsable reply or a
                    // missing jobs list lands in the catch, and the stored keys stay as they were.
                    try {
                        Gson gson = new Gson();
                        // The response is read with the Products class only for its jobs list of
                        // maps.
                        for (HashMap<String, Object> key : gson.fromJson(response, Products.class).jobs) {
                            mDaoImpl.addKeys((String) key.get("Name"), gson.toJson(key), mMallId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The reply can arrive after the fragment is removed; isAdded keeps showKeys
                    // from using getActivity and the child fragment manager then.
                    if (isAdded())
                        showKeys();
                }
            });
        }
        return view;
    }

    private void showKeys() {
        // Pages are rebuilt from scratch on each call, and a new adapter replaces the old one.
        Vector<Fragment> fragments = new Vector<Fragment>();
        ArrayList<HashMap<String, Object>> keys = mDaoImpl.getKeys(mMallId);
        // No stored keys gives an empty pager rather than an error.
        if (keys != null) {
            for (HashMap<String, Object> key : keys) {
                Bundle bundle = new Bundle();
                bundle.putString("KeyHeader", (String) key.get("Name"));
                bundle.putString("KeyDetail", (String) key.get("Description"));
                bundle.putString("typeOfData", (String) key.get("typeOfData"));
                fragments.add(Fragment.instantiate(getActivity(),
                        OngoDemoActivity.SingleKeyFragment.class.getName(), bundle));
            }
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        mPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));
        mIndicator.setViewPager(mPager);
    }
}
