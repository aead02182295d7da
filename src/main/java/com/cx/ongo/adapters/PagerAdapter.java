/*
 * Supplies pager fragments by index, with an optional title at the same index.
 */
package com.cx.ongo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Pages through fragments in the given order; with the map constructor each map value is the
 * page (tab) title.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public PagerAdapter(FragmentManager fm, LinkedHashMap<Fragment, String> fragmentsToTitles) {
        super(fm);
        // Both lists come from one LinkedHashMap, so insertion order keeps each title at its
        // fragment's index; a fragment put in twice keeps a single entry.
        this.fragments = new ArrayList<Fragment>(fragmentsToTitles.keySet());
        this.titles = new ArrayList<String>(fragmentsToTitles.values());
    }

    public PagerAdapter(FragmentManager fm, Vector<Fragment> fragments) {
        super(fm);
        // This form keeps the given Vector as the list and sets no titles, so getPageTitle returns
        // null for every page.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
