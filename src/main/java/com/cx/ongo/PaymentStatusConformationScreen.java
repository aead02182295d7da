/*
 * Shows the outcome of a payment from the "status" extra: "Completed" returns a result to the
 * caller and closes straight away, while any other value shows a failure screen that after three
 * seconds opens HomeActivity and finishes this activity together with those below it sharing its
 * affinity.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;

public class PaymentStatusConformationScreen extends Activity {
    private ImageView payment_status_icon, close_icon;
    private TextView payment_status_text;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Passed as the result code on success, so the caller checks the result code for 111.
     */
    int PAYMENT_REQUEST_CODE = 111;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_payment_status_conformation_screen);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        payment_status_icon = (ImageView) findViewById(R.id.success_fail_icon);
        payment_status_text = (TextView) findViewById(R.id.payment_status_text);
        close_icon = (ImageView) findViewById(R.id.close_icon);
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The "status" extra must be present, because equalsIgnoreCase is called on it directly.
        if (getIntent().getStringExtra("status").equalsIgnoreCase("Completed")) {
            payment_status_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_vector_payment_success_icon));
            payment_status_text.setText("Payment Success");
            Intent intent = new Intent();
            // Sets result code 111 with an empty intent and then finishes at once, so the success
            // icon and text set above stay on screen only briefly.
            setResult(PAYMENT_REQUEST_CODE, intent);
            finish();
        } else {
            payment_status_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_vector_payment_failed_icon));
            payment_status_text.setText("Payment Failed");
            Log.e("payment is failed", "unfortuen");
            final Handler handler = new Handler();
            // Waits 3000 ms so the failure message can be read before finishAffinity clears this
            // activity and those below it with the same affinity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mContext, HomeActivity.class));
                    finishAffinity();

                }
            }, 3000);

        }


    }
}
