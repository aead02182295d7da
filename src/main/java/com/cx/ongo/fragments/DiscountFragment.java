/*
 * Shows the five discount filter options in a vertical list, backed by PriceAdapter over a static
 * list shared by every instance of this fragment.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.PriceAdapter;
import com.cx.ongo.dto.PriceDto;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Lists the discount filter options, reusing PriceAdapter and the price layout.
 */
public class DiscountFragment extends Fragment {

    /**
     * Static, so checked states survive the fragment being recreated; MyntraFilter reads the
     * checked entries. The options are built only while this is null.
     */
    public static ArrayList<PriceDto> mItemDiscountlist;

    Context mContext;

    private RecyclerView recyclerView;

    private PriceAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the price layout; the code expects a RecyclerView with id recycler_view inside
        // it.
        View v = inflater.inflate(R.layout.fragment_price, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mContext = getActivity();

        // The list is built only on the first creation in the process. Later views reuse it with
        // its checked states, so resetting the options means setting the static list back to null.
        if (mItemDiscountlist == null) {
            mItemDiscountlist = new ArrayList<PriceDto>();

            mItemDiscountlist.add(new PriceDto("10% and above", false));
            mItemDiscountlist.add(new PriceDto("20% and above", false));
            mItemDiscountlist.add(new PriceDto("30% and above", false));
            mItemDiscountlist.add(new PriceDto("40% and above", false));
            mItemDiscountlist.add(new PriceDto("50% and above", false));
        }

        // Each new view gets a new adapter over the same static list, so a check made in one view
        // still shows in the next.
        mAdapter = new PriceAdapter(1, mContext, mItemDiscountlist, "DiscountFragment");

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        return v;
    }
}
