/*
 * Shows a grid of products, or of service categories, for one category passed in the fragment
 * arguments, reading rows from the local database through OnGoDaoImpl. loadContent is the central
 * step. It picks the JSON rows (shared ids, the subcategory selection kept in the "selected_items"
 * preference, or the category's own rows), drops product rows whose jobTypeName is "Variants",
 * builds a GridAdapter and wires the refresh, scroll and sort listeners. Server work goes through
 * RefreshContent_AsyncTask, SingleJobAsyncTask and GetContent_AsyncTask with this fragment as the
 * callback, and their completions re-run loadContent or append rows to the adapter. Scrolling to
 * the end while idle pages in more rows, the sort spinner reorders jsonStrings with
 * ProductComparator, and the search box filters the adapter; filter results and third-level
 * category results replace the grid, and onResume skips its reload so they stay shown.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.MenuActivity;
import com.cx.ongo.MyntraFilter;
import com.cx.ongo.ServiceSpecialGroup;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.asynctasks.SingleJobAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The fragment implements several callback interfaces so async tasks, the grid adapter, search
 * views and scroll events all report back to this one instance; the fields below are the state
 * those callbacks share.
 */
public class ProductsFragment extends Fragment implements SingleJobAsyncTask.SingleJobCallBack, GridAdapter.OnItemClick, OnRefreshListener, RefreshCompletedListener, ToggleCallBack, SearchView.OnQueryTextListener, SearchView.OnCloseListener, AbsListView.OnScrollListener {
	/**
	 * Argument key under which the category name arrives; a null or empty name is replaced by
	 * "allProducts" in onCreateView.
	 */
	public static String SelectedCategory = "selectedCategory";
	private Context mContext;
	private GridAdapter highlightListAdapter;
	private OnGoDaoImpl mDaoImpl;
	private RecyclerView mRecyclerView;
	public Integer actionBarHeight;
	private WebServices ws;
	private TextView actionBarTitle;
	private int actionBarTitleId;
	public boolean isService;
	private View footerView;
	private StaggeredGridLayoutManager mLayoutManager;
	private StaggeredGridView mProductsStaggGridView;
	private Menu menu;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;
	/**
	 * Subcategory names of the selected category, filled by getSubCates and checked when the
	 * filter menu item is shown or tapped.
	 */
	private ArrayList<String> mSubCateList;
	/**
	 * Set once SingleJobAsyncTask has answered, so a later loadContent skips shared ids still
	 * missing locally instead of asking the server again.
	 */
	private boolean fromServer = false;
	/**
	 * Set when a shared id is not in the local database; together with network access it starts
	 * SingleJobAsyncTask, and singleCallBack clears it.
	 */
	private boolean getJobs;
	private SearchView searchBar;
	private String selectedCategoryName;
	private String shareId;
	private String[] shareIdArray;
	/**
	 * Current product rows as JSON strings; the sort spinner sorts this list in place, and
	 * onRefreshCompleted(Object) checks new rows against it by exact string.
	 */
	private ArrayList<String> jsonStrings;
	private boolean isGroup;
	private TextView searchBarTV;
	/**
	 * Parsed from the pageNationSize string resource, so that resource must hold a whole number or
	 * onCreateView throws.
	 */
	protected int pageSize;
	/**
	 * Pages already held, taken as row count / 20 on each load and raised by one before each
	 * loadMore request; 45 rows give 2, so the next request asks for page 3.
	 */
	private int pageNumber;
	/**
	 * Set when a scroll reaches the end and cleared by the refresh-completed callbacks, so one
	 * arrival at the end reaches loadMore only once.
	 */
	private boolean isLoading;
	private GridView mListView;
	private View mRetryLayout;
	private Button mRetryBtn;
	/**
	 * Category "count" recorded just before a loadMore request; onRefreshCompleted() resets it to
	 * 0.
	 */
	public double beforeLoadingcount;
	private TextView mNoProducts;
	private String storeId;
	private boolean fromResultSet = false;
	/**
	 * Rows of jsonStrings whose SubCategoryType matches one of the selected subcategory names.
	 */
	private ArrayList<String> mFilterArrayList;
	private ArrayList<ProductCategories.ProdCateJobs> prodCategories;
	PopupMenu menuPop;
	private FloatingActionButton fabMenu;
	/**
	 * Latest values reported by onScroll and onScrollStateChanged; isScrollCompleted compares them
	 * to decide when to page.
	 */
	private int currentFirstVisibleItem;
	private int currentScrollState;
	private int currentVisibleItemCount;
	/**
	 * Service categories picked in onCreateView for service mode; this list is what the services
	 * grid shows.
	 */
	private ArrayList<ServiceCategories.ServiceCateJobs> serviceCates;
	private TextView tv3rdlevlProdname;
	private SwipeRefreshLayout pullToRefreshLayout;
	private int totalItemCount;
	private LinearLayout llSearchLayout;
	private EditText etSearch;
	private ImageView imgSearch,imgClose;
    private LinearLayout llSort;
    Spinner spSort;
	private ArrayList<String> thirdLeveljsonStrings;
	String subId,thirdId;
	private String seclevProdname;

	@Override
	public void onStop() {
		super.onStop();
		
	}

	

