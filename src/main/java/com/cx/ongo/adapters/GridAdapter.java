/*
 * Binds one of several row kinds (Products, InfoProducts, OffersShare, Offers, Campaigns,
 * Services, Gallery or OrdersFragment) to list or grid rows. The type string given at construction
 * picks the data source, layout, bindings and click target. Product, offer, campaign and order
 * rows are raw JSON strings whose fields getName reads on every bind, while services and gallery
 * rows come from typed lists. Product rows read their favourite and cart state from the local
 * database through OnGoDaoImpl on each bind and write it back on taps, reporting cart count
 * changes to the hosting context. Product lists keep an unfiltered master copy; filterData (a text
 * search on names) and ProductFilter (a sub-category match) refill the shown list from it in
 * place, then call notifyDataSetChanged.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.DialogInfoActivity;
import com.cx.ongo.OrderDetailsActivity;
import com.cx.ongo.RatingSerReqActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.AlbumsFragment;
import com.cx.ongo.fragments.InfoFragment;
import com.cx.ongo.fragments.NotificationsFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Extends BaseAdapter for the row callbacks and implements Filterable so a host can get a
 * ProductFilter; types other than Products and InfoProducts get no filter.
 */
public class GridAdapter extends BaseAdapter implements Filterable {

    /**
     * For Products and InfoProducts this is the same list object as jsonStrings, not a copy, so
     * when filterData or ProductFilter clear and refill it, getCount and getView see the filtered
     * rows.
     */
    public ArrayList<String> origProductsList;
    /**
     * refProductsList is the unfiltered master copy that every search and filter starts from;
     * filterProductsList holds the list the last ProductFilter run published.
     */
    public ArrayList<String> refProductsList, filterProductsList;
    /**
     * Receives row taps through onListItemClick; the OrdersFragment type never assigns it, and its
     * rows use their own listeners instead.
     */
    protected OnItemClick staggeredClick;
    private Context mContext;
    /**
     * Holds the list passed to the constructor, cast without copying, so clearing or adding here
     * also changes the caller's list.
     */
    private ArrayList<String> jsonStrings;
    /**
     * Selects every branch below; all comparisons ignore case, so "products" and "Products" behave
     * alike.
     */
    private String type;
    private ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs;
    private ArrayList<Attachments> attachments;
    private ImageLoader mImageLoader;
    private Gson gson;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    /**
     * Loaded once at construction; while it or its currencyType is null, product prices are hidden
     * and order totals use the R.string.Rs text.
     */
    private Mall.MallJob particularMall;
    /**
     * Set from Utils.isWidgetVisible for "Rating"; when it is null, offer rows hide the rating
     * circle.
     */
    private Widgets ratingWidget;
    /**
     * The hosting context itself, cast in the first constructor; changeProdCart reports +1 or -1
     * to it on each cart toggle.
     */
    private ProductsFragment.CartCount cartCount;
    /**
     * Formats average offer ratings to two decimals before roundFloat splits them at the ".".
     */
    private DecimalFormat df;

