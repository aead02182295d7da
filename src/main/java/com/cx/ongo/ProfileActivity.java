/*
 * Hosts the user's profile as swipeable tabs chosen from the mall's widget configuration, with a
 * cart badge and logout in the action bar. onCreate loads the widgets for the current mall from
 * the local database and builds the tabs. onResume rebuilds the tabs, refreshes the badge, starts
 * a loyalty-points request when online and logs an analytics event. onPageSelected keeps the
 * selected index in currentTabPosition, so each rebuild returns to the same tab. The badge code
 * depends on the menu saved in onCreateOptionsMenu, and openScreen overlays single fragments on
 * content_main_frame through the back stack.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.LoyaltyFragment;
import com.cx.ongo.fragments.MyProfileFragment;
import com.cx.ongo.fragments.OrdersFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.Utils;
import com.ongo.ravi_infotech.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProfileActivity extends AppCompatActivity implements ProductsFragment.CartCount, ViewPager.OnPageChangeListener {

    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Editor over the "OnGOPref" preferences; logout writes LOGGED_IN through it.
     */
    private SharedPreferences.Editor mPrefEditor;
    private PagerAdapter mPagerAdapter;
    public LinearLayout profile_linear;
    public RelativeLayout menu_profile_cart;
    private ViewPager mViewPager;
    private TabLayout mTabhost;
    private OnGoDaoImpl mDaoImpl;
    /**
     * Saved in onCreateOptionsMenu and null before that, which is why cartClicked and
     * changeCartCount wrap their work in try/catch.
     */
    private Menu menu;
    private ArrayList<Widgets> mWidgets;
    /**
     * currentTabPosition survives rebuilds of the pager; actionBarTitleId is 0 when the platform
     * has no action_bar_title id.
     */
    private int currentTabPosition = 0,actionBarTitleId;
    private TextView cartCountText, actionBarTitle;
    private boolean isOnlyLoyality = false;
    private int contentFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_page_view);
        mContext = this;
        profile_linear = (LinearLayout) findViewById(R.id.profile_linear);
        mTabhost = (TabLayout) findViewById(R.id.profileTabhost);
        mPreferences = this.mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        mDaoImpl = new OnGoDaoImpl(mContext);
        // Read once here, so every later rebuild in onResume uses this same list.
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        // Runs here and again in onResume, so the tabs are built twice on first start.
        initializeViewPager();
        setScreenTitle("Profile");
        getSupportActionBar().setIcon(
                android.R.color.transparent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // Needs this.menu, so it must follow the assignment above; passing 0 shows the stored cart
        // size unchanged.
        changeCartCount(0);
        cartClicked();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // Back opens HomeActivity and finishes this screen instead of returning to the previous
        // one; the event is still handed to the superclass afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent myIntent = new Intent(mContext, HomeActivity.class);
                startActivity(myIntent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Logout appears only when logged in, while edit profile, profile and notifications are
        // always hidden.
        boolean isLogoutVisible = mPreferences.getBoolean("LOGGED_IN", false);
        menu.findItem(R.id.logout).setVisible(isLogoutVisible);
        menu.findItem(R.id.menu_edit_profile).setVisible(false);
        menu.findItem(R.id.profile).setVisible(false);
        menu.findItem(R.id.notifications).setVisible(false);
        // A missing isCartVisible hides the cart icon, yet initializeViewPager treats a missing
        // value as true and still adds the ORDERS tab.
        if (mPreferences.getBoolean("isCartVisible", false))
            menu.findItem(R.id.menu_cart).setVisible(true);
        else
            menu.findItem(R.id.menu_cart).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge in case the cart changed on another screen; if the menu does not
        // exist yet, the exception is swallowed.
        changeCartCount(0);
        initializeViewPager();
        /*--- Loyalty Points ---*/
        if (Utils.isNetworkAvailable(mContext)) {
            new LoyalityAsyncTask(mContext,
                    "Profile", Utils
                    .getStoreItemCode(mContext)).execute();
        }
        Analytics.getInstance(mContext).eventCreate("Profile",
                null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.notifications:
                openScreen("notifications");
                break;

            case R.id.logout:
                // Does nothing when not logged in; otherwise it asks for confirmation first.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.logout_confirmation_text))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                /*---Loyality Points Logout---*/
                                    if (Utils.isNetworkAvailable(mContext)) {
                                        // The loyalty logout is sent only when a network is
                                        // available, keyed by the stored "MAC ID" value, or an
                                        // empty string when that value is absent.
                                        new LoyalityAsyncTask(mContext,
                                                "PREF_LOYALITY_LOGOUT", mPreferences
                                                .getString("MAC ID", "")).execute();
                                    }
                                    // commit writes synchronously, so LOGGED_IN is already false
                                    // when fbLogout and deleteToken run.
                                    mPrefEditor.putBoolean("LOGGED_IN", false);
                                    mPrefEditor.commit();
                                    Utils.fbLogout(mContext);
                                    Utils.deleteToken(mContext, ProfileActivity.this);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;

            case R.id.menu_edit_profile:
                Intent updateProfileIntent = new Intent(mContext, UserProfileActivity.class);
                startActivity(updateProfileIntent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clicks on a custom action view do not reach onOptionsItemSelected, so the handler is
     * attached to the cart item's view directly. Any failure, such as a null menu, is ignored.
     */
    public void cartClicked() {
        try {
            RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
            badgeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent cartIntent = new Intent(ProfileActivity.this.mContext, CartActivity.class);
                    ProfileActivity.this.startActivity(cartIntent);
                }
            });
        } catch (Exception exception) {
        }
    }

    @Override
    public void changeCartCount(int i) {
        try {
            RelativeLayout layout=(RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
        cartCountText = (TextView) layout
                .findViewById(R.id.actionbar_cart_count);
        Utils.setFont(cartCountText,Utils.roboto,"TextView");
            int CartCountInt;
            if(mDaoImpl.get_CartProducts()!=null) {
                CartCountInt = mDaoImpl.get_CartProducts().size();
               CartCountInt=CartCountInt+i;
            } else
                CartCountInt=i;
        cartCountText.setText(CartCountInt + "");
        if (CartCountInt > 0)
            cartCountText.setVisibility(View.VISIBLE);
        else
            cartCountText.setVisibility(View.GONE);
    } catch(Exception e){
    }
}

    public void setScreenTitle(String screenTitle) {
        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // getIdentifier returns 0 for an unknown id, and findViewById can return null when the
        // action bar does not use that view. Styling is applied only when both lookups succeed.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle=(TextView) findViewById(actionBarTitleId);

        if (actionBarTitleId > 0 && actionBarTitle!=null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle,Utils.roboto,"TextView");
        }
        // Setting Actionbar's Styles
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    /**
     * Builds a fresh fragment-to-title map on each call; LinkedHashMap keeps insertion order,
     * which becomes the tab order.
     */
    private void initializeViewPager() {
        LinkedHashMap<Fragment, String> mPagerHashmap = new LinkedHashMap<Fragment, String>();

        Widgets isOnlyLoyalty = Utils.isWidgetVisible(mWidgets, "IsOnlyLoyalty", mContext);
        if (isOnlyLoyalty != null)
            isOnlyLoyality = true;
        else
            isOnlyLoyality = false;

        mPagerHashmap.put(Fragment.instantiate(mContext, MyProfileFragment.class.getName()), "MY PROFILe");

        // In loyalty-only mode the pager holds MY PROFILe plus LOYALTY POINTS when the Loyality
        // widget exists. Otherwise, with the cart visible and that widget present, it holds four
        // tabs: MY PROFILe, ORDERS, LOYALTY POINTS and FAVOURITES.
        if (isOnlyLoyality) {
            if (Utils.isWidgetVisible(mWidgets, "Loyality", mContext) != null)
                mPagerHashmap.put(Fragment.instantiate(mContext, LoyaltyFragment.class.getName()), "LOYALTY POINTS");

        } else {
            if (mPreferences.getBoolean("isCartVisible", true))
                mPagerHashmap.put(Fragment.instantiate(mContext, OrdersFragment.class.getName()), "ORDERS");

            if (Utils.isWidgetVisible(mWidgets, "Loyality", mContext) != null)
                mPagerHashmap.put(Fragment.instantiate(mContext, LoyaltyFragment.class.getName()), "LOYALTY POINTS");

            mPagerHashmap.put(Fragment.instantiate(mContext, FavouriteFragment.class.getName()), "FAVOURITES");
        }

        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
                mPagerHashmap);
        mViewPager = (ViewPager) super.findViewById(R.id.profileViewpager);
        mViewPager.setAdapter(mPagerAdapter);
        // Converts 4 dp to pixels for the current density, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        mTabhost.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(this);
        // Reopens the tab chosen before the rebuild; ViewPager clamps an index that is beyond the
        // new tab count.
        mViewPager.setCurrentItem(currentTabPosition);

    }
    /**
     * The frame becomes visible before the type check, so an unrecognised type shows it with
     * nothing added. Each recognised type adds its fragment on top with addToBackStack, so Back
     * removes it again.
     */
    public void openScreen(String type) {
        LinkedHashMap<Fragment, String> mPagerHashmap = new LinkedHashMap<Fragment, String>();
        contentFrame = R.id.content_main_frame;

        findViewById(contentFrame).setVisibility(View.VISIBLE);
        if (type.equalsIgnoreCase("orders")) {
            OrdersFragment orderFragment = new OrdersFragment();
            Bundle arg = new Bundle();
            int actionBarHeight = 10;
            arg.putInt("actionBarHeight", actionBarHeight);
            orderFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(contentFrame, orderFragment, "ORDERS")
                    .commit();
        } else if (type.equalsIgnoreCase("notifications")) {
            KeysFragment keysFragment = new KeysFragment();
            Bundle arg = new Bundle();
            int actionBarHeight = 10;
            arg.putInt("actionBarHeight", actionBarHeight);
            keysFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(contentFrame, keysFragment, "KEYS")
                    .commit();
        } else if (type.equalsIgnoreCase("reviews")) {
            ReviewFragment reviewFragment = new ReviewFragment();
            Bundle args = new Bundle();
            args.putString("STORE", "STORE");
            mPagerHashmap.put(Fragment.instantiate(mContext, ReviewFragment.class.getName(), args), "");
            reviewFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(contentFrame, reviewFragment,
                    "KEYS")
                    .commit();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    // Remembered so that initializeViewPager can reopen this tab when onResume rebuilds the pager.
    currentTabPosition = position;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
