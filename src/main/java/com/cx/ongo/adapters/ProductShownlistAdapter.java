/*
 * Lists a job's products, each row showing a name, an MRP and a cart icon that toggles whether the
 * product is in the cart. The row's JSON gives the item code, price and need, while cart
 * membership comes from the local database through OnGoDaoImpl keyed by ItemCode. A click calls
 * the add or the delete web service. When the response status is "1", the matching TABLE_PRODUCTS
 * row is updated, the icon is swapped and the host Context is notified through ProdClickInteface.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProdListDto;
import com.cx.ongo.interfaces.ProdClickInteface;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.APICall;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShownlistAdapter extends RecyclerView.Adapter<ProductShownlistAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ProdListDto> prodscrolllist;
    ProdClickInteface prodClickInteface;
    /**
     * mainjobname is written to the Name column when a product is added.
     */
    String mainjobname, jobId;
    OnGoDaoImpl mdaoImpl;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvprodlist, tvCost, tvAddToCart;
        public ImageView imgAddToCart;

        public ViewHolder(View itemView) {
            super(itemView);
            tvprodlist = (TextView) itemView.findViewById(R.id.tvprodlist);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            tvAddToCart = (TextView) itemView.findViewById(R.id.tvAddToCart);
            imgAddToCart = (ImageView) itemView.findViewById(R.id.imgAddToCart);
        }
    }


    public ProductShownlistAdapter(Context context, ArrayList<ProdListDto> mList, String mainJobName, String jobId) {
        this.mContext = context;
        this.prodscrolllist = mList;
        // The context must implement ProdClickInteface, or this cast throws ClassCastException.
        prodClickInteface = (ProdClickInteface) context;
        this.mainjobname = mainJobName;
        this.jobId = jobId;
        mdaoImpl = new OnGoDaoImpl(mContext);
        // Holds the USER_ID that addToCartApi sends; removeFromCartApi reads the user id through
        // SharedPref instead.
        mPreferences = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

    }

    @Override
    public ProductShownlistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_productshownlist, parent, false);

        return new ProductShownlistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvprodlist.setText(prodscrolllist.get(position).getProdName());
        // The JSON must carry MRP, ItemCode and Select Need; if any is missing, getString throws
        // and the rest of the binding, including the click listener, is skipped.
        String jsonString = prodscrolllist.get(position).getJson();

        try {
            JSONObject jobj = new JSONObject(jsonString);
            final String prodMrp = jobj.getString("MRP");
            holder.tvCost.setText("\u20b9 " + prodMrp);
            final String prodItemCode = jobj.getString("ItemCode");

            final String need = jobj.getString("Select Need");
            // The icon follows the local database rather than the JSON, so it shows cart changes
            // made earlier.
            if(!mdaoImpl.isCart(prodItemCode)){
                holder.imgAddToCart.setImageResource(R.drawable.ic_shopping_cart);
            }else{
                holder.imgAddToCart.setImageResource(R.drawable.ic_cart_bla);
            }

            holder.imgAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Cart state is checked again at click time, since it may have changed after
                   // the row was bound.
                   if(!mdaoImpl.isCart(prodItemCode)){
                       addToCartApi(holder, position, prodItemCode, prodMrp, need);

                   }
                    else{
                     removeFromCartApi(holder,position,prodItemCode,prodMrp,need);
                   }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void removeFromCartApi(final ViewHolder holder, final int position, final String prodItemCode, final String prodMrp, String need) {
        // Looks up the CART_ID that addToCartApi stored from the add response; the delete call
        // sends it with the user id.
        String cartId = mdaoImpl.getCartId(prodItemCode);
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("userId", SharedPref.read("USER_ID", ""));
        params.put("id", cartId);
        ws.invokeWebService(params, "DELETE_CART", new WSResponnse() {
            @Override
            public void onResponse(boolean status, String result) {
                // A failed call or an empty body does nothing, and a body without "status" is
                // ignored without a toast.
                if (status && result != null && !result.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.has("status")) {
                            if (jObj.getString("status").equalsIgnoreCase("1")) {

                                // Resets addToCart, quantity and PRODUCT_TYPE; PRODUCT_FINALMRP,
                                // Name, variant and CART_ID keep their last values.
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS","PRODUCT_TYPE","","ItemCode",prodItemCode);
                                holder.imgAddToCart.setImageResource(R.drawable.ic_shopping_cart);
                                // Passes the product's JSON to the host after the local row and
                                // icon are updated.
                                prodClickInteface.onClick(prodscrolllist.get(position).getJson());
                            } else {
                                Utils.toast("Prod Not removed from cart", mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void addToCartApi(final ViewHolder holder, final int position, final String prodItemCode, final String prodMrp, final String need) {

        // If the row JSON cannot be parsed, both ids stay empty and the request is still sent with
        // empty values.
        String subJobId = "";
        String subJobTypeId = "";
        String subJson = prodscrolllist.get(position).getJson();
        try {
            JSONObject jObj = new JSONObject(subJson);
            subJobId = jObj.getString("id");
            subJobTypeId = jObj.getString("jobTypeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JSON "id" goes out as jobId and "jobTypeId" as subJobId, with quantity fixed at 1. For
        // example, id 12 and jobTypeId 3 give "&jobId=12&subJobId=3&quantity=1".
        String urlParams = OnGoConstants.getHostUrl(mContext) + "/Services/addToCart?orgId=" + Utils.getMallId(mContext) + "&userId=" + mPreferences.getString("USER_ID", "") + "&jobId=" + subJobId + "&subJobId=" + subJobTypeId + "&quantity=1";
        // execute() starts the request; the callback gets the response body as a string.
        new APICall(null, urlParams, mContext, new APICall.APIRespose() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.has("status")) {
                            if (jObj.getString("status").equalsIgnoreCase("1")) {

                                // The seven writes record the cart state that isCart and
                                // removeFromCartApi read later. If the response has no "id", the
                                // CART_ID write throws after six columns are set, so the icon and
                                // the callback are skipped.
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_FINALMRP", prodMrp, "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "Name", mainjobname, "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "variant", need, "ItemCode", prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS","PRODUCT_TYPE","Service","ItemCode",prodItemCode);
                                mdaoImpl.updateTable("TABLE_PRODUCTS", "CART_ID", jObj.getString("id"), "ItemCode", prodItemCode);
                                holder.imgAddToCart.setImageResource(R.drawable.ic_cart_bla);

                                prodClickInteface.onClick(prodscrolllist.get(position).getJson());
                            } else {
                                // A toast appears only when the status is present and is not "1".
                                Utils.toast("Prod Not Added to cart", mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).execute();
    }


    @Override
    public int getItemCount() {
        // One row per ProdListDto in the list given to the constructor.
        return prodscrolllist.size();
    }
}
