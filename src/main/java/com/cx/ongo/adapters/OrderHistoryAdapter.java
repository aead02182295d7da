package com.cx.ongo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-jobs of only the first job in jobsArray. That job's payment mode is shown on every
 * row.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>{

    Context mContext;
    JSONArray jobsArray;
    JSONArray subJobs;
    String paymentMode;

    public OrderHistoryAdapter(Context context, JSONArray jobsArray){
        mContext = context;
        this.jobsArray = jobsArray;
        try {
            // String.valueOf and re-parsing accept the element whether it is stored as a
            // JSONObject or as JSON text. An empty array throws JSONException here, which leaves
            // subJobs null.
            JSONObject object = new JSONObject(String.valueOf(jobsArray.get(0)));
            // getString returns an array value as its JSON text, so CreatedSubJobs may be an array
            // or a string holding one. If this fails, paymentMode is never read and stays null.
            subJobs = new JSONArray(object.getString("CreatedSubJobs"));
            paymentMode = object.getString("PaymentMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;
        public TextView item_name, quantity_text, payment_type_text;
        public TextView order_status_text;
        public TableRow cancel_order;
        public ViewHolder(View v) {
            super(v);
            image_item = (ImageView)v.findViewById(R.id.image_item);
            item_name = (TextView) v.findViewById(R.id.item_name);
            quantity_text = (TextView) v.findViewById(R.id.quantity_text);
            payment_type_text = (TextView) v.findViewById(R.id.payment_type_text);
            order_status_text = (TextView) v.findViewById(R.id.order_status_text);
            cancel_order = (TableRow) v.findViewById(R.id.cancel_order);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_history_item_layout, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        try {
            JSONObject object =  new JSONObject(String.valueOf(subJobs.get(position)));
            holder.item_name.setText(object.getString("OrderItemName"));
            holder.quantity_text.setText(object.getString("OrderItemQuantity"));
            holder.payment_type_text.setText(paymentMode);
            holder.order_status_text.setText(object.getString("Current_Job_Status"));
            // Every row loads this same fixed URL, whatever the item.
            String url = "http://images.example/order-item.jpg";
            Picasso.with(mContext)
                    .load(url)
                    .into(holder.image_item);
            }catch (JSONException e){
            e.printStackTrace();
        }
        // A new listener is set on each bind and replaces the one left on a recycled row.
        holder.cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // subJobs is null when parsing in the constructor failed, so the list is empty.
        return subJobs == null ? 0 : subJobs.length();
    }
}
