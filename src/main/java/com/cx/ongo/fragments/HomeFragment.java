/*
 * Builds the home screen from several calls to the mall's web service: a banner carousel, optional
 * rows of featured products, a horizontal list of "By Products" subcategories and a two-column
 * grid of "ServiceRequest" subcategories. Product categories are read from the local database
 * through OnGoDaoImpl, and when none are stored they are fetched, saved and read back before
 * loading continues. The subcategory requests form a chain, because the service-request grid is
 * only requested from inside the By Products response handler. Every response arrives in a
 * WSResponnse callback that fills views looked up in onCreateView, so those fields must be set
 * before the first request goes out.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.Spacing.GridSpacingItemDecoration;
import com.cx.ongo.Spacing.SpacesItemDecoration;
import com.cx.ongo.adapters.BuyProductAdapter;
import com.cx.ongo.adapters.FeautreProductsAdapter;
import com.cx.ongo.adapters.ServiceRequestsAdapter;
import com.cx.ongo.bannerimages.BannerImagesViewHolder;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.BuyProdDTO;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.SerReqDTO;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Root of the inflated layout, returned from onCreateView and used for every findViewById.
     */
    View view;
    LinearLayout llAddViewPager;
    private LinearLayout layoutFetureProducts;
    /**
     * Reassigned for each featured row built; the response handler for a row receives its
     * RecyclerView as a parameter and does not read this field.
     */
    private RecyclerView featureProductsRecyclerView;
    private View featureProductsView;
    /**
     * Overwritten by every featured-products response, so it refers only to the adapter of the
     * last row answered.
     */
    private FeautreProductsAdapter fetureproductsAdapter;
    private RecyclerView rvbuyprod, rvservicereq;
    private BuyProductAdapter mBPAdapter;
    private ServiceRequestsAdapter mSerReqAdapter;
    /**
     * Private "OnGOPref" file, read here for STOREID and the featured-products flag.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private TextView tvGettingOffers;
    private CardView llinstallation, llrepair;
    TextView bp_no_data_tv, sr_bp_no_data_tv;
    Context mContext;
    OnGoDaoImpl mDaoImpl;
    /**
     * Categories read from the local database; the loaders pick entries by comparing Name
     * case-insensitively.
     */
    ArrayList<ProductCategories.ProdCateJobs> prodCateJobs;
    private ArrayList<BuyProdDTO> bplist;
    private ArrayList<SerReqDTO> sereqlist;
    private ArrayList<ProductSubCategories.ProdSubCateJobs> byProductsSubCates, serviceRequestSubCates;
    /**
     * Stays null until the banner response has been parsed, and is replaced by a new list on each
     * banner response.
     */
    private ArrayList<String> bannerImages;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        mDaoImpl = new OnGoDaoImpl(mContext);
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.getString(mContext, R.string.home));
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((HomeActivity) getActivity()).getSupportActionBar().setElevation(0);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        prodCateJobs = new ArrayList<ProductCategories.ProdCateJobs>();
        // Replaces the empty list created just above; when STOREID was never saved, the mall id is
        // passed for both arguments.
        prodCateJobs = mDaoImpl.getProductCategories(Utils.getMallId(mContext),
                mPreferences.getString("STOREID", Utils.getMallId(mContext)));

        byProductsSubCates = new ArrayList<ProductSubCategories.ProdSubCateJobs>();
        serviceRequestSubCates = new ArrayList<ProductSubCategories.ProdSubCateJobs>();

        layoutFetureProducts = (LinearLayout) view.findViewById(R.id.layout_fetureProducts);
        llAddViewPager = (LinearLayout) view.findViewById(R.id.llAddViewPager);
        rvbuyprod = (RecyclerView) view.findViewById(R.id.rvbuyprod);
        rvservicereq = (RecyclerView) view.findViewById(R.id.rvservicereq);
        bp_no_data_tv = (TextView) view.findViewById(R.id.bp_no_data_tv);
        // Both "no data" labels start hidden and are shown only when a subcategory response is
        // empty.
        bp_no_data_tv.setVisibility(View.GONE);
        sr_bp_no_data_tv = (TextView) view.findViewById(R.id.sr_bp_no_data_tv);
        sr_bp_no_data_tv.setVisibility(View.GONE);
        // Starts the category → By Products → service-request chain; the banner request below runs
        // alongside it, and the two may answer in either order.
        getByProducts();
        getBannerImages();
        // Splash stores whether the mall has featured products; only then is their row fetched.
        if (mPreferences.getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false)) {
            getFetureProductsApi();
        }
        // Only warns the user: the requests above have already been issued whether or not a
        // network is available.
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toast(mContext.getResources().getString(R.string.network_not_available), mContext);
        }
        return view;

    }

    /**
     * Requests banner image URLs for the mall and, when at least one comes back, adds a banner
     * pager to llAddViewPager.
     */
    private void getBannerImages() {
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "Banner Images");
        params.put("mallId", Utils.getMallId(mContext));
        ws.invokeWebService(params, "", new WSResponnse() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                // Only a non-empty body is parsed here; isSuccess is not checked in this handler.
                if (!response.isEmpty()) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // getJSONArray throws JSONException when "jobs" is missing; that is caught
                        // below and no banner is added.
                        JSONArray jArray = jobj.getJSONArray("jobs");
                        bannerImages = new ArrayList<String>();
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                // Entries without Image_URL are skipped; for example, three jobs
                                // of which two have the key yield a two-image banner.
                                if (jArray.getJSONObject(i).has("Image_URL")) {
                                    bannerImages.add(jArray.getJSONObject(i)
                                            .getString("Image_URL"));
                                }
                            }
                            if (bannerImages.size() > 0) {
                                loadViewPages(bannerImages);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Issues one subcategory request for each category named "By Products"; with no stored
     * categories it fetches them from the server, whose handler calls this method again. If
     * nothing matches, no request is made, and the service-request grid, which is requested from
     * that response, is not loaded either.
     */
    private void getByProducts() {
        if (prodCateJobs != null && prodCateJobs.size() > 0) {
            for (int i = 0; i < prodCateJobs.size(); i++) {
                if (prodCateJobs.get(i).Name.equalsIgnoreCase("By Products")) {
                    getByProductsFromServer(prodCateJobs.get(i).id);
                }
            }
        } else {
            getproductcategoriesfromserver();
        }

    }

    /**
     * Called only when the featured flag is set; asks for the mall's featured campaigns and builds
     * one titled row per campaign.
     */
    private void getFetureProductsApi() {

        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "Featured Products");
        params.put("mallId", Utils.getMallId(mContext));

        ws.invokeWebService(params, "", new WSResponnse() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    if (response.isEmpty()) {
                        Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
                    } else {

                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);

                            JSONArray jobsArray = jobj.getJSONArray("jobs");
                            // The container is made visible only when at least one campaign is
                            // returned.
                            if (jobsArray.length() > 0) {
                                List<String> campaign_JobsList = new ArrayList<String>();
                                List<String> job_nameList = new ArrayList<String>();
                                layoutFetureProducts.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jobsArray.length(); i++) {

                                    JSONObject jsonObject = jobsArray.getJSONObject(i);
                                    String job_name = "", campaign_Jobs = "";
                                    // Names and Campaign_Jobs values go into separate lists that
                                    // are later read by the same index, so they line up only when
                                    // every job carries both keys.
                                    if (jsonObject.has("Name")) {
                                        job_name = jsonObject.getString("Name");
                                        job_nameList.add(job_name);
                                    }
                                    if (jsonObject.has("Campaign_Jobs")) {
                                        campaign_Jobs = jsonObject.getString("Campaign_Jobs");
                                        campaign_JobsList.add(campaign_Jobs);
                                    }
                                }
                                // Rows are built starting from index 0.
                                getPrefferedJobsApi(job_nameList, campaign_JobsList, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        });
    }

    /**
     * Adds one row per call and recurses with position + 1 until position reaches
     * campaign_jobs.size(); for three campaigns, rows 0, 1 and 2 are added in that order and three
     * product requests are sent. job_nameList must be at least as long as campaign_jobs, or
     * get(position) throws.
     */
    private void getPrefferedJobsApi(final List<String> job_nameList, final List<String> campaign_jobs, int position) {
        if (position < campaign_jobs.size()) {
            // Inflated without a parent; the view is attached to layoutFetureProducts below.
            featureProductsView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_fetureproducts, null);
            tvGettingOffers = (TextView) featureProductsView.findViewById(R.id.tvGettingOffers);
            featureProductsRecyclerView = (RecyclerView) featureProductsView.findViewById(R.id.recyclerview_feture_products);
            featureProductsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            tvGettingOffers.setText(job_nameList.get(position));
            // The request is only sent here and answered later, so the row is added to the layout
            // before its products arrive.
            setCampaignJobs(campaign_jobs.get(position), featureProductsRecyclerView);
            layoutFetureProducts.addView(featureProductsView);
            getPrefferedJobsApi(job_nameList, campaign_jobs, position + 1);

        }
    }

    /**
     * Requests the products of one campaign, sent under the PrefferedJobs parameter rather than a
     * type, and sets them as the adapter of the given row.
     */
    private void setCampaignJobs(final String campaign_job, final RecyclerView view) {
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("PrefferedJobs", campaign_job);
        params.put("mallId", Utils.getMallId(mContext));

        ws.invokeWebService(params, "", new WSResponnse() {


            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    if (response.isEmpty()) {
                        Utils.toast(mContext.getResources().getString(R.string.no_response_frm_srvr), mContext);
                    } else {
                        JSONObject jobj;

                        try {
                            jobj = new JSONObject(response);

                            JSONArray jobs = jobj.getJSONArray("jobs");
                            // Each pass builds an adapter over the whole array, so the row ends
                            // with one adapter showing every job; an empty array skips the loop
                            // and leaves the row without an adapter.
                            for (int i = 0; i < jobs.length(); i++) {
                                if (jobs == null || jobs.length() == 0) {
                                    return;
                                } else {
                                    fetureproductsAdapter = new FeautreProductsAdapter(mContext, jobs);
                                    view.setAdapter(fetureproductsAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Fetches the mall's product categories, stores each one through OnGoDaoImpl and then resumes
     * getByProducts with the stored list.
     */
    private void getproductcategoriesfromserver() {
        final WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "ProductCategories");
        params.put("mallId", Utils.getMallId(mContext));
        String url = "";
        ws.invokeWebService(params, url, new WSResponnse() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    JSONObject jobj;
                    try {
                        // An empty or malformed body throws JSONException here, which is caught
                        // below, and the chain stops.
                        jobj = new JSONObject(response);
                        JSONArray jArray = jobj.getJSONArray("jobs");
                        if (jArray.length() > 0) {
                            // The body is parsed twice: org.json only checks that "jobs" is
                            // non-empty, and Gson builds the typed objects that are saved.
                            Gson gson = new Gson();
                            ProductCategories productCategories = gson.
                                    fromJson(response, ProductCategories.class);
                            if (productCategories.jobs.size() > 0) {
                                for (int i = 0; i < productCategories.jobs.size(); i++) {
                                    mDaoImpl.addProductCategories(productCategories.jobs.get(i));
                                }
                                // Read back with the same mall and store filter as onCreateView,
                                // so the rest of the chain sees categories exactly as the database
                                // returns them.
                                prodCateJobs = mDaoImpl.getProductCategories(Utils.getMallId(mContext),
                                        mPreferences.getString("STOREID", Utils.getMallId(mContext)));
                                // Re-enters getByProducts, which now finds stored categories and
                                // asks for the By Products subcategories.
                                getByProducts();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Requests the subcategories whose MasterCategory is the given category id and shows them in
     * the horizontal By Products list.
     */
    private void getByProductsFromServer(final String id) {
        final WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "PSubCategories");
        params.put("mallId", Utils.getMallId(mContext));
        params.put("refTypeProperty", "MasterCategory");
        params.put("refId", id);
        String url = "";
        ws.invokeWebService(params, url, new WSResponnse() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    if (!response.isEmpty()) {
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);
                            JSONArray jArray = jobj.getJSONArray("jobs");
                            if (jArray.length() > 0) {
                                // The adapter also receives the parent category id.
                                mBPAdapter = new BuyProductAdapter(mContext, jArray, id);
                                int spacingInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.staggered_margin);
                                rvbuyprod.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                                rvbuyprod.setLayoutManager(mLayoutManager);
                                rvbuyprod.setItemAnimator(new DefaultItemAnimator());
                                rvbuyprod.setAdapter(mBPAdapter);
                                // The service-request grid is requested after this response in the
                                // data, no-data and empty-body branches; a JSONException skips it.
                                getServiceRequest();
                            } else {
                                // No subcategories: the label replaces the list.
                                bp_no_data_tv.setVisibility(View.VISIBLE);
                                rvbuyprod.setVisibility(View.GONE);
                                getServiceRequest();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bp_no_data_tv.setVisibility(View.VISIBLE);
                        rvbuyprod.setVisibility(View.GONE);
                        getServiceRequest();
                    }
                }

            }
        });

    }

    /**
     * Same lookup as getByProducts but for categories named "ServiceRequest"; with no stored
     * categories it does nothing.
     */
    private void getServiceRequest() {
        if (prodCateJobs != null && prodCateJobs.size() > 0) {
            for (int i = 0; i < prodCateJobs.size(); i++) {
                if (prodCateJobs.get(i).Name.equalsIgnoreCase("ServiceRequest")) {
                    getserviceRequestFromServer(prodCateJobs.get(i).id);
                }
            }
        }
    }

    /**
     * Requests the subcategories of the ServiceRequest category and shows them in a two-column
     * grid, or the no-data label when there are none.
     */
    private void getserviceRequestFromServer(final String id) {
        final WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "PSubCategories");
        params.put("mallId", Utils.getMallId(mContext));
        params.put("refTypeProperty", "MasterCategory");
        params.put("refId", id);
        String url = "";
        ws.invokeWebService(params, url, new WSResponnse() {

            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    if (!response.isEmpty()) {
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(response);
                            JSONArray jArray = jobj.getJSONArray("jobs");
                            if (jArray.length() > 0) {
                                // Receives bannerImages as it stands at this moment, which is null
                                // if the banner response has not yet been parsed.
                                mSerReqAdapter = new ServiceRequestsAdapter(mContext, jArray, id, bannerImages);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
                                        mContext, 2);
                                // The decoration is built with the same 2 as the grid's column
                                // count.
                                rvservicereq.addItemDecoration(new GridSpacingItemDecoration(2, 50, false));
                                rvservicereq.setLayoutManager(mLayoutManager);
                                rvservicereq.setItemAnimator(new DefaultItemAnimator());
                                rvservicereq.setAdapter(mSerReqAdapter);
                            } else {
                                sr_bp_no_data_tv.setVisibility(View.VISIBLE);
                                rvservicereq.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body is treated like an empty "jobs" array.
                        sr_bp_no_data_tv.setVisibility(View.VISIBLE);
                        rvservicereq.setVisibility(View.GONE);
                    }

                }

            }
        });

    }

    /**
     * Wraps the URL list in a BannerImagesViewHolder and appends its view to llAddViewPager; each
     * call adds another banner view.
     */
    private void loadViewPages(ArrayList<String> bannerImagesArrayFilterd) {
        View bannerView = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_banner_images, null);
        BannerImagesViewHolder bannerImagesViewHolder =
                new BannerImagesViewHolder(mContext, bannerView, bannerImagesArrayFilterd);
        llAddViewPager.addView(bannerImagesViewHolder.bannerView);
    }
}
