/*
 * Shows the payment status layout with its close icon hidden. If the launching intent carries a
 * "pay_amount" extra, the activity finishes at once and returns RESULT_OK with an empty result
 * intent. Without that extra it only logs and stays open on the layout.
 */
package com.cx.ongo.payment_package;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;

public class PaymentStatusConformationScreen extends Activity {

    Context mContext;

    private ProgressDialog mProgressDialog;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;

    private ImageView payment_status_icon;
    private TextView payment_status_text;
    private ImageView close_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status_conformation_screen);
        mContext = this;
        // Opens the same "OnGOPref" preferences file that WebViewActivityNew reads.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        payment_status_icon = findViewById(R.id.success_fail_icon);
        payment_status_text = findViewById(R.id.payment_status_text);
        close_icon = findViewById(R.id.close_icon);

        // With the close icon hidden, this screen has no on-screen button to dismiss it.
        close_icon.setVisibility(View.GONE);

        if (getIntent().hasExtra("pay_amount")) {
            Log.e("this is opened", ">>>>>" + getIntent().getStringExtra("pay_amount"));
            Intent data = new Intent();
            // This flag only travels as data inside the result intent given to the caller; no
            // activity is started with it here.
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Log.e("this is opened", ">>>>>closed");
        }

    }
}