    /**
     * The type decides how mObject and fragment are cast. Products, InfoProducts, OffersShare,
     * Campaigns, Offers and OrdersFragment take a list of JSON strings, Services a list of
     * ServiceCateJobs and Gallery a list of Attachments. A fragment of the wrong class throws
     * ClassCastException here. The context must implement ProductsFragment.CartCount for every
     * type, since that cast runs before any type check.
     */
    @SuppressWarnings("unchecked")
    public GridAdapter(Context context, Object mObject, String type, Object fragment) {
        mContext = context;
        this.type = type;
        mImageLoader = new ImageLoader(mContext);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();
        cartCount = (ProductsFragment.CartCount) mContext;
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        ratingWidget = Utils.isWidgetVisible(mWidgets, "Rating", mContext);
        //language setup
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
        // Forcing "." as the decimal separator keeps df output splittable by roundFloat and
        // readable by Float.parseFloat for any language saved under selectedLanguage. The grouping
        // separator is set too, but the pattern below has no grouping, so it is not printed.
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        // "0.00" always prints two decimals and the integer part: 3.5 becomes "3.50", 0.5 "0.50".
        df = new DecimalFormat("0.00", otherSymbols);


        // Products and InfoProducts differ only in which fragment receives taps; both also set up
        // the three product lists used by filtering.
        if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
            jsonStrings = (ArrayList<String>) mObject;
            if (type.equalsIgnoreCase("Products")) {
                staggeredClick = (ProductsFragment) fragment;
            } else if (type.equalsIgnoreCase("InfoProducts")) {
                staggeredClick = (InfoFragment) fragment;
                Log.e("test", "/////// in the prod display");
            }
            // Parses every item once at construction through getName; an item that is not valid
            // JSON makes getName throw out of the constructor, because its parse runs outside its
            // try.
            for (int i = 0; i < jsonStrings.size(); i++) {
                Log.e("test", "///////// data " + type + "   " + getName("id", jsonStrings.get(i)));
            }
            // The first assignment aliases, the next two copy. With three items, a filter that
            // keeps one leaves jsonStrings with one item while refProductsList still holds three
            // for the next search.
            origProductsList = jsonStrings;
            refProductsList = new ArrayList<String>(jsonStrings);
            filterProductsList = new ArrayList<String>(jsonStrings);
        } else if (type.equalsIgnoreCase("OffersShare")) {
            // OffersShare and the Campaigns/Offers branch below store their data the same way;
            // they differ only later, in getView.
            jsonStrings = (ArrayList<String>) mObject;
            staggeredClick = (NotificationsFragment) fragment;
        } else if (type.equalsIgnoreCase("Campaigns") || type.equalsIgnoreCase("Offers")) {
            jsonStrings = (ArrayList<String>) mObject;
            staggeredClick = (NotificationsFragment) fragment;
        } else if (type.equalsIgnoreCase("Services")) {
            serviceCateJobs = (ArrayList<ServiceCategories.ServiceCateJobs>) mObject;
            staggeredClick = (ProductsFragment) fragment;
        } else if (type.equalsIgnoreCase("Gallery")) {
            attachments = (ArrayList<Attachments>) mObject;
            staggeredClick = (AlbumsFragment) fragment;
        } else if (type.equalsIgnoreCase("OrdersFragment")) {
            // No fragment is cast here, so staggeredClick stays null for orders.
            jsonStrings = (ArrayList<String>) mObject;
        }
        notifyDataSetChanged();
    }

    /**
     * Sets up only the database, preferences, mall and rating helpers. type, the data lists,
     * cartCount and df stay null, so getView and getItem need the full constructor.
     */
    public GridAdapter(Context context) {
        mContext = context;
        mImageLoader = new ImageLoader(mContext);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(context);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        ratingWidget = Utils.isWidgetVisible(mWidgets, "Rating", mContext);
    }

    /**
     * Empties the given list and refills it from a HashSet, so the same list object comes back
     * with each distinct string once, in the set's order rather than the original one:
     * ["b","a","b"] becomes two items in either order. Strings compare by content, so two JSON
     * texts for one product that differ in key order or spacing both stay.
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> arraylist) {
        HashSet<String> hs = new HashSet<String>();
        hs.addAll(arraylist);
        arraylist.clear();
        arraylist.addAll(hs);
        return arraylist;
    }

    /**
     * Appends and then deduplicates, so adding a JSON string already present leaves the count
     * unchanged and may reorder rows. It then re-aliases origProductsList and rebuilds both copies
     * from the result, dropping any active search or filter. It expects jsonStrings to be set,
     * which only the JSON-list types do.
     */
    public void addnewitem(String item) {
        jsonStrings.add(item);
        jsonStrings = removeDuplicates(jsonStrings);
        origProductsList = jsonStrings;
        refProductsList = new ArrayList<String>(jsonStrings);
        filterProductsList = new ArrayList<String>(jsonStrings);
        notifyDataSetChanged();
    }


    /**
     * Services and Gallery count their typed lists; every other type counts jsonStrings, giving 0
     * while it is null.
     */
    @Override
    public int getCount() {
        int count = 0;
        try {
            if (type.equalsIgnoreCase("Services")) {
                count = serviceCateJobs.size();
            } else if (type.equalsIgnoreCase("Gallery")) {
                count = attachments.size();
            } else {
                if (jsonStrings != null) {
                    Log.e("test", "//// count" + jsonStrings.size());
                    count = jsonStrings.size();
                }

            }
        } catch (Exception e) {
            Log.e("TAG Update", "getCount: " + e.getLocalizedMessage());
            // Any exception, such as a Services or Gallery adapter built with a null list, reports
            // 10 rows.
            count = 10;
        }
        return count;
    }

    /**
     * Reads one top-level field of a JSON object as text, returning "" when the field is null,
     * empty or not readable as text. Every call parses the whole string again, so getView parses
     * each row several times per bind.
     */
    public String getName(String key, String json) {
        Type hashMapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // Gson reads untyped objects into maps with String, Double, List or nested map values.
        // This parse sits outside both try blocks, so malformed JSON throws to the caller; a null
        // or empty string gives a null map, which the catches below turn into "".
        HashMap<String, Object> prodHashMap = gson.fromJson(json, hashMapType);

        String name = "";
        try {
            try {
                if (key.equals("id")) {
                    // Gson turns every untyped JSON number into a Double, so {"id":42} gives
                    // "42.0". A missing id gives the text "null", since concatenating a null
                    // Double prints that; an id stored as a JSON string fails the cast and ends as
                    // "".
                    name = "" + (Double) prodHashMap.get(key);

                } else {
                    // Works for string values; numbers, booleans and arrays fail this cast and
                    // fall to the catches below.
                    name = (String) prodHashMap.get(key);

                }
                // Turns a missing field into "" so callers can call string methods on the result.
                if (name == null || name.equals("")) {
                    name = "";
                }
            } catch (ClassCastException e) {
                // Array fields yield their first element: {"Image_URL":["a.jpg","b.jpg"]} gives
                // "a.jpg". If the value is not a list either, or the array is empty, this line
                // throws again. The sibling catch cannot see that, so the outer try turns it into
                // "".
                name = ((ArrayList<String>) prodHashMap.get(key)).get(0);
            } catch (Exception e) {
                name = "";
            }
        } catch (Exception e) {
            name = "";
        }

        return name;
    }

    /**
     * Products, InfoProducts and OffersShare return the id text from getName; Campaigns, Offers
     * and OrdersFragment return the raw JSON string.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;

        try {
            Log.e("test", "//// " + getName("id", jsonStrings.get(position)));
            if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
                Log.e("test", "//// " + getName("id", jsonStrings.get(position)));
                object = getName("id", jsonStrings.get(position));
            } else if (type.equalsIgnoreCase("Campaigns") || type.equalsIgnoreCase("Offers")) {
                object = jsonStrings.get(position);
            } else if (type.equalsIgnoreCase("OffersShare")) {
                object = getName("id", jsonStrings.get(position));
            } else if (type.equalsIgnoreCase("Services")) {
                object = serviceCateJobs.get(position).id;
            } else if (type.equalsIgnoreCase("Gallery")) {
                object = attachments.get(position);
            } else if (type.equalsIgnoreCase("OrdersFragment")) {
                object = jsonStrings.get(position);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; an out-of-range position or unparsable JSON
            // still throws.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Clears the caller's list in place. For products refProductsList keeps its items, so a later
     * empty search through filterData brings them back.
     */
    public void removeAll() {
        if (jsonStrings != null && jsonStrings.size() > 0) {
            jsonStrings.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Row ids are positions, so they change when filtering or removeDuplicates reorders rows.
     */
    @Override
    public long getItemId(int position) {
        Log.e("test", "///// " + position);
        return position;
    }

    /**
     * Reads the row's fields first, then inflates or reuses a per-type layout through a ViewHolder
     * tag, then binds values and listeners for that type. Each click listener captures position
     * and reads jsonStrings at tap time, so a tap after the list changes acts on whatever item
     * then sits at that index.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String prodName = null;
        String mrp = null;
        String buyOnlineLink = null;
        String discAmount = null;
        String imageURL = "";


        // Data is read before inflation because the branches below need it; for JSON types these
        // reads run on every bind.
        if (type.equalsIgnoreCase("Services")) {
            prodName = serviceCateJobs.get(position).Name;
            imageURL = serviceCateJobs.get(position).Image_URL;
        } else {
            Log.e("test", "///////// prod Name before null");
            if (jsonStrings != null) {
                prodName = getName("Name", jsonStrings.get(position));
                Log.e("test", "///////// prod Name " + prodName);

                if (type.equalsIgnoreCase("Campaigns")) {
                    // Campaign rows reuse mrp for the createdOn text, which shows as the
                    // description line instead of a price.
                    imageURL = getName("Campaign_Images", jsonStrings.get(position));
                    mrp = getName("createdOn", jsonStrings.get(position));
                } else {
                    mrp = getName("MRP", jsonStrings.get(position));
                    buyOnlineLink = getName("BuyOnlineLink", jsonStrings.get(position));
                    discAmount = getName("DiscountAmount", jsonStrings.get(position));
                    // Prefers the large image and falls back to Image_URL when the large one is
                    // missing or empty.
                    imageURL = getName("Large_Image_URL", jsonStrings.get(position));
                    if (imageURL == null || imageURL.isEmpty()) {
                        imageURL = getName("Image_URL", jsonStrings.get(position));
                    }
                }
            }
        }


        // A fresh holder is made on each call but is kept only when a new view is inflated; a
        // recycled view swaps in the holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Each type has its own layout and fills only the holder fields that layout has; the
            // rest stay null.
            if (type.equalsIgnoreCase("OrdersFragment")) {
                convertView = inflater.inflate(R.layout.orders_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.orderTitle);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.orderPlacedOn);
                holder.orderPlacedtime = (TextView) convertView.findViewById(R.id.orderPlacedtime);
                holder.expireText = (TextView) convertView.findViewById(R.id.orderTotal);
                holder.orderAddress = (TextView) convertView.findViewById(R.id.orderAddress);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvSerFB = (TextView) convertView.findViewById(R.id.tvSerFB);
                holder.lvreview = (LinearLayout) convertView.findViewById(R.id.lvreview);
                holder.tvinvoice = (TextView) convertView.findViewById(R.id.tvinvoice);
                holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
                holder.lvAgentName = (LinearLayout) convertView.findViewById(R.id.lvAgentName);
                holder.lvpasscode = (LinearLayout) convertView.findViewById(R.id.lvPasscode);
                holder.orderAgentName = (TextView) convertView.findViewById(R.id.orderAgentName);
                holder.passcode = (TextView) convertView.findViewById(R.id.orderPasscode);
                holder.offerRate = (TextView) convertView.findViewById(R.id.OrderStatus);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("OffersShare")) {
                // OffersShare and Offers inflate the same layout and fill the same holder fields.
                convertView = inflater.inflate(R.layout.offers_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.offers_pic);
                holder.offerFavImage = (ImageView) convertView.findViewById(R.id.offers_fav);
                holder.titleText = (TextView) convertView.findViewById(R.id.offer_title);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.offer_description);
                holder.expireText = (TextView) convertView.findViewById(R.id.offer_expiredon);
                holder.offerRate = (TextView) convertView.findViewById(R.id.offers_rate);
                holder.offerReviewCircleLayout = (RelativeLayout) convertView.findViewById(R.id.offer_review_circle_layout);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("Offers")) {
                convertView = inflater.inflate(R.layout.offers_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.offers_pic);
                holder.offerFavImage = (ImageView) convertView.findViewById(R.id.offers_fav);
                holder.titleText = (TextView) convertView.findViewById(R.id.offer_title);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.offer_description);
                holder.expireText = (TextView) convertView.findViewById(R.id.offer_expiredon);
                holder.offerRate = (TextView) convertView.findViewById(R.id.offers_rate);
                holder.offerReviewCircleLayout = (RelativeLayout) convertView.findViewById(R.id.offer_review_circle_layout);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("Gallery")) {
                Log.e("test", "/////// in the prod display in get view");
                // Gallery rows hold only an image.
                convertView = inflater.inflate(R.layout.album_image_layout, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.imgAlbumItem);
                convertView.setTag(holder);
            } else {
                Log.e("test", "/////// in the prod display in get view");
                // Products, InfoProducts, Campaigns and Services share this layout.
                convertView = inflater.inflate(R.layout.staggered_new_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.stagg_grid_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.stag_prod_name);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.stag_prod_cost);
                holder.actualPrice = (TextView) convertView.findViewById(R.id.stag_prod_actual_cost);
                holder.favIcon = (ImageView) convertView.findViewById(R.id.favIcon);
                holder.staggAddtoCart = (TextView) convertView.findViewById(R.id.stagg_add_to_cart);
                holder.llAddCartButton = (LinearLayout) convertView.findViewById(R.id.llAddCartButton);
                holder.llPrice = (LinearLayout) convertView.findViewById(R.id.llPrice);
                // These visibilities are set only on inflation; a recycled view keeps them, which
                // holds because one adapter serves one type.
                if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                    holder.actualPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                    holder.actualPrice.setVisibility(View.GONE);
                    convertView.findViewById(R.id.stag_prod_linear).setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            }
        } else {
            // Reusing the tagged holder avoids repeated findViewById calls.
            holder = (ViewHolder) convertView.getTag();
        }

        if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
            // A non-empty URL shows the image and the line under it. Otherwise the string resource
            // default_image_in_products decides between loading the empty URL through
            // Utils.loadImage and hiding both views.
            if (imageURL != null && !imageURL.equalsIgnoreCase("")) {
                holder.thumbImage.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.stagg_line_view).setVisibility(View.VISIBLE);
                Utils.loadImage(holder.thumbImage, imageURL, mContext);
            } else {
                if (mContext.getResources().getString(R.string.default_image_in_products).equalsIgnoreCase("true")) {
                    Utils.loadImage(holder.thumbImage, imageURL, mContext);
                } else {
                    holder.thumbImage.setVisibility(View.GONE);
                    convertView.findViewById(R.id.stagg_line_view).setVisibility(View.GONE);
                }
            }
            holder.titleText.setText(prodName);
            // The text "Description" in MRP counts as no price, like a missing one.
            if (Utils.isNotNull(mrp) && !mrp.equals("Description")) {
                holder.llPrice.setVisibility(View.VISIBLE);
                if (particularMall != null && particularMall.currencyType != null) {
                    // The shown price is the MRP after DiscountAmount, and the struck-through one
                    // is the formatted MRP; both get the mall's currency symbol.
                    String discountedPrice = Utils.rupeeFormat(Utils.getMRPAfterDisc(mrp, discAmount, null));
                    String actualPrice = Utils.rupeeFormat(getMRP(mrp));
                    holder.descriptionText.setText(Utils.getCurrency(particularMall.currencyType) + discountedPrice);
                    holder.actualPrice.setText(Utils.getCurrency(particularMall.currencyType) + actualPrice);
                    holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    // Equal formatted texts mean the discount changed nothing visible, so the
                    // struck-through copy is hidden.
                    if (discountedPrice.equalsIgnoreCase(actualPrice))
                        holder.actualPrice.setVisibility(View.GONE);
                    else
                        holder.actualPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.actualPrice.setVisibility(View.GONE);
                }
            } else {
                holder.descriptionText.setVisibility(View.GONE);
                holder.actualPrice.setVisibility(View.GONE);
                holder.llPrice.setVisibility(View.GONE);
            }

            //font style
            Utils.setFont(holder.titleText, Utils.roboto, "TextView");
            Utils.setFont(holder.descriptionText, Utils.roboto_light, "TextView");
            Utils.setFont(holder.actualPrice, Utils.roboto_light, "TextView");
            Utils.setFont(holder.staggAddtoCart, Utils.roboto, "TextView");

            if (Utils.isNotNull(mrp) && !mrp.equals("Description")) {
                // Priced products get ADD or ADDED, and the others a store link or a quote
                // request, as setProductCart decides from the flags.
                setProductCart(holder.llAddCartButton, getName("ItemCode", jsonStrings.get(position)), true, Utils.isNotNull(buyOnlineLink));
            } else {
                // Hides the price row again for rows without a price, matching the branch above.
                holder.llPrice.setVisibility(View.GONE);
                setProductCart(holder.llAddCartButton, getName("ItemCode", jsonStrings.get(position)), false, Utils.isNotNull(buyOnlineLink));
            }
            // Favourite state comes from the database on each bind, so changes made elsewhere show
            // after the next refresh.
            if (mDaoImpl.isFavourite(getName("id", jsonStrings.get(position)), "TABLE_PRODUCTS")) {
                holder.favIcon.setImageResource(R.drawable.heart);
            } else {
                holder.favIcon.setImageResource(R.drawable.mt_heart);
            }

            // The isCartVisible preference hides or shows the cart button on every product row.
            if (!mPreferences.getBoolean("isCartVisible", false)) {
                holder.llAddCartButton.setVisibility(View.GONE);
            } else {
                holder.llAddCartButton.setVisibility(View.VISIBLE);
            }

            // Copies into final locals so the anonymous listeners can capture them.
            final String finalMrp = mrp;
            final String finalBuyOnlineLink = buyOnlineLink;
            final String finalProdName = prodName;
            try {
                holder.llAddCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cart state is checked again at tap time inside changeProdCart, from the
                        // database rather than from the label shown.
                        changeProdCart((LinearLayout) v, getName("ItemCode", jsonStrings.get(position)), Utils.isNotNull(finalMrp), Utils.isNotNull(finalBuyOnlineLink), finalBuyOnlineLink, finalProdName);
                    }
                });
                holder.favIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("test", ">>>>>>> clicked");
                        // Reads ItemCode and id with the DAO's getName, not this class's, before
                        // toggling the favourite.
                        String prodItemCode = mDaoImpl.getName("ItemCode", jsonStrings.get(position));
                        String finalProdJobid = mDaoImpl.getName("id", jsonStrings.get(position));
                        favouriteExploreRetailProduct((ImageView) v, finalProdJobid, prodItemCode);
                    }
                });
            } catch (Exception e) {
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Products report the id text from getName, such as "42.0", together with the
                    // position.
                    staggeredClick.onListItemClick(getName("id", jsonStrings.get(position)), position);
                }
            });
        } else if (type.equalsIgnoreCase("OffersShare")) {

            // OffersShare rows show the offer with its ExpiredOn date and a heart that only
            // reflects state; unlike Offers, they set no listener on the heart.
            Utils.loadImage(holder.thumbImage, imageURL, mContext);
            holder.titleText.setText(prodName);
            holder.descriptionText.setText(getName("Description", jsonStrings.get(position)));
            // OffersShare reads the ExpiredOn field, while Offers reads "Valid till".
            holder.expireText.setText("Valid till " + getName("ExpiredOn", jsonStrings.get(position)));
            if (ratingWidget != null) {
                String offerRating = getName("overallRating", jsonStrings.get(position));
                // overallRating only decides whether the circle is shown; "0.0", "" or a missing
                // field hide it. The number shown comes from getOfferRating, which averages the
                // locally stored reviews and is queried again for each check below.
                if (offerRating != null && !offerRating.equalsIgnoreCase("0.0") && !offerRating.equalsIgnoreCase("")) {
                    if (Float.isNaN(getOfferRating(getName("id", jsonStrings.get(position)))) || Float.isInfinite(getOfferRating(getName("id", jsonStrings.get(position))))) {
                        holder.offerRate.setVisibility(View.INVISIBLE);
                    } else {
                        holder.offerReviewCircleLayout.setVisibility(View.VISIBLE);
                        holder.offerRate.setText("" + getOfferRating(getName("id", jsonStrings.get(position))));
                    }
                } else {
                    holder.offerReviewCircleLayout.setVisibility(View.GONE);
                }
            } else {
                holder.offerReviewCircleLayout.setVisibility(View.GONE);
            }
            // Font Style
            Utils.setFont(holder.descriptionText, Utils.roboto, "TextView");
            Utils.setFont(holder.expireText, Utils.roboto, "TextView");
            Utils.setFont(holder.offerRate, Utils.roboto, "TextView");

            setOfferFavourite(holder.offerFavImage, getName("id", jsonStrings.get(position)));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staggeredClick.onListItemClick(getName("id", jsonStrings.get(position)), position);
                }
            });
        } else if (type.equalsIgnoreCase("Offers")) {

            // Same binding as OffersShare except for the "Valid till" field and a heart that
            // toggles the favourite on tap.
            Utils.loadImage(holder.thumbImage, imageURL, mContext);
            holder.titleText.setText(prodName);
            holder.descriptionText.setText(getName("Description", jsonStrings.get(position)));
            holder.expireText.setText("Valid till " + getName("Valid till", jsonStrings.get(position)));
            if (ratingWidget != null) {
                String offerRating = getName("overallRating", jsonStrings.get(position));
                if (offerRating != null && !offerRating.equalsIgnoreCase("0.0") && !offerRating.equalsIgnoreCase("")) {
                    if (Float.isNaN(getOfferRating(getName("id", jsonStrings.get(position)))) || Float.isInfinite(getOfferRating(getName("id", jsonStrings.get(position))))) {
                        holder.offerRate.setVisibility(View.INVISIBLE);
                    } else {
                        holder.offerReviewCircleLayout.setVisibility(View.VISIBLE);
                        holder.offerRate.setText("" + getOfferRating(getName("id", jsonStrings.get(position))));
                    }
                } else {
                    holder.offerReviewCircleLayout.setVisibility(View.GONE);
                }
            } else {
                holder.offerReviewCircleLayout.setVisibility(View.GONE);
            }
            //Font Style
            Utils.setFont(holder.descriptionText, Utils.roboto, "TextView");
            Utils.setFont(holder.orderPlacedtime, Utils.roboto, "TextView");
            Utils.setFont(holder.expireText, Utils.roboto, "TextView");
            Utils.setFont(holder.offerRate, Utils.roboto, "TextView");


            setOfferFavourite(holder.offerFavImage, getName("id", jsonStrings.get(position)));
            // Toggles the favourite in both the database and the preferences through
            // changeOfferFavourite.
            holder.offerFavImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeOfferFavourite((ImageView) v, getName("id", jsonStrings.get(position)));
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers report the id text with the position.
                    staggeredClick.onListItemClick(getName("id", jsonStrings.get(position)), position);
                }
            });
        } else if (type.equalsIgnoreCase("Campaigns")) {

            // Both branches call Utils.loadImage, the second with an empty URL.
            if (imageURL != null && !imageURL.equalsIgnoreCase("")) {
                Utils.loadImage(holder.thumbImage, imageURL, mContext);
            } else {
                Utils.loadImage(holder.thumbImage, "", mContext);
            }

            holder.titleText.setText(prodName);
            // Shows the createdOn text when present, else hides the description line.
            if (Utils.isNotNull(mrp) && !mrp.equals("Description"))
                holder.descriptionText.setText(mrp);
            else
                holder.descriptionText.setVisibility(View.GONE);
            // The shared staggered layout includes a cart button, which campaigns hide.
            holder.llAddCartButton.setVisibility(View.GONE);
            //Fonts
            Utils.setFont(holder.titleText, Utils.roboto, "TextView");
            Utils.setFont(holder.descriptionText, Utils.roboto, "TextView");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staggeredClick.onListItemClick(getName("id", jsonStrings.get(position)), position);
                }
            });
        } else if (type.equalsIgnoreCase("Services")) {
            // Services show name and image only; price and cart views are hidden.
            if (imageURL != null && !imageURL.equalsIgnoreCase("")) {
                Utils.loadImage(holder.thumbImage, imageURL, mContext);
            } else {
                Utils.loadImage(holder.thumbImage, "", mContext);
            }
            holder.titleText.setText(prodName);
            holder.descriptionText.setVisibility(View.GONE);
            holder.llAddCartButton.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Services pass the whole ServiceCateJobs object, not an id.
                    staggeredClick.onListItemClick(serviceCateJobs.get(position), position);
                }
            });
        } else if (type.equalsIgnoreCase("OrdersFragment")) {

            // getName renders numeric ids like "42.0"; the text goes through mDaoImpl.removeDot
            // before display.
            String orderId = mDaoImpl.removeDot(getName("id", jsonStrings.get(position)));
            String placedOn = getName("Date", jsonStrings.get(position));
            String time = getName("Time", jsonStrings.get(position));
            // The total is prefixed with getCurrencyValue and a space.
            String total = getCurrencyValue() + " " + getName("Total", jsonStrings.get(position));
            String address = getName("Address", jsonStrings.get(position));
            String status = getName("Current_Job_Status", jsonStrings.get(position));
            String agentname = getName("Agent Name", jsonStrings.get(position));
            String passcode = getName("PassCode", jsonStrings.get(position));
            String agentemail = getName("Agent Email", jsonStrings.get(position));
            // Html.fromHtml renders any markup in the stored order fields.
            holder.orderAddress.setText(Html.fromHtml(address));
            holder.titleText.setText(Html.fromHtml(orderId));
            holder.descriptionText.setText(Html.fromHtml(placedOn));
            holder.orderPlacedtime.setText(Html.fromHtml(time));
            // Concatenating with " " turns the Spanned from fromHtml back into a plain String, so
            // any styling in total is dropped.
            holder.expireText.setText(" " + Html.fromHtml(total));
            holder.passcode.setText(Html.fromHtml(passcode));
            holder.offerRate.setText(Html.fromHtml(status));
            holder.orderAgentName.setText(Html.fromHtml(agentname));
            // Built from the saved profile names; with both missing it is a single space.
            String name = mPreferences.getString("FIRST_NAME", "") + " " + mPreferences.getString("LAST_NAME", "");
            holder.tvName.setText(name);
            // These seven statuses hide both the agent and passcode rows. Any other status shows
            // the agent row, and shows the passcode row only when a passcode exists. Every branch
            // sets both visibilities, so a recycled row does not keep the previous order's.
            if (status.equalsIgnoreCase("Requested")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Submitted")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Approve")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Reject")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Dispatch")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Reject Dispatch")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else if (status.equalsIgnoreCase("Delivered")) {
                holder.lvAgentName.setVisibility(View.GONE);
                holder.lvpasscode.setVisibility(View.GONE);
            } else {
                holder.lvAgentName.setVisibility(View.VISIBLE);
                if (passcode != null && !passcode.isEmpty()) {
                    holder.lvpasscode.setVisibility(View.VISIBLE);
                } else {
                    holder.lvpasscode.setVisibility(View.GONE);
                }
            }
            // Read from the order's Rating and Comment fields; the rating fills ratingBar1 below.
            String ratingvalue= getName("Rating",jsonStrings.get(position));
            String reviewvalue= getName("Comment",jsonStrings.get(position));
            // A missing rating gives "", which Float.parseFloat rejects. The catch empties the bar.
            try {
                holder.ratingBar1.setRating(Float.parseFloat(ratingvalue));
            }catch (Exception e){
                holder.ratingBar1.setRating(0);
                Log.e("ratingexception",">>>>>>>.."+e);
            }
            // "Resolved" orders label the button PayNow and all others Invoice; both open
            // OrderDetailsActivity with the order's raw JSON.
            if (status.equalsIgnoreCase("Resolved")) {
                holder.tvinvoice.setText("PayNow");
            } else {
                holder.tvinvoice.setText("Invoice");
            }
            holder.tvinvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String orderjson = jsonStrings.get(position);
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("Order", orderjson);
                    mContext.startActivity(intent);
                }
            });
            // Only Closed orders open the rating screen. Other rows clear the listener, since a
            // recycled row would otherwise keep a Closed order's listener.
            if (status.equalsIgnoreCase("Closed")) {
                holder.lvreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String orderjson = jsonStrings.get(position);
                        Intent intent = new Intent(mContext, RatingSerReqActivity.class);
                        intent.putExtra("rating", orderjson);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.lvreview.setOnClickListener(null);
            }

            Utils.setFont(holder.descriptionText, Utils.roboto, "TextView");
            Utils.setFont(holder.expireText, Utils.roboto, "TextView");
            Utils.setFont(holder.titleText, Utils.roboto, "TextView");
            Utils.setFont(holder.offerRate, Utils.roboto, "TextView");
        } else if (type.equalsIgnoreCase("Gallery")) {
            // Loads each image as a square half the screen width on a side, cropped to fill;
            // Picasso needs resize before centerCrop. The launcher icon shows on error, and
            // no_image_available shows while loading.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            Picasso.with(mContext).load(attachments.get(position).URL).centerCrop().resize(width / 2, width / 2).error(R.drawable.ic_launcher).placeholder(R.drawable.no_image_available).into(holder.thumbImage);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gallery taps report the album name, not the image.
                    staggeredClick.onListItemClick(attachments.get(position).albumName, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Toggles a product favourite from its current database state, checking by job id and updating
     * the row by ItemCode. Only favouriting starts the loyalty task (when a network is available)
     * and logs a "Products Favorite" event; unfavouriting only updates the row and the heart.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteHeart, String mFinalJobId, String prodItemCode) {
        if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
            favouriteHeart.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);
            if (Utils.isNetworkAvailable(mContext))
                new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode).execute();

            //analytic event
            HashMap<String, String> values = new HashMap<String, String>();
            // Looks up the product's JSON again by id to name it in the analytics event.
            String job = mDaoImpl.getParticularNotification(mFinalJobId);
            values.put("PRODUCT_NAME", mDaoImpl.getName("Name", job));
            Analytics.getInstance(mContext).eventCreate("Products Favorite", values);

        } else {
            favouriteHeart.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
        }
    }

    /**
     * Uses the mall's currency symbol when known, else the R.string.Rs text.
     */
    String getCurrencyValue() {
        return particularMall != null && particularMall.currencyType != null ? "" + Utils.getCurrency(particularMall.currencyType) : Utils.getString(mContext, R.string.Rs);
    }

    /**
     * Drops a fractional part that parses to 0, keeps any other, then passes the result to
     * Utils.getNumbersWithCommas. "1250.00" becomes "1250" and "1250.50" stays as it is. A part
     * that is not a number, as in "1250.x", also counts as 0 and is dropped; a value without "."
     * passes through unchanged.
     */
    private String getMRP(String mrp) {
        String finalMrp;

        if (mrp != null && mrp.contains(".")) {

            String ext = mrp.substring(mrp.lastIndexOf(".") + 1, mrp.length());
            int extInt = 0;
            try {
                extInt = Integer.parseInt(ext);
            } catch (Exception e) {
            }


            if (extInt != 0)
                finalMrp = mrp;
            else
                finalMrp = mrp.substring(0, mrp.lastIndexOf("."));
        } else {
            finalMrp = mrp;
        }
        return Utils.getNumbersWithCommas(finalMrp);
    }

    /**
     * Sets the heart as the view background, not its image, matching changeOfferFavourite; offer
     * favourites live in TableNotifications, keyed by id.
     */
    private void setOfferFavourite(ImageView favourite, String offerItemCode) {
        if (offerItemCode != null) {
            if (mDaoImpl.isFavourite(offerItemCode, "TableNotifications")) {
                favourite.setBackgroundResource(R.drawable.heart);
            } else {
                favourite.setBackgroundResource(R.drawable.mt_heart);
            }
        }

    }

    /**
     * Sets the cart button for a bind without changing data. Items in the cart get level 8, white
     * text and the added icon. Others get level 7 and theme colours, with the label chosen from
     * price, then link, then quote. A null item code leaves the button as it was.
     */
    private void setProductCart(LinearLayout cart, String prodItemCode, boolean mrpAvail, boolean linkAvail) {

        TextView tvTitle = (TextView) cart.findViewById(R.id.stagg_add_to_cart);
        ImageView imgCart = (ImageView) cart.findViewById(R.id.imgCart);
        if (prodItemCode != null) {
            imgCart.setVisibility(View.VISIBLE);
            if (mDaoImpl.isCart(prodItemCode)) {
                tvTitle.setText("ADDED");
                cart.getBackground().setLevel(8);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white_color));
                imgCart.setImageResource(R.drawable.ic_added_to_cart);
            } else {
                cart.getBackground().setLevel(7);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                // The order of checks matters: a priced product shows ADD even when it also has an
                // online store link.
                if (mrpAvail) {
                    tvTitle.setText("ADD");
                    imgCart.setImageResource(R.drawable.ic_add_to_cart);

                } else if (linkAvail) {
                    tvTitle.setText("Proceed to Online Store");
                    imgCart.setVisibility(View.GONE);
                } else {
                    tvTitle.setText("ASK QUOTE");
                    imgCart.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Flips an offer favourite from its database state, storing the new value both in
     * TableNotifications and in a preference whose key is the id followed by "favourite".
     */
    private void changeOfferFavourite(ImageView favourite, String offerItemCode) {

        if (!mDaoImpl.isFavourite(offerItemCode, "TableNotifications")) {
            favourite.setBackgroundResource(R.drawable.heart);
            mPref_Editor.putBoolean(offerItemCode + "favourite", true);
            mDaoImpl.updateTable("TableNotifications", "favourite", "favourite", "id", offerItemCode);
        } else {
            favourite.setBackgroundResource(R.drawable.mt_heart);
            mPref_Editor.putBoolean(offerItemCode + "favourite", false);
            mDaoImpl.updateTable("TableNotifications", "favourite", "unFavourite", "id", offerItemCode);
        }
        // commit writes the preference synchronously before returning, in either branch.
        mPref_Editor.commit();

    }

    /**
     * Handles a tap on the cart button in three ways. With a price, it toggles the product in the
     * cart, updating the label, background level, database columns and the host's cart count
     * together. Without a price but with a link, it opens the store page in
     * WebViewActivityNowFloats; otherwise a logged-in user gets the quote dialog and anyone else a
     * login toast.
     */
    private void changeProdCart(LinearLayout cart, String prodItemCode, boolean mrpAvail, boolean buyLinkAvail, String finalBuyOnlineLink, String prodName) {

        final TextView tvTitle = (TextView) cart.findViewById(R.id.stagg_add_to_cart);
        final ImageView imgCart = (ImageView) cart.findViewById(R.id.imgCart);
        if (mrpAvail) {
            // Adding sets addToCart to "cart", quantity to 1 and PRODUCT_TYPE to "Product";
            // removing resets them to "unCart", 0 and "". The count change of +1 or -1 keeps the
            // host's count in step with these rows.
            if (!mDaoImpl.isCart(prodItemCode)) {
                cartCount.changeCartCount(1);
                tvTitle.setText("ADDED");
                cart.getBackground().setLevel(8);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white_color));
                imgCart.setImageResource(R.drawable.ic_added_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "Product", "ItemCode", prodItemCode);
                Utils.toast("Product added to cart", mContext);

                //analytic event
                HashMap<String, String> values = new HashMap<String, String>();
                // Adding also shows a toast and logs an "Orders" analytics event with the product
                // name.
                values.put("PRODUCT_NAME", prodName);
                Analytics.getInstance(mContext).eventCreate("Orders", values);
            } else {
                cartCount.changeCartCount(-1);
                tvTitle.setText("ADD");
                cart.getBackground().setLevel(7);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setImageResource(R.drawable.ic_add_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "", "ItemCode", prodItemCode);
            }
        } else if (buyLinkAvail) {
            Intent i = new Intent(mContext, WebViewActivityNowFloats.class);
            i.putExtra("URL", finalBuyOnlineLink);
            i.putExtra("SCR_NAME", prodName);
            mContext.startActivity(i);
        } else {
            mDaoImpl.getParticularProduct(prodItemCode);
            // Quote requests need the LOGGED_IN preference; the dialog gets GET_QUOTE and the
            // product name.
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

    /**
     * Averages the locally stored review ratings for an offer and rounds up to a half step.
     * Ratings "4" and "3" give 7/2 = 3.5, formatted "3.50" and returned as 3.5. Ratings "4", "4"
     * and "3" give 3.666…, formatted "3.67" and rounded to 4.0. Any failure returns 0.0.
     */
    private float getOfferRating(String id) {
        float f = 0.0f;
        try {
            float totalRating = 0.0f;
            ArrayList<JobComments> reviews = mDaoImpl.getRatingValues(id);
            if (reviews != null) {
                for (int i = 0; i < reviews.size(); i++) {
                    // Blank ratings add nothing but still count in the divisor: "4" and "" give
                    // 4/2 = 2.0.
                    if (reviews.get(i).rating != null && !reviews.get(i).rating.equals(""))
                        totalRating += Float.parseFloat(reviews.get(i).rating);
                }
            }
            // A null review list makes this size call throw, and the catch returns 0.0.
            String overAllRating = df.format(totalRating / reviews.size());
            f = Float.parseFloat(roundFloat(overAllRating));
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Rounds a decimal string up to a half step. "3.25" gives 3.5, "3.75" gives 4.0 and "3.00"
     * stays 3.0. A string without "." comes back unchanged.
     */
    private String roundFloat(String string) {

        // Splits at the last "." into whole and fractional parts and parses both as floats.
        if (string.contains(".")) {
            String round = string.substring(0, string.lastIndexOf("."));
            // Prefixing "0" turns ".67" into "0.67", so it parses as the fraction alone.
            String decimal = "0" + string.substring(string.lastIndexOf("."), string.length());
            float decimalValue = Float.parseFloat(decimal);
            float roundValue = Float.parseFloat(round);
            if (decimalValue > 0.0 && decimalValue <= 0.5) {
                roundValue += 0.5;
            } else if (decimalValue > 0.5) {
                roundValue += 1;
            }
            // Float concatenation prints at least one decimal, so 4 comes back as "4.0".
            string = roundValue + "";

        }

        return string;
    }

    /**
     * Only product types get a filter; other types get null.
     */
    @Override
    public Filter getFilter() {
        if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
            return new ProductFilter();
        }
        return null;
    }

    /**
     * Text search on product names, case-insensitive in the default locale, that refills
     * origProductsList in place from refProductsList. "sh" keeps "Shirt" and "Brush"; an empty or
     * null search restores every product.
     */
    public void filterData(String search) {
        if (search != null) {
            search = search.toLowerCase(Locale.getDefault());
            // Clearing origProductsList also clears jsonStrings when they are the same list.
            origProductsList.clear();
            if (search.isEmpty()) {
                origProductsList.addAll(refProductsList);
            } else {
                for (int i = 0; i < refProductsList.size(); i++) {
                    if (refProductsList.get(i) != null) {
                        String productName = getName("Name", refProductsList.get(i));
                        // getName returns "" for a missing name, which matches only the empty
                        // search handled above.
                        if (productName.toLowerCase(Locale.getDefault()).contains(search)) {
                            origProductsList.add(refProductsList.get(i));
                        }
                    }
                }
            }
        } else {
            origProductsList.clear();
            origProductsList.addAll(refProductsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Filters products by sub category through Android's Filter, which runs performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    private class ProductFilter extends Filter {

        /**
         * One results object is reused across runs, so a run that throws returns whatever the
         * previous run stored.
         */
        Filter.FilterResults filterResults = new Filter.FilterResults();
        Type arrayListType = new TypeToken<ArrayList<String>>() {
        }.getType();

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {
                try {
                    // Lowercasing happens before the JSON parse, so the sub category names are
                    // compared in lower case, as is each product's SubCategoryType.
                    String prefix = constraint.toString().toLowerCase(Locale.getDefault());
                    // The constraint is a JSON array of sub category names
                    ArrayList<String> prefixArrayList = gson.fromJson(prefix, arrayListType);

                    // An empty constraint keeps the full list
                    if (prefix == null || prefix.length() == 0) {
                        // Reached for an empty constraint; "[]" is not empty, so it enters the
                        // loop below and gives no matches.
                        filterResults.values = refProductsList;
                        filterResults.count = refProductsList.size();
                    } else {


                        // Apply Filter
                        String resultProduct = null;
                        // Matches are grouped by the order of the sub categories, and a product
                        // whose SubCategoryType contains two of them is added twice:
                        // ["shirt","t-shirt"] adds a "T-Shirt" product twice.
                        ArrayList<String> matchedProducts = new ArrayList<String>();
                        for (int j = 0; j < prefixArrayList.size(); j++) {
                            for (int i = 0; i < refProductsList.size(); i++) {
                                resultProduct = refProductsList.get(i);

                                String subCatType = getName("SubCategoryType", resultProduct);
                                if (subCatType.toLowerCase(Locale.getDefault()).contains(prefixArrayList.get(j))) {
                                    matchedProducts.add(resultProduct);
                                }
                            }
                        }

                        filterResults.values = matchedProducts;
                        filterResults.count = matchedProducts.size();

                    }
                } catch (Exception e) {
                    // The exception is only printed; filterResults keeps its earlier values.
                    e.printStackTrace();
                }
            } else {
                // A null constraint restores the full list.
                filterResults.values = refProductsList;
                filterResults.count = refProductsList.size();
            }
            return filterResults;
        }

        /**
         * Copies the result into origProductsList, the displayed list, in place.
         */
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            filterProductsList = (ArrayList<String>) results.values;

            origProductsList.clear();

            if (filterProductsList != null) {
                for (int i = 0; i < filterProductsList.size(); i++) {
                    origProductsList.add(filterProductsList.get(i));
                }
            }

            // When no result list arrived, origProductsList becomes a new copy of refProductsList
            // instead of refilling the list it shared.
            if (filterProductsList == null || filterProductsList.size() < 0) {
                origProductsList = new ArrayList<String>(refProductsList);
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row tap callback, with the row position. ob is an id string for JSON types, the
     * ServiceCateJobs object for services and the album name for gallery rows.
     */
    public interface OnItemClick {
        void onListItemClick(Object ob, int pos);
    }

    /**
     * Caches a row's views; which fields are set depends on the layout inflated for the type, and
     * the rest stay null.
     */
    public class ViewHolder {
        ImageView thumbImage;
        ImageView offerFavImage;
        TextView titleText;
        TextView descriptionText;
        TextView actualPrice;

        TextView expireText;
        TextView offerRate;
        RelativeLayout offerReviewCircleLayout;
        ImageView favIcon;
        TextView staggAddtoCart;
        LinearLayout llAddCartButton;
        public LinearLayout llPrice;

        TextView orderAddress;
        TextView orderPlacedtime;
        TextView tvName;
        public TextView tvSerFB;
        TextView tvinvoice;
        public LinearLayout lvreview;
        public RatingBar ratingBar1;
        public ImageView imgOrdersIcon;
        public ImageView imgOrdersNextArrow;
        public TextView tvOrdersClick;
        public LinearLayout lvAgentName;
        public LinearLayout lvpasscode;
        TextView orderAgentName;
        TextView passcode;
        TextView agentemail;
    }

}
