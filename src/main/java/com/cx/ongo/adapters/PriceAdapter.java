/*
 * Shows a RecyclerView list of PriceDto rows, each with a checkbox, either as a text price list
 * (type 1) or as a colour list with a swatch and a name. The type picks the layout in
 * onCreateViewHolder, the views the holder looks up, and what onBindViewHolder fills in. Each
 * row's checked state lives in its PriceDto, so recycled rows get it back when bound.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.dto.FiltersDto;
import com.cx.ongo.dto.PriceDto;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Adapter used in Search price list
 */
public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {

    ArrayList<String> mItemPricelist;
    Context mContext;
    int type;// 1 signifies price adapter, any other value the Color adapter
    ArrayList<PriceDto> myPriceList;
    /**
     * Static, so every PriceAdapter shares it, and each ViewHolder constructor replaces it with a
     * new FiltersDto.
     */
    static FiltersDto filtersDto;
    /**
     * Static and shared, so each new adapter overwrites the value set by the previous one.
     */
    static String from;
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView textitem;
        TextView colorName;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            filtersDto = new FiltersDto();
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // The holder looks up only the views in the layout inflated for this type; the other
            // type's fields stay null.
            if (type == 1) {
                textitem = (TextView) itemView.findViewById(R.id.textItem);
            } else {
                imageView = (ImageView) itemView.findViewById(R.id.imgview);
                colorName = (TextView) itemView.findViewById(R.id.colorName);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        // getLayoutPosition maps the click to the DTO of the row now on screen.
                        myPriceList.get(getLayoutPosition()).setIsChecked(true);
                    } else {
                        myPriceList.get(getLayoutPosition()).setIsChecked(false);
                    }
                    // Rebinding every row makes each checkbox show its DTO's stored state.
                    PriceAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets no colour list, which only the non-1 branch of onBindViewHolder reads, so it suits type
     * 1.
     */
    public PriceAdapter(int type, Context mContext, ArrayList<PriceDto> myPriceList, String from) {
        this.mContext = mContext;
        this.myPriceList = myPriceList;
        this.type = type;
        PriceAdapter.from = from;
    }

    public PriceAdapter(Context mContext, ArrayList<String> mItemlist, ArrayList<PriceDto> myPriceList, int type, String from) {
        this.mContext = mContext;
        this.mItemPricelist = mItemlist;
        this.myPriceList = myPriceList;
        this.type = type;
        PriceAdapter.from = from;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (type == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_searchfilter, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_color, parent, false);
        }
        return new PriceAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (type == 1) {
            holder.textitem.setText(myPriceList.get(position).getPrice());
        } else {
            // Colour strings must be in a form Color.parseColor accepts, such as "#FF0000", and
            // must line up by index with myPriceList, which sets the row count.
            holder.imageView.setBackgroundColor(Color.parseColor(mItemPricelist.get(position)));
            holder.colorName.setText(myPriceList.get(position).getPrice());
        }

        PriceDto data = myPriceList.get(position);
        if (data != null) {
            // Both states are set because a recycled holder may still show the previous row's
            // check.
            if (data.isChecked())
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return myPriceList.size();
    }
}
