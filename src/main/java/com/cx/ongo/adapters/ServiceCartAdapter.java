/*
 * Renders cart rows from two parallel lists: JSON strings that carry MRP and ItemCode, and maps at
 * the same index that carry Name and variant. The long constructor sums every MRP, adds two 9%
 * shares and writes the figures into the caller's text views, or hides the bottom bar and list
 * when the cart is empty. Tapping a row's delete icon opens a confirmation dialog, looks up the
 * cart id locally and calls DELETE_CART. On status 1 it resets the product row in the local table
 * and closes the hosting Activity. The short constructor skips the totals and needs none of those
 * views.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCartAdapter extends RecyclerView.Adapter<ServiceCartAdapter.ViewHolder> {

    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * cartArray and cartValues must keep the same length and order, because onBindViewHolder reads
     * both at the same position while getItemCount counts only cartArray.
     */
    ArrayList<String> cartArray;
    String id, cateId;
    TextView tvTotalCost, tvCentralcost, tvStatecost, tvServiceCost;
    LinearLayout llBottomLayout;
    OnGoDaoImpl mDaoImpl;
    ArrayList<HashMap<String, String>> cartValues;
    /**
     * When false, the delete icon is hidden on every row, so the list cannot be edited.
     */
    boolean fromcart;
    RecyclerView recView;

    public ServiceCartAdapter(Context context, ArrayList<String> cartArray, ArrayList<HashMap<String, String>> cartValues, TextView tvServiceCost, TextView tvCentralcost, TextView tvStatecost, TextView tvTotalCost, LinearLayout llBottomLayout, RecyclerView recView, boolean fromcart) {
        this.mContext = context;
        mDaoImpl = new OnGoDaoImpl(mContext);
        this.cartArray = cartArray;
        this.tvCentralcost = tvCentralcost;
        this.tvServiceCost = tvServiceCost;
        this.tvStatecost = tvStatecost;
        this.tvTotalCost = tvTotalCost;
        this.llBottomLayout = llBottomLayout;
        this.cartValues = cartValues;
        this.fromcart = fromcart;
        this.recView = recView;
        // Totals are computed once here from the list as passed, and later changes to cartArray do
        // not refresh them.
        changeTotalPrice();
    }

    /**
     * This constructor never calls changeTotalPrice, which is why it can leave the total views,
     * bottom layout and recycler view null.
     */
    public ServiceCartAdapter(Context context, ArrayList<String> cartArray, ArrayList<HashMap<String, String>> cartValues, boolean fromcart) {
        this.mContext = context;
        mDaoImpl = new OnGoDaoImpl(mContext);
        this.cartArray = cartArray;
        this.cartValues = cartValues;
        this.fromcart = fromcart;
    }

    /**
     * Returns n percent of total as an amount, not a ratio: getPercentage(9, 200) gives 18.0.
     */
    public float getPercentage(int n, int total) {
        float proportion = ((float) n) / ((float) 100);
        return (float) total * proportion;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cartaddeditems, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceCartAdapter.ViewHolder holder, final int position) {
        try {
            String subItem = cartArray.get(position);
            JSONObject jinner = new JSONObject(subItem);
            // MRP is shown as the raw JSON string behind a rupee sign, with no number formatting.
            // A missing MRP throws before the names are set, so the row keeps whatever a recycled
            // holder showed before.
            holder.tvMrp.setText("₹" + jinner.getString("MRP"));
            holder.tvMainJobName.setText(cartValues.get(position).get("Name"));
            holder.tvSubJobname.setText(cartValues.get(position).get("variant"));

            if (!fromcart) {
                holder.imgDel.setVisibility(View.GONE);
            }
            // Each bind replaces the listener, so the item code it reads always belongs to the
            // row's current data.
            holder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showDeleteAlert(jinner.getString("ItemCode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showDeleteAlert(final String proditemCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to delete this item from cart ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The dialog cannot be cancelled, so only Yes or No closes it. Yes
                        // dismisses it before the network call starts.
                        dialog.cancel();
                        deleteItemFromCart(proditemCode);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteItemFromCart(final String prodItemCode) {
        // The server expects the cart entry id, not the item code, so the id is looked up in the
        // local database first. The user id comes from shared preferences and defaults to an empty
        // string.
        String cartId = mDaoImpl.getCartId(prodItemCode);
        String userid = SharedPref.read("USER_ID", "");
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        params.put("id", cartId);
        ws.invokeWebService(params, "DELETE_CART", new WSResponnse() {
            @Override
            public void onResponse(boolean isSuccess, String response) {
                if (isSuccess) {
                    try {
                        // Only a status of "1" (case-insensitive) counts as deleted, and any other
                        // status shows a failure toast. A failed request or a body that does not
                        // parse produces nothing visible.
                        if (new JSONObject(response).getString("status").equalsIgnoreCase("1")) {
                            Utils.toast("Deleted Cart Items Successfully", mContext);
                            // The product row is marked unCart with quantity 0 so the table no
                            // longer shows it in the cart. Finishing the Activity then drops this
                            // list rather than updating the adapter, which requires mContext to be
                            // an Activity.
                            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
                            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);
                            ((Activity) mContext).finish();

                        } else {
                            Utils.toast("Not Deleted.", mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return cartArray.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMainJobName, tvSubJobname, tvMrp;
        public ImageView imgDel;


        public ViewHolder(View itemView) {
            super(itemView);
            tvMainJobName = (TextView) itemView.findViewById(R.id.tvMainJobName);
            tvSubJobname = (TextView) itemView.findViewById(R.id.tvSubJobname);
            tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
            imgDel = (ImageView) itemView.findViewById(R.id.imgDel);
        }
    }

    private void changeTotalPrice() {
        try {
            if (cartArray != null && cartArray.size() > 0) {
                float totalMrp = 0;
                for (int i = 0; i < cartArray.size(); i++) {
                    String subCartItem = cartArray.get(i);

                    // Every entry must parse as JSON with an MRP. A JSON error stops the whole sum
                    // with no views updated, and a non-numeric MRP raises NumberFormatException
                    // out of the constructor.
                    String mrp = new JSONObject(subCartItem).getString("MRP");
                    totalMrp = totalMrp + (Float.parseFloat(mrp));
                }
                // central and state tax, 9% each
                float centralCost = getPercentage(9, (int) totalMrp);
                float stateCost = getPercentage(9, (int) totalMrp);
                float totalMrpWithGst = totalMrp + centralCost + stateCost;
                tvTotalCost.setText("₹" + String.valueOf(totalMrpWithGst));
                tvCentralcost.setText("₹" + String.valueOf(centralCost));
                tvStatecost.setText("₹" + String.valueOf(stateCost));
                tvServiceCost.setText("₹" + String.valueOf(totalMrp));
            } else {
                // An empty or null cart hides both the totals bar and the list instead of showing
                // zero amounts.
                llBottomLayout.setVisibility(View.GONE);
                recView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
