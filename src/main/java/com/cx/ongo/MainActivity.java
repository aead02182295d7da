/*
 * Hosts the main screen: a toolbar with a navigation drawer toggle, a content area that starts on
 * KeysFragment, and a drawer area listing top-level product categories. onCreate reads those
 * categories for the current mall from the local database into three index-aligned lists of names,
 * ids and image URLs. Tapping the home button opens the drawer and, when categories exist, places
 * a MainMenuFragment built from those lists. Choosing a top menu entry looks up its sub categories
 * in the database and, if none are stored, starts a background content request through startAsync.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.MainMenuFragment;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MainMenuFragment.OnItemClick,ToggleCallBack {
    Context mContext = this;
    FrameLayout frameLayout;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    FragmentManager fragmentManager;
    private OnGoDaoImpl mDaoImpl;
    ArrayList<String> menuList = new ArrayList<>();
    ArrayList<String> menuIds = new ArrayList<>(), menuImages = new ArrayList<>();
    private GetContent_AsyncTask asyncTask;
    HashMap<String, List<String>> expandableListDetails = new LinkedHashMap<String, List<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDaoImpl = new OnGoDaoImpl(mContext);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The drawer callbacks only call through to the base class; registering the toggle as the
        // drawer listener makes the home indicator follow the drawer's slide state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState runs here and again in onPostCreate, after saved drawer state is restored, so
        // the indicator matches the drawer.
        mDrawerToggle.syncState();

        frameLayout = (FrameLayout) findViewById(R.id.flNavDrawer);
        fragmentManager = getSupportFragmentManager();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mall_name));
        KeysFragment keysFragment = new KeysFragment();
        setFragment(keysFragment, R.id.flContent);
        // Also fills menuIds and menuImages, so the three lists stay aligned by index.
        menuList = getMainCategoriesNames();
    }

    private ArrayList<String> getMainCategoriesNames() {
        ArrayList<String> cateNames = new ArrayList<>();
        // A null result from the DAO leaves all three lists empty, which later stops home taps
        // from placing the menu fragment.
        ArrayList<ProductCategories.ProdCateJobs> prodCateJobses = mDaoImpl.getProductCategories(Utils.getMallId(mContext), null);
        if (prodCateJobses != null) {
            for (ProductCategories.ProdCateJobs prodCateJobs : prodCateJobses) {
                cateNames.add(prodCateJobs.Name);
                menuIds.add(prodCateJobs.id);
                menuImages.add(prodCateJobs.Image_URL);
            }
        }
        return cateNames;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button; the drawer is then opened explicitly and, if
        // categories were loaded, the drawer area is replaced with a menu fragment given the three
        // lists and the type "master_category".
        if (mDrawerToggle.onOptionsItemSelected(item)) {

            switch (item.getItemId()) {
                case android.R.id.home:
                    mDrawerLayout.openDrawer(Gravity.START);
                    if (menuList.size() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("list_menu_names",menuList);
                        bundle.putStringArrayList("list_menu_ids",menuIds);
                        bundle.putStringArrayList("list_menu_images",menuImages);
                        bundle.putString("type","master_category");
                        MainMenuFragment mainMenuFragment = new MainMenuFragment();
                        mainMenuFragment.setArguments(bundle);
                        setFragment(mainMenuFragment,R.id.flNavDrawer);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void setFragment(Fragment fragment, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each replace is recorded on the back stack, so repeated home taps stack fragment
        // transactions.
        fragmentManager.beginTransaction().replace(id, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise the default handling runs and the activity
        // is finished.
        if(mDrawerLayout.isDrawerOpen(Gravity.START)){
            mDrawerLayout.closeDrawer(Gravity.START);
        }else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void OnTopMenuItemClicked(int position) {

        // position indexes menuList, so it must match the list given to the menu fragment.
        getSubCategories(menuList.get(position));

    }

    /**
     * This callback and those below have empty bodies, so the events they report have no effect on
     * this screen.
     */
    @Override
    public void OnItemClicked(int position) {

    }


    @Override
    public void onMenuClick() {

    }

    private ArrayList<String> getSubCategories(String cateName) {

        ArrayList<String> subCateNames = new ArrayList<>();

        String nameId = mDaoImpl.getProdCategoryNameId(cateName);

        ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);

        if(prodSubCateJobs!=null) {
            for (ProductSubCategories.ProdSubCateJobs prodSubCateJob : prodSubCateJobs) {
                subCateNames.add(prodSubCateJob.Name);
            }
        }else{
            // With nothing stored locally, a background request is started for sub categories of
            // this id, and this call returns an empty list.
            startAsync(22, 22, "", "", "Prod Sub Cate", nameId);
        }

        return subCateNames;

    }
    private void startAsync(int start, int end, String typeOrJobId, String refId, String requestedFor, String refName, String... subURLs){

        try {

            // Without a network connection only a toast is shown; any exception from creating or
            // starting the task is logged and not rethrown.
            if (Utils.isNetworkAvailable(mContext)) {

                asyncTask = new GetContent_AsyncTask(mContext, start, end, typeOrJobId, refId, requestedFor, refName, null);

                // subURLs becomes the task's execute arguments; callers that pass none, such as
                // getSubCategories, supply an empty array.
                asyncTask.execute(subURLs);
            } else {
                Utils.toast("Internet Not Available", mContext);
            }

        } catch (Exception exp) {

            Log.e("exp startasync", "" + exp.getLocalizedMessage());
        }
    }

    @Override
    public void toggleScreen() {

    }

    @Override
    public void toggleSpinnerLayout(String street) {

    }

    @Override
    public void toggleScreen(String refID, String refName, String type) {

    }

    @Override
    public void toggleScreen(String selectedCategory, String type) {

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }
}
