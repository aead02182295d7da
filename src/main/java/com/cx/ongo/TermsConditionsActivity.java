/*
 * Shows the mall's terms and conditions: onCreate binds the views, hides the no-data label,
 * requests type "Terms And Conditions" for the current mall and wires the back arrow to finish().
 * The response callback walks the "jobs" array, rendering each entry's "Name" as HTML into
 * tvDescripTC, or showing the no-data label in place of the text when an entry has no Name.
 */
package com.cx.ongo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.loopj.android.http.RequestParams;
import com.ongo.ravi_infotech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        mContext = this;
        tvDescripTC = (TextView) findViewById(R.id.tvDescripTC);
        no_data_tv = (TextView) findViewById(R.id.no_data_tv);
        arrwimg = (ImageView)findViewById(R.id.arrwimg);
        no_data_tv.setVisibility(View.GONE);
        gettermsconditions();
        arrwimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionsActivity.this.finish();
            }
        });
    }

    ImageView arrwimg;

    private void gettermsconditions() {

        WebServices ws = new WebServices(mContext);
        RequestParams params = new RequestParams();
        params.put("type", "Terms And Conditions");
        params.put("mallId",Utils.getMallId(mContext));
        // When status is false nothing changes, so the description stays empty and the no-data
        // label stays hidden.
        ws.invokeWebService(params, "", new WSResponnse() {
            @Override
            public void onResponse(boolean status, String response) {
                if (status) {
                    try {


                        // A response without a "jobs" array throws JSONException here, which is
                        // only printed, so the screen stays unchanged.
                        JSONArray jArry = new JSONObject(response).getJSONArray("jobs");


                        // Each entry overwrites the previous text, so the last entry with a Name
                        // wins; an entry without a Name hides the text even if an earlier entry
                        // set it, e.g. [Name A, no Name] shows only the label.
                        for (int i = 0; i < jArry.length(); i++) {
                                JSONObject jinnerObj = jArry.getJSONObject(i);
                                // The per-entry catch lets one bad entry fail without stopping the
                                // loop.
                                try {
                                    if(jinnerObj.has("Name")){
                                        String name = jinnerObj.getString("Name");
                                        tvDescripTC.setText(Html.fromHtml(name));

                                    }
                                    else{
                                        no_data_tv.setVisibility(View.VISIBLE);
                                        tvDescripTC.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {

                                }
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    Context mContext;
    TextView tvDescripTC;
    TextView no_data_tv;

}
