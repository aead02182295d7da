/*
 * Builds the pages of a ViewPager, one per product map. Each page shows the product's image, its
 * name with the price after discount, and an order-now button. Tapping the page opens
 * DescriptionTabsPage for that product. Order now marks the product as in the cart in the local
 * products table, raises the cart count through the host activity and opens CartActivity. The
 * constructor casts the activity to ProductsFragment.CartCount, so it must implement that
 * interface.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.CartActivity;
import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;

public class prod_viewpagerAdapter extends PagerAdapter {

	private Activity _activity;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private String imageUrlFlip, itemCodeFlip;
	private OnGoDaoImpl mDaoImpl;
	/**
	 * Each map is read by the keys id, jobTypeName, ItemCode, MRP, DiscountAmount,
	 * Large_Image_URL, Image_URL and Name.
	 */
	private ArrayList<HashMap<String, String>> flipperProdDetails;

	private ProductsFragment.CartCount cartCount;
	
	@Override
	public int getCount() {
		return flipperProdDetails.size();
	}

	public prod_viewpagerAdapter(Activity mContext,ArrayList<HashMap<String, String>> flipperProdDetails) {
		this._activity = mContext;
		mImageLoader = new ImageLoader(_activity.getApplicationContext());
		this.flipperProdDetails = flipperProdDetails;
		mDaoImpl= new OnGoDaoImpl(mContext);
		this.cartCount = (ProductsFragment.CartCount) mContext;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the inflated view itself, so an identity
		// check is enough.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {	

		inflater = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vView = inflater.inflate(R.layout.custom_flipper, container, false);
		final ImageView prodImage = (ImageView) vView.findViewById(R.id.prodImage);
		final TextView orderNowBt= (TextView)vView.findViewById(R.id.orderNow);
		LinearLayout llPager= (LinearLayout)vView.findViewById(R.id.llPager);
		TextView prodTitle= (TextView)vView.findViewById(R.id.prodTitle);

		imageUrlFlip="";
		itemCodeFlip="";

		llPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadProdDetails(flipperProdDetails.get(position).get("id"), flipperProdDetails.get(position).get("jobTypeName"));
			}
		});

		orderNowBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeProdCartOrderNow(prodImage, flipperProdDetails.get(position).get("ItemCode"));
				// The cart opens even when the product was already in it.
				_activity.startActivity(new Intent(_activity,CartActivity.class));

			}
		});
		Utils.setFont(orderNowBt, Utils.roboto_bold, "TextView");
		Utils.setFont(prodTitle, Utils.roboto, "TextView");

		orderNowBt.getBackground().setLevel(11);

		String mrp = flipperProdDetails.get(position).get("MRP");
		String disAmount = flipperProdDetails.get(position).get("DiscountAmount");

		// Missing prices count as 0, but they must be integer strings, or parseInt throws
		// NumberFormatException.
		if(mrp==null|| mrp.isEmpty()){
			mrp="0";
		}
		if(disAmount==null|| disAmount.isEmpty()){
			disAmount="0";
		}		

		String imageUrl = flipperProdDetails.get(position).get("Large_Image_URL");
		// Falls back to the regular image when there is no large one.
		if(imageUrl==null||imageUrl.isEmpty()){
			imageUrl = flipperProdDetails.get(position).get("Image_URL");
		}

		// Price shown is MRP minus discount; for example, MRP "500" and DiscountAmount "50" give
		// "450".
		String amount = String.valueOf(Integer.parseInt(mrp)-Integer.parseInt(disAmount));	


		prodTitle.setText(flipperProdDetails.get(position).get("Name")+"@ JUST "+amount);
		prodImage.setTag(imageUrl);
		Utils.loadImage(prodImage, imageUrl,_activity.getApplicationContext());

		
		// The view must be added to the container and returned as the key that isViewFromObject
		// compares against.
		container.addView(vView);
		return vView;
	}

	public void loadProdDetails(String id, String selectedCategoryName){

		Intent in = new Intent(_activity,DescriptionTabsPage.class);
		String finalProdid = "" + id;
		in.putExtra("PRODUCTID", finalProdid);

		// For "Share" items, the product type is looked up in TABLE_PRODUCTS using the id passed
		// through removeDot.
		if (selectedCategoryName.equalsIgnoreCase("Share")) {
			in.putExtra("PRODUCTTYPE",mDaoImpl.getShareItemType("TABLE_PRODUCTS",mDaoImpl.removeDot(finalProdid)));
		} else {
			in.putExtra("PRODUCTTYPE", selectedCategoryName);
		}
		_activity.startActivity(in);
	}

	public void changeProdCartOrderNow(ImageView cartImg, String prodItemCode){

		// Runs only if the product is not already in the cart, so repeated taps do not raise the
		// count again.
		if(!mDaoImpl.isCart(prodItemCode)){
			cartCount.changeCartCount(1);	
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart","ItemCode",prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1","ItemCode",prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "Product","ItemCode",prodItemCode);
			Utils.toast("Product added to cart", _activity);
		}
	}
	/**
	 * Removes the view that instantiateItem added for this page.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

}
