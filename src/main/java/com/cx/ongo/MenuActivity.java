package com.cx.ongo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cx.ongo.fragments.MainMenuFragment;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category menu opened from the ProductsFragment button. The "menuList" extra is the raw product
 * categories reply; its jobs are the first level of MainMenuFragment. TopMenuAdapter replaces
 * frameLayout with the deeper levels and finishes this screen once a product list is chosen.
 */
public class MenuActivity extends AppCompatActivity implements MainMenuFragment.OnItemClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().setTitle("Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> images = new ArrayList<String>();
        try {
            JSONArray jobs = new JSONObject(getIntent().getStringExtra("menuList")).getJSONArray("jobs");
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = jobs.getJSONObject(i);
                names.add(job.getString("Name"));
                ids.add(job.getString("id"));
                // Picasso refuses an empty path, so a missing image is passed as null.
                String image = job.optString("Image_URL");
                images.add(Utils.isNotNull(image) ? image : null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (names.isEmpty()) {
            Utils.toast("No categories", this);
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putStringArrayList("list_menu_names", names);
        args.putStringArrayList("list_menu_ids", ids);
        args.putStringArrayList("list_menu_images", images);
        args.putString("type", "master_category");
        MainMenuFragment mainMenu = new MainMenuFragment();
        mainMenu.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, mainMenu).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Rows act through TopMenuAdapter's own click handler; nothing more to do here.
    @Override
    public void OnItemClicked(int position) {
    }

    @Override
    public void OnTopMenuItemClicked(int position) {
    }

    @Override
    public void onMenuClick() {
    }
}
