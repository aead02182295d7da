/*
 * Shows one list row per service in a special service group, taken from the locally stored service
 * categories, and opens the chosen service's form. onCreate filters the stored categories into
 * services, whose order also sets the row order, so a row position indexes services directly.
 * openService uses the network state, the login flag and what is already stored to decide whether
 * GetContent_AsyncTask must fetch first. That task opens the form itself, so the ToggleCallBack
 * methods here do nothing.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

/**
 * Lists the services of a special service group ("SPECIALSERVICEGROUP"): the service categories
 * whose GroupName is the group's Name, or the group itself when it has none. A tap opens the
 * service form the way ProductsFragment does.
 */
public class ServiceSpecialGroup extends AppCompatActivity implements ToggleCallBack {

    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    private ArrayList<ServiceCategories.ServiceCateJobs> services = new ArrayList<ServiceCategories.ServiceCateJobs>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_special_group);
        mContext = this;
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        ServiceCategories.ServiceCateJobs group = (ServiceCategories.ServiceCateJobs) getIntent().getSerializableExtra("SPECIALSERVICEGROUP");
        getSupportActionBar().setTitle(group.Name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        String mallId = Utils.getMallId(mContext);
        // The saved store id falls back to the mall id when none has been saved.
        ArrayList<ServiceCategories.ServiceCateJobs> all = mDaoImpl.getServiceCategories(mallId, mPreferences.getString("STOREID", mallId));
        ArrayList<String> names = new ArrayList<String>();
        if (all != null) {
            for (ServiceCategories.ServiceCateJobs service : all) {
                // Group names compare without regard to case, so "Spa" and "SPA" match; a category
                // with no GroupName never joins a group.
                if (service.GroupName != null && service.GroupName.equalsIgnoreCase(group.Name)) {
                    services.add(service);
                }
            }
        }
        if (services.isEmpty()) {
            // A group with no member services lists itself as its only row.
            services.add(group);
        }
        for (ServiceCategories.ServiceCateJobs service : services) {
            names.add(service.Name);
        }
        ListView list = (ListView) findViewById(R.id.special_group_list);
        list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openService(services.get(position).Name);
            }
        });
    }

    /**
     * Same rules as ProductsFragment: online, a logged-in user refreshes the service first and a
     * logged-out one fetches it only when it is not stored; offline, the stored one (or none) opens.
     */
    private void openService(String name) {
        ServiceType.ServiceJobs job = mDaoImpl.getServiceJob(name);
        if (Utils.isNetworkAvailable(mContext)) {
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                // With the service already stored, only code 11 runs and refreshes the user's
                // posted services; without it, codes 10 and 11 fetch the definition and then the
                // posted services. The "Services" tag makes the task open DescriptionTabsPage when
                // it ends, even when the download failed.
                new GetContent_AsyncTask(mContext, job != null ? 11 : 10, 11, name, null, "Services", null, this).execute();
                return;
            } else if (job == null) {
                new GetContent_AsyncTask(mContext, 10, 10, name, null, "Services", null, this).execute();
                return;
            }
        }
        // Reached offline, or online when logged out with the service already stored; offline with
        // nothing stored, job is null and the form opens with no service.
        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
        intent.putExtra("SERVICE", job);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // GetContent_AsyncTask opens the service form itself after "Services".
    @Override
    public void toggleScreen() {
    }

    @Override
    public void toggleScreen(String a, String b) {
    }

    @Override
    public void toggleScreen(String a, String b, String c) {
    }

    @Override
    public void toggleSpinnerLayout(String s) {
    }

    @Override
    public void toggleRightSlideMenu(boolean b, String s) {
    }
}
