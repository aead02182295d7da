/*
 * Shows a vertical list of age ranges in a RecyclerView through PriceAdapter, reusing the
 * fragment_price layout. The list sits in a static field and is built only once, so its PriceDto
 * check states last across fragment instances while the process lives.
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

public class AgeFragment extends Fragment {

    public static ArrayList<PriceDto> mItemAgelist;

    /**
     * getActivity() returns null while the fragment is not yet attached, so this starts as null;
     * onCreateView assigns the real context.
     */
    Context mContext = getActivity();

    private RecyclerView recyclerView;

    private PriceAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_price, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mContext = getActivity();

        // The eight ranges are added only on the first view creation. Later views show the same
        // objects with their current check state.
        if (mItemAgelist == null) {
            mItemAgelist = new ArrayList<PriceDto>();

            mItemAgelist.add(new PriceDto("0 - 3 Months", false));
            mItemAgelist.add(new PriceDto("3 - 6 Months", false));
            mItemAgelist.add(new PriceDto("6 - 12 Months", false));
            mItemAgelist.add(new PriceDto("12 - 18 Months", false));
            mItemAgelist.add(new PriceDto("18 - 24 Months", false));
            mItemAgelist.add(new PriceDto("2 - 3 Years", false));
            mItemAgelist.add(new PriceDto("3 - 4 Years", false));
            mItemAgelist.add(new PriceDto("4 - 5 Years", false));
        }

        // The static list itself is passed to the adapter, along with this fragment's name.
        mAdapter = new PriceAdapter(1, mContext, mItemAgelist, "AgeFragment");

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        return v;
    }


}
