/*
 * Shows each entry of a JSON array of order items as a list row with its name, id, subtotal, job
 * status and image, and fills every row with the same address fields from one JSON object. The
 * constructor looks up the current mall and its widgets once through OnGoDaoImpl, keyed by the
 * mall id from Utils. The row count comes from the JSON array, while getItem, remove, insert and
 * resetItems work on the separate cartProds string list. getView reuses inflated rows through a
 * ViewHolder stored as the view's tag. The remaining methods toggle a product's favourite state,
 * pick a currency label and format a price.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshPriceCallback;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
    private String mrp, orderItemSubtotal, orderItemQuantity, orderItemName, orderItemImageUrl,
            imageURL, orderitemsid, orderItemMRP, orderItemSubTotal;
    /**
     * This and the string fields around it are overwritten on every getView call, so they hold the
     * values of the most recently bound row, not of any particular position.
     */
    private int orderItemDiscount;
    private String name, city, state, country, subJobId, jobstatus;
    String orderaddress;
    JSONArray jsonArray;
    JSONObject jsonObject;
    public ImageLoader mImageLoader;
    public Button totalCartPriceView;
    private Gson gson;
    private EnhancedListView mListView;
    public ArrayList<String> cartProds;
    private Context mContext;
    public RefreshPriceCallback mCallback;
    public OnGoDaoImpl mDaoImpl;
    /**
     * The constructor assigns this the same list object as cartProds, so while cartProds still
     * refers to that list, clearing one empties what the other sees.
     */
    private final ArrayList<String> totalCartProds;
    private ArrayList<Widgets> mWidgets;
    private Mall.MallJob particularMall;

    /**
     * placeOrderList sets the row count and per-row item data, and jsonObject supplies the address
     * shown on every row.
     */
    public OrderAdapter(Context c, ArrayList<String> cartProds, EnhancedListView listView, JSONArray placeOrderList, JSONObject jsonObject) {
        mContext = c;
        this.cartProds = cartProds;
        gson = new Gson();
        this.jsonObject = jsonObject;
        this.totalCartProds = cartProds;
        jsonArray = placeOrderList;
        mImageLoader = new ImageLoader(mContext);
        mDaoImpl = new OnGoDaoImpl(c);
        mListView = listView;
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
    }

    @Override
    public int getCount() {
        // A null jsonArray makes length() throw, and the catch turns that into a count of 0.
        int numProd = 0;
        try {
            numProd = jsonArray.length();
        } catch (Exception e1) {
        }
        return numProd;
    }

    public void resetItems() {
        cartProds.clear();
        // If cartProds is still the constructor's list, the clear above has already emptied it, so
        // this leaves the adapter holding an empty list.
        cartProds = totalCartProds;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An index outside the list throws IndexOutOfBoundsException before notifyDataSetChanged
        // runs.
        cartProds.remove(position);
        notifyDataSetChanged();
    }

    public void insert(int position, String item) {
        cartProds.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        try {
            // Only a null cartProds is caught here and gives null; an out-of-range position still
            // throws.
            item = cartProds.get(position);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return item;
    }

    public class ViewHolder {
        private TextView Current_Job_Status;
        private TextView amountTextView;
        private TextView totalPriceTv;

        TextView orderAddress;
        TextView city;
        TextView state;
        TextView country;
        JSONArray sub_jobs_array;
        ImageView ordersimg;
        TextView orderItemId;
        TextView orderItemName;
        TextView orderItemSubtotal;
        TextView address;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Delegates to Utils.getMRPAfterDisc, with discount and quantity passed as strings.
     */
    public String getMRPAfterDisc(String mrp, String orderItemDiscount, String orderItemQuantity) {
        return Utils.getMRPAfterDisc(mrp, orderItemDiscount, orderItemQuantity);
    }

    // Binds the order item at this position and the order's address into the row views
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied against the list.
            convertView = inflater.inflate(
                    R.layout.orders_item_order_adapter, null);

            /*************
             * Sets the widget
             *****************/
            holder.amountTextView = (TextView) convertView
                    .findViewById(R.id.amount);
            holder.Current_Job_Status = (TextView) convertView.findViewById(R.id.OrderStatus);

            holder.orderItemId = (TextView) convertView.findViewById(R.id.orderItemId);
            holder.orderItemSubtotal = (TextView) convertView.findViewById(R.id.orderItemSubtotal);
            holder.orderAddress = (TextView) convertView.findViewById(R.id.orderAddress);
            holder.city = (TextView) convertView.findViewById(R.id.city);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.country = (TextView) convertView.findViewById(R.id.country);
            holder.orderItemName = (TextView) convertView.findViewById(R.id.orderItemName);
            holder.ordersimg = (ImageView)convertView.findViewById(R.id.ordersimg);

            // The holder is stored as the tag so a recycled convertView skips the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject json = null;
        try {
            // Any missing key throws JSONException and skips every later line in this block, so
            // the row keeps whatever text a recycled view already had.
            json = jsonArray.getJSONObject(position);
            orderItemName = json.getString("OrderItemName");
            int orderItemId = json.getInt("id");
            orderItemSubTotal=json.getString("OrderItemSubTotal");
            mrp=json.getString("OrderItemMRP");
            imageURL = json.getString("OrderItemImageUrl");
            jobstatus = json.getString("Current_Job_Status");
            // When the URL is empty, no image is loaded and a recycled ImageView keeps its
            // previous picture.
            if((imageURL!=null)&&(!imageURL.equalsIgnoreCase("")))
            {
                Utils.loadImage(holder.ordersimg, imageURL, mContext);
            }
            holder.orderItemName.setText("Item Name is :"+orderItemName);
            holder.orderItemId.setText("Item Id is :"+orderItemId);
            holder.orderItemSubtotal.setText("Item SubTotal is :" +orderItemSubTotal);
            holder.Current_Job_Status.setText("Job Status :" +jobstatus);
            // The address fields come from the same jsonObject for every row. getString turns a
            // number or null into text; a missing field throws JSONException, handled below.
            name = jsonObject.getString("Name");
            city = jsonObject.getString("City");
            state = jsonObject.getString("State");
            country = jsonObject.getString("Country");
            orderaddress = jsonObject.getString("Address");
            holder.orderAddress.setText("Order Address is :" +orderaddress);
            holder.city.setText("City :"+city);
            holder.state.setText("State :"+state);
            holder.country.setText("Country :"+country);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((mrp != null) && (!mrp.equalsIgnoreCase(""))) {
            SharedPreferences pref = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

            pref.getString("Amount_new", "");

        }

        // The font is applied on every bind, recycled or not.
        Utils.setFont(holder.orderItemName, Utils.roboto_light, "TextView");

        Utils.isWidgetVisible(mWidgets, "Inventory management", mContext);
        return convertView;
    }

    /**
     * If the product is not a favourite, it is marked favourite, a toast is shown and, with a
     * network, a LoyalityAsyncTask is run; otherwise it is marked unFavourite. The check is keyed
     * by mFinalJobId, but both updates match rows on ItemCode.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteHeart, String mFinalJobId, String prodItemCode) {
        if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);
            Utils.toast("Added to wishlist", mContext);
            if (Utils.isNetworkAvailable(mContext))
                new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode).execute();
        } else {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
        }
    }

    /**
     * Uses the mall's own currency through Utils.getCurrency when a mall and its currencyType
     * exist, else the R.string.Rs resource.
     */
    String getCurrencyValue() {
        String currencyType = "";
        if (particularMall != null && particularMall.currencyType != null) {
            currencyType = "" + Utils.getCurrency(particularMall.currencyType);
        } else {
            currencyType = Utils.getString(mContext, R.string.Rs);
        }
        return currencyType;
    }

    /**
     * Tries integer parsing first, so "120" with cnt 2 shows "240"; "99.5" fails that and goes to
     * the float path, showing "199.0"; text that is neither leaves the TextView unchanged.
     */
    private void changePrice(String mrp, TextView total_price, int cnt) {
        try {
            int mrpInt = Integer.parseInt(mrp) * cnt;
            total_price.setText(getCurrencyValue() + " " + mrpInt);
        } catch (NumberFormatException e) {
            try {
                Float mrpFloat = Float.parseFloat(mrp) * cnt;
                total_price.setText(getCurrencyValue() + " " + mrpFloat);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Cuts at the last dot, so "120.50" becomes "120" and "1.2.3" becomes "1.2"; a string without
     * a dot is returned as is.
     */
    private String removeDot(String mrp) {
        String mrpComp = mrp;
        if (mrpComp.contains(".")) {
            mrpComp = mrpComp.substring(0, mrpComp.lastIndexOf("."));
        }
        return mrpComp;
    }
}
