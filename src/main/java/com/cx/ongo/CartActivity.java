/*
 * Shows the cart products stored in the local database in a swipe-to-dismiss list, and takes the
 * user through checkout. onResume wires the checkout button to loginDialog, which validates and
 * saves contact details, then calls showAlert to offer cash or online payment. Cash calls checkOut
 * at once. Online goes through sendPayeeDetailsAsync to a payment page, and a RESULT_OK in
 * onActivityResult then calls checkOut. checkOut packs the cart into pipe-separated strings inside
 * a CartArrays JSON and sends it, and registrationCallBack reads the reply status and clears the
 * cart flags. The methods share cartProds, re-read from mDaoImpl at each step, the "OnGOPref"
 * preferences, and the total text on mTotalCartPrice.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.CartListAdapter;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.CartArrays;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegistrationCallBack; its registrationCallBack method parses a reply whose status and
 * message sit under "myHashMap".
 */
public class CartActivity extends AppCompatActivity implements RegistrationCallBack {

    private EnhancedListView mListView;
    private CartListAdapter mAdapter;
    /**
     * mTotalCartPrice is a button used as a label: its text is read back as the order total by
     * checkOut and by the dialog's confirm handler.
     */
    private Button mCheckOutNow, mKeepShopping, mTotalCartPrice;
    private LinearLayout noCartLayout;
    /**
     * One string per cart product; mAdapter.getName pulls fields such as ItemCode, MRP and id out
     * of each entry. It is re-read from mDaoImpl whenever the cart may have changed.
     */
    private ArrayList<String> cartProds;
    private TextView tvNoOfProds, noCartText;
    private OnGoDaoImpl mDaoImpl;
    private TextView actionBarTitle;
    private int actionBarTitleId;
    /**
     * Filled from the checkout dialog fields when its confirm button is pressed.
     */
    private String nameString, emailString, addOneString, phoneString;
    protected Gson gson;
    private String addTwoString = "";
    /**
     * Holds the last reply parsed in registrationCallBack; completeorder reads it, so that method
     * needs a reply to have arrived first.
     */
    private JSONObject cartjson;
    protected CartArrays arrays;
    private Context mContext;
    /**
     * Stored by onCreateOptionsMenu; it stays null until the options menu is built, which
     * changeCartCount tolerates by swallowing the exception.
     */
    private Menu menu;
    /**
     * Request code that pairs the payment screen started in sendPayeeDetailsAsync with the check
     * in onActivityResult.
     */
    private static final int PRODPAYMENT_RESULT_INTENT = 1459;
    private LinearLayout linPricing;

    /**
     * Preferences file "OnGOPref" holding the login flag, saved contact details and the chosen
     * payment method; mPrefEditor writes to the same file.
     */
    private SharedPreferences mPreferences;
    protected SharedPreferences.Editor mPrefEditor;


