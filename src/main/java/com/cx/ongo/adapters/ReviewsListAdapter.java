/*
 * Feeds a ListView with reviews. The constructor drops reviews with an empty comment and sorts the
 * rest newest first by their time text. getView reuses rows through a holder kept in the view tag.
 * It fills each row with the reviewer's name, the comment, an optional rating and an avatar, and
 * uses a default image when no logo is given.
 */
package com.cx.ongo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.dto.JobComments;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.text.WordUtils;

public class ReviewsListAdapter extends BaseAdapter {

	/**
	 * A filtered list built by filterReviewsList, separate from the caller's list, so the sort
	 * does not reorder the caller's list.
	 */
	private ArrayList<JobComments> reviews;
	private Context mContext;
	public ImageLoader mImageLoader;
	/**
	 * Reads times in month/day/year order with a 12-hour clock and an AM/PM marker, using the
	 * default locale.
	 */
	private SimpleDateFormat dateFormat;
	private SharedPreferences mPreferences;
	public String type;
	private SharedPreferences.Editor mPrefEditor;
	private URL url;

	@SuppressLint("SimpleDateFormat")
	public ReviewsListAdapter(Context mContext, ArrayList<JobComments> list, String type) {
		this.mContext = mContext;
		this.type = type;
		reviews = filterReviewsList(list);
		mImageLoader = new ImageLoader(mContext);
		dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		mPreferences = mContext.getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);
		// filterReviewsList never returns null, so only the size matters here.
		if(reviews!=null && reviews.size()>0){
			Collections.sort(reviews, new DateComparator());
		}
	}

	/**
	 * Compares r to l, so a later time sorts first. If either time fails to parse, the pair counts
	 * as equal.
	 */
	public class DateComparator implements Comparator<JobComments> {
		@Override
		public int compare(JobComments l, JobComments r) {
			int flag = 0;
			try {
				flag = dateFormat.parse(r.time).compareTo(
						dateFormat.parse(l.time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}

	@Override
	public int getCount() {
		// Any failure reading the list gives 0 rows.
		int cnt = 0;
		try {
			cnt = reviews.size();
		} catch (Exception e) {

		}
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is caught. An index out of range still throws.
		Object result = null;
		try {
			result = reviews.get(position);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder is made on each call, but a recycled row replaces it with the holder
		// stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.review_list_item, null);
			holder.review_UserImage = convertView
					.findViewById(R.id.review_user_image);
			holder.review_UserName = convertView
					.findViewById(R.id.review_name_text);
			holder.review_Value = convertView.findViewById(R.id.review_value);
			holder.review_Desc = convertView.findViewById(R.id.review_desc);
			holder.reviewRatingLayout = convertView
					.findViewById(R.id.ratingLayout);
			holder.mWebView = convertView.findViewById(R.id.prodListWebItem);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// A recycled row keeps its earlier visibility, so the comment is shown and the web view
		// hidden on every bind.
		holder.review_Desc.setVisibility(View.VISIBLE);
		holder.mWebView.setVisibility(View.GONE);
		holder.review_Desc.setText(reviews.get(position).comment);

		String rating = null;
		// The rating area is hidden unless the Rating widget is visible. Inside it, a null, empty
		// or "0.0" rating hides only the value text.
		if (Utils.isWidgetVisible("Rating", mContext) != null) {
			if (reviews.get(position).rating != null
					&& !reviews.get(position).rating.equalsIgnoreCase("0.0")&& !reviews.get(position).rating.equalsIgnoreCase("")) {
				holder.reviewRatingLayout.setVisibility(View.VISIBLE);
				holder.review_Value.setVisibility(View.VISIBLE);
				rating = reviews.get(position).rating;
				holder.review_Value.setText(rating);
			} else {
				holder.review_Value.setVisibility(View.GONE);
			}
		} else {
			holder.reviewRatingLayout.setVisibility(View.GONE);
		}
		// capitalizeFully lowercases the rest of each word, so "gOOD buyer" shows as "Good Buyer".
		holder.review_UserName
				.setText(WordUtils.capitalizeFully(reviews.get(position).postedBy_Name));

		// An empty logo shows the default profile image, in place of any earlier reviewer's.
		if (reviews.get(position).logo != null && !reviews.get(position).logo.equalsIgnoreCase("")) {
			Utils.loadImage(holder.review_UserImage, reviews.get(position).logo, mContext);
		} else {
			// Cancelling any pending Picasso request for this view stops a late load from
			// replacing the default image.
			Picasso.with(mContext).cancelRequest(holder.review_UserImage);
			holder.review_UserImage.setImageResource(R.drawable.ic_profile_image);
		}
		Utils.setFont(holder.review_Desc, Utils.regular_Font, "TextView");
		Utils.setFont(holder.review_Value, Utils.regular_Font, "TextView");
		Utils.setFont(holder.review_UserName, Utils.semiBold_Font, "TextView");
		return convertView;
	}

	public class ViewHolder {
		ImageView review_UserImage;
		TextView review_UserName;
		TextView review_Value;
		TextView review_Desc;
		RelativeLayout reviewRatingLayout;
		WebView mWebView;
	}

	/**
	 * Keeps reviews whose comment is not empty, in their original order. A null list gives an
	 * empty list, and a review with a null comment throws.
	 */
	public ArrayList<JobComments> filterReviewsList(ArrayList<JobComments> list) {
		ArrayList<JobComments> reviews = new ArrayList<>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).comment.equals("")) {
					reviews.add(list.get(i));
				}
			}
		}
		return reviews;
	}
}
