/*
 * Shows a list of menu entries and passes taps to the host activity. The entry names, ids and
 * image paths, plus a type, come from the fragment's arguments and go to TopMenuAdapter. onAttach
 * casts the activity to OnItemClick, so a host that does not implement it fails with
 * ClassCastException. Each tap calls OnItemClicked with the row position.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cx.ongo.adapters.TopMenuAdapter;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class MainMenuFragment extends android.support.v4.app.Fragment {

    OnItemClick onDataPass;

    TopMenuAdapter topMenuAdapter;
    ListView topMenu;
    /**
     * These initial lists are replaced by the argument lists in onCreateView.
     */
    ArrayList<String> menuList = new ArrayList<>();
    ArrayList<String> idsList = new ArrayList<>();
    ArrayList<String> imagesList = new ArrayList<>();
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_menu_fragment, container, false);
        topMenu = (ListView)rootView.findViewById(R.id.topMenu);
        // Needs an arguments bundle carrying the list_menu_names, list_menu_ids, list_menu_images
        // and type keys; the three lists are used in parallel by position.
        menuList = getArguments().getStringArrayList("list_menu_names");
        idsList = getArguments().getStringArrayList("list_menu_ids");
        imagesList = getArguments().getStringArrayList("list_menu_images");
        type = getArguments().getString("type");

        topMenuAdapter = new TopMenuAdapter(getActivity(), menuList, idsList, imagesList, type);
        topMenu.setAdapter(topMenuAdapter);
        topMenuAdapter.notifyDataSetChanged();

        topMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is set in onAttach, so it is normally present by the time rows can
                // be tapped.
                if (onDataPass != null)
                    onDataPass.OnItemClicked(position);
            }
        });

        return rootView;

    }
    /**
     * Only OnItemClicked is called from this fragment; the host implements all three methods.
     */
    public interface OnItemClick {
        public void OnItemClicked(int position);

        public void OnTopMenuItemClicked(int position);

        public void onMenuClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onDataPass = (OnItemClick)activity;
    }
}
