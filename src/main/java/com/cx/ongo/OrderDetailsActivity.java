/*
 * Shows one service order, passed in as a JSON string extra, as an invoice and lets the user pay
 * for it. onCreate reads fields through getName and getList, which parse the order with Gson, and
 * fills the header views. It adds product rows either from the local DAO or after
 * GetContent_AsyncTask fetches them and the toggleScreen(ItemIds, keyIndex) callback fires.
 * orderdetailsinvoice then sums the main, extra-service and part costs into totalCost. For a
 * Resolved order the pay button leads to a web payment, and a RESULT_OK from that payment makes
 * completeorder request the order's next job status. orderString and totalCost are the state these
 * steps share.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.payment_package.WebViewActivityNew;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity implements RegistrationCallBack, ToggleCallBack {

    private TextView orderNumberTextView;
    private TextView amountTextView;
    private TextView placedOnTextView;
    private TextView shipmentStatusTextView;
    /**
     * Containers that the order item rows and spare-part rows are added to at runtime, plus the
     * wrapper section that is hidden when the order has no parts.
     */
    private LinearLayout orderItemsLinearLayout, partsLayout, lvspareparts;

    /**
     * Same pair for extra services: rows go into extraserviceLayout, and lvextraservice is hidden
     * when there are none.
     */
    private LinearLayout extraserviceLayout, lvextraservice;

    private TextView tvAgentEmail;
    private TextView name;

    private LinearLayout lvPasscode, lvAgentEmail, lvAgentName, lvName;

    private TextView tvAgentName;
    private TextView tvPasscode;
    private Gson gson;
    /**
     * Mall record for the current mall id, loaded once in onCreate. getCurrencyValue uses it to
     * pick the currency label.
     */
    private Mall.MallJob particularMall;
    private OnGoDaoImpl mDaoImpl;
    private ImageLoader mImageLoader;
    private TextView totalPriceTv, tvUserName, tv_userid, paybtn;
    private TextView sparepartamount, invoiceamount, extraserviceamount;
    /**
     * Raw order JSON from the "Order" intent extra. Every getName, getList and JSONObject call in
     * this class re-parses it, because no parsed copy is kept.
     */
    private String orderString;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Request code for the payment web view. onActivityResult reacts only to this code.
     */
    private static final int PAYMENT_RESULT_INTENT = 1458;
    /**
     * Grand total as text, set by orderdetailsinvoice and read when the pay button is clicked. It
     * stays null if the invoice could not be computed.
     */
    private String totalCost;

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        mContext = OrderDetailsActivity.this;

        orderNumberTextView = (TextView) findViewById(R.id.orderNumber);
        amountTextView = (TextView) findViewById(R.id.amount);
        tvPasscode = (TextView) findViewById(R.id.passcode);
        tvAgentEmail = (TextView) findViewById(R.id.agentemail);
        tvAgentName = (TextView) findViewById(R.id.agentname);
        name = (TextView) findViewById(R.id.name);

        placedOnTextView = (TextView) findViewById(R.id.placedon);

        lvPasscode = (LinearLayout) findViewById(R.id.lvPasscode);

        lvAgentEmail = (LinearLayout) findViewById(R.id.lvAgentEmail);
        lvAgentName = (LinearLayout) findViewById(R.id.lvAgentName);
        lvName = (LinearLayout) findViewById(R.id.lvName);

        orderItemsLinearLayout = (LinearLayout) findViewById(R.id.orderItemsLayout);
        partsLayout = (LinearLayout) findViewById(R.id.partsLayout);
        extraserviceLayout = (LinearLayout) findViewById(R.id.extraserviceLayout);
        lvspareparts = (LinearLayout) findViewById(R.id.lvspareparts);
        lvextraservice = (LinearLayout) findViewById(R.id.lvextraservice);
        shipmentStatusTextView = (TextView) findViewById(R.id.shipmentStatusTextView);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        paybtn = (TextView) findViewById(R.id.paybtn);

        sparepartamount = (TextView) findViewById(R.id.sparepartamount);
        invoiceamount = (TextView) findViewById(R.id.invoiceamount);
        extraserviceamount = (TextView) findViewById(R.id.extraserviceamount);

        // Private preferences file holding the FIRST_NAME, LAST_NAME and USER_ID values shown in
        // the header below.
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        Utils.setFont(orderNumberTextView, Utils.semiBold_Font, "TextView");
        Utils.setFont(amountTextView, Utils.semiBold_Font, "TextView");
        Utils.setFont(placedOnTextView, Utils.regular_Font, "TextView");
        Utils.setFont(shipmentStatusTextView, Utils.regular_Font, "TextView");
        Utils.setFont(totalPriceTv, Utils.regular_Font, "TextView");
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        mImageLoader = new ImageLoader(mContext);
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Looks up the platform action bar title view by resource name. getIdentifier returns 0
        // when no such id exists, so the guard below skips the styling in that case.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView) findViewById(titleId);
        if (titleId > 0) {
            if (actionBarTitle != null) {
                actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
            }
        }

        getSupportActionBar().setTitle("Generate Invoice");
        orderString = getIntent().getStringExtra("Order");
        // For "id", getName returns the text of a Double, because Gson turns JSON numbers in an
        // Object map into Double. A JSON id of 42 arrives as "42.0" and is passed through
        // mDaoImpl.removeDot before display.
        orderNumberTextView.setText("Order id : " + (mDaoImpl.removeDot(getName("id", orderString))));
        // getName returns an empty string rather than null for a missing key. The amount is hidden
        // when Total is missing, empty or exactly "0"; a value such as "0.0" is still shown.
        if (getName("Total", orderString) != null && !getName("Total", orderString).equalsIgnoreCase("") && !getName("Total", orderString).equalsIgnoreCase("0")) {
            amountTextView.setText(getCurrencyValue() + " " + getName("Total", orderString));
        } else {
            amountTextView.setVisibility(View.GONE);
        }
        placedOnTextView.setText("Picked on : " + getName("Date", orderString) + "," + getName("Time", orderString));

        String username = mPreferences.getString("FIRST_NAME", "") + " " + mPreferences.getString("LAST_NAME", "");
        tvUserName.setText(username);
        String userid = mPreferences.getString("USER_ID", "");

        tv_userid.setText("ID#" + userid);

        // The status "Submitted" is shown as "ORDER PICKED"; every other status is shown as
        // received.
        String jobStatus = getName("Current_Job_Status", orderString);
        if (jobStatus != null && !jobStatus.equalsIgnoreCase("") && jobStatus.equalsIgnoreCase("Submitted")) {
            shipmentStatusTextView.setText("ORDER PICKED");
        } else {
            shipmentStatusTextView.setText(getName("Current_Job_Status", orderString));
        }


        String agentname = getName("Agent Name", orderString);
        String agentemail = getName("Agent Email", orderString);
        String passcode = getName("PassCode", orderString);
        String strname = getName("Name", orderString);

        name.setText(strname);

        // getName never returns null, so jobStatus is safe to compare. For the seven statuses
        // listed here the agent email, agent name and passcode rows are hidden; any other status,
        // such as Resolved, fills those rows from the order.
        if (jobStatus.equalsIgnoreCase("Requested")) {
            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else if (jobStatus.equalsIgnoreCase("Submitted")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);

        } else if (jobStatus.equalsIgnoreCase("Approve")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else if (jobStatus.equalsIgnoreCase("Reject")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else if (jobStatus.equalsIgnoreCase("Dispatch")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else if (jobStatus.equalsIgnoreCase("Reject Dispatch")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else if (jobStatus.equalsIgnoreCase("Delivered")) {

            lvAgentEmail.setVisibility(View.GONE);
            lvAgentName.setVisibility(View.GONE);
            lvPasscode.setVisibility(View.GONE);
        } else {
            tvAgentEmail.setText(agentemail);
            tvAgentName.setText(agentname);
            tvPasscode.setText(passcode);

        }

        // A Resolved order keeps the agent rows filled above but hides the passcode.
        if (jobStatus.equalsIgnoreCase("Resolved")) {

            lvPasscode.setVisibility(View.GONE);
        }
        String orderItemId = getName("OrderItemId", orderString);
        if (orderItemId != null && !orderItemId.equalsIgnoreCase("")) {
            // "ClassCastException" means the order holds a list of item ids instead of a single one
            if (!orderItemId.equalsIgnoreCase("ClassCastException")) {
                // A product already stored locally is shown at once. Otherwise it is fetched only
                // when the network is up, and its row appears later through toggleScreen; with no
                // network the row is never added.
                if (mDaoImpl.getParticularProduct(orderItemId) == null) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // The key "1(F)" tells toggleScreen that this is the single-item case, so
                        // the index 1 is not used to look anything up.
                        new GetContent_AsyncTask(mContext, 18, 18, orderItemId, orderItemId, "OrderDetails", "1(F)", null).execute();
                    }
                } else {
                    addOrderDetailItem(mDaoImpl.getParticularProduct(orderItemId), orderItemsLinearLayout, 1, false);
                }
            } else {
                // In the list case each id gets its own lookup or fetch, with a key such as
                // "2(T)". The index picks that item's name and subtotal from the parallel lists.
                // Rows for fetched items are appended when their callbacks arrive, so they can end
                // up after rows for cached items.
                ArrayList<String> orderItems = getList("OrderItemId", orderString);
                if (orderItems != null) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        if (mDaoImpl.getParticularProduct(orderItems.get(i)) == null) {
                            if (Utils.isNetworkAvailable(mContext)) {
                                new GetContent_AsyncTask(mContext, 18, 18, orderItems.get(i), orderItems.get(i), "OrderDetails", i + "(T)", null).execute();
                            }
                        } else {
                            addOrderDetailItem(mDaoImpl.getParticularProduct(orderItems.get(i)), orderItemsLinearLayout, i, true);
                        }
                    }
                }
            }
        }

        // The pay button stays hidden unless the status is Resolved. The invoice is computed
        // before the button can become visible, so totalCost is set by the time it can be clicked.
        paybtn.setVisibility(View.GONE);
        orderdetailsinvoice();

        if (jobStatus.equalsIgnoreCase("Resolved")) {
            paybtn.setVisibility(View.VISIBLE);
        }

        paybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the field, which is still null if orderdetailsinvoice failed to parse the
                // order.
                showAlert(totalCost);
            }
        });
    }

    /**
     * Builds the payment-choice dialog. The cash button only shows a toast and opens the paid
     * confirmation, leaving this dialog open. The online button starts the payment request and
     * dismisses the dialog.
     */
    private void showAlert(String totalCost) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.item_paynow, null);
        Button cashBtn = (Button) customView.findViewById(R.id.cashBtn);
        TextView tvServiceCostdetails = (TextView) customView.findViewById(R.id.tvServiceCostdetails);
        Button button = (Button) customView.findViewById(R.id.bankdetailsbtn);
        Button onlineBtn = (Button) customView.findViewById(R.id.onlineBtn);
        // Example: with totalCost "750.0" the text reads "Your Total amount to be Paid is
        // 750.0/-".
        tvServiceCostdetails.setText("Your Total amount to be Paid is " + totalCost + "/-");

        builder.setView(customView);
        final AlertDialog alert = builder.create();

        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toast("Pay to Our Service Engineer", mContext);
                showpaidalert();
            }
        });

        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field directly rather than the parameter; both hold the same value
                // when the dialog is opened from the pay button.
                sendPayeeDetailsAsync(OrderDetailsActivity.this.totalCost);
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Confirmation dialog for cash payment, built with the framework AlertDialog rather than the
     * support one. Tapping its OK text closes the whole activity.
     */
    private void showpaidalert() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.item_alertpai, null);
        TextView tvpaidok = (TextView) customView.findViewById(R.id.tvpaidok);

        builder.setView(customView);
        final android.app.AlertDialog alert = builder.create();

        tvpaidok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        alert.show();

    }

    /**
     * Builds the invoice from the order JSON. "Total" is the main service cost. Each entry of
     * "CreatedSubJobs" counts as an extra service if it has an "Extra Service" key, otherwise as a
     * part if it has a "Parts" key, and is skipped if it has neither. A missing Total or
     * CreatedSubJobs throws JSONException, which aborts the whole method: no section is hidden and
     * totalCost stays null.
     */
    private void orderdetailsinvoice() {

        try {
            JSONObject jsonObject = new JSONObject(orderString);
            String mainservicecost = jsonObject.getString("Total");

            JSONArray jsonArray = jsonObject.getJSONArray("CreatedSubJobs");
            ArrayList<String> extraServiceNameList = new ArrayList<>();
            ArrayList<BigDecimal> extraServiceCostList = new ArrayList<>();
            ArrayList<String> partNameList = new ArrayList<>();
            ArrayList<BigDecimal> partCostList = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jinner = jsonArray.getJSONObject(i);
                    if (jinner.has("Extra Service")) {
                        extraServiceNameList.add(jinner.getString("Extra Service"));
                        // Utils.extractNumbers turns the cost text into a form BigDecimal can
                        // parse. Names and costs are added to parallel lists at the same index.
                        extraServiceCostList.add(new BigDecimal(Utils.extractNumbers(jinner.getString("Extra Service Cost"))));

                    } else if (jinner.has("Parts")) {
                        partNameList.add(jinner.getString("Parts"));
                        partCostList.add(new BigDecimal(Utils.extractNumbers(jinner.getString("Cost"))));
                    }
                }
            }

            // A section with no entries is hidden. Otherwise its rows and subtotal are drawn.
            if (extraServiceNameList.size() > 0) {
                extraServiceCostDetails(extraServiceCostList, extraServiceNameList);
            } else {
                lvextraservice.setVisibility(View.GONE);
            }

            if (partNameList.size() > 0) {
                partsDetails(partCostList, partNameList);
            } else {
                lvspareparts.setVisibility(View.GONE);
            }

            try {
                // Summed as float. Example: Total "500", extras 150.50 and parts 99.50 give 500.0
                // + 150.5 + 99.5 = "750.0". If the main cost text does not parse, the exception is
                // caught and the invoice amount and totalCost stay unset.
                totalCost = String.valueOf(Float.parseFloat(Utils.extractNumbers(mainservicecost)) + serviceCost(extraServiceCostList).floatValue()
                        + partscosttotal(partCostList).floatValue());
                invoiceamount.setText(getCurrencyValue() + " " + totalCost + " /-");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("numberexecp", "productsmaincost" + e);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds one horizontal row per part, taking name and cost from the same index of the two lists.
     * Each row is followed by a 1-pixel black divider. The name and cost views each get width 0
     * and weight 1, so they split the row evenly.
     */
    private void partsDetails(ArrayList<BigDecimal> partCostList, ArrayList<String> partNameList) {
        for (int p = 0; p < partNameList.size(); p++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            ll.setMargins(20, 0, 20, 0);
            linearLayout.setLayoutParams(ll);

            TextView title = new TextView(mContext);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            title.setLayoutParams(lp1);
            title.setText(partNameList.get(p));
            title.setTextSize(14);
            title.setTextColor(getResources().getColor(R.color.order));
            Utils.setFont(title, Utils.regular_Font, "TextView");

            TextView name = new TextView(mContext);
            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            name.setLayoutParams(pr);
            // The cost is prefixed with the fixed rupee sign U+20B9, whereas the extra-service
            // rows use getCurrencyValue.
            name.setText("\u20B9" + String.valueOf(partCostList.get(p)));
            name.setTextSize(14);
            name.setGravity(Gravity.CENTER);
            Utils.setFont(name, Utils.regular_Font, "TextView");
            name.setTextColor(getResources().getColor(R.color.black));

            View view = new View(mContext);
            LinearLayout.LayoutParams pw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            pw.setMargins(0, 20, 0, 20);
            view.setLayoutParams(pw);
            view.setBackgroundColor(getResources().getColor(R.color.black));

            linearLayout.addView(title);
            linearLayout.addView(name);
            partsLayout.addView(linearLayout);
            partsLayout.addView(view);

        }

        // Part subtotal, from the same BigDecimal sum that feeds the grand total.
        sparepartamount.setText("\u20B9" + partscosttotal(partCostList));
    }

    //SparePartsAmount
    public BigDecimal partscosttotal(ArrayList<BigDecimal> partCostList) {
        // Exact BigDecimal sum; an empty list yields ZERO.
        BigDecimal partstotalcost = BigDecimal.ZERO;
        for (BigDecimal cost :
                partCostList) {
            partstotalcost = partstotalcost.add(cost);
        }
        return partstotalcost;
    }

    /**
     * Same row layout as partsDetails, except the name keeps its default color, the cost is one
     * size larger and the divider uses the app theme color.
     */
    private void extraServiceCostDetails(ArrayList<BigDecimal> extraServiceCostList, ArrayList<String> extraServiceNameList) {


        for (int e = 0; e < extraServiceNameList.size(); e++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            ll.setMargins(20, 0, 20, 0);
            linearLayout.setLayoutParams(ll);

            TextView title = new TextView(mContext);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            title.setLayoutParams(lp1);
            title.setText(extraServiceNameList.get(e));
            title.setTextSize(14);
            Utils.setFont(title, Utils.regular_Font, "TextView");

            TextView name = new TextView(mContext);
            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            name.setLayoutParams(pr);
            name.setText("\u20B9" + String.valueOf(extraServiceCostList.get(e)));
            name.setTextSize(15);
            name.setGravity(Gravity.CENTER);
            Utils.setFont(name, Utils.regular_Font, "TextView");
            name.setTextColor(getResources().getColor(R.color.black));

            View view = new View(mContext);
            LinearLayout.LayoutParams pw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            pw.setMargins(0, 20, 0, 20);
            view.setLayoutParams(pw);
            view.setBackgroundColor(getResources().getColor(R.color.app_theme));

            linearLayout.addView(title);
            linearLayout.addView(name);
            extraserviceLayout.addView(linearLayout);
            extraserviceLayout.addView(view);
        }


        // The subtotal uses the mall currency label, but the individual rows above use the rupee
        // sign.
        extraserviceamount.setText(getCurrencyValue() + " " + serviceCost(extraServiceCostList));
    }

    //ExtraServiceCost
    public BigDecimal serviceCost(ArrayList<BigDecimal> extraServiceCostList) {
        // Exact BigDecimal sum of the extra-service costs; ZERO when the list is empty.
        BigDecimal serviceCostTotal = BigDecimal.ZERO;
        for (BigDecimal cost :
                extraServiceCostList) {
            serviceCostTotal = serviceCostTotal.add(cost);
        }
        return serviceCostTotal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first, so each visit starts a
        // LoyalityAsyncTask labelled "Orders" while analytics is enabled.
        if (Utils.isExAnalyticsEnabled(mContext)) {
            new LoyalityAsyncTask(mContext, "Orders", Utils.getStoreItemCode(mContext)).execute();
        }

    }

    String getCurrencyValue() {
        // Falls back to the Rs string resource when there is no mall record or it has no currency
        // type. Otherwise the label comes from Utils.getCurrency.
        return (particularMall == null || particularMall.currencyType == null ? Utils.getString(mContext, R.string.Rs) : "" + Utils.getCurrency(particularMall.currencyType));
    }

    /**
     * A null productJson, for example when a fetch left nothing in the DAO, adds nothing at all.
     * When it is not null, a separator goes into orderItemsLinearLayout and then the inflated item
     * goes into parentlayout.
     */
    private void addOrderDetailItem(String productJson, LinearLayout parentlayout, int i, boolean isArray) {
        if (productJson != null) {
            addView(orderItemsLinearLayout);

            final View itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_detail_item, null);

            TextView orderShipmentTextView = (TextView) itemView.findViewById(R.id.orderShipment);
            TextView shipmentDeliveryStatusText = (TextView) itemView.findViewById(R.id.shipmentDeliveryStatusText);
            TextView shipmentPriceText = (TextView) itemView.findViewById(R.id.shipmentItemPrice);
            ImageView orderedItemImage = (ImageView) itemView.findViewById(R.id.orderedItemImage);
            orderedItemImage.getBackground().setLevel(2);

            Utils.setFont(orderShipmentTextView, Utils.semiBold_Font, "TextView");
            Utils.setFont(shipmentDeliveryStatusText, Utils.regular_Font, "TextView");
            Utils.setFont(shipmentPriceText, Utils.regular_Font, "TextView");

            // A single item reads its name and subtotal straight from the order. A list item takes
            // index i from the parallel OrderItemName and OrderItemSubTotal lists. The price is
            // hidden when the subtotal text is exactly "0.0".
            if (!isArray) {
                orderShipmentTextView.setText(getName("OrderItemName", orderString));
                if (getName("OrderItemSubTotal", orderString) != null && !getName("OrderItemSubTotal", orderString).equalsIgnoreCase("0.0")) {
                    shipmentPriceText.setText(getCurrencyValue() + " " + getName("OrderItemSubTotal", orderString));
                } else {
                    shipmentPriceText.setVisibility(View.GONE);
                }
            } else {
                try {
                    getList("OrderItemQuantity", orderString);
                    ArrayList<String> orderItemsSubTotal = getList("OrderItemSubTotal", orderString);
                    ArrayList<String> OrderItemName = getList("OrderItemName", orderString);
                    orderShipmentTextView.setText(OrderItemName.get(i));
                    if (orderItemsSubTotal.get(i) != null && !orderItemsSubTotal.get(i).equalsIgnoreCase("0.0")) {
                        shipmentPriceText.setText(getCurrencyValue() + " " + orderItemsSubTotal.get(i));
                    } else {
                        shipmentPriceText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
            shipmentDeliveryStatusText.setVisibility(View.GONE);
            try {
                // The image URL comes from the product JSON, not from the order. Load failures are
                // only printed, and the row is still added.
                Utils.loadImage(orderedItemImage, getName("Image_URL", productJson), mContext);
                orderedItemImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.reviewbtns));
                orderedItemImage.getBackground().setLevel(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            parentlayout.addView(itemView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up button closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void addView(LinearLayout layout) {
        // Appends a 2-pixel-high full-width divider to the given layout.
        final View view = new View(mContext);
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        view.setLayoutParams(lp);
        view.setBackgroundColor(getResources().getColor(R.color.homescreen_tab_selected_bckgrnd_color));

        layout.addView(view);

    }

    /**
     * Parses the whole JSON on each call. It returns "" for a missing or empty value or for
     * unparsable JSON. It returns the marker "ClassCastException" when the value has another type,
     * such as a list or number where text is expected. For "id" the Double is joined to text, so a
     * missing id yields "null".
     */
    public String getName(String name, String json) {
        String value;
        try {
            final Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            final HashMap<String, Object> prodHashMap = gson.fromJson(json, type);
            if (name.equals("id"))
                value = "" + (Double) prodHashMap.get(name);
            else
                value = (String) prodHashMap.get(name);
            if (value == null || value.equals(""))
                value = "";
        } catch (ClassCastException cce) {
            value = "ClassCastException";
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * Returns the list Gson built for the key. The result is null when the key is missing, the
     * JSON does not parse or the value is not a list. The cast is unchecked, so a list of JSON
     * numbers comes back holding Double objects.
     */
    public ArrayList<String> getList(String name, String json) {
        ArrayList<String> list = null;
        try {
            final Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            final HashMap<String, Object> prodHashMap = gson.fromJson(json, type);

            list = (ArrayList<String>) prodHashMap.get(name);

        } catch (ClassCastException cce) {

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * These ToggleCallBack methods have no work to do on this screen and are left empty.
     */
    @Override
    public void toggleScreen() {
    }

    @Override
    public void toggleSpinnerLayout(String data) {
    }

    /**
     * Receives the key built in onCreate after a product fetch. Example: "3(T)" gives i = 3 and
     * isArray = true, while "1(F)" gives isArray = false.
     */
    @Override
    public void toggleScreen(String ItemIds, String keyIndex) {
        // keyIndex has the form "<index>(F)" for a single item or "<index>(T)" for an item of a list
        int open = keyIndex.indexOf("(");
        int i = Integer.parseInt(keyIndex.substring(0, open));
        boolean isArray;
        // Any marker other than F, in any letter case, is treated as the list case.
        if (keyIndex.substring(open + 1, keyIndex.lastIndexOf(")")).equalsIgnoreCase("F")) {
            isArray = false;
        } else {
            isArray = true;
        }
        // The fetched product is read back from the DAO. If it is still absent, addOrderDetailItem
        // adds nothing.
        addOrderDetailItem(mDaoImpl.getParticularProduct(ItemIds), orderItemsLinearLayout, i, isArray);
    }

    @Override
    public void toggleRightSlideMenu(boolean istoggle, String SelectedTabName) {
    }

    @Override
    public void toggleScreen(String url, String title, String cat) {

    }

    /**
     * Sends the user's name, email, phone, the mall id and the amount to the PAYEE_USER_DETAILS
     * service while a progress indicator is shown. A reply that contains a payment URL opens the
     * payment web view, whose result comes back through onActivityResult.
     */
    public void sendPayeeDetailsAsync(final String payAmount) {
        Utils.showProgress(mContext, false, "Loading...");
        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("mallId", Utils.getMallId(mContext));
        params.put("name", SharedPref.read("FIRST_NAME", ""));
        params.put("email", SharedPref.read("EMAIL_ID", ""));
        params.put("amount", payAmount);
        params.put("description", "Paying to Northwind Services");
        params.put("phone", SharedPref.read("PREF_MOBILE_NUMBER", ""));
        Log.e("params in ecash", ">>>>>>>>>>>>" + params);
        ws.invokeWebService(params, "PAYEE_USER_DETAILS", new WSResponnse() {
            @Override
            public void onResponse(boolean status, String response) {
                try {
                    Utils.hideProgress(mContext);
                    // Success is detected by the substring "payment_url" in the raw reply. The URL
                    // itself is then read from the nested "myHashMap" object. Any other reply is
                    // shown to the user in a toast.
                    if (response.contains("payment_url")) {
                        Log.e("success toast", ">>>>>>>>>>>>>" + response);
                        JSONObject jobj = new JSONObject(response);
                        JSONObject innerobj = jobj.getJSONObject("myHashMap");
                        Intent myIntent = new Intent(mContext, WebViewActivityNew.class);
                        myIntent.putExtra("payment_url", innerobj.getString("payment_url"));
                        myIntent.putExtra("pay_amount", payAmount);
                        myIntent.putExtra("from", "OrderDetailsActivity");
                        Utils.hideProgress(mContext);
                        startActivityForResult(myIntent, PAYMENT_RESULT_INTENT);

                    } else {
                        Utils.toast("Failed : " + response, mContext);
                    }
                } catch (Exception e) {
                    Utils.hideProgress(mContext);
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Acts only on a reply whose status is "1" and that carries a msg. It shows the message and
     * opens HomeActivity. Every other reply, and any parse error, is ignored.
     */
    @Override
    public void registrationCallBack(String response,String requestedFor) throws JSONException {
        try {
            JSONObject reply = new JSONObject(response);
            Log.e("statuspayment", ">>>>>>>>>>>." + response);
            if (reply.has("status")) {
                if (reply.getString("status").equalsIgnoreCase("1"))
                    if (reply.has("msg")) {
                        Utils.toast("" + reply.getString("msg"), mContext);
                        Intent intent = new Intent(mContext,HomeActivity.class);
                        startActivity(intent);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {
        super.onActivityResult(requestcode, resultcode, intent);
        Log.e("requestCode code is", ">>>>>>>>>>>." + RESULT_OK);
        // Only this request code with RESULT_OK moves the order on. A cancelled or failed payment
        // leaves the order status unchanged.
        if (requestcode == PAYMENT_RESULT_INTENT) {
            if (resultcode == RESULT_OK) {

                completeorder();

            }
        }
    }

    /**
     * Moves the job to its next status after a successful payment. The status id and name come
     * from the first entry of Next_Job_Statuses when that entry has a Status_Id. If the list is
     * missing or empty, both stay empty and the request is still sent with an empty op.
     */
    public void completeorder() {

        String statusid = "", statusname = "";
        try {
            JSONObject json = new JSONObject(orderString);
            JSONArray jsonArray = json.getJSONArray("Next_Job_Statuses");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jinner = jsonArray.getJSONObject(0);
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
            // Sends the mall id as userId, the order id with its dot removed as jobId, and the
            // chosen status id as op.
            String urlParams = "userId=" + Utils.getMallId(mContext) + "&jobId=" + mDaoImpl.removeDot(getName("id", orderString)) + "&op=" + statusid;
            new GetRegistered_AsyncTask(mContext, OnGoConstants.changeJobStatus(mContext), urlParams, statusname, null, "Statuschange", null).execute();
            // The toast appears as soon as the request starts, without waiting for its reply.
            Utils.toast("Please give the Service FeedBack.ThankYou", mContext);
        } else {
            Utils.toast("Internet not Available", mContext);
        }
    }
}
