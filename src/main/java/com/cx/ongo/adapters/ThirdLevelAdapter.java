/*
 * Shows third-level categories from a JSON array as rows with a Name and a Glide-loaded image.
 * Tapping a row sends a product query keyed by the mall id plus the category, the subcategory and
 * the tapped row's id. When the response's jobs array is not empty, every product is stored in the
 * local database and the hosting Activity finishes with RESULT_OK, carrying subCateId, thirdCateId
 * and the row's name. An empty jobs array only shows a toast and keeps the screen open.
 */
package com.cx.ongo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLevelAdapter extends RecyclerView.Adapter<ThirdLevelAdapter.ViewHolder> {

    private Context mContext;
    private JSONArray bplist;
    OnGoDaoImpl mdaoImpl;
    /**
     * These stay fixed for the whole list, and every tap sends them as refId1 and refId2 with the
     * row's own id as refId3.
     */
    String cateId, subCateId;

    /**
     * In this argument order subCateId comes before cateId.
     */
    public ThirdLevelAdapter(Context context, JSONArray bpDtoList, String subCateId, String cateId) {
        this.mContext = context;
        this.bplist = bpDtoList;
        this.cateId = cateId;
        this.subCateId = subCateId;
        mdaoImpl = new OnGoDaoImpl(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_third_leve, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final JSONObject jInner = bplist.getJSONObject(position);
            holder.tvThirdName.setText(jInner.getString("Name"));
            // Name and Image_URL are both required. A missing key throws before the click listener
            // is attached, so the row keeps its previous listener or has none. Glide's error
            // drawable covers URLs that fail to load.
            String img = jInner.getString("Image_URL");

            Glide.with(mContext)
                    .load(img)
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(holder.imgThird);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The id is read at tap time, not at bind time, and if it is missing
                        // nothing is sent.
                        final String thirdCateId = jInner.getString("id");
                        WebServices ws = new WebServices(mContext);
                        RequestParams params = new RequestParams();
                        // Each refTypeProperty labels the id in the refId slot with the same
                        // number: 1 for the category, 2 for the subcategory and 3 for the tapped
                        // row.
                        params.put("type", "By Products");
                        params.put("mallId", Utils.getMallId(mContext));
                        params.put("refTypeProperty1", "CategoryType");
                        params.put("refTypeProperty2", "SubCategoryType");
                        params.put("refTypeProperty3", "P3rdCategory");
                        params.put("refId1", cateId);
                        params.put("refId2", subCateId);
                        params.put("refId3", thirdCateId);
                        Log.e("thirdlevelcateparams", ">>>.." + params);
                        // Only a response with isSuccess true is examined, so a failed request
                        // gives the user no feedback.
                        ws.invokeWebService(params, "", new WSResponnse() {
                            @Override
                            public void onResponse(boolean isSuccess, String response) {
                                if (isSuccess) {
                                    try {
                                        // A response without a jobs array throws JSONException,
                                        // which is only logged.
                                        JSONArray jArray = new JSONObject(response).getJSONArray("jobs");
                                        if (jArray.length() > 0) {
                                            // Products are saved before the Activity finishes, so
                                            // they are already in the database when the result is
                                            // delivered.
                                            addProductsToDB(response);
                                            Intent intent = new Intent();
                                            intent.putExtra("subCateId", subCateId);
                                            intent.putExtra("thirdCateId", thirdCateId);
                                            intent.putExtra("name", jInner.getString("Name"));
                                            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                                            ((Activity) mContext).finish();

                                        } else {
                                            Utils.toast("No Products to show", mContext);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the whole response into Products with Gson and inserts each job through addProducts
     * in order. It also returns each job converted back to JSON, one string per stored product.
     */
    private ArrayList<String> addProductsToDB(final String response) {
        Gson gson = new Gson();
        ArrayList<String> jobs = new ArrayList<>();
        Products products = gson.fromJson(response, Products.class);
        // The caller runs this only after it has seen a non-empty jobs array in the same response.
        for (int i = 0; i < products.jobs.size(); i++) {
            mdaoImpl.addProducts(products.jobs.get(i));
            jobs.add(gson.toJson(products.jobs.get(i)));
        }
        return jobs;
    }

    @Override
    public int getItemCount() {
        return bplist.length();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvThirdName;
        public ImageView imgThird;

        public ViewHolder(View itemView) {
            super(itemView);
            tvThirdName = (TextView) itemView.findViewById(R.id.tvThirdName);
            imgThird = (ImageView) itemView.findViewById(R.id.imgThird);

        }
    }
}
