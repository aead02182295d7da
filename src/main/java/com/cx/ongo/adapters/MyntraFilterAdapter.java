/*
 * Shows a list of filter title strings in a RecyclerView and reports taps back to the host. Each
 * row's holder is its own click listener and passes the tapped row's position to the OnItemClick
 * callback given at construction. A null callback makes taps do nothing.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

public class MyntraFilterAdapter extends RecyclerView.Adapter<MyntraFilterAdapter.ViewHolder> {
    Context mContext;
    /**
     * The empty initial list is replaced by the one passed to the constructor, which is kept by
     * reference, so the host's later changes show up after a notify.
     */
    ArrayList<String> mItemFilterlist =new ArrayList<>();

    OnItemClick mCallback;

    public MyntraFilterAdapter(Context context, ArrayList<String> mItemFilterlist, OnItemClick listener) {
        this.mContext = context;
        this.mItemFilterlist = mItemFilterlist;
        this.mCallback = listener;
    }



    @Override
    public MyntraFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filterrecylvw, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyntraFilterAdapter.ViewHolder holder, int position) {
        holder.tv_searchfilterlist_title.setText(mItemFilterlist.get(position));

    }

    @Override
    public int getItemCount() {
        return mItemFilterlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View container;
        public TextView tv_searchfilterlist_title;


        public ViewHolder(View v) {
            super(v);
            container = v;
            // The whole row is clickable, not just the title text.
            container.setOnClickListener(this);
            container.setClickable(true);
            tv_searchfilterlist_title = (TextView) v.findViewById(R.id.tv_filter_title);

        }

        @Override
        public void onClick(View view) {

            if (mCallback != null) {
                // getPosition returns the holder's adapter position at the time of the tap, so the
                // callback receives an index into mItemFilterlist.
                mCallback.onItemClicked(getPosition());
            }

        }
    }

    /**
     * Implemented by the host to learn which filter row was tapped.
     */
    public interface OnItemClick {
        void onItemClicked(int position);
    }
}
