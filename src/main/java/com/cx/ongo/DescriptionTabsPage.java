package com.cx.ongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceArrays;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.fragments.CalendarEventsFragment;
import com.cx.ongo.fragments.InsightsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product page ("PRODUCTID", "PRODUCTTYPE"): header plus tabs for the cart stepper, insights,
 * reviews (with the write-review button) and events. Or service form ("SERVICE", may be null offline): one field per stored service field,
 * posted to postServices, with the user's earlier requests of that type below.
 */
public class DescriptionTabsPage extends AppCompatActivity implements RegistrationCallBack {

    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    private ServiceType.ServiceJobs mService;
    private ArrayList<ServiceType.Fields> mFields;
    private ArrayList<EditText> mFieldEdits = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_tabs);
        mContext = this;
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
        if (getIntent().hasExtra("SERVICE")) {
            showService((ServiceType.ServiceJobs) getIntent().getSerializableExtra("SERVICE"));
        } else {
            showProduct(getIntent().getStringExtra("PRODUCTID"), getIntent().getStringExtra("PRODUCTTYPE"));
        }
    }

    private void showProduct(String productId, String productType) {
        findViewById(R.id.desc_product).setVisibility(View.VISIBLE);
        String json = mDaoImpl.getParticularProduct(productId);
        String name = json != null ? mDaoImpl.getName("Name", json) : "";
        String mrp = json != null ? mDaoImpl.getName("MRP", json) : "";
        String description = json != null ? mDaoImpl.getName("Description", json) : "";
        getSupportActionBar().setTitle(name);
        ((TextView) findViewById(R.id.desc_name)).setText(name);
        ((TextView) findViewById(R.id.desc_price)).setText(mrp.isEmpty() ? "" : Utils.getString(mContext, R.string.Rs) + " " + mrp);
        if (json != null && Utils.isNotNull(mDaoImpl.getName("Image_URL", json))) {
            Utils.loadImage((ImageView) findViewById(R.id.desc_image), mDaoImpl.getName("Image_URL", json), mContext);
        }

        LinkedHashMap<Fragment, String> tabs = new LinkedHashMap<Fragment, String>();
        // The cart stepper needs a price, and the cart only where the mall shows it.
        if (!mrp.isEmpty() && mPreferences.getBoolean("isCartVisible", false)) {
            Bundle details = new Bundle();
            details.putString("json", json);
            details.putString("prodName", name);
            details.putString("Inclusions", description);
            tabs.put(Fragment.instantiate(mContext, ProdShownFragment.class.getName(), details), "DETAILS");
        } else if (!description.isEmpty()) {
            TextView descriptionText = (TextView) findViewById(R.id.desc_description);
            descriptionText.setText(Html.fromHtml(description));
            descriptionText.setVisibility(View.VISIBLE);
        }
        Bundle insights = new Bundle();
        insights.putSerializable("PRODUCTID", productId);
        insights.putSerializable("PRODUCTTYPE", productType);
        tabs.put(Fragment.instantiate(mContext, InsightsFragment.class.getName(), insights), "INSIGHTS");
        Bundle reviews = new Bundle();
        reviews.putString("PRODUCTID", productId);
        tabs.put(Fragment.instantiate(mContext, ReviewFragment.class.getName(), reviews), "REVIEWS");
        Bundle events = new Bundle();
        events.putSerializable("JobId", productId);
        tabs.put(Fragment.instantiate(mContext, CalendarEventsFragment.class.getName(), events), "EVENTS");

        ViewPager pager = (ViewPager) findViewById(R.id.desc_pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabs));
        ((TabLayout) findViewById(R.id.desc_tabs)).setupWithViewPager(pager);
    }

    private void showService(ServiceType.ServiceJobs service) {
        mService = service;
        findViewById(R.id.desc_service).setVisibility(View.VISIBLE);
        LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.desc_fields);
        View submit = findViewById(R.id.desc_submit);
        TextView requestsText = (TextView) findViewById(R.id.desc_my_requests);
        mFields = service != null ? mDaoImpl.getServiceFields(service.id, service.type) : null;
        if (mFields == null || mFields.isEmpty()) {
            getSupportActionBar().setTitle(service != null ? service.type : "");
            requestsText.setText("Service not available");
            submit.setVisibility(View.GONE);
            return;
        }
        getSupportActionBar().setTitle(service.type);
        for (ServiceType.Fields field : mFields) {
            TextView label = new TextView(mContext);
            label.setText(field.name + (isMandatory(field) ? " *" : ""));
            fieldsLayout.addView(label);
            EditText edit = new EditText(mContext);
            String type = field.type != null ? field.type.toLowerCase() : "";
            if (type.contains("number") || type.contains("phone") || type.contains("mobile")) {
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type.contains("email")) {
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            fieldsLayout.addView(edit);
            mFieldEdits.add(edit);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitService();
            }
        });
        // Earlier requests of this type (stored when a logged-in user opened the service).
        ArrayList<String> posted = mDaoImpl.getMyServices(mPreferences.getString("USER_ID", ""), service.type);
        if (posted != null) {
            StringBuilder text = new StringBuilder("Your requests: " + posted.size());
            for (String job : posted) {
                text.append("\n");
                for (ServiceType.Fields field : mFields) {
                    String value = mDaoImpl.getName(field.name, job);
                    if (!value.isEmpty()) {
                        text.append(value).append("  ");
                    }
                }
            }
            requestsText.setText(text.toString());
        }
    }

    private boolean isMandatory(ServiceType.Fields field) {
        return "true".equalsIgnoreCase(field.mandatory) || "yes".equalsIgnoreCase(field.mandatory);
    }

    private void submitService() {
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < mFields.size(); i++) {
            String value = mFieldEdits.get(i).getText().toString().trim();
            if (value.isEmpty() && isMandatory(mFields.get(i))) {
                Utils.toast("Enter " + mFields.get(i).name, mContext);
                return;
            }
            values.put(mFields.get(i).name, value);
        }
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toast("Internet not available", mContext);
            return;
        }
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.add(values);
        ServiceArrays arrays = new ServiceArrays();
        arrays.setList(list);
        // As in CreateCustomTabActvity, only '#' is escaped in the raw parameter string.
        String json = new Gson().toJson(arrays, ServiceArrays.class).replace("#", "%23");
        String urlParameters = "type=" + mService.type +
                "&json=" + json +
                "&dt=CAMPAIGNS" +
                "&category=Services" + "&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + mPreferences.getString("EMAIL_ID", "");
        new GetRegistered_AsyncTask(mContext, OnGoConstants.postServices(mContext), urlParameters, "PostService", null, "", null).execute();
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        String status = "";
        try {
            JSONObject reply = new JSONObject(json).getJSONObject("myHashMap");
            status = reply.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status.equals("1")) {
            Utils.toast("Request sent", mContext);
            finish();
        } else {
            Utils.toast("Request not sent", mContext);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
