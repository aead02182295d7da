/*
 * Supplies cells for a list of attachments when built with the type "GalleryChild". The
 * constructor stores the attachment list and the click target, getCount and getItem read that
 * list, and getView inflates a cell. Each cell shows a YouTube thumbnail, an audio icon or a
 * loaded image, depending on the attachment's mmType. Tapping a cell passes the attachment's URL
 * and position to the fragment's onListItemClick. With any other type the list stays null, so the
 * adapter reports zero items.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.fragments.ThreeAlbumsFragment;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

	private Context mContext;

	private ImageLoader mImageLoader;

	public	OnGoDaoImpl mDaoImpl;

	/**
	 * Compared case-insensitively with "GalleryChild" in every method; it decides whether the list
	 * and click target are set at all.
	 */
	private String type;

	private ArrayList<Attachments> attachments;

	/**
	 * Receives taps from getView. It is assigned only in the constructor, by casting the fragment
	 * argument to ThreeAlbumsFragment, so that fragment type must implement
	 * GridAdapter.OnItemClick.
	 */
	protected GridAdapter.OnItemClick staggeredClick;

	/**
	 * For "GalleryChild", data must be an ArrayList of Attachments and fragment a
	 * ThreeAlbumsFragment. Any other type leaves both fields null.
	 */
	public AlbumAdapter(Context mContext, Object data, String type, Object fragment){

		this.mContext = mContext;

		this.type = type;

		mImageLoader = new ImageLoader(mContext);

		mDaoImpl = new OnGoDaoImpl(mContext);

		if(type.equalsIgnoreCase("GalleryChild")){

			attachments = (ArrayList<Attachments>) data;

			staggeredClick = (ThreeAlbumsFragment)fragment;		
		}

	}

	@Override
	public int getCount() {

		// Stays 0 for any type other than GalleryChild, and also when the list is null, because
		// the exception is swallowed.
		int count = 0;
		try {

			if (type.equalsIgnoreCase("GalleryChild")) {
				count = attachments.size();
			}
		}
		catch(Exception e){

		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;	
		try {

			// For other types, or a null list, the caller gets null instead of an item.
			if (type.equalsIgnoreCase("GalleryChild")) {
				object = attachments.get(position);
			} 

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)  {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder is built on each call. When convertView is recycled, it is replaced by
		// the holder stored in the view's tag, so the findViewById lookups run only once per
		// inflated cell.
		ViewHolder mViewHolder = new ViewHolder();

		if (convertView == null) {

			if(type.equalsIgnoreCase("GalleryChild")){

				convertView = layoutInflater.inflate(R.layout.gallery_item_view,
						null);

				mViewHolder.thumb_Image = (ImageView) convertView
						.findViewById(R.id.imageViewRounded);

				mViewHolder.title_Text = (TextView) convertView
						.findViewById(R.id.tvTitle);

				convertView.setTag(mViewHolder);				 
			}

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is hidden for every cell, so only the thumbnail is visible.
		mViewHolder.title_Text.setVisibility(View.GONE);

		if(type.equalsIgnoreCase("GalleryChild")){

			// mmType "3" gets a YouTube thumbnail, "2" gets a fixed audio icon, and any other
			// value is treated as an image URL and loaded directly.
			if (attachments.get(position).mmType.equalsIgnoreCase("3")) {

				// the video overlay view is never bound from the layout
				if (mViewHolder.transparent_video_bg != null) {
					mViewHolder.transparent_video_bg.setVisibility(View.VISIBLE);
				}

				String VIDEO_ID = Validator.youtubeIdValidate(attachments.get(position).URL);

				// A null or empty video id falls back to the bundled video icon instead of
				// requesting a thumbnail.
				if (VIDEO_ID != null && !VIDEO_ID.equalsIgnoreCase("")) {
					Utils.loadImage(mViewHolder.thumb_Image, "http://img.youtube.com/vi/"
							+ VIDEO_ID + "/0.jpg",mContext);
				}

				else {

					mViewHolder.thumb_Image
					.setImageResource(R.drawable.videoicon);

				}

			} else if (attachments.get(position).mmType.equalsIgnoreCase("2")) {

				mViewHolder.thumb_Image.setImageResource(R.drawable.audioicon);
			}
			else {

				Utils.loadImage(mViewHolder.thumb_Image,attachments.get(position).URL,mContext);
			

			}

			// The listener is set again on every bind, so a recycled cell reports its current
			// position and URL rather than the ones it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					staggeredClick.onListItemClick(
							attachments.get(position).URL, position);
				}							
			});

		}

		return convertView;
	}

	public class ViewHolder {
		ImageView thumb_Image,transparent_video_bg;
		TextView title_Text, desc_Text;
		View stagg_line_view;
	}

}
