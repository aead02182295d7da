/*
 * Shows one sub-product option on a pager page. It reads the option's JSON, name and shared
 * inclusions HTML from the fragment arguments, renders them, and lets the user step a quantity
 * whose total is recomputed from the unit MRP. The cart button toggles this product's row in the
 * local products table through OnGoDaoImpl, keyed by the JSON "ItemCode". It then totals the cart
 * from get_CartProducts. The arguments bundle must carry "json", "prodName" and "Inclusions",
 * which ProdSubShownActivity supplies.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdShownFragment extends Fragment {

    /**
     * Parsed from the "json" argument in onCreateView; both the cart key and the unit price are
     * read from it.
     */
    JSONObject jObj;
    /**
     * prodItemCode keys every cart write below; prodMrp is the unit price string that both stepper
     * listeners multiply by the new quantity.
     */
    String prodItemCode, prodName,prodMrp;


    Context mContext;

    OnGoDaoImpl mDaoImpl;
    private String finalMrp;
    /**
     * tvQuant's text is the only place the quantity is held: the steppers parse it back on each
     * click and the cart button stores it as-is.
     */
    TextView tvQuant,tvCost,tvAddToCart;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.item_ddtocart, container, false);
        mContext = getActivity();

        // The fragment must be created with arguments, since getArguments is read directly here.
        Bundle bundle = this.getArguments();
        String json = bundle.getString("json");
        prodName = bundle.getString("prodName");
        String desc = bundle.getString("Inclusions");

        mDaoImpl = new OnGoDaoImpl(mContext);
        try {
            jObj = new JSONObject(json);
            prodItemCode = jObj.getString("ItemCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView tvProdName=(TextView)convertView.findViewById(R.id.tvProdName);
        WebView wv=(WebView)convertView.findViewById(R.id.web_view);
        Utils.webViewUTF(wv,desc,12);

        ImageView imgMinus,imgPlus;
        imgMinus=(ImageView)convertView.findViewById(R.id.imgMinus);
        imgPlus=(ImageView)convertView.findViewById(R.id.imgPlus);
        tvQuant=(TextView)convertView.findViewById(R.id.tvQuant);
        tvCost=(TextView)convertView.findViewById(R.id.tvCost);
        tvAddToCart=(TextView)convertView.findViewById(R.id.tvAddToCart);


        try {
            prodMrp = jObj.getString("MRP");
            // finalMrp is the amount written as PRODUCT_FINALMRP. It holds the unit price until a
            // stepper button recomputes it.
            finalMrp=prodMrp;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantString=tvQuant.getText().toString();
                // The layout's initial quantity text must be an integer for this parse to succeed.
                int quantity=Integer.parseInt(quantString);
                // The minimum is 1. Example: quantity 3 with MRP "250" becomes 2 and shows 500.0,
                // because the product is a float and String.valueOf keeps the ".0".
                if(quantity==1){
                    Utils.toast("Reached Minimum Quantity",mContext);
                }else{
                    int newQuantity=quantity-1;
                    float totalFloat=Float.parseFloat(prodMrp)*newQuantity;
                    tvCost.setText("\u20B9 "+totalFloat);
                    finalMrp=String.valueOf(totalFloat);
                    tvQuant.setText(String.valueOf(newQuantity));
                }

            }
        });



        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String quantString=tvQuant.getText().toString();
                int quantity=Integer.parseInt(quantString);
                // No upper bound. Example: quantity 1 at MRP "99.5" becomes 2 with total 199.0,
                // stored in finalMrp for the cart write.
                int newQuantity=quantity+1;
                tvQuant.setText(String.valueOf(newQuantity));
                float totalFloat=Float.parseFloat(prodMrp)*newQuantity;
                tvCost.setText("\u20B9 "+totalFloat);
                finalMrp=String.valueOf(totalFloat);
            }
        });


        if(!mDaoImpl.isCart(prodItemCode)){

        }

        tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCart decides whether this click adds or removes, and the label is switched to
                // offer the opposite action next time.
                if(!mDaoImpl.isCart(prodItemCode)){
                    // Four column writes matched on ItemCode: the flag "cart", the displayed
                    // quantity, the current total from finalMrp and the type "Product".
                    mDaoImpl.updateTable("TABLE_PRODUCTS","addToCart","cart","ItemCode",prodItemCode);
                    mDaoImpl.updateTable("TABLE_PRODUCTS","quantity",tvQuant.getText().toString(),"ItemCode",prodItemCode);
                    mDaoImpl.updateTable("TABLE_PRODUCTS","PRODUCT_FINALMRP",finalMrp,"ItemCode",prodItemCode);
                    mDaoImpl.updateTable("TABLE_PRODUCTS","PRODUCT_TYPE","Product","ItemCode",prodItemCode);


                    tvAddToCart.setText("Remove From Cart");
                    updatePrice();
                }else{
                    // Removal sets the flag to "unCart" and quantity to "0"; PRODUCT_FINALMRP and
                    // PRODUCT_TYPE keep their last values.
                    mDaoImpl.updateTable("TABLE_PRODUCTS","addToCart","unCart","ItemCode",prodItemCode);
                    mDaoImpl.updateTable("TABLE_PRODUCTS","quantity","0","ItemCode",prodItemCode);

                    tvAddToCart.setText("Add To Cart");
                    updatePrice();
                }




            }
        });


        tvProdName.setText(prodName);
        try {
            // The initial cost is the unit MRP from the JSON; stepper clicks replace it with
            // quantity times MRP.
            tvCost.setText("\u20B9 "+jObj.getString("MRP"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Adds the "MRP" field of each cart entry from get_CartProducts into a local total.
     */
    private void updatePrice() {

        double price=0.0;

        ArrayList<String> cart_products_array=mDaoImpl.get_CartProducts();
        // get_CartProducts gives null for an empty cart, e.g. after removing its last product.
        if (cart_products_array == null) return;


        for (int i =0;i<cart_products_array.size();i++) {
            try {
                // Each entry is a JSON string; one that fails to parse or lacks "MRP" is logged
                // and only its own amount is skipped.
                JSONObject jsonObject=new JSONObject(cart_products_array.get(i));
                price+=Double.parseDouble(jsonObject.getString("MRP"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



}
