/*
 * Shows the sub-options of one service job, keeps the server cart and a local product table in
 * step, and leads the user through a checkout form to the order summary screen. onCreate reads the
 * job JSON from the launching intent, renders its inclusions in a web view and stores each of its
 * sub-jobs in the local database through OnGoDaoImpl. onResume rebuilds the option list from a
 * second intent extra and then fetches the cart. The cart fetch marks matching local products as
 * carted, resets the list adapter and stores the summed price in priceamount, which checkOut later
 * turns into a taxed total. tvSelectDate is only assigned when the checkout dialog is built, so
 * the date listeners and updateLabel depend on that dialog having been opened.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.adapters.ProductShownlistAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProdListDto;
import com.cx.ongo.dto.Products;
import com.cx.ongo.interfaces.ProdClickInteface;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ProdClickInteface; its onClick callback ignores the passed JSON and simply re-fetches
 * the cart.
 */
public class SerReqProd3rdLevelActivity extends AppCompatActivity implements ProdClickInteface {

    private RecyclerView recycler_view;
    private ProductShownlistAdapter productShownlistAdapter;
    WebView webInclusion;

    private TextView tvPrdName;
    /**
     * desc, mainjobname and jobId come from the "jTotalArray" extra in onCreate and stay null if
     * that JSON cannot be parsed; priceamount is the numeric cart total string that checkOut
     * parses.
     */
    private String desc, mainjobname, jobId, prodsubjobname, priceamount, prodItemCode;
    private String prodMrp1, prodMrp;
    private TextView tvTotalCrtAmt, actionbar_cart_count, tvProdName;
    private LinearLayout lvtotalamt, lvtlamt, lvProceed;
    private EditText addressLineTwo;
    ImageView imgPlus, imgMinus;
    TextView tvQuant, tvCost, tvAddToCart;
    Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    ArrayList<ProdListDto> subItemsList;
    OnGoDaoImpl mdaoImpl;
    /**
     * Hold the values read from the checkout form on the most recent OK press, before validation
     * decides whether checkout proceeds.
     */
    String prodName,addTwoString, addOneString, emailString, nameString, phoneString;
    /**
     * Shared by both date listeners: each picked date is written here field by field and then
     * formatted into tvSelectDate by updateLabel.
     */
    Calendar myCalendar = Calendar.getInstance();
    JSONArray jsonarray = null;

    /**
     * Copies the picked year, month and day into myCalendar, then refreshes the date label; it
     * behaves the same as the listener built inside loginDialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ser_req_prod3rd_level);

        mContext = this;

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ImageView arrwimg = (ImageView) findViewById(R.id.arrwimg);
        tvPrdName = (TextView) findViewById(R.id.tvPrdName);
        tvTotalCrtAmt = (TextView) findViewById(R.id.tvTotalCrtAmt);
        actionbar_cart_count = (TextView) findViewById(R.id.actionbar_cart_count);
        lvtotalamt = (LinearLayout) findViewById(R.id.lvtotalamt);
        lvtlamt = (LinearLayout) findViewById(R.id.lvtlamt);
        lvProceed = (LinearLayout) findViewById(R.id.lvProceed);
        tvProdName = (TextView) findViewById(R.id.tvProdName);
        webInclusion = (WebView) findViewById(R.id.webInclusion);
        imgPlus = (ImageView) findViewById(R.id.imgPlus);
        imgMinus = (ImageView) findViewById(R.id.imgMinus);
        tvQuant = (TextView) findViewById(R.id.tvQuant);
        tvCost = (TextView) findViewById(R.id.tvCost);
        tvAddToCart = (TextView) findViewById(R.id.tvAddToCart);

        lvtotalamt.setVisibility(View.GONE);

        mdaoImpl = new OnGoDaoImpl(mContext);
        subItemsList = new ArrayList<ProdListDto>();
        // Login state, profile details and USER_ID used for the checkout prefill and the cart
        // request all come from this private preferences file.
        mPreferences = getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();


        // The same JSON string is parsed twice: here with org.json for three header fields, and in
        // addProductsToDB with Gson for the sub-job list.
        String totalJson = getIntent().getStringExtra("jTotalArray");
        JSONObject jtotal;
        try {
            jtotal = new JSONObject(totalJson);
            desc = jtotal.getString("Inclusions");
            mainjobname = jtotal.getString("Name");
            jobId = jtotal.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The inclusions text is passed on as-is, together with the number 12, to Utils.webViewUTF
        // for display in the web view.
        Utils.webViewUTF(webInclusion, desc, 12);
        // Every sub-job must be stored locally before the cart fetch, because getcartitem looks
        // products up by jobId in this table.
        addProductsToDB(totalJson);

        prodName = getIntent().getStringExtra("prodName");
        tvPrdName.setText(getIntent().getStringExtra("subProdName"));

        arrwimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The list is cleared first so that coming back to this screen rebuilds the options
        // instead of appending a second copy of them.
        try {
            if (subItemsList != null && subItemsList.size() > 0) {
                subItemsList.clear();
            }
            String array = getIntent().getStringExtra("jArray");
            JSONArray jArray = new JSONArray(array);
            getSubJobsAndLoad(jArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds and shows the checkout form; only a fully valid submission dismisses it and moves on
     * to checkOut.
     */
    protected void loginDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.checkoutnow_confirm_serreqdialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        // Restyles the dialog's title view if one can be found; any failure here, such as the view
        // being absent, is swallowed so the form still opens.
        try {
            int textViewId = dialogView.getContext().getResources().getIdentifier("android:id/title", null, null);
            TextView tv = (TextView) dialogView.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setBackgroundColor(getResources().getColor(R.color.app_theme));
            Utils.setFont(tv, Utils.semiBold_Font, "TextView");
        } catch (Exception e) {
        }

