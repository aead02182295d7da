/*
 * Shows a service order summary and sends it to the server as a service request. onCreate reads
 * the customer and booking details from the launching intent's extras, lists the service cart from
 * OnGoDaoImpl in a RecyclerView, and lets the pay button act only while the terms checkbox is
 * ticked. Confirming the dialog runs checkoutorder, which packs every cart item into
 * pipe-separated fields, serialises them through CartArrays with Gson and posts them with
 * GetRegistered_AsyncTask. When registrationCallBack receives status "1", deleteServiceCartItems
 * asks the server to delete the cart rows and, on success, clears each item's addToCart flag
 * locally and opens HomeActivity.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.ServiceCartAdapter;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.CartArrays;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.APICall;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummaryActivity extends AppCompatActivity implements RegistrationCallBack {
    protected Gson gson;
    /**
     * Booking details copied from the intent extras in onCreate; checkoutorder and
     * registrationCallBack read them later instead of the intent.
     */
    String address, phoneno, totalcost, date, time, name, email;
    OnGoDaoImpl mdaoImpl;
    Context mContext;
    private CheckBox checkbox;
    /**
     * Wrapper that checkoutorder fills with a one-element list of order maps before Gson
     * serialises it.
     */
    private CartArrays arrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        mContext = this;
        mdaoImpl = new OnGoDaoImpl(mContext);
        TextView tvNormalUser = (TextView) findViewById(R.id.tvNormalUser);
        TextView tvPrimeMem = (TextView) findViewById(R.id.tvPrimeMem);
        TextView tcView = (TextView) findViewById(R.id.tcView);
        TextView tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        TextView tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        TextView tvname_phoneno = (TextView) findViewById(R.id.tvname_phoneno);
        TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
        TextView tvpaynow = (TextView) findViewById(R.id.tvpaynow);
        LinearLayout lvprimeuser = (LinearLayout) findViewById(R.id.lvprimeuser);
        RecyclerView recVieworder = (RecyclerView) findViewById(R.id.recVieworder);
        ImageView arrwimg = (ImageView) findViewById(R.id.arrwimg);
        checkbox = (CheckBox) findViewById(R.id.checkBox1);

        arrays = new CartArrays();

        arrwimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Every value is read through getExtras(), so the launching intent must carry a bundle or
        // these calls throw before any view is filled.
        email = getIntent().getExtras().getString("email");
        name = getIntent().getExtras().getString("name");
        address = getIntent().getExtras().getString("address");
        phoneno = getIntent().getExtras().getString("phoneno");
        date = getIntent().getExtras().getString("date");
        time = getIntent().getExtras().getString("time");
        totalcost = getIntent().getExtras().getString("totalcost");

        // The cart is read once here for display; checkoutorder and deleteServiceCartItems query
        // the DAO again, so items changed meanwhile are seen there.
        ArrayList<String> cartProds = mdaoImpl.get_CartProductsService();
        ArrayList<HashMap<String, String>> values = mdaoImpl.getCartValues();

        ServiceCartAdapter serviceCartAdapter = new ServiceCartAdapter(mContext, cartProds, values, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recVieworder.setLayoutManager(linearLayoutManager);
        recVieworder.setAdapter(serviceCartAdapter);
        // The screen starts in the normal-user state: prime panel hidden and the normal tab green.
        // The two tab listeners below swap the colours and show or hide lvprimeuser, and neither
        // changes the order that gets sent.
        lvprimeuser.setVisibility(View.GONE);
        tvTotalCost.setText(totalcost);
        tvDateTime.setText(date + " | " + time);
        tvname_phoneno.setText(name + " | " + phoneno);
        tvaddress.setText(address);
        tvNormalUser.setTextColor(getResources().getColor(android.R.color.white));
        tvNormalUser.setBackgroundColor(getResources().getColor(R.color.ravi_green));
        tvPrimeMem.setTextColor(getResources().getColor(android.R.color.black));
        tvPrimeMem.setBackgroundColor(getResources().getColor(R.color.white));

        tvNormalUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvNormalUser.setTextColor(getResources().getColor(android.R.color.white));
                tvNormalUser.setBackgroundColor(getResources().getColor(R.color.ravi_green));
                tvPrimeMem.setTextColor(getResources().getColor(android.R.color.black));
                tvPrimeMem.setBackgroundColor(getResources().getColor(R.color.white));
                lvprimeuser.setVisibility(View.GONE);
            }
        });
        tvPrimeMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvPrimeMem.setTextColor(getResources().getColor(android.R.color.white));
                tvPrimeMem.setBackgroundColor(getResources().getColor(R.color.ravi_green));
                tvNormalUser.setTextColor(getResources().getColor(android.R.color.black));
                tvNormalUser.setBackgroundColor(getResources().getColor(R.color.white));
                lvprimeuser.setVisibility(View.VISIBLE);
            }
        });


        checkbox.setText("");
        // The link is shown as a clickable anchor; the view's own click listener opens
        // TermsConditionsActivity, and LinkMovementMethod lets the anchor span itself react to
        // taps.
        tcView.setText(Html.fromHtml("I agree to Pay After Service and to the  <a href='com.cx.ongo.OrderSummaryActivity://Kode'>TERMS AND CONDITIONS</a>"));
        tcView.setClickable(true);
        tcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TermsConditionsActivity.class);
                startActivity(intent);
            }
        });
        tcView.setMovementMethod(LinkMovementMethod.getInstance());


        tvpaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is the only gate before the confirmation dialog; the order is sent
                // only after the dialog's Yes.
                if (checkbox.isChecked()) {
                    showSettingsAlert();
                } else {
                    Utils.toast("Please Check to accept the Terms and Conditions", mContext);
                }
            }
        });
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Service Request");
        alertDialog.setMessage("Do you want to confirm this Service Request?");

        // Not cancelable, so back presses and outside taps do not close it; only Yes or No does.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkoutorder();
            }
        });
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    protected void checkoutorder() {
        // Without a network connection the method returns without sending anything or telling the
        // user.
        if (Utils.isNetworkAvailable(mContext)) {
            String orderItemId = "";
            String orderItemQuantity = "";
            String OrderItemName = "";
            String OrderItemMRP = "";
            String OrderItemSubTotal = "";

            List<HashMap<String, String>> arrayList = new ArrayList<>();
            HashMap<String, String> hashMap = new HashMap<>();
            ArrayList<String> cartProds = mdaoImpl.get_CartProductsService();
            // An empty or null cart also sends nothing, which also keeps the substring(1) calls
            // below from running on empty strings.
            if (cartProds != null && cartProds.size() > 0) {
                for (int i = 0; i < cartProds.size(); i++) {
                    String id = mdaoImpl.removeDot(mdaoImpl.getName("id", cartProds.get(i)));
                    String name = mdaoImpl.getName("Select Need", cartProds.get(i));
                    String discountAmount = "";
                    String deliveryCharges = "";
                    // Discount and delivery charges are passed empty, and the result is reduced to
                    // its numeric part by extractNumbers before use.
                    String mrp = getMRPAfterDisc(mdaoImpl.getName("MRP", cartProds.get(i)), discountAmount, deliveryCharges);
                    mrp = Utils.extractNumbers(mrp);
                    // The quantity is looked up by ItemCode and must parse as an int, or
                    // Integer.parseInt below throws.
                    String quant = mdaoImpl.getProdCartQuantity(mdaoImpl.getName("ItemCode", cartProds.get(i)));

                    // more than 10 units are charged at the bulk price
                    if (Integer.parseInt(quant) > 10) {
                        // BulkPrice replaces mrp as stored, skipping getMRPAfterDisc and
                        // extractNumbers; a quantity of 11 takes it, 10 keeps the MRP.
                        mrp = mdaoImpl.getName("BulkPrice", cartProds.get(i));
                    }

                    // Each field gets a leading pipe, the value, then a backtick and id followed
                    // by quantity as a row key; for id 5 with quantity 2 and id 7 with quantity 1
                    // orderItemId becomes "|5`52|7`71".
                    orderItemId = orderItemId + "|" + id + "`" + id + quant;
                    orderItemQuantity = orderItemQuantity + "|" + quant + "`" + id + quant;
                    OrderItemName = OrderItemName + "|" + name + "`" + id + quant;
                    OrderItemMRP = OrderItemMRP + "|" + mrp + "`" + id + quant;
                    // The subtotal uses the final mrp, so bulk items are priced at BulkPrice times
                    // quantity.
                    OrderItemSubTotal = OrderItemSubTotal + "|" + getSubTotal(mrp, quant) + "`" + id + quant;
                }
                // name here is the field from the intent, because the loop's local name is out of
                // scope after the loop.
                hashMap.put("Name", name);
                hashMap.put("Address", address);
                hashMap.put("Contact_Number", phoneno);
                // substring(1) drops the leading pipe added before the first item, so "|5`52|7`71"
                // is sent as "5`52|7`71".
                hashMap.put("OrderItemId", orderItemId.substring(1, orderItemId.length()));
                hashMap.put("OrderItemQuantity", orderItemQuantity.substring(1, orderItemQuantity.length()));
                hashMap.put("OrderItemName", OrderItemName.substring(1, OrderItemName.length()));
                hashMap.put("OrderItemMRP", OrderItemMRP.substring(1, OrderItemMRP.length()));
                hashMap.put("OrderItemSubTotal", OrderItemSubTotal.substring(1, OrderItemSubTotal.length()));
                // Only the first character of totalcost is dropped, so a value such as "X250" is
                // sent as "250"; a totalcost shorter than one character would throw.
                hashMap.put("Total", totalcost.substring(1, totalcost.length()));
                hashMap.put("Date", date);
                hashMap.put("Time", time);
                // The JSON's ConsumerEmail comes from the stored EMAIL_ID preference, while the
                // consumerEmail URL parameter below uses the email extra from the intent.
                hashMap.put("ConsumerEmail", SharedPref.read("EMAIL_ID", ""));
                arrayList.add(hashMap);
                arrays.setList(arrayList);
                gson = new Gson();
                String json = gson.toJson(arrays, CartArrays.class);

                Log.i("json", json);

                // Both the JSON and the email are URL-encoded with OnGoConstants.encode; dt and
                // category are fixed values for every service request.
                String urlParams = "type=" + OnGoConstants.encode("Service Request") + "&json=" + OnGoConstants.encode(json) + "&dt=CAMPAIGNS&category=Services&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + OnGoConstants.encode(email);
                Log.e("urlparams", ">>>>>>>" + urlParams);

                // The request goes to the URL from OnGoConstants.placeOrder with urlParams as its
                // parameters; the server's reply is handled in registrationCallBack.
                new GetRegistered_AsyncTask(mContext, OnGoConstants.placeOrder(mContext), urlParams,
                        null, null, null, null).execute();
            }
        }
    }

    /**
     * Thin pass-through to Utils.getMRPAfterDisc with the same three strings.
     */
    public String getMRPAfterDisc(String mrp, String discPrice, String delCharges) {
        return Utils.getMRPAfterDisc(mrp, discPrice, delCharges);

    }

    /**
     * Multiplies quantity by price as a float; for mrp "12.5" and quant "3" it returns "37.5", and
     * an unparseable mrp counts as 0, giving "0.0", while a non-numeric quant throws
     * NumberFormatException.
     */
    protected String getSubTotal(String mrp, String quant) {
        int quantity = Integer.parseInt(quant);
        float price = 0;
        try {
            price = Float.parseFloat(mrp);
        } catch (NumberFormatException e) {
        }

        return (quantity * price) + "";

    }

    @Override
    public void registrationCallBack(String result, String tag) throws JSONException {
        String mLogin_Message = "", mRegistered_Response = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("myHashMap")) {
                jsonObject = jsonObject.getJSONObject("myHashMap");

                if (jsonObject.has("status")) {
                    mRegistered_Response = jsonObject.getString("status");
                }


                if (jsonObject.has("message")) {
                    mLogin_Message = jsonObject.getString("message");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("mLogin_Message" + mLogin_Message, "mRegistered_Response" + mRegistered_Response);

        // Only a status equal to "1", ignoring case, goes on to delete the cart; any other value
        // ends the flow silently apart from the log line.
        if (mRegistered_Response != null && mRegistered_Response.equalsIgnoreCase("1")) {

            deleteServiceCartItems();


        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Collects the server-side cart ids of all service cart items and asks the host to delete
     * them, clearing local cart flags only after the server confirms.
     */
    private void deleteServiceCartItems() {
        ArrayList<String> finalCartProds = mdaoImpl.get_CartProductsService();

        String ids = "";
        for (int i = 0; i < finalCartProds.size(); i++) {

            // Ids are joined with trailing pipes and the last pipe is cut off below, so ids "A"
            // and "B" become "A|B".
            ids += mdaoImpl.getCartId(mdaoImpl.getName("ItemCode", finalCartProds.get(i))) + "|";

        }
        ids = ids.substring(0, ids.length() - 1);

        String urlParms = OnGoConstants.getHostUrl(mContext) + "/Services/deleteCartItems?userId=" + SharedPref.read("USER_ID", "") + "&ids=" + ids;
        // The response handler ignores null or empty results and any JSON parse error, leaving the
        // local cart flags untouched in those cases.
        new APICall(null, urlParms, mContext, new APICall.APIRespose() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // Local flags are cleared only when the response has status "1", so the
                        // local cart stays in step with the server-side deletion.
                        if (jobj.has("status") && jobj.getString("status").equalsIgnoreCase("1")) {

                            // clear the cart flag of every ordered item
                            for (int i = 0; i < finalCartProds.size(); i++) {

                                mdaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "", "ItemCode", mdaoImpl.getName("ItemCode", finalCartProds.get(i)));
                            }
                            Utils.toast("Request Submitted", mContext);


                            // HomeActivity is started on top and this activity is not finished
                            // here, so it stays on the back stack.
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            startActivity(intent);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }).execute();
    }


}
