/*
 * Builds a store page from the local database only. It resolves the store and product type from
 * the arguments, looks up the store row to fill the header, and lists that store's products of
 * that type in a grid. A tap on a product leads to its details. Nothing is fetched from the
 * network here.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * A store's info page: its name and description, then its products of PRODUCTTYPE (default
 * "Products") from the local database. STOREID defaults to the mall's default store. A tapped
 * product opens DescriptionTabsPage.
 */
public class InfoFragment extends Fragment implements GridAdapter.OnItemClick {

    /**
     * Kept in a field so a tap forwards the same type that chose the listed products.
     */
    private String mProductType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        OnGoDaoImpl daoImpl = new OnGoDaoImpl(context);
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // Missing arguments act as an empty bundle, so both defaults apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Mall.MallJob mall = daoImpl.getParticularMall(Utils.getMallId(context));
        // The mall lookup runs even when STOREID is given, because the default is computed before
        // getString. If no mall is found and no STOREID is passed, storeId stays null.
        String storeId = args.getString("STOREID", mall != null ? mall.defaultStoreId : null);
        mProductType = args.getString("PRODUCTTYPE", "Products");

        String store = daoImpl.getParticularStore(storeId);
        // With no matching store row, the header keeps whatever text the layout sets.
        if (store != null) {
            ((TextView) view.findViewById(R.id.info_text)).setText(Html.fromHtml("<b>"
                    + daoImpl.getName("Name", store) + "</b><br/>" + daoImpl.getName("Description", store)));
        }
        // The third argument is passed as null. An absent result becomes an empty list, so the
        // grid still gets an adapter.
        ArrayList<String> products = daoImpl.getProducts(mProductType, storeId, null);
        ((GridView) view.findViewById(R.id.info_products)).setAdapter(new GridAdapter(context,
                products != null ? products : new ArrayList<String>(), "InfoProducts", this));
        return view;
    }

    @Override
    public void onListItemClick(Object ob, int pos) {
        Intent intent = new Intent(getActivity(), DescriptionTabsPage.class);
        // String concatenation turns the clicked object into its text form for PRODUCTID.
        intent.putExtra("PRODUCTID", "" + ob);
        intent.putExtra("PRODUCTTYPE", mProductType);
        startActivity(intent);
    }
}
