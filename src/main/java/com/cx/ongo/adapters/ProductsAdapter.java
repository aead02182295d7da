/*
 * Backs a RecyclerView whose rows all use the staggered_new_item layout, with data chosen by a
 * type string given at construction. Products, InfoProducts, offers, campaigns and orders use a
 * list of JSON strings, Services uses service jobs and Gallery uses attachments. The constructor
 * loads the current mall and the Rating widget, builds a two-decimal formatter, and casts the
 * given fragment to the click handler for that type. The helper methods read fields from product
 * JSON, toggle favourite and cart state in the local database, and mirror that state in a heart
 * icon or a cart button. They also average and round review ratings. Cart toggles report each
 * change to the hosting context through CartCount.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.DialogInfoActivity;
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

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

    /**
     * Click handler, set from the fragment cast for the type; it stays null for OrdersFragment and
     * for an unrecognised type.
     */
    protected GridAdapter.OnItemClick staggeredClick;
    /**
     * Set only for Products and InfoProducts. origProductsList is the same list object as
     * jsonStrings, while refProductsList and filterProductsList are separate copies, so changing a
     * copy does not change the jsonStrings list that getItemCount counts.
     */
    public ArrayList<String> origProductsList, refProductsList;
    public ArrayList<String> filterProductsList;
    private OnGoDaoImpl mDaoImpl;
    private Context mContext;
    private ImageLoader mImageLoader;
    private Gson gson;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    private ProductsFragment.CartCount cartCount;
    /**
     * Row source for every JSON-based type; getItemCount uses its size for any type other than
     * Services and Gallery.
     */
    private ArrayList<String> jsonStrings;
    private Mall.MallJob particularMall;
    private Widgets ratingWidget;
    private ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs;
    private ArrayList<Attachments> attachments;
    /**
     * Shared by getOfferRating, which needs its output to use '.' so that roundFloat and
     * Float.parseFloat can read it.
     */
    private DecimalFormat df;
    /**
     * Compared case-insensitively everywhere, so "products" and "Products" pick the same branch.
     */
    private String type;

    /**
     * The context must implement ProductsFragment.CartCount or the cast throws. fragment must be
     * the fragment matching the type: ProductsFragment for "Products" and "Services", InfoFragment
     * for "InfoProducts", NotificationsFragment for offers and campaigns, AlbumsFragment for
     * "Gallery". "OrdersFragment" sets no click handler. An unrecognised type leaves every list
     * null, so getItemCount returns 0.
     */
    public ProductsAdapter(Context mContext, Object object, String type, Object fragment) {
        this.mContext = mContext;
        this.type = type;
        mImageLoader = new ImageLoader(mContext);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        // The "OnGOPref" file also supplies selectedLanguage and LOGGED_IN, and holds the
        // per-offer favourite flags written by changeOfferFavourite.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();
        cartCount = (ProductsFragment.CartCount) mContext;
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        ratingWidget = Utils.isWidgetVisible(mWidgets, "Rating", mContext);
        // The locale comes from the saved language, with "en" when none is saved. The separators
        // are then forced to '.', so a locale that uses a comma still yields a string like "3.50"
        // that roundFloat can split.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        // "0.00" always prints two decimals and the integer part: 3.5 gives "3.50", 0.25 gives
        // "0.25".
        df = new DecimalFormat("0.00", otherSymbols);
        if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
            // Unchecked cast: for these types object must be an ArrayList of JSON object strings.
            jsonStrings = (ArrayList<String>) object;
            if (type.equalsIgnoreCase("Products"))
                staggeredClick = (ProductsFragment) fragment;
            else if (type.equalsIgnoreCase("InfoProducts")) {
                staggeredClick = (InfoFragment) fragment;
                Log.e("test","/////// in the prod display");
            }
            // Each string is parsed once here by getName only to log its id, so every entry must
            // be JSON that Gson can read.
            for (int i = 0; i < jsonStrings.size(); i++) {
                Log.e("test","///////// data " + type + "   " + getName("id", jsonStrings.get(i)));
            }
            origProductsList = jsonStrings;
            refProductsList = new ArrayList<>(jsonStrings);
            filterProductsList = new ArrayList<>(jsonStrings);
        } else if (type.equalsIgnoreCase("OffersShare")) {
            jsonStrings = (ArrayList<String>) object;
            staggeredClick = (NotificationsFragment) fragment;
        } else if (type.equalsIgnoreCase("Campaigns") || type.equalsIgnoreCase("Offers")) {
            jsonStrings = (ArrayList<String>) object;
            staggeredClick = (NotificationsFragment) fragment;
        } else if (type.equalsIgnoreCase("Services")) {
            serviceCateJobs = (ArrayList<ServiceCategories.ServiceCateJobs>) object;
            staggeredClick = (ProductsFragment) fragment;
        } else if (type.equalsIgnoreCase("Gallery")) {
            attachments = (ArrayList<Attachments>) object;
            staggeredClick = (AlbumsFragment) fragment;
        } else if (type.equalsIgnoreCase("OrdersFragment"))
            jsonStrings = (ArrayList<String>) object;

        notifyDataSetChanged();
    }

    @Override
    public ProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.staggered_new_item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ProductsAdapter.ViewHolder holder, final int position) {
    }

    @Override
    public int getItemCount() {
        // Services and Gallery count their own lists. Every other type counts jsonStrings, and an
        // unset jsonStrings gives 0.
        try {
            if (type.equalsIgnoreCase("Services"))
                return serviceCateJobs.size();
            else if (type.equalsIgnoreCase("Gallery")) {
                return attachments.size();
            } else if (jsonStrings != null) {
                Log.e("test", "//// count" + jsonStrings.size());
                return jsonStrings.size();
            } else
                return 0;
        } catch (Exception e) {
            Log.e("TAG Update", "getCount: " + e.getLocalizedMessage());
        }
        return 10;
    }

    /**
     * Parses json into a map and returns the value at key as text. Gson reads JSON numbers as
     * Double, so {"id":12} gives "12.0". A missing id gives "null", and a missing or empty value
     * for any other key gives "".
     */
    public String getName(String key, String json) {

        Type hashMapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        String name = "";
        // The parse sits outside the try blocks, so malformed JSON throws to the caller. A null
        // map from empty input fails inside the inner try instead and yields "".
        HashMap<String, Object> prodHashMap = gson.fromJson(json, hashMapType);
        try {
            try {
                if (key.equals("id")) {
                    name = "" + (Double) prodHashMap.get(key);
                } else
                    name = (String) prodHashMap.get(key);

                if (name == null || name.equals("")) {
                    name = "";
                }
            } catch (ClassCastException e) {
                // A list value fails the String cast, and its first element is used:
                // {"Name":["A","B"]} gives "A". Anything thrown in this handler, such as an empty
                // list or a value that is not a list, reaches the outer catch and gives "".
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
     * The favourite state is looked up by mFinalJobId but written by prodItemCode, so both must
     * refer to the same product row. Marking a favourite also starts a loyalty task, but only when
     * a network is available. It then logs an analytics event with the product name found under
     * mFinalJobId. Unmarking only updates the icon and the table.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteHeart, String mFinalJobId, String prodItemCode) {

        if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
            favouriteHeart.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite",
                    "favourite", "ItemCode", prodItemCode);
            if (Utils.isNetworkAvailable(mContext))
                new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode).execute();


            HashMap<String, String> values = new HashMap<>();
            String job = mDaoImpl.getParticularNotification(mFinalJobId);
            values.put("PRODUCT_NAME", mDaoImpl.getName("Name", job));
            Analytics.getInstance(mContext).eventCreate("Products Favorite", values);
        } else {
            favouriteHeart.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite",
                    "unFavourite", "ItemCode", prodItemCode);
        }
    }

    /**
     * Drops a fraction that parses to zero before adding commas: "120.00" gives "120" and "120.50"
     * stays "120.50". A fraction that is not a number leaves extInt at 0 and is dropped too, so
     * "12.5x" gives "12". A value without '.' passes unchanged to Utils.getNumbersWithCommas.
     */
    private String getMRP(String mrp) {
        String finalMrp = mrp;
        if (mrp != null && mrp.contains(".")) {

            String ext = mrp.substring(mrp.lastIndexOf(".") + 1, mrp.length());

            int extInt = 0;
            try {
                extInt = Integer.parseInt(ext);
            } catch (Exception e) {

            }
            if (extInt != 0) {
                finalMrp = mrp;
            } else
                finalMrp = mrp.substring(0, mrp.lastIndexOf("."));
        }


        return Utils.getNumbersWithCommas(finalMrp);
    }

    /**
     * Only reads the stored state for display; a null code leaves the background as it was.
     */
    private void setOfferFavourite(ImageView favourite, String offerItemCode) {
        if (offerItemCode != null) {
            if (mDaoImpl.isFavourite(offerItemCode, "TableNotifications")) {
                favourite.setBackgroundResource(R.drawable.heart);
            } else
                favourite.setBackgroundResource(R.drawable.mt_heart);
        }
    }

    /**
     * Shows the stored cart state without changing it. A product already in the cart shows "ADDED"
     * on background level 8. Otherwise level 7 is set, and the label depends on the flags in
     * order: an MRP gives "ADD", a buy link gives "Proceed to Online Store", and neither gives
     * "ASK QUOTE". The levels match those set by changeProdCart.
     */
    private void setProductCart(LinearLayout cart, String prodItemCode, boolean mrpAvail, boolean linkAvail) {
        TextView tvTitle = (TextView) cart.findViewById(R.id.stagg_add_to_cart);
        ImageView imgCart = (ImageView) cart.findViewById(R.id.imgCart);

        if (prodItemCode != null) {
            if (mDaoImpl.isCart(prodItemCode)) {
                tvTitle.setText("ADDED");

                cart.getBackground().setLevel(8);

                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white_color));
                imgCart.setImageResource(R.drawable.ic_added_to_cart);
            } else {
                cart.getBackground().setLevel(7);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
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
     * Toggles an offer's favourite. Each change is written both to TableNotifications and to a
     * preference key made from the code plus "favourite", so code "42" uses the key "42favourite".
     */
    private void changeOfferFavourite(ImageView favourite, String offerItemCode) {
        if (!mDaoImpl.isFavourite(offerItemCode, "TableNotifications")) {
            favourite.setBackgroundResource(R.drawable.heart);
            mPref_Editor.putBoolean(offerItemCode + "favourite", true);
            mDaoImpl.updateTable("TableNotifications", "favourite",
                    "favourite", "id", offerItemCode);
        } else {
            favourite.setBackgroundResource(R.drawable.mt_heart);
            mPref_Editor.putBoolean(offerItemCode + "favourite", false);
            mDaoImpl.updateTable("TableNotifications", "favourite",
                    "unFavourite", "id", offerItemCode);
        }
        // A single commit after either branch saves that branch's put synchronously.
        mPref_Editor.commit();
    }

    /**
     * Picks one action, checking the flags in order. With an MRP it toggles the cart. With only a
     * buy link it opens the link in WebViewActivityNowFloats. With neither it requests a quote. A
     * cart toggle moves the count by +1 or -1 through cartCount, and sets addToCart to "cart" or
     * "unCart" with quantity "1" or "0".
     */
    private void changeProdCart(LinearLayout cart, String prodItemCode, boolean mrpAvail, boolean buyLinkAvail, String finalBuyOnlineLink, String prodName) {

        TextView tvTitle = (TextView) cart.findViewById(R.id.stagg_add_to_cart);
        ImageView imgCart = (ImageView) cart.findViewById(R.id.imgCart);
        if (mrpAvail) {


            if (!mDaoImpl.isCart(prodItemCode)) {
                cartCount.changeCartCount(1);
                tvTitle.setText("ADDED");

                cart.getBackground().setLevel(8);

                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white_color));
                imgCart.setImageResource(R.drawable.ic_added_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart",
                        "cart", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity",
                        "1", "ItemCode", prodItemCode);
                Utils.toast("Product added to cart", mContext);

                HashMap<String, String> values = new HashMap<>();
                values.put("PRODUCT_NAME", prodName);
                Analytics.getInstance(mContext).eventCreate("Orders", values);
            } else {
                cartCount.changeCartCount(-1);
                tvTitle.setText("ADD");
                cart.getBackground().setLevel(7);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                imgCart.setImageResource(R.drawable.ic_add_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart",
                        "unCart", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity",
                        "0", "ItemCode", prodItemCode);
            }
        } else if (buyLinkAvail) {
            Intent i = new Intent(mContext, WebViewActivityNowFloats.class);
            i.putExtra("URL", finalBuyOnlineLink);
            i.putExtra("SCR_NAME", prodName);
            mContext.startActivity(i);

        } else {
            mDaoImpl.getParticularProduct(prodItemCode);
            // The quote dialog opens only when the LOGGED_IN preference is true; otherwise the
            // user is asked to log in.
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                Intent intent1 = new Intent(mContext, DialogInfoActivity.class);
                intent1.putExtra("SERVICE_TYPE", "GET_QUOTE");
                intent1.putExtra("PRODUCT_NAME", prodName);
                mContext.startActivity(intent1);
            } else {
                Utils.toast("Please login", mContext);

            }
        }

    }

    /**
     * Averages the ratings for id and rounds the result to a half step. Blank ratings add nothing
     * but still count in the divisor: ratings "4", "" and "5" give 9/3 = 3.00, which stays 3.0.
     * Ratings "4" and "3" give 3.50, which roundFloat keeps at 3.5. A null review list, or any
     * parse failure, leaves the result at 0.
     */
    private float getOfferRating(String id) {
        float f = 0;
        try {
            float totalRating = 0;
            ArrayList<JobComments> reviews = mDaoImpl.getRatingValues(id);
            if (reviews != null) {
                for (int i = 0; i < reviews.size(); i++) {
                    if (reviews.get(i).rating != null && !reviews
                            .get(i).rating.equals("")) {
                        totalRating += Float.parseFloat(reviews
                                .get(i).rating);
                    }
                }
            }
            String overAllRating = df.format(totalRating / reviews.size());
            f = Float.parseFloat(roundFloat(overAllRating));
        } catch (Exception e) {

        }
        return f;
    }

    /**
     * A fraction in (0, .5] adds .5, a larger one adds 1 and a zero fraction adds nothing: "3.25"
     * gives 3.5, "3.75" gives 4.0, "3.00" gives 3.0 and "0.25" gives 0.5.
     */
    private String roundFloat(String ratings) {
        String rating = ratings;
        if (rating.contains(".")) {
            String round = rating.substring(0, rating.lastIndexOf("."));
            // The "0" prefix turns a fraction such as ".25" into "0.25" so Float.parseFloat can
            // read it.
            String decimal = "0" + rating.substring(rating.lastIndexOf("."),
                    rating.length());
            float decimalValue = Float.parseFloat(decimal);
            float roundValue = Float.parseFloat(round);
            if (decimalValue > 0 && decimalValue <= .50)
                roundValue += .5;
            else if (decimalValue > .50)
                roundValue += 1;
            // A float prints with at least one decimal, so a whole result shows as "4.0".
            rating = "" + roundValue;
        }
        return rating;
    }

    /**
     * Holds no view references; it only wraps the inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