	/**
	 * Every argument is read here, so the fragment must be created with arguments; a null
	 * container returns no view before any of the setup below runs.
	 */
	@Override
	public View onCreateView(LayoutInflater mainInflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		if (container == null) {
			return null;
		}
		// Cleared so the onResume that follows the first creation loads content.
		isFromFilters=false;
			inflatedLayout = (RelativeLayout) mainInflater.inflate(R.layout.fragment_products, container, false);
			
			ImageView filter_btn =(ImageView) inflatedLayout.findViewById(R.id.filter);
			filter_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext, MyntraFilter.class);
					// The result comes back to onActivityResult under this request code.
					startActivityForResult(in,FILTER_REQUEST_CODE);
				}
			});
		selectedCategoryName = (String) getArguments().getSerializable(SelectedCategory);
		isService = getArguments().getBoolean("isService");
		isGroup = getArguments().getBoolean("isGroup");
		actionBarHeight = (Integer) getArguments().getSerializable("actionBarHeight");
		shareId = (String) getArguments().getSerializable("SHAREID");
		String campaignScreenName = (String) getArguments().getSerializable("CAMPAIGN_NAME");
		mDaoImpl = new OnGoDaoImpl(mContext);
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();
		mSubCateList = new ArrayList<String>();
		serviceCates = new ArrayList<ServiceCategories.ServiceCateJobs>();
		pageSize = Integer.parseInt(Utils.getString(mContext, R.string.pageNationSize));
		
		mProductsStaggGridView = (StaggeredGridView) inflatedLayout.findViewById(R.id.staggeredGridView1);
		fabMenu = (FloatingActionButton) inflatedLayout.findViewById(R.id.fabMenu);
		pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.ptr_layout);
		mListView = (GridView) inflatedLayout.findViewById(R.id.third_level_list);
		mRetryLayout = inflatedLayout.findViewById(R.id.retry_layout);
		mRetryBtn = (Button) inflatedLayout.findViewById(R.id.btn_retry);
		searchBar = (SearchView) inflatedLayout.findViewById(R.id.searchBar);
		searchBarTV = (TextView) inflatedLayout.findViewById(R.id.searchBarTV);
		tv3rdlevlProdname=(TextView) inflatedLayout.findViewById(R.id.tv3rdlevlProdname);
		llSearchLayout = (LinearLayout) inflatedLayout.findViewById(R.id.llSearchLayout);
		etSearch = (EditText) inflatedLayout.findViewById(R.id.etSearch);
		imgSearch = (ImageView) inflatedLayout.findViewById(R.id.imgSearch);
		imgClose= (ImageView) inflatedLayout.findViewById(R.id.imgClose);
		llSort = (LinearLayout) inflatedLayout.findViewById(R.id.llSort);
		llSort.setVisibility(View.VISIBLE);
		mNoProducts = (TextView) inflatedLayout.findViewById(R.id.no_albums);
		spSort=(Spinner) inflatedLayout.findViewById(R.id.spSort);
		mListView.setVisibility(View.GONE);
		
		// Inflated against the grid for layout parameters only (attachToRoot false); it is made
		// visible while loadMore waits for a page.
		footerView = mainInflater.inflate(R.layout.layout_loading_footer, mProductsStaggGridView, false);
		footerView.setVisibility(View.GONE);
		// The category button stays visible only when the mall has more than one product category.
		prodCategories = mDaoImpl.getProductCategories(Utils.getMallId(mContext), null);
		if (prodCategories != null && prodCategories.size() > 1) {
		}else{
			fabMenu.setVisibility(View.GONE);
		}
		
		Bundle bundle=getArguments();
			
			// subId and thirdId narrow every product query below and in onRefreshCompleted.
			subId=bundle.getString("subId");
			thirdId=bundle.getString("thirdId");
			// to set the third level category name
			  tv3rdlevlProdname.setText(seclevProdname);
		fabMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Downloads the category list from the server and, on success, opens MenuActivity
				// with it.
				new ProductCatagoryBaskGroundTask(mContext).execute();
			}
		});
		if (selectedCategoryName == null || selectedCategoryName.isEmpty()) {
			selectedCategoryName = "allProducts";
		}
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A first tap clears any typed text and shows the search icon again; a tap on an
				// already empty box resets the adapter filter and hides the search bar.
				String text=etSearch.getText().toString();
				if(text!=null && !text.isEmpty()){
					etSearch.getText().clear();
					imgSearch.setVisibility(View.VISIBLE);
				}else{
					onQueryTextChange("");
					llSearchLayout.setVisibility(View.GONE);
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Every edit that leaves text filters at once through onQueryTextSubmit; the
				// search icon is hidden while text is present.
				String query =etSearch.getText().toString();
				if(!query.isEmpty()){
					onQueryTextSubmit(query);
					imgSearch.setVisibility(View.GONE);
				}else{
					imgSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		searchBarTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llSearchLayout.setVisibility(View.VISIBLE);
				etSearch.setFocusable(true);
				etSearch.requestFocus();

			}
		});
		// For shared items the action bar title becomes the campaign name with surrounding
		// whitespace stripped; no store id or service list is looked up.
		if (selectedCategoryName != null && selectedCategoryName.equalsIgnoreCase("Share")) {
			if (campaignScreenName != null) {
				getActivity().getActionBar().setTitle(StringUtils.strip(campaignScreenName));
			}
		} else {
			if (!isService) {
				// Only the emptiness of storeId is checked later, in loadContent.
				storeId = mDaoImpl.getProductsStoreId(selectedCategoryName);
			} else {
				if (isGroup) {
					// Group mode keeps service categories whose GroupName equals the selected
					// name, ignoring case; the stored STOREID preference falls back to the mall
					// id.
					ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl.getServiceCategories(Utils.getMallId(mContext), mPreferences.getString("STOREID", Utils.getMallId(mContext)));
					if (serviceCategories != null) {
						for (int i = 0; i < serviceCategories.size(); i++) {
							if (serviceCategories.get(i).GroupName.equalsIgnoreCase(selectedCategoryName)) {
								serviceCates.add(serviceCategories.get(i));
							}
						}
					}
				} else {
					ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl.getServiceCategories(Utils.getMallId(mContext), mPreferences.getString("STOREID", Utils.getMallId(mContext)));
					if (serviceCategories != null) {
						for (int i = 0; i < serviceCategories.size(); i++) {
							// Ungrouped mode keeps only categories with no group name whose
							// IsSpecialService is "yes" or "true" in any letter case.
							if (serviceCategories.get(i).GroupName == null || serviceCategories.get(i).GroupName.equalsIgnoreCase("")) {
								if (serviceCategories.get(i).IsSpecialService != null && (serviceCategories.get(i).IsSpecialService.equalsIgnoreCase("yes") || serviceCategories.get(i).IsSpecialService.equalsIgnoreCase("true"))) {
									serviceCates.add(serviceCategories.get(i));
								}
							}
						}
					}
				}
			}
		}
		// Looks up the platform's action bar title view id; the styling runs only when that id
		// resolves and actionBarTitle has been set.
		actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0 && actionBarTitle != null) {
			actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
		}
		
		setHasOptionsMenu(true);
		// isFromFilters is false at this point, so the onResume that follows calls loadContent
		// again.
		loadContent();
		return inflatedLayout;
	}

	int FILTER_REQUEST_CODE=123;
	/**
	 * Set by a filter result so the onResume that follows keeps the filtered grid rather than
	 * reloading it.
	 */
	Boolean isFromFilters =false;
	Gson gson = new Gson();
	/**
	 * Type token for decoding the "selected_items" preference, a JSON array of subcategory names
	 * such as ["Shirts","Jeans"].
	 */
	Type arrayListType = new TypeToken<ArrayList<String>>() {
	}.getType();


    /**
     * for filters results
     * **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the filter request is handled, whatever the resultCode; any exception,
            // including a null result Intent or a row that fails to parse, is swallowed and the
            // grid keeps what it showed.
            if(requestCode==FILTER_REQUEST_CODE) {
                isFromFilters =true;
                	Log.e("price",data.getStringExtra("price")+"");
					Log.e("age",data.getStringExtra("age")+"");
					Log.e("color",data.getStringExtra("color")+"");
                jsonStrings.clear();
                // The discount list is passed in its toString form, e.g. "[10, 20]", or as "null"
                // when the extra is absent.
                jsonStrings=mDaoImpl.getFilterProducts(selectedCategoryName, data.getStringExtra("price"), data.getStringExtra("age"),String.valueOf(data.getStringArrayListExtra("discount")),data.getStringExtra("color"));
                Log.i("Filter Products", String.valueOf(jsonStrings));
                if(jsonStrings!=null){
					ArrayList<String> variant_excluded_list = new ArrayList<>();
					// Rows whose jobTypeName is "Variants" are left out; a row without that key
					// makes getString throw, which ends the whole result handling.
					for(int i = 0; i<jsonStrings.size();i++){
						String single_json= jsonStrings.get(i);
						JSONObject obj_new = new JSONObject(single_json);
						String job_type_name = obj_new.getString("jobTypeName");
						if(!job_type_name.equalsIgnoreCase("Variants")){
							variant_excluded_list.add(single_json);
						}
					}
                    highlightListAdapter = new GridAdapter(mContext, variant_excluded_list, "Products", this);
                    mProductsStaggGridView.setAdapter(highlightListAdapter);

                }else{
                    // Only a null query result gives this toast; an empty list gives an empty
                    // grid.
                    Toast.makeText(mContext,"Filtered Amount Products Not Availabale",Toast.LENGTH_SHORT).show();
                }            }
        }catch (Exception ex){
        }

    }
    private RelativeLayout inflatedLayout;

    /**
     * The popup lists product categories; picking one only stores its title in
     * selectedCategoryName and returns false, without reloading the grid.
     */
    public void showPopupMenu(View v) {
		menuPop = new PopupMenu(mContext, v);
		addFabButtonsForCategories();
	    menuPop.show();
		menuPop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				selectedCategoryName = item.getTitle().toString();
				return false;
			}
		});
	}

	private void addFabButtonsForCategories() {
		if (prodCategories != null) {
			for (ProductCategories.ProdCateJobs prodCateJobs : prodCategories) {
				
				// A category named "products", in any letter case, is not offered.
				if (!prodCateJobs.Name.equalsIgnoreCase("products")) {
					menuPop.getMenu().add(prodCateJobs.Name);
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Only in product mode and only when the menu has a filter item: search is hidden and
		// filter is shown when the category has subcategories.
		if (!isService) {
			if (menu != null && menu.findItem(R.id.filter) != null) {
				menu.findItem(R.id.menuaction_search).setVisible(false);
				mSubCateList = getSubCates();
				if (mSubCateList != null && mSubCateList.size() > 0) {
					menu.findItem(R.id.filter).setVisible(true);
				} else {
					menu.findItem(R.id.filter).setVisible(false);
				}
			}
		}
	}

	public ArrayList<String> getSubCates() {
		// Looks up the category's id by name, then its subcategories; names are appended to the
		// existing mSubCateList and that same list is returned, so the result is never null.
		String nameId = mDaoImpl.getProdCategoryNameId(selectedCategoryName);
		ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);
		if (prodSubCateJobs != null && prodSubCateJobs.size() > 0) {
			for (int i = 0; i < prodSubCateJobs.size(); i++) {
				mSubCateList.add(prodSubCateJobs.get(i).Name);
			}
		}
		return mSubCateList;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.filter:
			// mContext must be a HomeActivity for this cast to hold.
			if (mSubCateList != null && mSubCateList.size() > 0) {
				((HomeActivity) mContext).openScreen(HomeActivity.SUB_CATEGORIES, selectedCategoryName, false, false);
			} else {
				Utils.toast("No sub categories", mContext);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {            
			// Removing "selected_items" drops the subcategory selection, so the next load of this
			// screen shows the whole category; errors are ignored.
			mPrefEditor.putString("selected_items", null);
			mPrefEditor.commit();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The same preference is cleared on detach; commit writes synchronously before returning.
		mPrefEditor.putString("selected_items", null);
		mPrefEditor.commit();
	}


	@Override
	public void onResume() {
		super.onResume();
        // When onActivityResult has just set the flag, this resume keeps the filtered grid and
        // only resets the flag for the next resume.
        if (!isFromFilters) {
            loadContent();
        }else {
            isFromFilters =false;
        }

        // A third-level category screen leaves its rows in OnGoConstants.CategoryArrayList; they
        // replace the grid once and the flag is cleared.
        if (OnGoConstants.RESULT_FROM_3RD_LEVEL_CHILD) {
			load3rdLevelProducts(OnGoConstants.CategoryArrayList);
			OnGoConstants.RESULT_FROM_3RD_LEVEL_CHILD=false;
		}else {
			// An empty product list gets one more reload attempt.
			if (jsonStrings!=null && jsonStrings.size()==0 && !isFromFilters) {
				loadContent();
			}
		}

		
	}

	/**
	 * Rebuilds jsonStrings and the grid from the database; called from onCreateView, onResume, the
	 * refresh and share callbacks, and each call starts from new empty lists and replaces the
	 * adapter and listeners.
	 */
	public void loadContent() {

		// The SearchView hides itself on close; query events go to this fragment's
		// onQueryTextChange and onQueryTextSubmit.
		searchBar.setOnQueryTextListener(this);
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBar.onActionViewExpanded();
				searchBar.setIconifiedByDefault(true);
			}
		});
		
		
		searchBar.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				searchBar.setVisibility(View.GONE);
				return false;
			}
		});
		jsonStrings = new ArrayList<String>();
		mFilterArrayList = new ArrayList<String>();
		// A share id such as "12_34" is split into "12" and "34"; one without "_" becomes a
		// one-element array.
		if (selectedCategoryName.equalsIgnoreCase("Share")) {
			if (shareId != null) {
				Log.i("Shared Items Id ", "" + shareId);
				if (shareId.contains("_")) {
					shareIdArray = shareId.split("_");
				} else {
					shareIdArray = new String[1];
					shareIdArray[0] = shareId;
				}
				if (shareIdArray != null) {
					for (int i = 0; i < shareIdArray.length; i++) {
						// Ids found locally are added in order; the first missing id stops the
						// loop and sets getJobs, unless a server fetch already ran, in which case
						// missing ids are skipped.
						if (mDaoImpl.getSharedProducts(shareIdArray[i]) != null) {
							jsonStrings.add(mDaoImpl.getSharedProducts(shareIdArray[i]));
						} else {
							if (!fromServer) {
								getJobs = true;
								break;
							}
						}
						if (getJobs) {
							break;
						}
					}
					// All ids go to SingleJobAsyncTask, whose singleCallBack re-runs this method
					// with fromServer set.
					if (getJobs && Utils.isNetworkAvailable(mContext)) {
						new SingleJobAsyncTask(mContext, shareId, "Products", this).execute(shareIdArray);
					}
				}
			}

		} else {
			// A stored subcategory selection changes only how the query result is taken; the rows
			// are narrowed to the selection further down.
			String subCatesJsonString = mPreferences.getString("selected_items", null);
			if (subCatesJsonString != null) {
				ArrayList<String> subCatesSelectedList = new ArrayList<String>();
				subCatesSelectedList = gson.fromJson(subCatesJsonString, arrayListType);
				String[] subURLs = new String[subCatesSelectedList.size()];
				for (int i = 0; i < subCatesSelectedList.size(); i++) {
					subURLs[i] = subCatesSelectedList.get(i);
				}
				for (int i = 0; i < subCatesSelectedList.size(); i++) {
					ArrayList<String> prodJsons = new ArrayList<>();
					String s = subCatesSelectedList.get(i);
					if (storeId != null && !storeId.equalsIgnoreCase("")) {
						prodJsons = mDaoImpl.getJsonsWithSubcategoryandthirdCate(selectedCategoryName, null, subId, thirdId);
					}else {
						prodJsons = mDaoImpl.getJsonsWithSubcategoryandthirdCate(selectedCategoryName, null, subId, thirdId);
					}
					// A null result leaves jsonStrings as the empty list created above.
					if (prodJsons == null) {
						break;
					}
					// The query is this screen's own (subId, thirdId) for every selected name, so its
					// rows are taken once; the subcategory filter below narrows them.
					jsonStrings = prodJsons;
				}
			} else {

				if (storeId != null && !storeId.equalsIgnoreCase("")) {
					jsonStrings = mDaoImpl.getJsonsWithSubcategoryandthirdCate(selectedCategoryName, null, subId, thirdId);
				} else {
					jsonStrings = mDaoImpl.getJsonsWithSubcategoryandthirdCate(selectedCategoryName, null, subId, thirdId);
				}
			}
		}
		if (!isService) {
			if (jsonStrings != null && jsonStrings.size() > 0) {
					// Same page estimate as the field describes: 45 rows give pageNumber 2.
					pageNumber = jsonStrings.size() / 20;
					// ProductComparator matches "Popularity" ignoring case, so rows are sorted by
					// overallRating in ascending order.
					Collections.sort(jsonStrings, new ProductComparator("Popularity"));
					ArrayList<String> variant_excluded_list = new ArrayList<>();
					String job_type_name = null;
					// job_type_name keeps the previous row's value when a row fails to parse.
					for(int i = 0; i<jsonStrings.size();i++){
						String single_json= jsonStrings.get(i);
						try {
							JSONObject obj_new = new JSONObject(single_json);
							job_type_name = obj_new.getString("jobTypeName");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(!job_type_name.equalsIgnoreCase("Variants")){
							variant_excluded_list.add(single_json);
						}
					}
					highlightListAdapter = new GridAdapter(mContext, variant_excluded_list, "Products", this);
					mProductsStaggGridView.setAdapter(highlightListAdapter);

				try {
					// Forwarding to the fragment's own scroll methods is what lets reaching the
					// end of the grid call loadMore.
					mProductsStaggGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							Log.i("a", "scrolling...");
							ProductsFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							ProductsFragment.this.onScrollStateChanged(view, scrollState);
							if (scrollState == SCROLL_STATE_IDLE) {
								Log.i("b", "scrolling stopped...");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
						
					pullToRefreshLayout.setVisibility(View.VISIBLE);
					mRetryLayout.setVisibility(View.GONE);
					mNoProducts.setVisibility(View.GONE);

					pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
							R.color.app_theme_dark,
							R.color.color_accent);

				// A swipe asks the server for page 1 of the category, with this fragment as the
				// task's listener.
				pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class
									.getSimpleName(), ProductsFragment.this, "Refresh", selectedCategoryName, 1).execute();
						}
					});
			} else {

				// With no local rows, a server refresh starts at once and the no-products label
				// shows meanwhile; this fragment is the task's listener.
				new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class
						.getSimpleName(), this, "Refresh", selectedCategoryName, 1).execute();
				pullToRefreshLayout.setVisibility(View.GONE);

				try {
					// A negative API count only wires the retry button; both branches, and any
					// exception, show the no-products label with the retry layout hidden.
					if (mDaoImpl.getApiCount(selectedCategoryName) < 0) {
						mRetryLayout.setVisibility(View.GONE);
						mNoProducts.setVisibility(View.VISIBLE);
						mRetryBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class
										.getSimpleName(), ProductsFragment.this, "Retry", selectedCategoryName, 1)
										.execute();
							}
						});
					} else {
						mRetryLayout.setVisibility(View.GONE);
						mNoProducts.setVisibility(View.VISIBLE);
					}

				} catch (Exception ex) {
					mRetryLayout.setVisibility(View.GONE);
					mNoProducts.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Services are shown from serviceCates; this scroll listener only logs, so the
			// services grid never pages.
			highlightListAdapter = new GridAdapter(mContext, serviceCates, "Services", this);
			mProductsStaggGridView.setAdapter(highlightListAdapter);
			try {
				mProductsStaggGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						Log.e("a", "scrolling...");
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (scrollState == SCROLL_STATE_IDLE) {
							Log.e("b", "scrolling stopped...");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!isService) {
			// Keeps rows whose SubCategoryType equals any selected name, ignoring case; with
			// ["Shirts"] selected, Shirts rows stay and Jeans rows drop.
			String subCateString = mPreferences.getString("selected_items", null);
			if (subCateString != null && subCateString.length() > 0) {
				mFilterArrayList = new ArrayList<String>();
				ArrayList<String> subCateSelectedList = new ArrayList<String>();
				subCateSelectedList = gson.fromJson(subCateString, arrayListType);
				if (jsonStrings != null && jsonStrings.size() > 0) {
					for (int i = 0; i < jsonStrings.size(); i++) {
						for (int j = 0; j < subCateSelectedList.size(); j++) {
							if (highlightListAdapter.getName("SubCategoryType", jsonStrings.get(i)).equalsIgnoreCase(subCateSelectedList.get(j))) {
								mFilterArrayList.add(jsonStrings.get(i));
							}
						}
					}
				}
				// When nothing matches, the adapter built above keeps the whole category.
				if (mFilterArrayList != null && mFilterArrayList.size() > 0) {
					// The sort spinner reorders and shows jsonStrings, so it takes the filtered list.
					jsonStrings = mFilterArrayList;
					highlightListAdapter.removeAll();
					ArrayList<String> variant_excluded_list = new ArrayList<>();
					String job_type_name = null;
					for (int i = 0; i < mFilterArrayList.size(); i++) {
						String single_json = mFilterArrayList.get(i);
						try {
							JSONObject obj_new = new JSONObject(single_json);
							job_type_name = obj_new.getString("jobTypeName");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!job_type_name.equalsIgnoreCase("Variants")) {
							variant_excluded_list.add(single_json);
						}
					}
					highlightListAdapter = new GridAdapter(mContext, variant_excluded_list, "Products", this);
					mProductsStaggGridView.setAdapter(highlightListAdapter);
					try {
						// This listener only logs, so the filtered grid does not call loadMore.
						mProductsStaggGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								Log.i("a", "scrolling...");
							}

							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								if (scrollState == SCROLL_STATE_IDLE) {
									Log.i("b", "scrolling stopped...");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				try {
					// Without a selection the adapter's Filter is run with null; failures, such as
					// no adapter having been built, are printed and ignored.
					highlightListAdapter.getFilter().filter(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		}
		// Entries come from R.array.sort_list and are compared below by their displayed text.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_dropdown_item,	mContext.getResources().getStringArray(R.array.sort_list));
        spSort.setAdapter(arrayAdapter);
        // Spinner reports its initial selection once laid out, so the first entry, Popularity, is
        // applied straight away. Each sort reorders jsonStrings in place and loadRefreshedData
        // rebuilds the products adapter from it; a services grid is left as it is.
        spSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,int position, long rowId) {
				if (jsonStrings != null && !isService) {
				Log.e("test", " >>>>>>>>> in item selected");
				// "New Arrivals" and "Oldest" leave the order unchanged.
				if(spSort.getSelectedItem().toString().equalsIgnoreCase("Popularity")){
					Collections.sort(jsonStrings, new ProductComparator("popularity"));
					loadRefreshedData();
				}else if(spSort.getSelectedItem().toString().equalsIgnoreCase("New Arrivals")){
				}else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Price : Low-High")){
					Collections.sort(jsonStrings, new ProductComparator("low"));
					loadRefreshedData();
				}else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Price : High-Low")){
					Collections.sort(jsonStrings, new ProductComparator("high"));
					loadRefreshedData();
				}else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Oldest")){
				}
            } }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Shows jsonStrings in its current order, without Variants rows, in a new adapter, and sets a
	 * scroll listener that both pages and toggles the category button.
	 */
	public void loadRefreshedData(){
		// Logs each row's MRP as read by the DAO, in the new order.
		for (int i = 0; i < jsonStrings.size(); i++) {
			Log.i("test", ">>>>>>> values "+mDaoImpl.getName("MRP", jsonStrings.get(i)));
		}
		ArrayList<String> variant_excluded_list = new ArrayList<>();
		String job_type_name = null;
		for(int i = 0; i<jsonStrings.size();i++){
			String single_json= jsonStrings.get(i);
			try {
				JSONObject obj_new = new JSONObject(single_json);
				job_type_name = obj_new.getString("jobTypeName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!job_type_name.equalsIgnoreCase("Variants")){
				variant_excluded_list.add(single_json);
			}
		}
		highlightListAdapter = new GridAdapter(mContext, variant_excluded_list, "Products", this);
		mProductsStaggGridView.setAdapter(highlightListAdapter);
		try {
			mProductsStaggGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				boolean show = false;

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					Log.i("a", "scrolling...");
					ProductsFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					// Scrolling past the second row hides the button at once; show records whether
					// the list is near the top for the idle check.
					if (firstVisibleItem <= 1) {
						show = true;
					} else {
						show = false;
						fabMenu.setVisibility(View.GONE);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					ProductsFragment.this.onScrollStateChanged(view, scrollState);
					if (scrollState == SCROLL_STATE_IDLE) {
						Log.i("b", "scrolling stopped...");
						// Back at the top the button shows again, where it is shown at all (more
						// than one product category).
						if (show && prodCategories != null && prodCategories.size() > 1) {
							fabMenu.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks for the next server page only in product mode, outside Share, with no subcategory
	 * selection, and while the product table count differs from the category's totalNumRecords.
	 */
	public void loadMore() {
		if (!isService) {
			if (selectedCategoryName != null && !selectedCategoryName.equalsIgnoreCase("Share")) {
				if ((mDaoImpl.getRecordsCount("TABLE_PRODUCTS", null, null, false) != mDaoImpl.getJobCount(selectedCategoryName, "totalNumRecords")) && mPreferences.getString("selected_items", null) == null) {
					beforeLoadingcount = mDaoImpl.getJobCount(selectedCategoryName, "count");

					// With totalNumRecords 60 and count 40 one more page is requested; at 60 and
					// 60 the footer is hidden.
					if (mDaoImpl.getJobCount(selectedCategoryName, "totalNumRecords") > mDaoImpl.getJobCount(selectedCategoryName, "count")) {
						if (Utils.isNetworkAvailable(mContext)) {
							footerView.setVisibility(View.VISIBLE);
							// pageNumber is raised before the request, so the task receives the
							// page after those already held.
							pageNumber++;
							new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), this, "loadMore", selectedCategoryName, pageNumber).execute();
						} else {
							Utils.toast("Internet not available", mContext);
							footerView.setVisibility(View.GONE);
						}
					}else {
						footerView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onListItemClick(Object id, int position) {
		if (!isService) {
			String finalProdid = (String) id;
			Intent intent = new Intent(mContext, DescriptionTabsPage.class);
			intent.putExtra("PRODUCTID", "" + finalProdid);
			if (selectedCategoryName.equalsIgnoreCase("Share")) {
				// For shared items the product type is looked up by the id with its dots removed,
				// since the category name is only "Share".
				intent.putExtra("PRODUCTTYPE", mDaoImpl.getShareItemType("TABLE_PRODUCTS", mDaoImpl.removeDot("" + finalProdid)));
			} else {
				intent.putExtra("PRODUCTTYPE", selectedCategoryName);
			}
			startActivity(intent);
		} else {
			final ServiceCategories.ServiceCateJobs clickedServiceCateJob = (ServiceCategories.ServiceCateJobs) id;
			if (isGroup) {
				if (clickedServiceCateJob != null) {
					try {
						// Special services, "Yes" or "true" in any letter case, open the special
						// group screen.
						if (clickedServiceCateJob.IsSpecialService != null && (clickedServiceCateJob.IsSpecialService.equalsIgnoreCase("Yes") || clickedServiceCateJob.IsSpecialService.equalsIgnoreCase("true"))) {
							Intent intentSpecial = new Intent(mContext, ServiceSpecialGroup.class);
							intentSpecial.putExtra("SPECIALSERVICEGROUP", clickedServiceCateJob);
							startActivity(intentSpecial);
						} else {
							// The locally stored job, which may be null, decides the start and end
							// values passed to GetContent_AsyncTask; a logged-out user with a
							// stored job skips the request and opens the description page.
							ServiceType.ServiceJobs job = mDaoImpl.getServiceJob(clickedServiceCateJob.Name);
							if (Utils.isNetworkAvailable(mContext)) {
								if (mPreferences.getBoolean("LOGGED_IN", false)) {
									if (job != null) {
										startAsync(11, 11, clickedServiceCateJob.Name, null, "Services",null);
									} else {
										startAsync(10, 11, clickedServiceCateJob.Name, null, "Services",null);
									}
								} else {
									if (job == null) {
										startAsync(10, 10, clickedServiceCateJob.Name, null, "Services",null);
									} else
									{
										Intent intent = new Intent(mContext, DescriptionTabsPage.class);
										intent.putExtra("SERVICE", job);
										mContext.startActivity(intent);
									}
								}
							} else {
								// Offline, the description page opens with the stored job, which
								// may be null.
								Intent intent = new Intent(mContext, DescriptionTabsPage.class);
								intent.putExtra("SERVICE", job);
								mContext.startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// In ungrouped mode every click opens the special group screen.
				Intent intentSpecial = new Intent(mContext, ServiceSpecialGroup.class);
				intentSpecial.putExtra("SPECIALSERVICEGROUP", clickedServiceCateJob);
				startActivity(intentSpecial);
			}
		}
	}

	/**
	 * Checks the network again and hands the values through unchanged to GetContent_AsyncTask,
	 * which reports to this fragment.
	 */
	private void startAsync(int start, int end, String typeOrJobId, String refId, String requestedFor, String refName) {
		if (Utils.isNetworkAvailable(mContext)) {
			@SuppressWarnings("unchecked")
			GetContent_AsyncTask asyncTask = new GetContent_AsyncTask(mContext, start, end, typeOrJobId, refId, requestedFor, refName, this);
			asyncTask.execute();
		} else {
			Utils.toast("Internet Not Available", mContext);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), this, "Refresh", selectedCategoryName, 1).execute();
	}

	@Override
	public void onRefreshCompleted() {
		// Runs only on API level 14 and up; it resets paging state, stops the spinner and
		// re-queries, and loadContent then queries again, so this query only chooses between
		// reloading and the toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			beforeLoadingcount = 0;
			isLoading = false;
			pullToRefreshLayout.setRefreshing(false);
			jsonStrings = mDaoImpl.getJsonsWithSubcategoryandthirdCate(selectedCategoryName, null, subId, thirdId);
			if(jsonStrings!=null){
				loadContent();
			}else{
				Utils.toast("Products not found in "+selectedCategoryName, mContext);

			}

		}

	}

	@Override
	public void onRefreshCompleted(Object object) {
		isLoading = false;
		footerView.setVisibility(View.GONE);
		Products products = (Products) object;
		String subCatesJsonString = mPreferences.getString("selected_items", null);
		if (products != null) {
			if (products.jobs != null) {
				if (products.jobs.size() < pageSize) {
					footerView.setVisibility(View.GONE);
				}
				for (int i = 0; i < products.jobs.size(); i++) {
					String json = gson.toJson(products.jobs.get(i));
					if (json != null) {
						if (subCatesJsonString != null) {
							ArrayList<String> subCatesSelectedList = new ArrayList<String>();
							subCatesSelectedList = gson.fromJson(subCatesJsonString, arrayListType);
							for (int k = 0; k < subCatesSelectedList.size(); k++) {
								if (highlightListAdapter.getName("SubCategoryType", json).equalsIgnoreCase(subCatesSelectedList.get(k))) {
									highlightListAdapter.addnewitem(json);
								}
							}
						} else {
							if (!jsonStrings.contains(json)) {
								highlightListAdapter.addnewitem(json);
							}
						}
					}
				}
			} else {
				footerView.setVisibility(View.GONE);
			}

		} else {
			footerView.setVisibility(View.GONE);
		}

	}

	@Override
	public void toggleScreen() {
	}

	@Override
	public void toggleSpinnerLayout(String street) {
	}

	@Override
	public void toggleScreen(String selectedCategory, String type) {
		// Reloads only when the given id has a shared product stored locally.
		if (mDaoImpl.getSharedProducts(selectedCategory) != null) {
			loadContent();
		}
	}

	/**
	 * Orders product JSON rows: "low" by the first sub job's MRP ascending, "high" descending,
	 * "popularity" by overallRating ascending; the mode string is matched ignoring case.
	 */
	class ProductComparator implements Comparator<String> {
		private String type = "";
		boolean low = false;
		boolean high = false;

		public ProductComparator() {

		}

		public ProductComparator(String string) {
			if (string.equalsIgnoreCase("popularity")) {
				setType("overallRating");
			}else if (string.equalsIgnoreCase("high")) {
				setType("MRP");
				high =true;
			}else if (string.equalsIgnoreCase("low")) {
				setType("MRP");
				low = true;
			}
		}

		@Override
		public int compare(String lhs, String rhs) {
			// Each row is parsed twice: into a map for the rating branch and as a JSONObject for
			// the MRP.
			Type prod2HashMap = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			Type prod1HashMap = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			HashMap<String, Object> prod1 = gson.fromJson(lhs,prod1HashMap);

			HashMap<String,Object> prod2 = gson.fromJson(rhs,prod2HashMap);

			// Each stays null when the row has no CreatedSubJobs or fails to parse, and is then
			// treated as "0".
			String mrp_lhs =null; String mrp_rhs=null;

			// the MRP is taken from the first created sub job
			try {
				JSONObject jsonObject =new JSONObject(rhs);
				JSONArray jsonArray = jsonObject.getJSONArray("CreatedSubJobs");

				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					mrp_rhs = jsonObject2.getString("MRP");
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONObject jsonObject =new JSONObject(lhs);
				JSONArray jsonArray = jsonObject.getJSONArray("CreatedSubJobs");

				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					mrp_lhs = jsonObject2.getString("MRP");
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			int result;
			if (low) {
				// A missing MRP counts as "0". After getMRP every character but digits and the
				// decimal point is removed, so "1,299.00" becomes "1299" and "1,299.50" becomes
				// "1299.50". An empty result counts as 0.
				String lhsPrice = getMRP(mrp_lhs!=null?mrp_lhs:"0").replaceAll("[^0-9.]", "");
				String rhsPrice = getMRP(mrp_rhs!=null?mrp_rhs:"0").replaceAll("[^0-9.]", "");
				lhsPrice = lhsPrice.isEmpty() || lhsPrice==null?"0":lhsPrice;
				rhsPrice  = rhsPrice.isEmpty() || rhsPrice==null?"0":rhsPrice;
				
				double lhsValue = Double.valueOf(lhsPrice);
				double rhsValue = Double.valueOf(rhsPrice);
				// Example: "499.00" against "1,299.00" gives 499 and 1299, so the result is -1 and
				// the cheaper row comes first.
				result = lhsValue > rhsValue ? 1 : (lhsValue < rhsValue ? -1 : 0);
			} else if (high) {
				String lhsPrice = getMRP(mrp_lhs!=null?mrp_lhs:"0").replaceAll("[^0-9.]", "");
				String rhsPrice = getMRP(mrp_rhs!=null?mrp_rhs:"0").replaceAll("[^0-9.]", "");
				lhsPrice = lhsPrice.isEmpty() || lhsPrice==null?"0":lhsPrice;
				rhsPrice  = rhsPrice.isEmpty() || rhsPrice==null?"0":rhsPrice;
				
				double lhsValue = Double.valueOf(lhsPrice);
				double rhsValue = Double.valueOf(rhsPrice);
				// Same parsing with the signs swapped, so the dearer row comes first.
				result = lhsValue > rhsValue ? -1 : (lhsValue < rhsValue ? 1 : 0);

			} else {
				
				// Gson reads a JSON number into a Double, so a rating of 4 becomes "4.0" before
				// Double.valueOf; a quoted "4.5" parses as well.
				double lhsValue = Double.valueOf(prod1.get(this.getType()).toString());
				double rhsValue = Double.valueOf(prod2.get(this.getType()).toString());
				result = lhsValue > rhsValue ? 1 : (lhsValue < rhsValue ? -1 : 0);
			}

			return result;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {
	}

	@Override
	public boolean onClose() {
		// Clears the adapter filter and hides the footer; returning false lets the SearchView
		// clear and collapse itself as usual.
		try {
			highlightListAdapter.filterData(null);
			footerView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		try {
			if (query.length() > 0) {
				highlightListAdapter.filterData(query);
				footerView.setVisibility(View.GONE);
			} else {
				highlightListAdapter.filterData("");
				if (query.length() > 0) {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			if (newText.length() > 0) {
				highlightListAdapter.filterData(newText);
				footerView.setVisibility(View.GONE);
			} else {
				highlightListAdapter.filterData("");
				if (newText.length() > 0) {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the product categories for the resource mall id off the main thread and opens
	 * MenuActivity with the raw response text.
	 */
	public class ProductCatagoryBaskGroundTask extends AsyncTask<Void, Void, String> {
		Context ctx;
		String json_result;

		ProductCatagoryBaskGroundTask(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String json_url;
			String json_string;
			json_url = OnGoConstants.getProductCategories(ctx.getResources().getString(R.string.mall_id), ctx);
			BufferedReader bufferedReader;
			try {
				URL url = new URL(json_url);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				InputStream inputStream = httpURLConnection.getInputStream();
				// The body is read as ISO-8859-1, its lines rejoined with "\n" and the whole
				// trimmed.
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
				StringBuilder stringBuilder = new StringBuilder();
				while ((json_string = bufferedReader.readLine()) != null) {
					stringBuilder.append(json_string + "\n");
				}

				bufferedReader.close();
				inputStream.close();
				httpURLConnection.disconnect();
				return stringBuilder.toString().trim();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			json_result = result;
			// A null or empty body opens nothing, nor does one that arrives after the screen was left.
			if (json_result != null && !json_result.isEmpty() && isAdded()) {
				Intent intent = new Intent(mContext, MenuActivity.class);
				intent.putExtra("menuList", json_result);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefreshCompleted(String object) {

	}

	@Override
	public void singleCallBack(Object object, String requestedFor) {
		fromServer = true;
		getJobs = false;
		loadContent();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
		isScrollCompleted();
	}

	/**
	 * Pages when the grid is idle and its last visible row reaches the end, e.g. first 10 plus 8
	 * visible against 18 rows, and no load is already running.
	 */
	private void isScrollCompleted() {
		if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && currentFirstVisibleItem + currentVisibleItemCount >= totalItemCount && !isLoading) {
			isLoading = true;
			loadMore();
		}
	}

	public interface CartCount {
		public void changeCartCount(int size);
	}

	@Override
	public void toggleScreen(String refID, String refName, String type) {
	}
	
	/**
	 * Drops a decimal part that parses to zero: "499.00" becomes "499", "499.99" stays as it is,
	 * and a non-numeric part such as "12.ab" counts as zero, giving "12".
	 */
	private String getMRP(String mrp){
		String finalMrp = null;
		if(mrp!=null && mrp.contains(".")){
			String ext = mrp.substring(mrp.lastIndexOf(".")+1,mrp.length());
			int extInt =0;
			try{
				extInt =Integer.parseInt(ext);
			}catch(Exception e){
			}
			if(extInt!=0 )
			finalMrp = mrp;
			else
			finalMrp = mrp.substring(0,mrp.lastIndexOf("."));
		}else{
			finalMrp = mrp;
		}
		return finalMrp;
	}
	
	
	/**
	 * The parameter hides the field and is sorted in place; the host must be a HomeActivity for
	 * the title call.
	 */
	public void load3rdLevelProducts(ArrayList<String> jsonStrings ){
		((HomeActivity) getActivity()).settitle();
		pageNumber = jsonStrings.size() / 20;
		Collections.sort(jsonStrings, new ProductComparator("Popularity"));
		ArrayList<String> variant_excluded_list = new ArrayList<>();
		String job_type_name = null;
		for(int i = 0; i<jsonStrings.size();i++){
			String single_json= jsonStrings.get(i);
			try {
				JSONObject obj_new = new JSONObject(single_json);
				job_type_name = obj_new.getString("jobTypeName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// selectedCategoryName ends as the last row's jobTypeName, which later refreshes,
			// paging and clicks then use.
			selectedCategoryName = job_type_name;
			if(!job_type_name.equalsIgnoreCase("Variants")){
				variant_excluded_list.add(single_json);
			}
		}
		// The field takes the shown rows so the sort spinner and the refresh de-duplication work
		// on them.
		this.jsonStrings = variant_excluded_list;
		highlightListAdapter = new GridAdapter(mContext, variant_excluded_list, "Products", this);
		mProductsStaggGridView.setAdapter(highlightListAdapter);
		highlightListAdapter.notifyDataSetChanged();
		try {
			// Forwarding to the fragment's scroll methods lets this grid page through loadMore as
			// well.
			mProductsStaggGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					Log.i("a", "scrolling...");
					ProductsFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					ProductsFragment.this.onScrollStateChanged(view, scrollState);
					if (scrollState == SCROLL_STATE_IDLE) {
						Log.i("b", "scrolling stopped...");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		mRetryLayout.setVisibility(View.GONE);
		mNoProducts.setVisibility(View.GONE);

		pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
				R.color.app_theme_dark,
				R.color.color_accent);

		pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class
						.getSimpleName(), ProductsFragment.this, "Refresh", selectedCategoryName, 1).execute();
			}
		});
	}
	
	}
