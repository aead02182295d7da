/*
 * Fills navigation drawer rows from two parallel lists, titles and drawable resource ids, matched
 * by index. Rows are reused through convertView, but their child views are looked up on every
 * bind.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> navDrawerItems;
	private ArrayList<Integer> navIcons;

	/**
	 * navIcons must have at least as many entries as navDrawerItems, because getView indexes both
	 * lists by the same position.
	 */
	public NavDrawerListAdapter(Context context, ArrayList<String> navDrawerItems,ArrayList<Integer> navIcons){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.navIcons=navIcons;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The layout is inflated only when there is no recycled row to reuse.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtCounter = (TextView) convertView.findViewById(R.id.counter);
		RelativeLayout rlHamburger=(RelativeLayout) convertView.findViewById(R.id.rlHamburger);
		// Full opacity is set on every bind, so a reused row does not keep an alpha set elsewhere.
		rlHamburger.setAlpha(1.0f);
		
		txtTitle.setText(navDrawerItems.get(position));
		Utils.setFont(txtTitle, Utils.roboto, "TextView");
		
		if(navDrawerItems.get(position).equalsIgnoreCase("Home")){
		rlHamburger.setAlpha(1.0f);
		}
		
		// The icon is set from a drawable resource id held at the same index as the title.
		imgIcon.setImageResource(navIcons.get(position));
		
		return convertView;
	}

}
