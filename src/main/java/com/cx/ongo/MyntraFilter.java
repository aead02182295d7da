/*
 * Filter screen: a side list of categories swaps a filter fragment into the frame, and the apply
 * button turns the checked entries into query-like text that is returned as result extras. The
 * fragments share their selections through static lists (PriceFragment.mItemPricelist,
 * AgeFragment.mItemAgelist, DiscountFragment.mItemDiscountlist, ColorFragment.mColorNamelist),
 * which are read only when apply is pressed. The result carries result code 123 and reuses the
 * launch intent as its data.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cx.ongo.adapters.MyntraFilterAdapter;
import com.cx.ongo.dto.PriceDto;
import com.cx.ongo.fragments.AgeFragment;
import com.cx.ongo.fragments.ColorFragment;
import com.cx.ongo.fragments.DiscountFragment;
import com.cx.ongo.fragments.PriceFragment;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyntraFilter extends AppCompatActivity implements MyntraFilterAdapter.OnItemClick {
    /**
     * Passed to setResult as the result code, so the caller receives 123 rather than RESULT_OK.
     */
    int FILTER_REQUEST_CODE = 123;
    FragmentManager fragmentManager;
    FrameLayout frameLayout;
    /**
     * Current Context Object
     */
    private Context mContext;
    /**
     * Filter Recycle View
     */
    private RecyclerView recyclerView;

    /**
     * Filter Adapter
     */
    private MyntraFilterAdapter mAdapter;

    /**
     * Category labels for the side list; an adapter position is mapped to a fragment in
     * onItemClicked.
     */
    private ArrayList<String> mItemFilterlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myntra_filter);
        mContext = this;
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);

        mItemFilterlist = new ArrayList<>();

        // With this single entry, only position 0 is listed.
        mItemFilterlist.add("Price");

        frameLayout=(FrameLayout)findViewById(R.id.frameLayout);
        fragmentManager=getSupportFragmentManager();

        //Setting Adapter

        mAdapter = new MyntraFilterAdapter(mContext, mItemFilterlist,this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        findViewById(R.id.apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = "";
                String age = "";
                ArrayList<String> discountFilterList=new ArrayList<>();

                ArrayList<String> ageFilterList = new ArrayList<>();
                String colour = "";
                // A checked price containing "-" becomes "price BETWEEN a AND b OR "; for example,
                // "500 - 1000" gives "price BETWEEN 500 AND 1000 OR ". Both branches assign rather
                // than append, so only the last checked range is kept. A checked price without "-"
                // appends " price>2000 OR ".
                if (PriceFragment.mItemPricelist != null) {
                    for (PriceDto priceDto : PriceFragment.mItemPricelist) {
                        if (priceDto.isChecked()) {
                            if (priceDto.getPrice().contains("-")) {
                                if (price.trim().length() == 0) {
                                    price = "price" + " " + "BETWEEN" + " " + priceDto.getPrice().split("-")[0].trim() + " AND " + priceDto.getPrice().split("-")[1].trim() + " OR ";
                                } else {
                                    price = "price" + " " + "BETWEEN" + " " + priceDto.getPrice().split("-")[0].trim() + " AND " + priceDto.getPrice().split("-")[1].trim() + " OR ";
                                }

                                // Prints each integer found in the built clause to standard
                                // output.
                                Pattern p = Pattern.compile("-?\\d+");
                                Matcher m = p.matcher(price);
                                while (m.find()) {
                                    System.out.println(m.group());
                                }
                            } else {
                                if (price.trim().length() == 0) {
                                    price = price + " " + "price" + ">" + 2000 + " OR ";
                                } else {
                                    price = price + " " + "price" + ">" + 2000 + " OR ";
                                }
                            }
                        }
                    }
                }

                if (AgeFragment.mItemAgelist != null) {
                    for (PriceDto priceDto : AgeFragment.mItemAgelist) {
                        if (priceDto.isChecked()) {
                                // Checked ages are quoted and comma-joined; for example, "2-4" and
                                // "5-7" give "'2-4', '5-7', " before the trailing two characters
                                // are cut.
                                age = age + "'"+priceDto.getPrice()+"'" + ", ";
                        }
                    }
                }
                if (DiscountFragment.mItemDiscountlist != null) {
                    for (PriceDto priceDto : DiscountFragment.mItemDiscountlist) {

                        if (priceDto.isChecked()) {
                            // Discount values are returned as a list rather than joined into text.
                            discountFilterList.add(priceDto.getPrice());
                        }

                    }
                }

                if (ColorFragment.mColorNamelist != null) {
                    for (PriceDto priceDto : ColorFragment.mColorNamelist) {

                        if (priceDto.isChecked()) {
                            // For example, checked "Red" and "Blue" give "color Like '%Red%' OR
                            // color Like '%Blue%' OR ".
                            colour = colour + "color" + " " + "Like" + " " + "'%"+priceDto.getPrice()+"%'" + " OR ";
                        }

                    }
                }


                // The activity's own launch intent is reused as the result data, so any extras it
                // already held go back too.
                Intent intent = getIntent();
                SharedPreferences mPreferences=getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
                // The "price" extra is built from the "Hey" preference, which replaces the text
                // built from the checked list. Without a "-" in that value, priceClause stays empty.
                price=  mPreferences.getString("Hey","");
                String priceClause="";
                if (price.contains("-")) {
                    if (price.trim().length() == 0) {
                        // Only the first two parts of the split are used; for example, "100-500"
                        // in "Hey" gives "price BETWEEN 100 AND 500 OR ".
                        priceClause = "price" + " " + "BETWEEN" + " " + price.split("-")[0].trim() + " AND " + price.split("-")[1].trim() + " OR ";
                    } else {
                        priceClause = "price" + " " + "BETWEEN" + " " + price.split("-")[0].trim() + " AND " + price.split("-")[1].trim() + " OR ";
                    }
                }



                // Cutting three characters removes "OR " but leaves a trailing space; an empty
                // clause comes back unchanged.
                intent.putExtra("price", removeLastThreeChars(priceClause));
               // Drops the trailing ", " from the joined age list.
               intent.putExtra("age", removeLastTwoChars(age));
                intent.putStringArrayListExtra("discount",discountFilterList);
                intent.putExtra("color", removeLastThreeChars(colour));


                setResult(FILTER_REQUEST_CODE, intent);
                finish();
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first fragment also goes through setFragment, so it is on the back stack too.
        PriceFragment priceFragment=new PriceFragment();
        setFragment(priceFragment);
    }
    /**
     * null and strings of length 0 or 1 are returned as is; longer strings lose two characters, so
     * "'A', " becomes "'A'".
     */
    public String removeLastTwoChars(String str) {
        if (str == null || str.length() <= 1) {
            return str;
        } else {
            return str.substring(0, str.length() - 2);
        }
    }
    /**
     * null and strings of up to two characters are returned as is; longer ones lose three, so "a
     * OR " becomes "a ".
     */
    public String removeLastThreeChars(String str) {
        if (str == null || str.length() <= 2) {
            return str;
        } else {
            return str.substring(0, str.length() - 3);
        }
    }
    /**
     * Uses the same bounds and the same three-character cut as removeLastThreeChars.
     */
    public String removeLastFourChars(String str) {
        if (str == null || str.length() <= 2) {
            return str;
        } else {
            return str.substring(0, str.length() - 3);
        }
    }

    /**
     * Replaces the frame's fragment and pushes the transaction onto the back stack, so each
     * category tap adds a back-stack entry.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onItemClicked(int position) {
        // Position 0 shows the price filter and 1 the discount filter; any other position leaves
        // the frame unchanged.
        if (position == 0) {
            PriceFragment priceFragment = new PriceFragment();
            setFragment(priceFragment);
        } else if (position == 1) {
            DiscountFragment discountFragment = new DiscountFragment();
            setFragment(discountFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops a back-stack entry if there is one, but finish() then closes
        // the screen anyway, so back always leaves the filter screen.
        super.onBackPressed();
        finish();
    }
}
