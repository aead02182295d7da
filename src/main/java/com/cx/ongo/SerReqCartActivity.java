/*
 * Shows the service cart read from OnGoDaoImpl in a RecyclerView. The cost TextViews and bottom
 * layout are handed to ServiceCartAdapter. Proceed opens a checkout dialog that collects name,
 * email, address, phone, date and time slot. It checks these fields in a fixed order and, on
 * success, passes them with the cart list and the shown total to OrderSummaryActivity, then
 * finishes. The date picker, updateLabel and the dialog share myCalendar and tvSelectDate. The
 * dialog must be built before updateLabel runs, because tvSelectDate is assigned only in
 * loginDialog.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.adapters.ServiceCartAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.ongo.ravi_infotech.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SerReqCartActivity extends AppCompatActivity {
    Context mContext;
    RecyclerView recView;
    private TextView tvTotalCost;
    private TextView tvSelectDate;
    OnGoDaoImpl mDaoImpl;
    /**
     * Also passed unchanged to OrderSummaryActivity as "dbcartprodlist" in checkOut.
     */
    private ArrayList<String> cartArray;
    /**
     * Holds the last picked date, so reopening the picker starts on that day instead of today.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Filled from the dialog inputs on each OK press before validation runs.
     */
    String nameString,emailString,addOneString,addTwoString,phoneString,timeString;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ser_req_cart);
        mContext = this;
        recView = (RecyclerView) findViewById(R.id.recView);
        mDaoImpl = new OnGoDaoImpl(mContext);
        // Both cart lists are read once here; the adapter gets both, along with the TextViews it
        // fills.
        ArrayList<HashMap<String,String>> cartValues = mDaoImpl.getCartValues();
        cartArray = mDaoImpl.get_CartProductsService();

        TextView tvServiceCost = (TextView) findViewById(R.id.tvServiceCost);
        TextView tvCentralcost = (TextView) findViewById(R.id.tvCentralcost);
        TextView tvProceed = (TextView) findViewById(R.id.tvProceed);
        TextView tvStatecost = (TextView) findViewById(R.id.tvStatecost);
        tvTotalCost = (TextView) findViewById(R.id.tvTotalCost);
        LinearLayout llBottomLayout = (LinearLayout) findViewById(R.id.llBottomLayout);
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);

        // Opens the checkout dialog on every press, so each press builds a fresh dialog with new
        // inputs.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    loginDialog();

            }
        });

        ServiceCartAdapter serviceCartAdapter =  new ServiceCartAdapter(mContext, cartArray, cartValues, tvServiceCost, tvCentralcost, tvStatecost, tvTotalCost, llBottomLayout, recView, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(linearLayoutManager);
        recView.setAdapter(serviceCartAdapter);

    }

    /**
     * The picker's month is zero-based, matching Calendar.MONTH, so the values are stored as
     * given.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Can only be reached from the picker opened inside loginDialog, which has already assigned
     * tvSelectDate.
     */
    private void updateLabel() {

        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

        // The picked date uses the default label's dd-MMM-yyyy, so the next screen always gets
        // one format.
        tvSelectDate.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Builds the checkout form from a layout and prefills it from preferences for logged-in users.
     * It validates all inputs on OK and only then dismisses and calls checkOut.
     */
    protected void loginDialog() {

        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(
                R.layout.checkoutnow_confirm_serreqdialog, null);
        alert.setView(dialogView);
        final AlertDialog alertDialog = alert.create();
        // If the title id isn't found, tv is null and the exception is swallowed, so the dialog
        // keeps its default title style.
        try {
            int textViewId = dialogView.getContext().getResources().getIdentifier("android:id/title", null, null);
            TextView tv = (TextView) dialogView.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setBackgroundColor(getResources().getColor(R.color.app_theme));
            Utils.setFont(tv, Utils.semiBold_Font, "TextView");
        } catch (Exception e) {
        }
        final EditText name = (EditText) dialogView
                .findViewById(R.id.checkout_name);
        final EditText email = (EditText) dialogView
                .findViewById(R.id.checkout_email);
        final EditText addressLineOne = (EditText) dialogView
                .findViewById(R.id.checkout_addone);
        final EditText addressLineTwo = (EditText) dialogView
                .findViewById(R.id.checkout_addtwo);
        final EditText phone = (EditText) dialogView
                .findViewById(R.id.checkout_phone);

        final Spinner spTimings = (Spinner) dialogView.findViewById(R.id.spTimings);
        Button okayBtn = (Button) dialogView.findViewById(R.id.checkout_ok);
        // Stored in the field so updateLabel can write the picked date into this dialog's label.
        tvSelectDate =(TextView)dialogView.findViewById(R.id.tvSelectDate);

        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(currentDate);
        // Starts on today's date, so the "Date is required" check can only fail if the label is
        // cleared.
        tvSelectDate.setText(formattedDate);

        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(mContext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        Utils.setFont(name, Utils.roboto, "EditText");
        Utils.setFont(email, Utils.roboto, "EditText");
        Utils.setFont(addressLineOne, Utils.roboto, "EditText");
        Utils.setFont(addressLineTwo, Utils.roboto, "EditText");
        Utils.setFont(phone, Utils.roboto, "EditText");
        Utils.setFont(okayBtn, Utils.roboto, "Button");
        // The name and email defaults are a single space. trim() makes them count as empty, so a
        // missing stored value still gets "Name is required".
        if (mPreferences.getBoolean("LOGGED_IN", false)) {
            name.setText(mPreferences.getString(
                    "USER_NAME", " "));
            email.setText(mPreferences.getString("EMAIL_ID",
                    " "));
            addressLineOne.setText(mPreferences.getString("ADDRESS", " "));
            phone.setText(mPreferences.getString("PREF_MOBILE_NUMBER",""));
        }

        okayBtn.getBackground().setLevel(1);

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    nameString = name.getText().toString();
                    emailString =  email.getText().toString();
                    addOneString = addressLineOne.getText().toString();
                    addTwoString  = addressLineTwo.getText().toString();
                    phoneString   = phone.getText().toString();
                    timeString    = spTimings.getSelectedItem().toString();

                    // The checks run in a fixed order and only the first failure is shown. Either
                    // address line alone satisfies the address check.
                    if(tvSelectDate.getText().toString().isEmpty()){
                        Utils.toast("Date is required", mContext);
                    }else if(timeString == null || (timeString.trim().equalsIgnoreCase("")) || (timeString.equalsIgnoreCase("Select Time"))){
                        Utils.toast("Time is required", mContext);
                    }else if (nameString == null || nameString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Name is required", mContext);
                    } else if (emailString ==null  ||  emailString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Email is required", mContext);
                    } else if (!Validator.emailValidate(emailString)) {
                        Utils.toast("Enter valid email", mContext);
                    } else if ((addOneString == null || addOneString.trim().equalsIgnoreCase(""))
                            &&(addTwoString == null || addTwoString.trim().equalsIgnoreCase(""))) {
                        Utils.toast("Address is required",mContext);
                    } else if (phoneString ==null || phoneString.trim().equalsIgnoreCase("")) {
                        Utils.toast("Phone Number is required",  mContext);
                    } else if (!Validator.phoneValidate(phoneString)) {
                        Utils.toast("Enter valid phone number", mContext);
                    } else {
                        alertDialog.dismiss();
                        // Both address lines are joined with one space, so "12 Main St" and an
                        // empty second line give "12 Main St ". The time is read from the spinner
                        // again here.
                        checkOut( emailString, nameString,addOneString +" "+addTwoString, phoneString,tvSelectDate.getText().toString(),spTimings.getSelectedItem().toString());

                    }

            }
        });
        alertDialog.show();
    }

    /**
     * The total is passed as the TextView's shown text rather than recomputed. finish() removes
     * the cart from the back stack.
     */
    private void checkOut( String emailString, String nameString,String addressString, String phoneString,String selectedate,String selectedtime) {
        Intent intent = new Intent(mContext, OrderSummaryActivity.class);
        intent.putExtra("email", emailString);
        intent.putExtra("name",  nameString);
        intent.putExtra("address",  addressString);
        intent.putExtra("phoneno", phoneString);
        intent.putExtra("date",  selectedate);
        intent.putExtra("time",  selectedtime);
        intent.putStringArrayListExtra("dbcartprodlist",cartArray);
        intent.putExtra("totalcost",tvTotalCost.getText().toString());
        startActivity(intent);
        finish();
    }

}
