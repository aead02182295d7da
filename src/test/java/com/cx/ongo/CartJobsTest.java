package com.cx.ongo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cx.ongo.adapters.prod_viewpagerAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.ongo.ravi_infotech.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J31: product shopping, from the product grid to the cart, the order and the payment. */
public class CartJobsTest extends AppTestBase {

    private OnGoDaoImpl dao;

    @Before
    public void openDatabase() {
        dao = new OnGoDaoImpl(context);
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    /** First launch stores the mall (its Cart widget shows the cart), then the seed user is logged in. */
    private HomeActivity home() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        waitFor(() -> splash.isFinishing() && dao.getSharedProducts("103") != null);
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        loggedIn();
        return start(HomeActivity.class);
    }

    /** Home's "Organic Manure" tile, then "Compost" in ThirdLevelListActivity: home shows that product grid. */
    private View compostGrid(HomeActivity home) {
        row(home.findViewById(R.id.rvbuyprod), "Organic Manure").performClick();
        Intent pick = nextStarted(home);
        ThirdLevelListActivity third = start(ThirdLevelListActivity.class, pick);
        row(third.findViewById(R.id.recyclerView), "Compost").performClick();
        waitFor(third::isFinishing);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(third).getResultIntent());
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        return shown.getView().findViewById(R.id.staggeredGridView1);
    }

    /** The shown row of a list or grid whose text contains the given text. */
    private View row(View list, String content) {
        View[] found = new View[1];
        waitFor(() -> {
            ViewGroup l = (ViewGroup) list;
            for (int i = 0; i < l.getChildCount(); i++) {
                if (text(l.getChildAt(i)).contains(content)) found[0] = l.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private int cartSize() {
        ArrayList<String> cart = dao.get_CartProducts();
        return cart == null ? 0 : cart.size();
    }

    @Test
    public void j22_addAndRemoveAProductInTheGrid() {
        View cell = row(compostGrid(home()), "Vermicompost");
        assertTrue(text(cell).contains("ADD"));
        tap(cell.findViewById(R.id.llAddCartButton));
        assertEquals("Product added to cart", lastToast());
        assertEquals("Vermicompost", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals("1", dao.getProdCartQuantity("BYPRODUCTS110"));
        tap(cell.findViewById(R.id.llAddCartButton));
        assertEquals(0, cartSize());
    }

    @Test
    public void j22_detailsPageAndProductFlipperAddToTheCartToo() {
        HomeActivity home = home();
        tap(row(compostGrid(home), "Vermicompost"));
        DescriptionTabsPage details = start(DescriptionTabsPage.class, nextStarted(home));
        tap(details.findViewById(R.id.imgPlus));
        tap(details.findViewById(R.id.tvAddToCart));
        assertEquals("Vermicompost", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals("2", dao.getProdCartQuantity("BYPRODUCTS110"));
        tap(details.findViewById(R.id.tvAddToCart));
        assertEquals(0, cartSize());

        HashMap<String, String> shirt = new HashMap<>();
        shirt.put("ItemCode", "PRODUCTS100");
        shirt.put("Name", "Cotton Shirt");
        shirt.put("MRP", "799");
        shirt.put("DiscountAmount", "100");
        ViewPager flipper = new ViewPager(home);
        flipper.setAdapter(new prod_viewpagerAdapter(home, new ArrayList<>(Collections.singletonList(shirt))));
        View page = (View) flipper.getAdapter().instantiateItem(flipper, 0);
        assertTrue(text(page).contains("Cotton Shirt@ JUST 699"));
        tap(page.findViewById(R.id.orderNow));
        assertEquals("Cotton Shirt", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals(CartActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
