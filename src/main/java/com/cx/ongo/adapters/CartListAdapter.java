/*
 * Binds the cart's product JSON strings to rows of the favourites item layout, reading each field
 * through OnGoDaoImpl.getName and each quantity from the stored cart. changeTotalPrice fills in
 * the total button, the product count text and the pricing bar, and the constructor calls it once.
 * remove and insert only refresh the rows, so a caller that changes the list must call
 * changeTotalPrice itself for the total to follow.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Rows of the cart screen, one per cart product JSON. Keeps the total price button, the product
 * count text and the pricing bar in step with the list.
 */
public class CartListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list, stored by reference, so remove and insert change it too.
     */
    private ArrayList<String> cartProds;
    private Button totalPriceButton;
    private EnhancedListView mListView;
    private TextView tvNoOfProds;
    private LinearLayout linPricing;
    private OnGoDaoImpl mDaoImpl;

    public CartListAdapter(Context context, ArrayList<String> cartProds, Button totalPriceButton,
                           EnhancedListView listView, TextView tvNoOfProds, LinearLayout linPricing) {
        mContext = context;
        this.cartProds = cartProds;
        this.totalPriceButton = totalPriceButton;
        mListView = listView;
        this.tvNoOfProds = tvNoOfProds;
        this.linPricing = linPricing;
        mDaoImpl = new OnGoDaoImpl(context);
        changeTotalPrice();
    }

    public class ViewHolder {
        ImageView image;
        View rlDisc;
        TextView name, description, price, discountPercent, quantity, delete;
    }

    @Override
    public int getCount() {
        return cartProds.size();
    }

    @Override
    public Object getItem(int position) {
        return cartProds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int position) {
        cartProds.remove(position);
        notifyDataSetChanged();
    }

    public void insert(int position, String item) {
        cartProds.add(position, item);
        notifyDataSetChanged();
    }

    public String getName(String key, String json) {
        return mDaoImpl.getName(key, json);
    }

    public String getMRPAfterDisc(String mrp, String discountAmount, String deliveryCharges) {
        return Utils.getMRPAfterDisc(mrp, discountAmount, deliveryCharges);
    }

    /**
     * Sums price x cart quantity over the listed products, priced as CartActivity.checkOut does
     * (bulk price above 10 units), and shows the total and the product count.
     */
    public void changeTotalPrice() {
        // Worked example: a product at 100 with quantity 2 adds 200, and one with quantity 12 and
        // BulkPrice 80 adds 960, for a total of 1160.
        float total = 0;
        for (String item : cartProds) {
            String mrp = Utils.extractNumbers(getMRPAfterDisc(getName("MRP", item),
                    getName("DiscountAmount", item), getName("DeliveryCharges", item)));
            try {
                // A quantity or price that does not parse skips that product; it is left out of
                // the total but still counted in the product count below.
                int quant = Integer.parseInt(mDaoImpl.getProdCartQuantity(getName("ItemCode", item)));
                if (quant > 10) {
                    // The bulk price is used as stored, without extractNumbers, and it prices the
                    // whole quantity, not just the units above 10.
                    mrp = getName("BulkPrice", item);
                }
                total += quant * Float.parseFloat(mrp);
            } catch (NumberFormatException e) {
            }
        }
        totalPriceButton.setText(Utils.getNumbersWithCommas("" + total));
        int count = cartProds.size();
        // No products shows an empty label, one shows "1 Product" and three show "3 Products"; the
        // pricing bar hides when the list is empty.
        tvNoOfProds.setText(count > 1 ? count + " Products" : count == 1 ? count + " Product" : "");
        linPricing.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder kept in
        // the row's tag saves the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favourite_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.favourite_image);
            holder.rlDisc = convertView.findViewById(R.id.rlDisc);
            holder.name = (TextView) convertView.findViewById(R.id.favourite_name);
            holder.description = (TextView) convertView.findViewById(R.id.fav_description);
            holder.price = (TextView) convertView.findViewById(R.id.amountcostv);
            holder.discountPercent = (TextView) convertView.findViewById(R.id.discountPercent);
            holder.quantity = (TextView) convertView.findViewById(R.id.amount);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            // The favourites row's cart, variant and favourite controls have no use in the cart.
            convertView.findViewById(R.id.add_to_cart).setVisibility(View.GONE);
            convertView.findViewById(R.id.variant_spinner).setVisibility(View.GONE);
            convertView.findViewById(R.id.favourite_icon).setVisibility(View.GONE);
            Utils.setFont(holder.name, Utils.roboto, "TextView");
            Utils.setFont(holder.description, Utils.roboto, "TextView");
            Utils.setFont(holder.price, Utils.roboto, "TextView");
            Utils.setFont(holder.delete, Utils.roboto_bold, "TextView");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = cartProds.get(position);
        String imageUrl = getName("Image_URL", item);
        if (Utils.isNotNull(imageUrl)) {
            Utils.loadImage(holder.image, imageUrl, mContext);
        }
        holder.name.setText(getName("Name", item));
        holder.description.setText(getName("Description", item));
        holder.price.setText(Utils.getNumbersWithCommas(Utils.extractNumbers(getMRPAfterDisc(getName("MRP", item),
                getName("DiscountAmount", item), getName("DeliveryCharges", item)))));
        String disc = getName("DiscountAmount", item);
        // The badge shows only for a discount that is neither empty nor "0", and it shows the raw
        // DiscountAmount text.
        if (Utils.isNotNull(disc) && !disc.equals("0")) {
            holder.discountPercent.setText(disc);
            holder.rlDisc.setVisibility(View.VISIBLE);
        } else {
            holder.rlDisc.setVisibility(View.GONE);
        }
        // The quantity comes from the cart table keyed by ItemCode rather than from the JSON, so
        // each redraw picks up quantities stored after the list was built.
        holder.quantity.setText("Qty " + mDaoImpl.getProdCartQuantity(getName("ItemCode", item)));

        // Goes through the list's dismiss callback, so CartActivity updates the cart as on a swipe.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound when this row was last drawn; remove calls
                // notifyDataSetChanged, which redraws the rows so later rows hold their new
                // positions.
                mListView.delete(position);
            }
        });
        return convertView;
    }
}
