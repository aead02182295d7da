/*
 * Shows a vertical RecyclerView of colours through PriceAdapter, fed by two static lists that pair
 * a hex colour code with a PriceDto colour name by index. The lists are built only while
 * mColorNamelist is null, so every later instance reuses the same PriceDto objects and any state
 * they hold. Both lists must keep the same length and order.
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

public class ColorFragment extends Fragment {

	private RecyclerView recyclerView;
	private PriceAdapter mAdapter;
	/**
	 * Shared by all instances; entry i is the colour for entry i of mColorNamelist, and each list
	 * has sixteen entries.
	 */
	public static ArrayList<String> mItemColorlist;
    public static ArrayList<PriceDto> mColorNamelist ;
	/**
	 * This initializer runs when the fragment is constructed, before it is attached, so
	 * getActivity() gives null; onCreateView assigns the attached activity.
	 */
	Context mContext=getActivity();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_price, container, false);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		mContext = getActivity();

		// Only mColorNamelist is checked, so both lists are created together here and then reused
		// for as long as the static fields hold them.
		if (mColorNamelist == null) {
			mItemColorlist = new ArrayList<String>();
			mItemColorlist.add("#cccccc");
			mItemColorlist.add("#EAEEEC");
			mItemColorlist.add("#008000");
			mItemColorlist.add("#0000FF");
			mItemColorlist.add("#FFFF00");
			mItemColorlist.add("#BD012E");
			mItemColorlist.add("#c7c7c7");
			mItemColorlist.add("#FFE8C5");
			mItemColorlist.add("#983900");
			mItemColorlist.add("#FFCC99");
			mItemColorlist.add("#4100AD");
			mItemColorlist.add("#FFFFFF");
			mItemColorlist.add("#FF6C00");
			mItemColorlist.add("#5C5C5C");
			mItemColorlist.add("#000000");
			mItemColorlist.add("#FF0000");

			mColorNamelist = new ArrayList<PriceDto>();
			mColorNamelist.add(new PriceDto("Light Grey", false));
			mColorNamelist.add(new PriceDto("Lily White", false));
			mColorNamelist.add(new PriceDto("Green", false));
			mColorNamelist.add(new PriceDto("Blue", false));
			mColorNamelist.add(new PriceDto("Yellow", false));
			mColorNamelist.add(new PriceDto("Marron", false));
			mColorNamelist.add(new PriceDto("Silver", false));
			mColorNamelist.add(new PriceDto("Beige", false));
			mColorNamelist.add(new PriceDto("Brown", false));
			mColorNamelist.add(new PriceDto("Peach", false));
			mColorNamelist.add(new PriceDto("Violet", false));
			mColorNamelist.add(new PriceDto("White", false));
			mColorNamelist.add(new PriceDto("Orange", false));
			mColorNamelist.add(new PriceDto("Grey", false));
			mColorNamelist.add(new PriceDto("Black", false));
			mColorNamelist.add(new PriceDto("Multicolor", false));

		}

		// Each view creation builds a new adapter over the same shared lists, so state held in the
		// PriceDto items carries over between views.
		mAdapter = new PriceAdapter(mContext, mItemColorlist, mColorNamelist, 2, "colorFragment");

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		return v;
	}
}