        final EditText name = (EditText) dialogView.findViewById(R.id.checkout_name);
        final EditText email = (EditText) dialogView.findViewById(R.id.checkout_email);
        final EditText addressLineOne = (EditText) dialogView.findViewById(R.id.checkout_addone);
        final EditText addressLineTwo = (EditText) dialogView.findViewById(R.id.checkout_addtwo);
        final EditText phone = (EditText) dialogView.findViewById(R.id.checkout_phone);

        final Spinner spTimings = (Spinner) dialogView.findViewById(R.id.spTimings);
        final Button okayBtn = (Button) dialogView.findViewById(R.id.checkout_ok);

        Button button=(Button)dialogView.findViewById(R.id.btnSelectDate);
        tvSelectDate=(TextView)dialogView.findViewById(R.id.tvSelectDate);

        Date currentDate = Calendar.getInstance().getTime();
        // Today's date in dd-MMM-yyyy is the initial value, so the date check in the OK handler
        // passes even if the user never opens the picker.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(currentDate);

        tvSelectDate.setText(formattedDate);
        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int year = mcurrentDate.get(Calendar.YEAR);
                int month = mcurrentDate.get(Calendar.MONTH);
                int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(SerReqProd3rdLevelActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        myCalendar.set(Calendar.YEAR, selectedyear);
                        myCalendar.set(Calendar.MONTH, selectedmonth);
                        myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                        updateLabel();
                    }
                }, year, month, day);
                mDatePicker.setTitle("Please select date");
                // The minimum date is the current moment, so days before today are shown as
                // unavailable in the picker.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });



        Utils.setFont(name, Utils.roboto, "EditText");
        Utils.setFont(email, Utils.roboto, "EditText");
        Utils.setFont(addressLineOne, Utils.roboto, "EditText");
        Utils.setFont(addressLineTwo, Utils.roboto, "EditText");
        Utils.setFont(phone, Utils.roboto, "EditText");
        Utils.setFont(okayBtn, Utils.roboto, "Button");

        // For a logged-in user the form is prefilled; the single-space defaults still count as
        // blank for the trim-based required checks below.
        if (mPreferences.getBoolean("LOGGED_IN", false)) {
            name.setText(mPreferences.getString("USER_NAME", " "));
            email.setText(mPreferences.getString("EMAIL_ID", " "));
            addressLineOne.setText(mPreferences.getString("ADDRESS", " "));
            phone.setText(mPreferences.getString("PREF_MOBILE_NUMBER", ""));
        }


        // Sets level 1 on the button's background drawable, which only changes its look if that
        // drawable draws differently per level.
        okayBtn.getBackground().setLevel(1);

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nameString = name.getText().toString();
                emailString = email.getText().toString();
                addOneString = addressLineOne.getText().toString();
                addTwoString=addressLineTwo.getText().toString();
                phoneString = phone.getText().toString();

                // The date text is only empty if the layout clears it; it starts as today's date,
                // and a picked date has the same dd-MMM-yyyy format.
                if(!tvSelectDate.getText().toString().isEmpty()) {


                    // Checks run in a fixed order and only the first failure is toasted: name,
                    // email present, email format, address, phone present, phone format.
                    if (nameString == null || nameString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Name is required", mContext);
                    } else if (emailString == null || emailString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Email is required", mContext);
                    } else if (!Validator.emailValidate(emailString)) {
                        Utils.toast("Enter valid email", mContext);
                    } else if ((addOneString == null || addOneString.trim().equalsIgnoreCase("")) && (addTwoString == null || addTwoString.trim().equalsIgnoreCase(""))) {
                        Utils.toast("Address is required", mContext);
                    } else if (phoneString == null || phoneString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Phone Number is required", mContext);
                    } else if (!Validator.phoneValidate(phoneString)) {
                        Utils.toast("Enter valid phone number", mContext);
                    }else {

                        alertDialog.dismiss();
                        // The chosen time slot is whatever item the spinner currently shows,
                        // converted with toString.
                        checkOut(emailString, nameString, addOneString+" "+addTwoString, phoneString,tvSelectDate.getText().toString(),spTimings.getSelectedItem().toString());

                    }
                } else {
                    Utils.toast("Date is required", mContext);
                }

            }
        });
        alertDialog.show();
    }


    private void checkOut(String emailString, String nameString, String address, String phoneString,String selectedate,String selectedtime) {

        Intent intent = new Intent(mContext, OrderSummaryActivity.class);

        // The cart product list comes from the local database rather than from the last server
        // response.
        ArrayList<String> array = mdaoImpl.get_CartProductsService();
        intent.putStringArrayListExtra("dbcartprodlist", array);
        intent.putExtra("email", emailString);
        intent.putExtra("name", nameString);
        intent.putExtra("address", address);
        intent.putExtra("phoneno", phoneString);
        intent.putExtra("date", selectedate);
        intent.putExtra("time",selectedtime);

        // total plus 9% central and 9% state tax
        float totalMrp = Float.parseFloat(priceamount);
        float centralCost = getPercentage(9, (int) totalMrp);
        float stateCost = getPercentage(9, (int) totalMrp);
        float totalMrpWithGst = totalMrp + centralCost + stateCost ;
        intent.putExtra("totalcost", "₹" + String.valueOf(totalMrpWithGst));
        startActivity(intent);
    }



    /**
     * Returns percent of total as a float; for example (9, 1000) gives 0.09 × 1000 = 90.0.
     */
    public float getPercentage(int percent, int total) {
        float proportion = ((float) percent) / 100;
        return (total * proportion);
    }
    /**
     * Formats myCalendar in the same dd-MMM-yyyy pattern as the initial date, so the OK handler
     * reads one format whichever way the date was set.
     */
    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        tvSelectDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Gson maps the whole job JSON onto Products; each entry of CreatedSubJobs is added to the
     * database and also collected as its own JSON string.
     */
    private ArrayList<String> addProductsToDB(String response) {

        Gson gson = new Gson();
        ArrayList<String> jobs = new ArrayList<String>();

        Products products = gson.fromJson(response, Products.class);
        for (int i = 0; i < products.CreatedSubJobs.size(); i++) {
            mdaoImpl.addProducts(products.CreatedSubJobs.get(i));
            jobs.add(gson.toJson(products.CreatedSubJobs.get(i)));
        }
        return jobs;
    }

    /**
     * Each array element becomes one list row named by its "Select Need" value and carrying its
     * full JSON. The first element is pre-checked; if that element lacks the key it is skipped,
     * and then no row is checked.
     */
    private void getSubJobsAndLoad(JSONArray jArray) {

        LinkedHashMap<String, String> linkedhashmap = new LinkedHashMap<String, String>();
        for (int i = 0; i < jArray.length(); i++) {

            try {
                JSONObject jinner = jArray.getJSONObject(i);
                ProdListDto dto = new ProdListDto();
                dto.setProdName(jinner.getString("Select Need"));
                dto.setJson(jinner.toString());
                subItemsList.add(dto);

                if (i == 0) {
                    // The dto has already been added to the list, but the list holds the same
                    // object, so this flag still reaches the row.
                    dto.setIsChecked("true");
                } else {
                    dto.setIsChecked("false");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        productShownlistAdapter = new ProductShownlistAdapter(mContext, subItemsList, mainjobname, jobId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(productShownlistAdapter);
        // The cart request starts only after the first adapter is set, and its reply replaces that
        // adapter.
        getcartitem();
    }

    /**
     * Sums the "MRP" value of every locally carted product and truncates the sum to an int; for
     * example 199.5 + 300 gives "₹ 499". Entries whose JSON fails are skipped, and an empty cart
     * hides the total bar.
     */
    private void updatePrice() {
        double price = 0.0;
        final ArrayList<String> cart_products_array = mdaoImpl.get_CartProductsService();
        if (cart_products_array != null && cart_products_array.size() > 0) {
            for (int i = 0; i < cart_products_array.size(); i++) {
                try {
                    price += Double.parseDouble(new JSONObject(cart_products_array.get(i)).getString("MRP"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int priceInt = (int) price;
            priceamount = "₹ " + priceInt;
            tvTotalCrtAmt.setText(priceamount);
            lvtotalamt.setVisibility(View.VISIBLE);
            // This click handler passes the same cart list it summed on to the cart screen.
            lvtlamt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SerReqCartActivity.class);
                    intent.putStringArrayListExtra("dbcartprodlist", cart_products_array);
                    startActivity(intent);
                }
            });
        } else {
            lvtotalamt.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the date label of the most recently built checkout dialog; both date listeners and
     * updateLabel write through it.
     */
    private  TextView tvSelectDate;


    /**
     * Requests the cart for the current mall and user, with an empty user id if none is saved. The
     * reply drives the badge, the local cart flags, the total bar and priceamount.
     */
    private void getcartitem() {

        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("orgId", Utils.getMallId(mContext));
        String userid = mPreferences.getString("USER_ID", "");
        params.put("userId", userid);
        ws.invokeWebService(params, "GET_CART", new WSResponnse() {
            @Override
            public void onResponse(boolean success, String response) {
                // The success flag is not read; a reply that is not JSON or has no "jobs" array
                // throws, which is logged here and leaves the screen unchanged.
                JSONArray jsonarray;
                float totalMrp=0;
                try {
                    JSONObject json = new JSONObject(response);

                    jsonarray = json.getJSONArray("jobs");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        // The badge shows the number of cart entries on the server, including any
                        // with no matching local product.
                        actionbar_cart_count.setText(String.valueOf(jsonarray.length()));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject innerjson = jsonarray.getJSONObject(i);
                            String mrp = innerjson.getString("SubMRP");
                            String jobid = innerjson.getString("jobId");
                            String singleproduct = mdaoImpl.getParticularProduct(jobid);
                            // Only server jobs that match a stored product and are not already
                            // flagged as carted get written locally, so repeat fetches do not
                            // rewrite existing cart rows.
                            if (singleproduct != null && !singleproduct.isEmpty()) {
                                String itemcode = mdaoImpl.getName("ItemCode", singleproduct);
                                if (!mdaoImpl.isCart(itemcode)) {

                                    // Each field is written by its own update keyed on ItemCode,
                                    // with quantity fixed at 1, the server's SubMRP as the final
                                    // price and the server cart entry id as CART_ID.
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS","quantity","1",  "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_FINALMRP", mrp, "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "Name", mainjobname, "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "variant", mdaoImpl.getName("Select Need", singleproduct), "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "Service", "ItemCode", itemcode);
                                    mdaoImpl.updateTable("TABLE_PRODUCTS", "CART_ID", innerjson.getString("id"), "ItemCode", itemcode);
                                }
                            }
                            // Every server entry's SubMRP is added, matched locally or not; for
                            // example 250 and 400.5 give 650.5.
                            totalMrp= totalMrp+Float.parseFloat(mrp);
                        }


                        // A new adapter over the same subItemsList replaces the one set in
                        // getSubJobsAndLoad.
                        productShownlistAdapter = new ProductShownlistAdapter(mContext, subItemsList, mainjobname, jobId);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        recycler_view.setLayoutManager(linearLayoutManager);
                        recycler_view.setAdapter(productShownlistAdapter);

                        productShownlistAdapter.notifyDataSetChanged();
                        // Stored without a currency sign so that checkOut can parse it back with
                        // Float.parseFloat.
                        priceamount = String.valueOf(totalMrp);
                        tvTotalCrtAmt.setText(String.valueOf(totalMrp));
                        lvtotalamt.setVisibility(View.VISIBLE);
                        // This cart link opens the cart screen without passing the list extra that
                        // updatePrice attaches.
                        lvtlamt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, SerReqCartActivity.class);
                                startActivity(intent);

                            }
                        });


                    } else {
                        // An empty jobs array hides the total bar but leaves the badge text as it
                        // was.
                        lvtotalamt.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(String json) {
        // Re-fetches the cart after a row click so the badge, the total and the local cart flags
        // match the server.
        getcartitem();

    }
}