    /** INITIALIZING THE CONTEXT AND LAYOUT ELEMENTS */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycart);
        mContext = this;
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        arrays = new CartArrays();
        mListView = (EnhancedListView) findViewById(R.id.list);
        mKeepShopping = (Button) findViewById(R.id.cartKeepGng);
        mCheckOutNow = (Button) findViewById(R.id.cartcheckout);
        mTotalCartPrice = (Button) findViewById(R.id.cartTotalPrice);
        noCartLayout = (LinearLayout) findViewById(R.id.not_available);
        noCartText = (TextView) findViewById(R.id.noorders);
        tvNoOfProds = (TextView) findViewById(R.id.tvNoOfProds);
        linPricing = (LinearLayout) findViewById(R.id.linPricing);

        mPreferences = getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        // The cart is read once here to build the list; later steps re-read it, because swipes
        // change the database rows.
        cartProds = mDaoImpl.get_CartProducts();

        // Selects level 5 of the checkout button's background drawable.
        mCheckOutNow.getBackground().setLevel(5);
        
        Utils.setFont(mCheckOutNow,Utils.roboto, "Button");
        Utils.setFont(mTotalCartPrice,Utils.roboto, "Button");
        Utils.setFont(mKeepShopping,Utils.roboto, "Button");
        Utils.setFont(noCartText,Utils.roboto, "TextView");
        Utils.setFont(tvNoOfProds,Utils.roboto, "TextView");

        // The pricing row is shown only when at least one product is in the cart.
        if (cartProds != null && cartProds.size() > 0) {
            linPricing.setVisibility(View.VISIBLE);
        } else linPricing.setVisibility(View.GONE);

        // Stays "NA" when the cart is empty, since no adapter is created in that case.
        mTotalCartPrice.setText("NA");

        /** Showing the cart products from the local database in the cart screen */

        if (cartProds != null && cartProds.size() > 0) {
            noCartLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter receives the total button, count label and pricing row so it can update
            // them itself.
            mAdapter = new CartListAdapter(mContext, cartProds, mTotalCartPrice, mListView, tvNoOfProds,linPricing);
            mListView.setAdapter(mAdapter);

            // Picks the plural from the list's item count, for example 3 items give "3 Products"
            // and 1 item gives "1 Product"; the number shown is cartProds.size().
            if(mListView.getCount() > 1) {
                tvNoOfProds.setText(cartProds.size() + " Products");
            } else if(mListView.getCount() == 1) {
                tvNoOfProds.setText(cartProds.size() + " Product");
            } else tvNoOfProds.setText("");

            mTotalCartPrice.setEnabled(true);
            mCheckOutNow.setEnabled(true);

        } else {
            noCartLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTotalCartPrice.setEnabled(false);
            mCheckOutNow.setEnabled(false);
        }

        /** Closing the cart screen in case the user wishes to buy more products */

        mKeepShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity.this.finish();
            }

        });

        /** Swipe to remove a product from the cart, with undo in case it was removed by mistake */

        if (cartProds != null && cartProds.size() > 0) {
            // Swipe-to-dismiss is set up only when the cart had products at start.
            mListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                    // The item string is captured before removal so that undo can put the same
                    // entry back at the same position.
                    final String item = (String) mAdapter.getItem(position);
                    mAdapter.remove(position);
                    // changeCartCount adds its delta to the database cart size. It runs before
                    // changeProdCart un-carts the row, so with 3 products the database still
                    // returns 3 and the badge shows 3 - 1 = 2. On undo, changeCartCount(1) runs
                    // before the row is re-carted, so 2 + 1 = 3.
                    changeCartCount(-1);
                    changeProdCart(mAdapter.getName("ItemCode", item),true);
                    mAdapter.changeTotalPrice();
                    // changeScreenVisibility re-reads the database, so it must come after
                    // changeProdCart for the empty-cart layout to appear when the last product
                    // goes.
                    changeScreenVisibility();
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            mAdapter.insert(position, item);
                            changeCartCount(1);
                            changeProdCart(mAdapter.getName("ItemCode", item),false);
                            mAdapter.changeTotalPrice();
                            changeScreenVisibility();
                        }
                    };
                }
            });

            // A collapsed undo popup stays for 8000 ms; onStop discards any pending undo, which
            // keeps the removal.
            mListView.setUndoStyle(EnhancedListView.UndoStyle.COLLAPSED_POPUP);
            mListView.enableSwipeToDismiss();
            mListView.setSwipingLayout(R.id.cart_removableItem);
            mListView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
            mListView.setUndoHideDelay(8000);
            mListView.setRequireTouchBeforeDismiss(false);
        }

        setScreenTitle("Your cart");
    }

    /** Changing the background in the cart screen if the cart is empty or filled */

    private void changeScreenVisibility() {
        // Re-reads the cart so the screen reflects the database after a swipe or undo.
        cartProds = mDaoImpl.get_CartProducts();

        // A non-empty cart shows the list and enables both buttons. An empty one shows the no-cart
        // layout and disables them; the pricing row is left as it was in that branch.
        if (cartProds != null && cartProds.size() > 0) {
            noCartLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mTotalCartPrice.setEnabled(true);
            mCheckOutNow.setEnabled(true);
            linPricing.setVisibility(View.VISIBLE);
        } else {
            noCartLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTotalCartPrice.setEnabled(false);
            mCheckOutNow.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checkout listener is attached on each resume; without a network connection it only
        // shows a toast and no dialog opens.
        mCheckOutNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext) ) {
                   loginDialog();
                } else {
                    Utils.toast("Internet not available",mContext);
                }
            }
        });

        if (Utils.isNetworkAvailable(mContext)) {
            // Sends a "Cart View" loyalty event for the store item code when online; the analytics
            // event below is sent regardless of network.
            new LoyalityAsyncTask(mContext, "Cart View", Utils.getStoreItemCode(mContext)).execute();
        }

        Analytics.getInstance(mContext).eventCreate("Cart View",null);
    }

    /** Placing the order of the cart products with the server */

    protected void checkOut(String userEmail,String userName, String userAddress, String userMobile, String paymentMethod) {

        // Nothing happens when offline or when the cart is empty.
        if (Utils.isNetworkAvailable(mContext)) {

            String orderItemId = "";
            String orderItemQuantity = "";
            String OrderItemName = "";
            String OrderItemMRP = "";
            String OrderItemSubTotal = "";
            List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hashMap = new HashMap<String, String>();

            cartProds = mDaoImpl.get_CartProducts();
            if (cartProds != null && cartProds.size() > 0) {
                for (int i = 0; i < cartProds.size(); i++) {
                    // removeDot cuts at the last dot, for example "12.0" becomes "12", so ids and
                    // names are sent without a trailing decimal part.
                    String id = removeDot(mAdapter.getName("id", cartProds.get(i)));
                    String name = removeDot(mAdapter.getName("Name", cartProds.get(i)));
                    String discountAmount = mAdapter.getName("DiscountAmount", cartProds.get(i));
                    String deliveryCharges = mAdapter.getName("DeliveryCharges", cartProds.get(i));
                    // The unit price comes from the MRP adjusted for discount and delivery
                    // charges, then reduced to its digits by Utils.extractNumbers.
                    String mrp = mAdapter.getMRPAfterDisc(mAdapter.getName("MRP", cartProds.get(i)), discountAmount, deliveryCharges);
                    mrp = Utils.extractNumbers(mrp);
                    // The quantity comes from the database per ItemCode; Integer.parseInt throws
                    // NumberFormatException here if it is not an integer string, and that is not
                    // caught.
                    String quant = mDaoImpl.getProdCartQuantity(mAdapter.getName("ItemCode", cartProds.get(i)));

                    // Quantities above 10 switch the unit price to the product's BulkPrice, so 11
                    // units use BulkPrice and 10 units use the adjusted MRP.
                    if(Integer.parseInt(quant) > 10) {
                        mrp = mAdapter.getName("BulkPrice", cartProds.get(i));
                    }

                    // Each field appends "|" + value + "`" + id + quantity. For id 12 with
                    // quantity 2 and then id 7 with quantity 1, orderItemId grows to
                    // "|12`122|7`71".
                    orderItemId = orderItemId + "|" + id + "`" + id + quant;
                    orderItemQuantity = orderItemQuantity + "|" + quant + "`" + id + quant;
                    OrderItemName = OrderItemName + "|" + name + "`" + id + quant;
                    OrderItemMRP = OrderItemMRP + "|" + mrp + "`" + id + quant;
                    OrderItemSubTotal = OrderItemSubTotal + "|" + getSubTotal(mrp, quant) + "`" + id + quant;
                }

                hashMap.put("Name", userName);
                hashMap.put("Address", userAddress);
                hashMap.put("Contact_Number", userMobile);
                // substring(1) strips the leading "|", so the example is sent as "12`122|7`71".
                hashMap.put("OrderItemId", orderItemId.substring(1, orderItemId.length()));
                hashMap.put("OrderItemQuantity", orderItemQuantity.substring(1, orderItemQuantity.length()));
                hashMap.put("OrderItemName", OrderItemName.substring(1, OrderItemName.length()));
                hashMap.put("OrderItemMRP", OrderItemMRP.substring(1, OrderItemMRP.length()));
                hashMap.put("OrderItemSubTotal", OrderItemSubTotal.substring(1, OrderItemSubTotal.length()));
                // The total is taken from the total button's text rather than summed from the
                // subtotals above.
                hashMap.put("Total", Utils.getNumbersWithCommas(mTotalCartPrice.getText().toString()));
                arrayList.add(hashMap);
                // The order is a single map wrapped in a list inside CartArrays, which gson then
                // serializes.
                arrays.setList(arrayList);

                String json = gson.toJson(arrays, CartArrays.class);
                // The payment method is saved so registrationCallBack can choose between the
                // cash-on-delivery alert and a plain toast.
                mPrefEditor.putString("paymentMethod", paymentMethod);
                mPrefEditor.commit();

                Log.i("json",json);

                // The JSON and the email go through OnGoConstants.encode before being placed in
                // the query string; the user id is the mall id.
                String urlParams = "type=PlaceOrder&json=" + OnGoConstants.encode(json) + "&dt=CAMPAIGNS&category=Services&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + OnGoConstants.encode(userEmail);
                Log.e("urlparas", ">>>>>>>>" + urlParams);

                new GetRegistered_AsyncTask(mContext, OnGoConstants.placeOrder(mContext), urlParams, null, null, null, null).execute();
            }
        }

    }

    /**
     * Showing the dialog which asks for profile details like name, address, mobile number etc.,
     */

    protected void loginDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View utilityLayout = inflater.inflate(
                R.layout.checkoutnow_confirmdialog, null);

        alertDialogBuilder.setView(utilityLayout);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Styles the dialog title if a view with the platform title id exists in the inflated
        // layout. Any failure, such as no such view, is swallowed so the dialog still opens.
        try {
            int alertTitle = utilityLayout.getContext().getResources()
                    .getIdentifier("android:id/title", null, null);
            TextView alertTitleText = (TextView) utilityLayout
                    .findViewById(alertTitle);
            alertTitleText.setTextColor(getResources().getColor(
                    android.R.color.white));
            alertTitleText.setBackgroundColor(getResources().getColor(
                    R.color.app_theme));
            Utils.setFont(alertTitleText, Utils.semiBold_Font, "TextView");
        } catch (Exception e) {
        }

        final EditText name = (EditText) utilityLayout.findViewById(R.id.checkout_name);
        final EditText email = (EditText) utilityLayout.findViewById(R.id.checkout_email);
        final EditText addressLineOne = (EditText) utilityLayout.findViewById(R.id.checkout_addone);
        final EditText addressLineTwo = (EditText) utilityLayout.findViewById(R.id.checkout_addtwo);
        final EditText phone = (EditText) utilityLayout.findViewById(R.id.checkout_phone);
        Button okayBtn = (Button) utilityLayout.findViewById(R.id.checkout_ok);

        Utils.setFont(name,Utils.roboto, "EditText");
        Utils.setFont(email,Utils.roboto, "EditText");
        Utils.setFont(addressLineOne,Utils.roboto, "EditText");
        Utils.setFont(addressLineTwo,Utils.roboto, "EditText");
        Utils.setFont(phone,Utils.roboto, "EditText");
        Utils.setFont(okayBtn,Utils.roboto, "Button");

        /** Fetching the existing details (if any) from the Shared Preferences and rendering them to the user */

        if(mPreferences.getBoolean("LOGGED_IN",false)) {
            name.setText(mPreferences.getString("USER_NAME",""));
            email.setText(mPreferences.getString("EMAIL_ID", ""));
            addressLineOne.setText(mPreferences.getString("ADDRESS", ""));
            phone.setText(mPreferences.getString("PREF_MOBILE_NUMBER", ""));
        }

        okayBtn.getBackground().setLevel(1);


        /** Validating the entered details, saving them and showing the payment options */

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameString = name.getText().toString();
                emailString = email.getText().toString();
                addOneString = addressLineOne.getText().toString();
                addTwoString = addressLineTwo.getText().toString();
                phoneString = phone.getText().toString();

                // Checks run in this order: name non-blank, email non-blank, email format, at
                // least one address line, phone non-blank, phone format. The first failure shows a
                // toast and leaves the dialog open.
                if (nameString != null && !nameString.trim().equalsIgnoreCase("")) {
                    if (emailString != null && !emailString.trim().equalsIgnoreCase("")) {
                        if (Validator.emailValidate(emailString)) {
                            // Either address line satisfies the check, but only line one is saved
                            // under "address"; if only line two was filled, the saved address is
                            // empty.
                            if ((addOneString != null && !addOneString.trim().equalsIgnoreCase("")) || (addTwoString != null && !addTwoString.trim().equalsIgnoreCase(""))) {
                                if (phoneString != null && !phoneString.trim().equalsIgnoreCase("")) {
                                    if (Validator.phoneValidate(phoneString)) {
                                        alertDialog.dismiss();
                                        // These keys are what showAlert and onActivityResult read
                                        // back when calling checkOut.
                                        mPrefEditor.putString("name",nameString);
                                        mPrefEditor.putString("email",emailString);
                                        mPrefEditor.putString("address",addOneString);
                                        mPrefEditor.putString("mobile",phoneString);
                                        mPrefEditor.commit();
                                        // Opens the payment choice with the total reformatted by
                                        // Utils.getNumbersWithCommas.
                                        showAlert(Utils.getNumbersWithCommas(mTotalCartPrice.getText().toString()));
                                    } else
                                        Utils.toast("Enter valid phone number",mContext);

                                } else
                                    Utils.toast("Phone Number is required",mContext);

                            } else
                                Utils.toast("Address is required",mContext);

                        } else
                            Utils.toast("Enter valid email",mContext);

                    } else
                        Utils.toast("Email is required",mContext);

                } else
                    Utils.toast("Name is required",mContext);

            }
        });

        alertDialog.show();
    }

    /** Calculating the sub total of a product from its price and quantity */

    protected String getSubTotal(String mrp, String quant) {
        // Multiplies quantity by unit price; for "250" and "3" it returns "750.0". An unparsable
        // price counts as 0, giving "0.0". A non-integer quantity throws, because that parse is
        // outside the try.
        int quantity = Integer.parseInt(quant);
        float price = 0;

        try {
            price = Float.parseFloat(mrp);
        } catch (NumberFormatException e) {
        }

        return "" + quantity * price;

    }

    /** Removing the part after the last dot, e.g. the decimal part of a numeric value */

    private String removeDot(String s) {
        // Cuts at the last dot only, so "a.b.c" gives "a.b"; a null argument throws
        // NullPointerException.
        if (s.contains(".")) {
            return (s.substring(0, s.lastIndexOf(".")));
        } else {
            return s;
        }
    }

    /** For toggle switching the status of a product whether it is to be added to cart or omitted from cart
     * -isRemoved refers to the value whether the product is to be removed from cart or not */

    private void changeProdCart(String prodItemCode,boolean isRemoved) {

        // Re-adding sets the product's quantity to 1 whatever it was before; removing marks it
        // "unCart" with quantity 0, matched by ItemCode.
        if (!isRemoved) {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart","ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1","ItemCode", prodItemCode);
        } else {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart","ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0","ItemCode", prodItemCode);
        }
    }

    public void setScreenTitle(String screenTitle) {
        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(
                android.R.color.transparent);

        // getIdentifier returns 0 when the platform has no action_bar_title id; the title is then
        // left unstyled.
        actionBarTitleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);

        if (actionBarTitleId > 0 && actionBarTitle != null) {

            actionBarTitle.setTextColor(getResources().getColor(
                    R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.roboto, "TextView");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Logout is shown only when logged in; the cart and notification items are always hidden
        // on this screen.
        boolean loggedIn = mPreferences.getBoolean("LOGGED_IN", false);
        menu.findItem(R.id.logout).setVisible(loggedIn);
        menu.findItem(R.id.menu_cart).setVisible(false);
        menu.findItem(R.id.notifications).setVisible(false);

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home finishes this screen, the same as the back button.
                this.finish();
                break;
            case R.id.profile:
                // Opens the profile when logged in and the login screen otherwise; the cart screen
                // closes in both cases.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent j = new Intent(mContext, ProfileActivity.class);
                    startActivity(j);
                } else {
                    Intent j = new Intent(mContext, Login_Activity.class);
                    startActivity(j);
                }
                finish();
                break;

            case R.id.logout:
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    // Logout asks for confirmation first. On yes it sends a loyalty logout event
                    // using the stored "MAC ID" when online, clears LOGGED_IN and opens the home
                    // screen.
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.logout_confirmation_text))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (Utils.isNetworkAvailable(mContext)) {
                                        new LoyalityAsyncTask(mContext, "PREF_LOYALITY_LOGOUT", mPreferences.getString("MAC ID", "")).execute();
                                    }

                                    mPrefEditor.putBoolean("LOGGED_IN", false);
                                    mPrefEditor.commit();
                                    Intent intent = new Intent(mContext, HomeActivity.class);

                                    startActivity(intent);
                                    finish();

                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                            .show();

                    break;
                } else
                    break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the badge to the database cart size plus delta, or to delta alone when the list is
     * null, and hides it when the result is 0 or less. Any exception, such as a null menu before
     * the options menu exists, leaves the badge unchanged.
     */
    public void changeCartCount(int delta) {
        try {
            RelativeLayout rl_cartcount = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
            TextView cartCount = (TextView) rl_cartcount.findViewById(R.id.actionbar_cart_count);
            Utils.setFont(cartCount, Utils.roboto, "TextView");
            int CartCountInt;
            if (mDaoImpl.get_CartProducts() != null)
                CartCountInt = mDaoImpl.get_CartProducts().size() + delta;
            else
                CartCountInt = delta;
            cartCount.setText("" + CartCountInt);
            if (CartCountInt > 0) {
                cartCount.setVisibility(View.VISIBLE);
            } else {
                cartCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        // Discarding the pending undo makes a swiped-away product's removal final once the screen
        // is no longer visible.
        if (mListView != null) {
            mListView.discardUndo();
        }
        super.onStop();
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        String mLogin_Message = "";
        String mRegistered_Response = "";

        try {
            // The raw reply is kept in cartjson for completeorder, apart from the parse used for
            // the status.
            cartjson = new JSONObject(json);
            JSONObject obj = new JSONObject(json);
            if (obj.has("myHashMap")) {
                JSONObject innerobj = obj.getJSONObject("myHashMap");
                if (innerobj.has("status")) {
                    mRegistered_Response = innerobj.getString("status");
                }
                if (innerobj.has("message")) {
                    mLogin_Message = innerobj.getString("message");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("mLogin_Message" + mLogin_Message, "mRegistered_Response"
                + mRegistered_Response);
        // A parse failure leaves the status empty, which is not "1", so nothing further runs.
        if (mRegistered_Response != null) {

            if (mRegistered_Response.equalsIgnoreCase("1")) {

                // Cash on delivery gets the thank-you dialog; any other method gets an "Order
                // placed" toast.
                if (mPreferences.getString("paymentMethod", "").equalsIgnoreCase("cashonDelivery")){
                    showpaidalert();
                } else {
                    Utils.toast("Order placed", mContext);
                }

                cartProds = mDaoImpl.get_CartProducts();

                // Clears the addToCart column to an empty string for every product still listed as
                // in the cart.
                for (int i = 0; i < cartProds.size(); i++) {
                    mDaoImpl.updateTable("TABLE_PRODUCTS",
                            "addToCart", "",
                            "ItemCode",
                            mAdapter.getName("ItemCode",
                                    cartProds.get(i)));
                }
            }
        }

    }

    private void showAlert(final String totalCost) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_paynow, null);
        Button cashBtn = (Button) view.findViewById(R.id.cashBtn);
        TextView tvServiceCostdetails = (TextView) view.findViewById(R.id.tvServiceCostdetails);
        Button button = (Button) view.findViewById(R.id.bankdetailsbtn);

        Button onlineBtn = (Button) view.findViewById(R.id.onlineBtn);
        // Shows the total as passed in, which still has its commas at this point.
        tvServiceCostdetails.setText("Your Total amount to be Paid is " + totalCost + "/-");
        builder.setView(view);
        final android.support.v7.app.AlertDialog alert = builder.create();

        cashBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cash places the order at once using the details saved by the checkout dialog.
                checkOut(mPreferences.getString("email",""),mPreferences.getString("name", ""), mPreferences.getString("address", ""), mPreferences.getString("mobile", ""), "cashonDelivery");
                alert.dismiss();
            }
        });

        onlineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Online payment requests a payment page first; the order is placed only after
                // that page returns RESULT_OK.
                sendPayeeDetailsAsync(totalCost);
                alert.dismiss();
            }
        });
        alert.show();
    }


    private void showpaidalert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_alertpai, null);
        TextView tvpaidok = (TextView) view.findViewById(R.id.tvpaidok);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("Thank you for ordering!!! Our Delivery Boy  will confirm the payment.");

        alert.setView(view);
        final AlertDialog alertdialog1 = alert.create();
        tvpaidok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pressing the OK label closes the cart screen.
                finish();
            }
        });
        alertdialog1.show();
    }


    /**
     * Method to send the details of the user(payee) and open the returned payment page
     */
    public void sendPayeeDetailsAsync(String payAmount) {

        Utils.showProgress(mContext,false,"Loading...");

        // Commas are removed before sending, so "1,250" is sent as "1250"; the original string is
        // still passed to the payment screen.
        String amount = payAmount.replace(",","");

        WebServices ws = new WebServices(mContext);

        RequestParams params = new RequestParams();

        params.put("mallId", Utils.getMallId(mContext));
        params.put("name", SharedPref.read("name", ""));
        params.put("email", SharedPref.read("email", ""));
        params.put("amount", amount);
        params.put("description", "Paying to Example Store");
        params.put("phone", SharedPref.read("mobile", ""));

        Log.e("params in ecash", ">>>>>>>>>>>>"+params);

        ws.invokeWebService(params, "PAYEE_USER_DETAILS", new WSResponnse() {

            @Override
            public void onResponse(boolean status, String response) {

                try {
                    Utils.hideProgress(mContext);

                    // Success is detected by the text "payment_url" appearing in the reply; the
                    // URL itself is then read from "myHashMap".
                    if (response.contains("payment_url")) {

                        Log.e("success toast", ">>>>>>>>>>>>>" + response);

                        JSONObject obj = new JSONObject(response);
                        JSONObject innerobj = obj.getJSONObject("myHashMap");
                        Intent intent = new Intent(mContext, com.cx.ongo.payment_package.WebViewActivityNew.class);
                        intent.putExtra("payment_url", innerobj.getString("payment_url"));
                        intent.putExtra("pay_amount", payAmount);
                        intent.putExtra("from", "CartActivity");
                        Utils.hideProgress(mContext);
                        startActivityForResult(intent, PRODPAYMENT_RESULT_INTENT);
                    } else {
                        // Any other reply is shown to the user in a toast as it stands.
                        Utils.toast("Failed : " + response, mContext);
                    }

                } catch (Exception e) {
                    Utils.hideProgress(mContext);
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode code is", ">>>>>>>>>>>.-1");

        // Only a RESULT_OK from the payment request places the order, marked "onlinepayment"; any
        // other result leaves the cart untouched.
        if (requestCode == PRODPAYMENT_RESULT_INTENT) {
            if (resultCode == RESULT_OK) {
                checkOut(mPreferences.getString("email",""),mPreferences.getString("name", ""), mPreferences.getString("address", ""), mPreferences.getString("mobile", ""), "onlinepayment");
            }
        }
    }

    public void completeorder() {

        String statusid = "", statusname = "";

        try {
            // Reads "Next_Job_Statuses" from the last reply. The loop reads entry 0 on every pass,
            // so statusid and statusname always end up as the first entry's values.
            JSONArray jr = cartjson.getJSONArray("Next_Job_Statuses");
            if (jr.length() > 0) {
                for (int i = 0; i < jr.length(); i++) {
                    JSONObject jinner = jr.getJSONObject(0);
                    if (jinner.has("Status_Id")) {
                        statusid = jinner.getString("Status_Id");
                        statusname = jinner.getString("Status_Name");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        if (Utils.isNetworkAvailable(mContext)) {
            // The job id is the reply's "id" from getName, with the decimal part removed by the
            // DAO's removeDot, for example "42.0" becomes "42".
            String urlParams = "userId=" + Utils.getMallId(mContext) + "&jobId="
                    + mDaoImpl.removeDot(getName("id", cartjson.toString())) + "&op="
                    + statusid;
            new GetRegistered_AsyncTask(mContext, OnGoConstants.changeJobStatus(mContext), urlParams, statusname, null, "Statuschange", null).execute();
        } else {
            Utils.toast("Internet not Available",mContext);
        }
    }

    /**
     * Parses the JSON into a map with Gson, which turns JSON numbers held as Object into Double.
     * For "id" the value 42 comes back as "42.0", and a missing id gives "null". For other keys a
     * missing or empty value gives "".
     */
    public String getName(String param, String json) {

        String name;

        try {

            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();

            HashMap<String, Object> myMap = gson.fromJson(json, type);

            if (param.equals("id")) {
                name = "" + (Double) (myMap.get(param));
            } else {
                name = (String) (myMap.get(param));
            }

            if (name == null || name.equals("")) {
                name = "";
            }

        } catch (ClassCastException e) {
            name = "ClassCastException";
        } catch (Exception e) {
            name = "";
        }

        return name;
    }


}
