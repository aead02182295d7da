/*
 * Backs a list in one of two modes, chosen by loyaltySummaryTag: a favourites list where each
 * entry is a product JSON string, or a loyalty summary of point activities when the tag equals
 * "LOYALTYSUMMARY" ignoring case. getCount, getItem and getView all test the tag the same way to
 * pick the source list. In product mode each row reads its product's fields through Gson and
 * org.json and fills a variant spinner that drives the shown price. It also wires the delete,
 * unfavourite and add-to-cart buttons. Those actions remove rows through EnhancedListView.delete,
 * write to the "OnGOPref" preferences and update TABLE_PRODUCTS through OnGoDaoImpl, and cart
 * changes are reported to the host through ProductsFragment.CartCount.
 */
package com.cx.ongo.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.DialogInfoActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favourite_ListAdapter extends BaseAdapter {
	/**
	 * Lock held by add while it appends to totalActivities; the notify call runs outside it.
	 */
	private final Object mLock = new Object();
	/**
	 * When true, add refreshes the list after each append; nothing shown here sets it false.
	 */
	private boolean mNotifyOnChange = true;
	/**
	 * Product mode source: each entry is a JSON object string read for ItemCode, Name, MRP,
	 * Description, DiscountAmount, Image_URL, BuyOnlineLink and the CreatedSubJobs variant array.
	 */
	private ArrayList<String> favouritesList;
	private String createdSubJobs;
	ArrayList<LoyaltyPoints.LoyaltyActvities> loyalActivities;
	/**
	 * Mode switch: "LOYALTYSUMMARY" in any case selects totalActivities, while null or any other
	 * value selects favouritesList.
	 */
	private String loyaltySummaryTag;
	ArrayList<LoyaltyPoints.LoyaltyActvities> totalActivities;

	/**
	 * Row view lookups cached once per inflated row and stored as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	public class ViewHolder {
		ImageView favouriteImage, favIcon;
		RelativeLayout rlDisc;
		TextView favouriteText, discountPrice, actualPrice,amount, discountPercent,
				favourite_name, amountcostv, delete, add_to_cart, rs,favDescText;

		Spinner variant_spinner;
	}

	private Context mContext;
	private SharedPreferences mPreferences;
	private ImageLoader mImageLoader;
	/**
	 * The host context cast to CartCount; receives the cart count deltas +1 and -1 from the
	 * add-to-cart paths.
	 */
	private ProductsFragment.CartCount cartCount;
	/**
	 * One editor shared by all listeners; its writes reach the preferences only when commit is
	 * called.
	 */
	private SharedPreferences.Editor mPref_Editor;
	protected OnGoDaoImpl mDaoImpl;
	/**
	 * Rows are removed through this list's delete rather than through remove directly, so its undo
	 * settings apply.
	 */
	private EnhancedListView mListView;
	private Gson gson;

	/**
	 * Product-mode constructor. The context must implement ProductsFragment.CartCount, or the cast
	 * below throws ClassCastException at construction time rather than on the first cart action.
	 */
	public Favourite_ListAdapter(Context context,
			ArrayList<String> favouritesList, FavouriteFragment favouriteFragment, EnhancedListView mListView) {
		mContext = context;
		this.favouritesList = favouritesList;
		mImageLoader = new ImageLoader(context);
		this.mListView = mListView;
		gson = new Gson();
		mDaoImpl = new OnGoDaoImpl(mContext);
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		mPref_Editor = mPreferences.edit();

		// setting the interface with the activity
		cartCount = (ProductsFragment.CartCount) mContext;
		cartCount.changeCartCount(0);

	}
	
	/**
	 * Loyalty-mode constructor: only the context, tag and activity list are set, so gson, the DAO,
	 * the preferences and mListView stay null and only the tag "LOYALTYSUMMARY" path of getView is
	 * usable.
	 */
	public Favourite_ListAdapter(Context mContext,ArrayList<LoyaltyPoints.LoyaltyActvities> totalActivities,String loyaltySummaryTag) {
		this.mContext = mContext;
		this.loyaltySummaryTag=loyaltySummaryTag;
		this.totalActivities=totalActivities;
	}

	// -----------------------------------------------------------------------------
	// //
	// method to get activity count
	// -----------------------------------------------------------------------------
	// //
	@Override
	public int getCount() {
		// Stays 0 if the selected list is null, because the exception from size() is swallowed.
		int count=0;
		try {
			if(loyaltySummaryTag!=null && loyaltySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY")){
				count= totalActivities.size();
			}
			else{
				count =favouritesList.size();
			}
			
		} catch (Exception e) {
			


		}
		return count;
	}

	/**
	 * Removes from the favourites list only; an out-of-range position is swallowed, leaving the
	 * list and the display unchanged.
	 */
	public void remove(int position) {
		try {
			favouritesList.remove(position);
			notifyDataSetChanged();

		} catch (Exception e) {
			

		}
	}

	/**
	 * Inserts at position and shifts later entries down by one; a position outside 0..size is
	 * ignored silently.
	 */
	public void insert(int position, String item) {
		try {
			favouritesList.add(position, item);
			notifyDataSetChanged();

		} catch (Exception e) {
			
		}
	}

	// -----------------------------------------------------------------------------
	// //
	// method to get anything at a given position
	// -----------------------------------------------------------------------------
	// //
	@Override
	public Object getItem(int position) {

		Object item = null;
		 
		try {
			if(loyaltySummaryTag!=null && loyaltySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY")){
				item = totalActivities.get(position);
			}
			else{
				item = favouritesList.get(position);
			}
		
		} catch (Exception e) {
			// On any failure, such as an out-of-range position or a null list, this returns an
			// Integer 0 rather than null.
			item = 0;

		}

		return item;
	}

	// -----------------------------------------------------------------------------
	// //
	// method to get id of an item located at a given position
	// -----------------------------------------------------------------------------
	// //
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across remove and insert.
		return position;
	}

	/**
	 * Parses a product JSON string into a map typed by TypeToken; Gson maps JSON strings to
	 * String, so callers cast the fields they read. getView re-parses the same string once for
	 * each field it reads.
	 */
	public HashMap<String, Object> getHashmap(String data) {
		HashMap<String, Object> map;

		Type typeOfHashMap = new TypeToken<HashMap<String, Object>>() {
		}.getType();

		map = gson.fromJson(data, typeOfHashMap);
		return map;
	}

	// -----------------------------------------------------------------------------
	// //
	// method for the layout and view of the activity in a given position
	// -----------------------------------------------------------------------------
	// //
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		final LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh holder is built on each call and replaced by the row's tagged holder when a row
		// is recycled.
		ViewHolder holder = new ViewHolder();

		String lastVariantMrp = null;

		if (row == null) {
			row = inflater.inflate(R.layout.favourite_item, null);

			holder.favouriteImage = (ImageView) row
					.findViewById(R.id.favourite_image);

			holder.rlDisc = (RelativeLayout) row.findViewById(R.id.rlDisc);

			holder.favouriteText = (TextView) row
					.findViewById(R.id.favourite_text);

			holder.favourite_name = (TextView) row
					.findViewById(R.id.favourite_name);
			holder.amountcostv = (TextView) row.findViewById(R.id.amountcostv);

			holder.favDescText=(TextView) row.findViewById(R.id.fav_description);
			
			holder.discountPrice = (TextView) row
					.findViewById(R.id.discountPrice);
			holder.actualPrice = (TextView) row.findViewById(R.id.actualPrice);
			holder.discountPercent = (TextView) row
					.findViewById(R.id.discountPercent);
			holder.delete = (TextView) row.findViewById(R.id.delete);
			holder.add_to_cart = (TextView) row.findViewById(R.id.add_to_cart);
			holder.variant_spinner = (Spinner) row
					.findViewById(R.id.variant_spinner);
			holder.amount = (TextView) row.findViewById(R.id.amount);
			holder.rs = (TextView) row.findViewById(R.id.rs);
			holder.favIcon = (ImageView) row.findViewById(R.id.favourite_icon);

			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		// rebound on every call so a recycled row deletes its current position
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undo is switched off only for this delete and back on afterwards, so this button
				// removes a row with no undo while other deletes still offer it.
				mListView.setUndoShowable(false);
				mListView.delete(position);
				mListView.setUndoShowable(true);
			}
		});

		// Loyalty mode: product widgets are hidden and one multi-line sentence is built from the
		// activity, e.g. value 50 and name "Signup" give "You got points 50 for Signup on "
		// followed by the time converted from UTC to local format.
		if(loyaltySummaryTag!=null && loyaltySummaryTag.equalsIgnoreCase("LOYALTYSUMMARY")){
			holder.favDescText.setVisibility(View.GONE);
			holder.favouriteImage.setVisibility(View.GONE);
			holder.discountPrice.setVisibility(View.GONE);
			holder.discountPercent.setVisibility(View.GONE);
			holder.add_to_cart.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			holder.favouriteText.setSingleLine(false);
			holder.favouriteText.setText("You got points "+totalActivities.get(position).value+" for "+
					totalActivities.get(position).name+" on "+Utils.changeUTCtimeToLocalFormat(totalActivities.get(position).time));
			Utils.setFont(holder.favouriteText, Utils.roboto, "TextView");
		}
		else{
		
		// Read once and captured as final so the unfavourite listener below can use it.
		final String prodItemCode = (String) getHashmap(
				favouritesList.get(position)).get("ItemCode");

		holder.favIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unfavouriting removes the row with the list's current undo setting, clears the
				// preference key ItemCode + "favourite" (e.g. "A12favourite" for ItemCode "A12"),
				// and marks the product row "unFavourite"; the preference change is committed
				// last.
				mListView.delete(position);
				mPref_Editor.putBoolean(prodItemCode + "favourite", false);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite",
						"unFavourite", "ItemCode", prodItemCode);
				mPref_Editor.commit();
			}
		});

		// The image is loaded only for a non-null, non-empty Image_URL; otherwise the image view
		// is left as it was.
		if (getHashmap(favouritesList.get(position)).get("Image_URL") != null
				&& !((String) getHashmap(favouritesList.get(position)).get(
						"Image_URL")).isEmpty())
			Utils.loadImage(holder.favouriteImage,
					(String) getHashmap(favouritesList.get(position)).get(
							"Image_URL"),mContext);
		// DiscountAmount may arrive with a "%" sign, which is shown as is, or as a bare amount,
		// which gets comma formatting further down.
		String discPercent = (String) getHashmap(
				favouritesList.get(position)).get("DiscountAmount");

		final String description = (String) getHashmap(favouritesList.get(position))
				.get("Description");

		String favName = ((String) getHashmap(favouritesList.get(position))
				.get("Name"));

		String favMrp = ((String) getHashmap(favouritesList.get(position))
				.get("MRP"));

		holder.favourite_name.setText("Name : " + favName);

		// The currency sign is prefixed to the product-level MRP, which is separate from the
		// per-variant amount.
		holder.amountcostv.setText("\u20b9" + favMrp);

		try {
			// getJSONArray throws JSONException when CreatedSubJobs is missing or not an array,
			// which sends control to the catch that clears the spinner and amount.
			JSONObject product = new JSONObject(favouritesList.get(position));

			// product variants, each with its own weight and MRP
			JSONArray variants = product.getJSONArray("CreatedSubJobs");

			ArrayList<String> weightArray = new ArrayList<String>();
			ArrayList<String> mrpArray = new ArrayList<String>();

			// weightArray and mrpArray stay index-aligned. lastVariantMrp ends up as the MRP of the last
			// variant, and stays null for an empty array.
			for (int i = 0; i < variants.length(); i++) {

				JSONObject variant = variants.getJSONObject(i);
				lastVariantMrp = variant.getString("MRP");

				// A variant missing Weight or MRP also throws into the catch, but lastVariantMrp
				// keeps whatever was assigned before the throw, and that value still decides the
				// button label below.
				weightArray.add(variant.getString("Weight"));
				mrpArray.add(variant.getString("MRP"));
			}
			// The spinner shows weights only; a selected index is looked up in mrpArray to find
			// the matching price.
			ArrayAdapter arrayAdapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_dropdown_item, weightArray);

			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.variant_spinner.setAdapter(arrayAdapter);

			final ViewHolder finalHolder = holder;

			holder.variant_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							try {

								// The listener's own position parameter shadows the row position,
								// so the index comes from the spinner. For example, weights
								// ["500g","1kg"] with MRPs ["100","180"] give amount "180" when
								// "1kg" is chosen.
								String amountfinal = mrpArray.get(parent
										.getSelectedItemPosition());
								finalHolder.amount.setText(amountfinal);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		} catch (JSONException e1) {
			// no variants: a recycled row drops the weights and price of its earlier product
			holder.variant_spinner.setAdapter(null);
			holder.amount.setText("");
			e1.printStackTrace();
		}

		final String buyOnlineLink = (String) getHashmap(
				favouritesList.get(position)).get("BuyOnlineLink");

		// Copied into a final local so the click listener can see the MRP of the last variant.
		final String finalMrp = lastVariantMrp;

		final ViewHolder finalHolder1 = holder;
		holder.add_to_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ItemCode is re-read at click time from the position captured when the row was
				// bound.
				String prodItemCode = (String) getHashmap(
						favouritesList.get(position)).get("ItemCode");

				// The amount currently shown, which is the selected variant's MRP or "" when there
				// are no variants, is stored as PRODUCT_FINALMRP before the action branches.
				ContentValues cv = new ContentValues();
				cv.put("PRODUCT_FINALMRP",
						finalHolder1.amount.getText().toString());
				mDaoImpl.updateMultipleColumns("TABLE_PRODUCTS", cv, "ItemCode",
						prodItemCode);

				// Description is passed in as the product name, which the quote and web-store
				// screens receive.
				changeProdCartOrderNow(prodItemCode, position,
						Utils.isNotNull(finalMrp), Utils.isNotNull(buyOnlineLink),
						buyOnlineLink, description);
			}
		});

		// The label follows the same order as changeProdCartOrderNow: a variant MRP gives a cart
		// action, else a buy link opens the online store, else a quote is requested.
		if (!Utils.isNotNull(lastVariantMrp)) {
			if (Utils.isNotNull(buyOnlineLink)) {
				holder.add_to_cart.setText("Proceed to Online Store");
			} else {
				holder.add_to_cart.setText("ASK QUOTE");
			}
		} else {
			holder.add_to_cart.setText("ADD TO CART");
		}
		// The discount block shows only for a non-empty DiscountAmount other than "0"; otherwise
		// the whole rlDisc container is hidden.
		if (discPercent != null && !discPercent.isEmpty()
				&& !discPercent.equalsIgnoreCase("0")) {

			if (!discPercent.contains("%")) {
				discPercent = Utils.getNumbersWithCommas(discPercent);
			}

			holder.discountPercent.setText(discPercent);

			holder.actualPrice.setVisibility(View.VISIBLE);
			holder.discountPercent.setVisibility(View.VISIBLE);
			holder.rlDisc.setVisibility(View.VISIBLE);

		} else {
			holder.rlDisc.setVisibility(View.GONE);

		}

		// The discount price is hidden when the product has no MRP key at all.
		if (getHashmap(favouritesList.get(position)).get("MRP") == null) {
			holder.discountPrice.setVisibility(View.GONE);
		}

		// The description line shows the product's Name field, or is cleared when Name is absent
		// so a recycled row does not keep old text.
		if (getHashmap(favouritesList.get(position)).get("Name") != null)
			holder.favDescText.setText((String) getHashmap(favouritesList.get(position)).get("Name"));
		else
			holder.favDescText.setText("");

		Utils.setFont(holder.favouriteText, Utils.roboto, "TextView");
		Utils.setFont(holder.favDescText, Utils.roboto, "TextView");
		Utils.setFont(holder.discountPrice, Utils.roboto, "TextView");
		Utils.setFont(holder.actualPrice, Utils.roboto, "TextView");
		Utils.setFont(holder.discountPercent, Utils.roboto, "TextView");
		Utils.setFont(holder.delete, Utils.roboto_bold, "TextView");
		Utils.setFont(holder.add_to_cart, Utils.roboto_bold, "TextView");

	}
		return row;
	}

	/**
	 * Handles the add-to-cart button in three cases. With an MRP, the row leaves the favourites
	 * list and the cart state toggles. With only a buy link, the store page opens in a web view.
	 * Otherwise a logged-in user gets a quote dialog and anyone else gets a login toast.
	 */
	private void changeProdCartOrderNow(String prodItemCode, int position,
			boolean mrpAvail, boolean buyLinkAvail, String buyLink,
			String prodName) {
		if (mrpAvail) {
			// Undo is suppressed in both the list and the preference before delete, so moving a
			// product to the cart cannot be undone from this list.
			mListView.dontShowUndo = true;
			mPref_Editor.putBoolean("PREF_DONT_SHOW_UNDO", true);
			mPref_Editor.commit();

			mListView.delete(position);
			// Toggles the cart state: a product not in the cart is marked "cart" with quantity 1,
			// type Product and count +1. A product already in the cart is marked "unCart" with
			// quantity 0 and count -1, so pressing the button again takes it back out.
			if (!mDaoImpl.isCart(prodItemCode)) {

				cartCount.changeCartCount(1);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart",
						"ItemCode", prodItemCode);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1",
						"ItemCode", prodItemCode);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "Product",
						"ItemCode", prodItemCode);

				Utils.toast("Product added to cart", mContext);

			} else {
				cartCount.changeCartCount(-1);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart",
						"ItemCode", prodItemCode);
				mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0",
						"ItemCode", prodItemCode);

			}

		} else if (buyLinkAvail) {
			Intent i = new Intent(mContext, WebViewActivityNowFloats.class);
			i.putExtra("URL", buyLink);
			i.putExtra("SCR_NAME", prodName);
			mContext.startActivity(i);
		} else {

			mDaoImpl.getParticularProduct(prodItemCode);

			// LOGGED_IN defaults to false, so a missing preference is treated as logged out.
			if (mPreferences.getBoolean("LOGGED_IN", false)) {
				Intent intent = new Intent(mContext, DialogInfoActivity.class);
				intent.putExtra("SERVICE_TYPE", "GET_QUOTE");
				intent.putExtra("PRODUCT_NAME", prodName);
				mContext.startActivity(intent);
			} else {
				Utils.toast("Please login", mContext);
			}

		}

	}

	// -----------------------------------------------------------------------------
	// //
	// method to add a loyalty activity and notifyDataSetChanged
	// -----------------------------------------------------------------------------
	// //
	public void add(LoyaltyPoints.LoyaltyActvities object) {
		// A null activity is skipped, but the list is still refreshed when mNotifyOnChange is set.
		synchronized (mLock) {
			if(object!=null)
			totalActivities.add(object);
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Add-only variant of the cart action: a product not yet in the cart is added with quantity 1,
	 * count +1 and a green cart icon. A product already there only gets a toast, with no toggle
	 * back out.
	 */
	private void changeProdCart(ImageView cartImg, String prodItemCode) {
		if (!mDaoImpl.isCart(prodItemCode)) {
			cartCount.changeCartCount(1);
			cartImg.setImageResource(R.drawable.ic_action_cart_green);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart",
					"ItemCode", prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1",
					"ItemCode", prodItemCode);

			Utils.toast("Product added to cart", mContext);
		} else {
			Utils.toast("Product already in cart", mContext);
		}

	}

}
