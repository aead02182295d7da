/*
 * Shows a JSONArray of products as rows with a name, an "Rs." price and a Glide-loaded image, with
 * the launcher icon used when no image URL is given. Tapping a row whose CreatedSubJobs array is
 * not empty opens SerReqProd3rdLevelActivity. The tap passes that array, the row's full JSON, the
 * parent product name and the row's name.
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
import com.cx.ongo.SerReqProd3rdLevelActivity;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductshownAdapter extends RecyclerView.Adapter<ProductshownAdapter.ViewHolder> {
    private Context mContext;
    /**
     * One JSONObject per row, read by position. Each one needs Name, MRP and CreatedSubJobs for
     * binding to complete.
     */
    JSONArray productshowlist;
    /**
     * The parent product's name, passed unchanged to the next screen as prodName.
     */
    String prodName;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgprodshown;
        public TextView tvprodname, tvMrp;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMrp = itemView.findViewById(R.id.tvMrp);
            tvprodname = itemView.findViewById(R.id.tvprodname);
            imgprodshown = itemView.findViewById(R.id.imgSereqprodsubcat);
        }
    }

    public ProductshownAdapter(Context mContext, JSONArray productshownlist, String prodName) {
        this.mContext = mContext;
        this.productshowlist = productshownlist;
        this.prodName = prodName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sereqprodsubcat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A missing Name, MRP or CreatedSubJobs throws JSONException, which is printed.
            // Binding for that row stops there, so no click listener is set on this pass.
            final JSONObject jInner = productshowlist.getJSONObject(position);
            final String subName = jInner.getString("Name");
            holder.tvprodname.setText(subName);
            holder.tvMrp.setText("Rs." + jInner.getString("MRP") + " onwords");
            // A missing or empty Image_URL loads the launcher icon, so a recycled row never keeps
            // the previous row's image.
            if (jInner.has("Image_URL")) {
                String image = jInner.getString("Image_URL");
                if (!image.isEmpty()) {
                    Glide.with(mContext).load(image).centerCrop().placeholder(R.drawable.ic_launcher).crossFade().into(holder.imgprodshown);
                } else {
                    Glide.with(mContext).load(R.drawable.ic_launcher).centerCrop().placeholder(R.drawable.ic_launcher).crossFade().into(holder.imgprodshown);
                }
            } else {
                Glide.with(mContext).load(R.drawable.ic_launcher).centerCrop().placeholder(R.drawable.ic_launcher).crossFade().into(holder.imgprodshown);
            }

            final JSONArray jCreatedSubJobs = jInner.getJSONArray("CreatedSubJobs");

            // The listener captures this row's jInner and jCreatedSubJobs. An empty sub-job array
            // makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jCreatedSubJobs.length() > 0) {
                        Intent intent = new Intent(mContext, SerReqProd3rdLevelActivity.class);
                        // Both arrays travel as JSON text, which the receiving activity has to
                        // parse again.
                        intent.putExtra("jArray", jCreatedSubJobs.toString());
                        intent.putExtra("jTotalArray", jInner.toString());
                        intent.putExtra("prodName", prodName);
                        intent.putExtra("subProdName", subName);
                        mContext.startActivity(intent);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The list passed at construction must not be null.
        return productshowlist.length();
    }
}
