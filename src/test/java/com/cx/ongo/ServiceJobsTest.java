package com.cx.ongo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32-J40: service requests, from the home screen's service grid to rating a closed request. */
public class ServiceJobsTest extends AppTestBase {

    /** Runs the launch screen until the mall's data is stored, then logs the seed user in. */
    private void mallLoadedAndLoggedIn() {
        nextStarted(start(SplashScreenActivity.class));
        waitFor(() -> new OnGoDaoImpl(context).getStores("3") != null);
        loggedIn();
    }

    /** The row of a list whose text contains the given text, once the list shows it. */
    private View row(RecyclerView list, String content) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(content)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Home screen -> "Home Cleaning" tile -> the services of that sub-category. */
    private ProductsShownActivity openHomeCleaning() {
        HomeActivity home = start(HomeActivity.class);
        row((RecyclerView) home.findViewById(R.id.rvservicereq), "Home Cleaning").performClick();
        return start(ProductsShownActivity.class, nextStarted(home));
    }

    @Test
    public void j33_serviceTileListsItsServices() {
        mallLoadedAndLoggedIn();
        ProductsShownActivity shown = openHomeCleaning();
        View service = row((RecyclerView) shown.findViewById(R.id.recycler_view), "Deep Home Cleaning");
        assertTrue(text(service).contains("Rs.1499 onwords"));
        assertEquals("Home Cleaning", ((TextView) shown.findViewById(R.id.tvPrdName)).getText().toString());
    }

    /** Services list -> "Deep Home Cleaning" -> its variants screen. */
    private SerReqProd3rdLevelActivity openDeepCleaning() {
        ProductsShownActivity shown = openHomeCleaning();
        row((RecyclerView) shown.findViewById(R.id.recycler_view), "Deep Home Cleaning").performClick();
        return start(SerReqProd3rdLevelActivity.class, nextStarted(shown));
    }

    @Test
    public void j34_cartIconPutsTheVariantInTheServerCart() {
        mallLoadedAndLoggedIn();
        SerReqProd3rdLevelActivity variants = openDeepCleaning();
        RecyclerView list = (RecyclerView) variants.findViewById(R.id.recycler_view);
        row(list, "2 BHK").findViewById(R.id.imgAddToCart).performClick();
        waitFor(() -> "1".equals(text(variants.findViewById(R.id.actionbar_cart_count)).trim()));
        assertEquals(1, server.cart.size());
        assertEquals("122", server.cart.get(0).get("jobId"));
        assertEquals("545", server.cart.get(0).get("userId"));
        assertEquals("2199.0\n", text(variants.findViewById(R.id.tvTotalCrtAmt)));
        assertEquals(1, new OnGoDaoImpl(context).get_CartProductsService().size());

        row(list, "2 BHK").findViewById(R.id.imgAddToCart).performClick();
        waitFor(() -> server.cart.isEmpty());
        waitFor(() -> new OnGoDaoImpl(context).get_CartProductsService() == null);
    }

    /** Variants screen with the "2 BHK" deep cleaning in the cart, as the cart icon puts it there. */
    private SerReqProd3rdLevelActivity twoBhkInCart() {
        mallLoadedAndLoggedIn();
        SerReqProd3rdLevelActivity variants = openDeepCleaning();
        row((RecyclerView) variants.findViewById(R.id.recycler_view), "2 BHK").findViewById(R.id.imgAddToCart).performClick();
        waitFor(() -> variants.findViewById(R.id.lvtotalamt).getVisibility() == View.VISIBLE);
        return variants;
    }

    @Test
    public void j35_cartShowsGstAndDeletesAnItem() {
        SerReqProd3rdLevelActivity variants = twoBhkInCart();
        click(variants, R.id.lvtlamt);
        SerReqCartActivity cart = start(SerReqCartActivity.class, nextStarted(variants));
        assertEquals("₹2199.0", text(cart.findViewById(R.id.tvServiceCost)).trim());
        assertEquals("₹197.91", text(cart.findViewById(R.id.tvCentralcost)).trim());
        assertEquals("₹197.91", text(cart.findViewById(R.id.tvStatecost)).trim());
        assertTrue(text(cart.findViewById(R.id.tvTotalCost)).startsWith("₹2594.8"));
        View item = row((RecyclerView) cart.findViewById(R.id.recView), "Deep Home Cleaning");
        assertTrue(text(item).contains("2 BHK"));

        item.findViewById(R.id.imgDel).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted Cart Items Successfully");
        assertTrue(server.cart.isEmpty());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void j36_bookTheCartWithDateAndTimeSlot() {
        SerReqProd3rdLevelActivity variants = twoBhkInCart();
        row((RecyclerView) variants.findViewById(R.id.recycler_view), "1 BHK").findViewById(R.id.imgAddToCart).performClick();
        waitFor(() -> text(variants.findViewById(R.id.tvTotalCrtAmt)).equals("3698.0\n"));
        click(variants, R.id.lvProceed);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.checkout_name)).setText("Demo User");
        ((TextView) form.findViewById(R.id.checkout_addone)).setText("12 Park Street");
        ((Spinner) form.findViewById(R.id.spTimings)).setSelection(2);
        form.findViewById(R.id.checkout_ok).performClick();
        OrderSummaryActivity summary = start(OrderSummaryActivity.class, nextStarted(variants));
        String shown = text(summary.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Demo User | 9876543210") && shown.contains("12:00 PM - 03:00 PM"));

        ((CheckBox) summary.findViewById(R.id.checkBox1)).setChecked(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        click(summary, R.id.tvpaynow);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(summary).getComponent().getClassName());
        assertEquals("Request Submitted", lastToast());
        Map<String, Object> request = server.jobs.get(server.jobs.size() - 1);
        assertEquals("Service Request", request.get("jobTypeName"));
        assertEquals("12:00 PM - 03:00 PM", request.get("Time"));
        assertEquals("demo@example.com", request.get("ConsumerEmail"));
        assertTrue(server.cart.isEmpty());
        assertEquals(null, new OnGoDaoImpl(context).get_CartProductsService());
    }
}
