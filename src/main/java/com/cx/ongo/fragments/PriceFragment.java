/*
 * Shows a list of four price ranges alongside a radio group. Each change in the group stores the
 * checked button's text in the "OnGOPref" preferences under the key "Hey". The RecyclerView shows
 * the ranges through PriceAdapter.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cx.ongo.adapters.PriceAdapter;
import com.cx.ongo.dto.PriceDto;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class PriceFragment extends Fragment {

    private RecyclerView recyclerView;
    private PriceAdapter mAdapter;

    Context mContext;
    /**
     * Static, so it outlives this fragment. It is built once, and later instances reuse the same
     * PriceDto objects along with whatever flags were set on them.
     */
    public static ArrayList<PriceDto> mItemPricelist;

    RadioGroup rg;
    RadioButton radioButton;
    int FILTER_REQUEST_CODE = 123;

    RadioButton firstRangeButton;
    RadioButton secondRangeButton;
    RadioButton thirdRangeButton;
    RadioButton fourthRangeButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_price, container, false);


        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        rg =(RadioGroup) v.findViewById(R.id.rg);
        firstRangeButton = (RadioButton) v.findViewById(R.id.first);
        secondRangeButton = (RadioButton) v.findViewById(R.id.second);
        thirdRangeButton = (RadioButton) v.findViewById(R.id.third);
        fourthRangeButton = (RadioButton) v.findViewById(R.id.fourth);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)

            {
                // This will get the radiobutton in the radiogroup that is checked
                int checkedRadioButtonId = rg.getCheckedRadioButtonId();

                // The button is found from the root view by the group's checked id. This names the
                // same button as the checkedId argument.
                radioButton =(RadioButton) v.findViewById(checkedRadioButtonId);

                // We are storing the selected item using Shared preferences

                SharedPreferences prefs = getActivity().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Hey", radioButton.getText().toString());
                // commit writes synchronously, so the value is stored before the listener returns.
                editor.commit();

            }
        });


        mContext = getActivity();

        // Only the first instance in a process builds the list. Each range starts unselected, and
        // the labels are display text passed as written.
        if (mItemPricelist == null) {
            mItemPricelist = new ArrayList<PriceDto>();
            mItemPricelist.add(new PriceDto("0 - 500", false));
            mItemPricelist.add(new PriceDto("500 - 1000", false));
            mItemPricelist.add(new PriceDto("1000-1500", false));
            mItemPricelist.add(new PriceDto("1500-2000", false));

        }

        // The leading 1 and the "priceFragment" tag are passed to PriceAdapter as they stand.
        mAdapter = new PriceAdapter(1, mContext, mItemPricelist, "priceFragment");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return v;
    }
}
