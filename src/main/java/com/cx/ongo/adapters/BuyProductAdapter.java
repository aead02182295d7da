/*
 * Shows a RecyclerView row for each JSON object in a product list, with its "Name" as text and its
 * "Image_URL" loaded through Glide. Tapping a row takes that object's "id" as the sub-category.
 * Together with the master category id given to the constructor, it asks the web service for
 * third-level categories. If the reply holds a non-empty "jobs" array, ThirdLevelListActivity is
 * started for a result with request code 1. That activity receives the reply, both ids, and the
 * row's name and image.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.ThirdLevelListActivity;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyProductAdapter extends RecyclerView.Adapter<BuyProductAdapter.ViewHolder>{
    private Context mContext;
    private JSONArray bplist;
    /**
     * Master category id, sent as refId1 and passed on to the next screen for every row.
     */
    String cateId;

    public BuyProductAdapter(Context mContext,JSONArray bpDtoList, String cateId){
        this.mContext = mContext;
        this.bplist=bpDtoList;
        this.cateId=cateId;
    }

    @Override
    public BuyProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyprod, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BuyProductAdapter.ViewHolder holder, final int position) {
        try {
            // A missing "Name" throws here and skips the rest of this row's binding, including its
            // click listener.
            JSONObject jInner=bplist.getJSONObject(position);
            final String firstLevelProdName = jInner.getString("Name");
            holder.tvbuyprod.setText(firstLevelProdName);

            final String image = jInner.optString("Image_URL");
            // optString yields an empty string when the key is absent. Both the missing and the
            // empty case therefore fall back to the launcher icon, and only a non-empty value is
            // loaded as a URL.
            if(jInner.has("Image_URL")){
                if(!image.isEmpty()){
                    // The launcher icon shows as a placeholder while the remote image loads; the
                    // image is then center-cropped and faded in.
                    Glide.with(mContext)
                            .load(image)
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade()
                            .into(holder.imgbuyprod);
                }else{
                    Glide.with(mContext)
                            .load(R.drawable.ic_launcher)
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher)
                            .crossFade()
                            .into(holder.imgbuyprod);
                }
            }else{
                Glide.with(mContext)
                        .load(R.drawable.ic_launcher)
                        .centerCrop()
                        .placeholder(R.drawable.ic_launcher)
                        .crossFade()
                        .into(holder.imgbuyprod);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The id is read from the list when the row is tapped, not when it is
                        // bound, and is sent as refId2.
                        String subCateId=bplist.getJSONObject(position).getString("id");
                        loadThirdLevelProducts(subCateId,cateId,firstLevelProdName,image);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // bplist must be non-null; its length is the row count.
        return bplist.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgbuyprod;
        public TextView tvbuyprod;

        public ViewHolder(View itemView) {
            super(itemView);
            imgbuyprod=(ImageView)itemView.findViewById(R.id.imgbuyprod);
            tvbuyprod=(TextView)itemView.findViewById(R.id.tvbyprod);
        }
    }

    /**
     * Builds a P3rdLevelCategories request scoped to the current mall id, with the master category
     * and sub-category as the two reference pairs. The reply arrives asynchronously. A failed
     * call, malformed JSON or an empty "jobs" array leads to no navigation at all.
     */
    private void loadThirdLevelProducts(final String subCateId, final String cateId, final String firstLevelProdName, final String image) {
        final WebServices ws = new WebServices(mContext);
        final RequestParams params = new RequestParams();
        params.put("type", "P3rdLevelCategories");
        params.put("mallId", Utils.getMallId(mContext));
        params.put("refTypeProperty1", "MasterCategory");
        params.put("refId1", cateId);
        params.put("refTypeProperty2", "SubCategory");
        params.put("refId2", subCateId);

        ws.invokeWebService(params, "", new WSResponnse() {
            @Override
            public void onResponse(boolean wsSuccess, String response) {
                if (wsSuccess) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        JSONArray jArray = jobj.getJSONArray("jobs");
                        if (jArray.length() > 0) {
                            // The cast below requires mContext to be an Activity. The result
                            // returns to that Activity's onActivityResult with request code 1.
                            Intent i = new Intent(mContext, ThirdLevelListActivity.class);
                            // The jobs array and the whole reply are passed as strings, because a
                            // JSONObject cannot be put into an Intent extra directly.
                            i.putExtra("jArray", jArray.toString());
                            i.putExtra("jobj", jobj.toString());
                            i.putExtra("subCateId", subCateId);
                            i.putExtra("firstlevelprodname", firstLevelProdName);
                            i.putExtra("image", image);
                            i.putExtra("cateId", cateId);
                            ((Activity) mContext).startActivityForResult(i, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
