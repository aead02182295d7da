package com.cx.ongo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.Favourite_ListAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.EnhancedListView;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * The favourite products (TABLE_PRODUCTS favourite='favourite'). The host must implement
 * ProductsFragment.CartCount, because Favourite_ListAdapter casts its context to it.
 */
public class FavouriteFragment extends Fragment {

    private Favourite_ListAdapter mAdapter;
    private OnGoDaoImpl mDaoImpl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EnhancedListView listView = (EnhancedListView) inflater.inflate(R.layout.fragment_favourite, container, false);
        mDaoImpl = new OnGoDaoImpl(getActivity());
        ArrayList<String> favourites = mDaoImpl.get_Favourites();
        if (favourites == null)
            favourites = new ArrayList<String>();
        mAdapter = new Favourite_ListAdapter(getActivity(), favourites, this, listView);
        listView.setAdapter(mAdapter);
        // A swipe and the adapter's delete, heart and cart buttons all end here: the row leaves the
        // list and the product stops being a favourite; undo brings both back.
        listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView view, final int position) {
                final String item = (String) mAdapter.getItem(position);
                final String itemCode = mDaoImpl.getName("ItemCode", item);
                mAdapter.remove(position);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", itemCode);
                return new EnhancedListView.Undoable() {
                    @Override
                    public void undo() {
                        mAdapter.insert(position, item);
                        mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", itemCode);
                    }
                };
            }
        });
        listView.enableSwipeToDismiss();
        return listView;
    }
}
