/*
 * Shows one level of a category menu as a list and moves the user through up to three levels of
 * categories. Tapping a row stores the chosen name in the static fields of OnGoConstants, which
 * carry the selection from one adapter instance to the next. If there is a deeper level, the row's
 * id is sent to the web service and the reply opens a new MainMenuFragment one level down. At the
 * last level, or when a level has no children, the product list is fetched, filtered by the stored
 * names and saved, and the host activity is finished. The type string decides which branch runs,
 * and the Context must be a FragmentActivity.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.fragments.MainMenuFragment;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopMenuAdapter extends BaseAdapter {

	/**
	 * Rebuilt from each LoadAnotherLevel reply and handed to the next fragment's Bundle.
	 */
	ArrayList<String> menuNames= new ArrayList<String>();
	ArrayList<String> menuids= new ArrayList<String>();
	ArrayList<String> menuimages= new ArrayList<String>();
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Parallel lists read by row position, so imagesList and idsList must be at least as long as
	 * menuNamesList.
	 */
	ArrayList<String> menuNamesList;
	ArrayList<String> imagesList;
	ArrayList<String> idsList;
	/**
	 * "master_category" or "sub_category", compared ignoring case; any other value is treated as
	 * the last level.
	 */
	String type;
	private  OnGoDaoImpl mDaoImpl;
	private WebServices ws;

	public TopMenuAdapter(Context mContext,ArrayList<String> menuNamesList,
			ArrayList<String> idsList,ArrayList<String> imagesList,String type) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.menuNamesList = menuNamesList;
		this.imagesList = imagesList;
		this.idsList = idsList;
		this.type = type;
		// Used only in LoadServiceData to store the fetched products.
		mDaoImpl = new OnGoDaoImpl(mContext);


	}

	@Override
	public int getCount() {
		return menuNamesList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuNamesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row;
		TopMenuViewHolder topMenuViewHolder;
		// A row is inflated only when there is no recycled view; its child views are cached in the
		// tag so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.top_menu_layout, parent, false);
			topMenuViewHolder = new TopMenuViewHolder();

			topMenuViewHolder.title = (TextView) row.findViewById(R.id.title);
			topMenuViewHolder.imgNext= (ImageView)  row.findViewById(R.id.imgNext);
			topMenuViewHolder.menu_layout = (RelativeLayout)  row.findViewById(R.id.menu_layout);
			row.setTag(topMenuViewHolder);
			

		} else {
			row = convertView;

			topMenuViewHolder = (TopMenuViewHolder) row.getTag();
			
		}
		final String menuName = menuNamesList.get(position);
		final String image = imagesList.get(position);
	
		topMenuViewHolder.title.setText(menuName);
		
		// Picasso loads the image asynchronously, and a recycled view gets a new request for its
		// current row.
		Picasso
		.with(mContext)
		.load(image)
		.into(topMenuViewHolder.imgNext);
		
		// The listener is set again on every bind so the click uses this row's position and not
		// one from a recycled view.
		topMenuViewHolder.menu_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (type.equalsIgnoreCase("master_category")) {
					
					// Choosing a new master category clears the lower-level choices so they do not
					// filter the next product search.
					OnGoConstants.MASTER_TYPE=	menuNamesList.get(position);
					OnGoConstants.SUB_CATEGORY_TYPE="";
					OnGoConstants.P3RD_CATEGORY="";

					LoadAnotherLevel(idsList.get(position));

				} 
				else if (type.equalsIgnoreCase("sub_category")) {
					
					OnGoConstants.SUB_CATEGORY_TYPE=	menuNamesList.get(position);
					OnGoConstants.P3RD_CATEGORY="";

					LoadAnotherLevel(idsList.get(position));

				}
				else{
					// The last level has no children, so products are loaded directly.
					OnGoConstants.P3RD_CATEGORY=	menuNamesList.get(position);
					LoadServiceData();
					
					
				}
			}
		});
		return row;
	}
	static class TopMenuViewHolder {
		TextView title;
		ImageView imgNext;
		RelativeLayout menu_layout;
		
	}

	/**
	 * The request parameters depend on the level; for any other type only mallId is sent. The
	 * reply is expected to hold a "jobs" array whose entries carry Name, id and Image_URL.
	 */
	public void LoadAnotherLevel(String id) {
		RequestParams params = new RequestParams();

		if (type.equalsIgnoreCase("master_category")) {

			params.put("type", "pSubCategories");
			params.put("refTypeProperty", "MasterCategory");
			params.put("refId", id);

		} 
		else if (type.equalsIgnoreCase("sub_category")) {

			params.put("type", "p3rdlevelCategories");
			params.put("refTypeProperty", "SubCategory");
			params.put("refId", id);

		}

		params.put("mallId", Utils.getMallId(mContext));
		ws = new WebServices(mContext);
		ws.invokeWebService(params,"",new WSResponnse() {
			@Override
			public void onResponse(boolean isSuccess, String response) {
				// An empty reply does nothing, so the user stays on the current level.
				if(!response.isEmpty()) {					
					try {
						JSONObject mainObject = new JSONObject(response);
						JSONArray jsonArray = mainObject.getJSONArray("jobs");
						// If the level has no children, products are loaded instead of opening an
						// empty menu.
						if(jsonArray.length()!=0){
							// fresh lists for each reply: a second tap on this menu lists only its own level
							menuimages = new ArrayList<String>();
							menuNames = new ArrayList<String>();
							menuids = new ArrayList<String>();
							for (int count = 0; count < jsonArray.length(); count++) {

								JSONObject menuJson = jsonArray.getJSONObject(count);
								String menuName = menuJson.getString("Name");
								String menuID = menuJson.getString("id");
								String image=menuJson.getString("Image_URL");
								menuimages.add(image);
								menuNames.add(menuName);
								menuids.add(menuID);
							}  
							Bundle menuSelected= new Bundle();
							menuSelected.putStringArrayList("list_menu_names", menuNames);
							menuSelected.putStringArrayList("list_menu_ids", menuids);
							menuSelected.putStringArrayList("list_menu_images",menuimages);

							// The next fragment is told it shows the level below this one.
							if(type.equalsIgnoreCase("master_category")){
								menuSelected.putString("type", "sub_category");

							} if(type.equalsIgnoreCase("sub_category")){
								menuSelected.putString("type", "3rd_category");

							} 
							MainMenuFragment mainMenu= new MainMenuFragment();
							mainMenu.setArguments(menuSelected);
							setFragment(mainMenu);
						}
						else{

							LoadServiceData();
						}

					} catch (JSONException e) {                                                     
						// Bad JSON or a missing key is only logged, and the screen does not
						// change.
						e.printStackTrace();
					}
				}
			}
		});


	}

	/**
	 * The fragment is added to the back stack so Back returns to the previous level.
	 */
	public void setFragment(Fragment fragment) {

		FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		fragmentManager.beginTransaction()
		.replace(R.id.frameLayout, fragment)
		.addToBackStack(null).commit();
	}


	/**
	 * Fetches the products of the stored master category, keeps those that match the stored
	 * lower-level choices, and finishes the activity once any are found.
	 */
	public void LoadServiceData(){
		RequestParams params = new RequestParams();
		params.put("type", OnGoConstants.MASTER_TYPE);

		try {
			// If the mall id cannot be read, the fixed value "3" is sent instead.
			params.put("mallId", Utils.getMallId(mContext));
		} catch (Exception e) {
			params.put("mallId", "3");
		}

		ws = new WebServices(mContext);
		ws.invokeWebService(params, "", new WSResponnse() {

			@Override
			public void onResponse(boolean isSuccess, String response) {

				if (!response.isEmpty()){
					ArrayList<String> thirdLeveljsonStrings = new ArrayList<String>();
					try {
						JSONObject mainObject = new JSONObject(response);
						JSONArray jsonArray = mainObject.getJSONArray("jobs");
						if (jsonArray.length() != 0) {
							for (int count = 0; count < jsonArray.length(); count++) {
								JSONObject jsonObject = jsonArray.getJSONObject(count);
								String P3rdCategory = jsonObject.getString("P3rdCategory");
								String SubCategoryType = jsonObject.getString("SubCategoryType");
								
								// The filter uses the deepest stored choice. For example, with
								// P3RD_CATEGORY "Shirts" and SUB_CATEGORY_TYPE "Men", a job is
								// kept only if its P3rdCategory contains "Shirts" and its
								// SubCategoryType contains "Men". These are substring checks.
								if (!OnGoConstants.P3RD_CATEGORY.equals("")) {
									if (P3rdCategory.contains(OnGoConstants.P3RD_CATEGORY)&&SubCategoryType.contains(OnGoConstants.SUB_CATEGORY_TYPE)) {
										thirdLeveljsonStrings.add(String.valueOf(jsonObject));
									}
								}else if(!OnGoConstants.SUB_CATEGORY_TYPE.equals("")){
									if (SubCategoryType.contains(OnGoConstants.SUB_CATEGORY_TYPE)) {
										thirdLeveljsonStrings.add(String.valueOf(jsonObject));
									}
									
								}else {
									// no filter: take every item, then stop the outer loop
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject noCategoryJsonObject = jsonArray
												.getJSONObject(i);
										thirdLeveljsonStrings.add(String
												.valueOf(noCategoryJsonObject));
										// Each pass sets count past the end, so the outer loop
										// stops after this one full copy.
										count = jsonArray.length() + 1;
									}

								}
							}

							if (thirdLeveljsonStrings.size() != 0) {
								// Only the filtered items go into CategoryArrayList. Every job in
								// the response is still written to the database.
								OnGoConstants.CategoryArrayList = thirdLeveljsonStrings;

								Gson gson = new Gson();

								// Gson parses the whole reply into Products, independently of the
								// JSON filtering above.
								Products allJobs_Response = gson.fromJson(
										response, Products.class);

								for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
									mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
								}

								// The flag is set before finish(), so it is already true when the
								// previous screen resumes.
								OnGoConstants.RESULT_FROM_3RD_LEVEL_CHILD = true;
								((Activity)mContext).finish();

							} else {
								// The filters matched no job.
								Toast.makeText(
										mContext,
										"Items in this Category are Out of Stock \nPlease Select Another Category ",
										Toast.LENGTH_LONG).show();
							}

						} else {
							// The reply had an empty jobs array.
							Toast.makeText(
									mContext,
									"Items in this Category are Out of Stock \nPlease Select Another Category ",
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});		

	}

}
