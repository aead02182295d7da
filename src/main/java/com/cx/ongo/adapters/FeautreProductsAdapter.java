/*
 * Binds a JSONArray of products to RecyclerView cards, one card per array element. Each card shows
 * the element's Name, shrunk by AutofitHelper to fit, and an image loaded with Picasso from
 * Image_URL, or the launcher icon when that URL is empty. The MRP and discount text views are
 * looked up in the holder alongside the name and image.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class FeautreProductsAdapter extends RecyclerView.Adapter<FeautreProductsAdapter.MyViewHolder> {

    private Context mContext;
    JSONArray jsonArray;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvProdName, tvMRP, tvDiscount;
        ImageView imgProduct;

        public MyViewHolder(View view) {
            super(view);
            imgProduct = (ImageView) view.findViewById(R.id.im_product);
            tvProdName = (TextView) view.findViewById(R.id.tv_product_name);
            tvMRP = (TextView) view.findViewById(R.id.tv_mrp);
            tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        }
    }


    public FeautreProductsAdapter(Context mContext, JSONArray jsonArray) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated against the parent with attachToRoot false, so it gets RecyclerView
        // layout params without being added twice.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.itemfetureproducts, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // getString throws JSONException when Name or Image_URL is missing; the exception is
            // logged and a recycled holder keeps the content it showed before.
            holder.tvProdName.setText(jsonArray.getJSONObject(position).getString("Name"));
            AutofitHelper.create(holder.tvProdName);
            if(!jsonArray.getJSONObject(position).getString("Image_URL").isEmpty())
            {
                Picasso.with(mContext).load(jsonArray.getJSONObject(position).getString("Image_URL")).into(holder.imgProduct);
            }
            else {
                Picasso.with(mContext).load(R.drawable.ic_launcher).into(holder.imgProduct);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // The card count follows the array length, so jsonArray must be non-null before the first
        // layout.
        return jsonArray.length();
    }
}
