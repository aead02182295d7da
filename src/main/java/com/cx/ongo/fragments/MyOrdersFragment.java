/*
 * Shows two rows that ask the host HomeActivity to open the product-orders screen or the
 * service-requests screen, each with an empty string and two false flags. The host must be a
 * HomeActivity, because each click casts the context to it.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cx.ongo.HomeActivity;
import com.ongo.ravi_infotech.R;

public class MyOrdersFragment extends Fragment {

    Context mContext;
    String myorderstring;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        mContext = getActivity();
        // Reads the MYORDERS argument, so the fragment must be created with an arguments bundle.
        myorderstring = getArguments().getString("MYORDERS");
        RelativeLayout lvbyprodplord = (RelativeLayout) view.findViewById(R.id.lvbyprodplord);
        RelativeLayout lvSerReqplord = (RelativeLayout) view.findViewById(R.id.lvSerReqplord);

        lvbyprodplord.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                ((HomeActivity) mContext).openScreen(HomeActivity.BY_PRODUCT_ORDERS, "", false, false);
            }
        });
        lvSerReqplord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).openScreen(HomeActivity.SERVICE_REQUESTS, "", false, false);

            }
        });

        return view;
    }

}
