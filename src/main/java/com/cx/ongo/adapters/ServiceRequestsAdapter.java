/*
 * Lists the entries of a JSON array as tappable rows, each showing its Name and an image loaded
 * with Glide. Tapping a row opens ProductsShownActivity with the row's id as subId and its name.
 * It also passes the product id and banner image list given to the constructor, which are the same
 * for every row.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.ProductsShownActivity;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestsAdapter extends RecyclerView.Adapter<ServiceRequestsAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Each element must be an object with Name and id strings. Image_URL is optional.
     */
    private JSONArray sereqlist;

    String prodId;
    ArrayList<String> bannerImages;

    public ServiceRequestsAdapter(Context context, JSONArray serReqDTOListList, String id, ArrayList<String> bannerImages) {
        this.mContext = context;
        this.sereqlist = serReqDTOListList;
        prodId = id;
        this.bannerImages = bannerImages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sereq, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceRequestsAdapter.ViewHolder holder, final int position) {
        try {
            // If Name or id is missing, the JSONException skips the rest of the bind, so the
            // holder keeps the text, image and click listener of the row it showed before.
            final JSONObject jInner = sereqlist.getJSONObject(position);
            final String prodName = jInner.getString("Name");
            holder.tvsereq.setText(prodName);
            final String subCateId = jInner.getString("id");

            // A missing or empty Image_URL loads the launcher icon instead, so a recycled row
            // never keeps the previous row's picture.
            if (jInner.has("Image_URL")) {
                String image = jInner.getString("Image_URL");
                if (!image.isEmpty()) {
                    Glide.with(mContext)
                            .load(image)
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade()
                            .into(holder.imgsereq);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_launcher)
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade()
                            .into(holder.imgsereq);
                }
            } else {
                Glide.with(mContext)
                        .load(R.drawable.ic_launcher)
                        .centerCrop()
                        .placeholder(R.drawable.ic_launcher)
                        .crossFade()
                        .into(holder.imgsereq);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The values were copied into final locals at bind time, so the intent carries
                    // this row's data even though the listener runs later.
                    Intent intent = new Intent(mContext, ProductsShownActivity.class);
                    intent.putExtra("subId", subCateId);
                    intent.putExtra("prodId", prodId);
                    intent.putExtra("prodName", prodName);
                    intent.putStringArrayListExtra("banner", bannerImages);
                    mContext.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The count is the array's length, so the array passed to the constructor must not be
        // null.
        return sereqlist.length();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvsereq;
        public ImageView imgsereq;

        public ViewHolder(View itemView) {
            super(itemView);
            imgsereq = (ImageView) itemView.findViewById(R.id.imgsereq);
            tvsereq = (TextView) itemView.findViewById(R.id.tvsereq);

        }
    }
}
