/*
 * Robolectric tests that walk the service-request flow against AppTestBase's fake server: the
 * service grid and tiles, the variants screen whose cart icon adds or removes a server cart line,
 * the cart with its tax lines, the booking form and order summary, the My Orders lists, paying an
 * invoice through the payment web page, and rating a closed request. Most tests begin with
 * mallLoadedAndLoggedIn because the screens read the stored mall data and the logged-in user.
 * Helpers such as twoBhkInCart and bookingSummary chain screens by starting each activity from the
 * intent the previous one launched. Orders are seeded straight into server.jobs by order(), and
 * the rules section checks validation toasts and that nothing reached the server.
 */
package com.cx.ongo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.payment_package.WebViewActivityNew;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J40: service requests, from the home screen's service grid to rating a closed request. */
public class ServiceJobsTest extends AppTestBase {

    /** Runs the launch screen until the mall's data is stored, then logs the seed user in. */
    private void mallLoadedAndLoggedIn() {
        // Runs the launch screen, which fetches the mall, and takes the intent it starts next; the
        // tests start their own screens afterwards.
        nextStarted(start(SplashScreenActivity.class));
        // Polls until the local database returns stores for "3", the sign that the download has
        // been stored.
        waitFor(() -> new OnGoDaoImpl(context).getStores("3") != null);
        loggedIn();
    }

    /** Clicks a view once it is laid out on the screen with a size a finger can hit. */
    private void tap(View view) {
        // Screens lay out asynchronously, so this waits for a visible, sized view before clicking,
        // then runs the work the click posted.
        waitFor(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        idle();
    }

    /** The row of a list whose text contains the given text, once the list shows it. */
    private View row(RecyclerView list, String content) {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only attached children are searched, so rows scrolled out of view are never
                // found; if several rows match, the last one wins.
                if (text(list.getChildAt(i)).contains(content)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Home screen -> the drawer row with the given title; returns the home screen. */
    private HomeActivity fromDrawer(String title) {
        HomeActivity home = start(HomeActivity.class);
        ListView drawer = (ListView) home.findViewById(R.id.home_drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Drawer items are compared with equals against the title, so they have to be plain
            // strings; every matching row is clicked.
            if (title.equals(drawer.getItemAtPosition(i))) drawer.performItemClick(null, i, i);
        }
        idle();
        return home;
    }

    private static View shown(HomeActivity home) {
        // The root view of whichever fragment currently fills the home container.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container).getView();
    }

    @Test
    public void j32_specialServiceGroupOpensTheServiceForm() {
        mallLoadedAndLoggedIn();
        HomeActivity home = fromDrawer("Services");
        GridView grid = (GridView) shown(home).findViewById(R.id.staggeredGridView1);
        waitFor(() -> text(grid).contains("Services"));
        // The first tile of the grid is the special service group opened below.
        tap(grid.getChildAt(0));
        ServiceSpecialGroup group = start(ServiceSpecialGroup.class, nextStarted(home));
        ListView services = (ListView) group.findViewById(R.id.special_group_list);
        assertEquals("Book Appointment", services.getItemAtPosition(0));
        services.performItemClick(null, 0, 0);
        Intent form = nextStarted(group);
        assertEquals(DescriptionTabsPage.class.getName(), form.getComponent().getClassName());
        // The form receives the chosen service as a serialized ServiceJobs whose type is the
        // clicked name.
        assertEquals("Book Appointment", ((ServiceType.ServiceJobs) form.getSerializableExtra("SERVICE")).type);
        assertTrue(text(start(DescriptionTabsPage.class, form).getWindow().getDecorView()).contains("Time Slot *"));
    }

    /** Home screen -> "Home Cleaning" tile -> the services of that sub-category. */
    private ProductsShownActivity openHomeCleaning() {
        HomeActivity home = start(HomeActivity.class);
        tap(row((RecyclerView) home.findViewById(R.id.rvservicereq), "Home Cleaning"));
        return start(ProductsShownActivity.class, nextStarted(home));
    }

    @Test
    public void j33_serviceTileListsItsServices() {
        mallLoadedAndLoggedIn();
        ProductsShownActivity shown = openHomeCleaning();
        View service = row((RecyclerView) shown.findViewById(R.id.recycler_view), "Deep Home Cleaning");
        // The price text is checked exactly as the screen prints it.
        assertTrue(text(service).contains("Rs.1499 onwords"));
        assertEquals("Home Cleaning", ((TextView) shown.findViewById(R.id.tvPrdName)).getText().toString());
    }

    /** Services list -> "Deep Home Cleaning" -> its variants screen. */
    private SerReqProd3rdLevelActivity openDeepCleaning() {
        ProductsShownActivity shown = openHomeCleaning();
        tap(row((RecyclerView) shown.findViewById(R.id.recycler_view), "Deep Home Cleaning"));
        return start(SerReqProd3rdLevelActivity.class, nextStarted(shown));
    }

    @Test
    public void j34_cartIconPutsTheVariantInTheServerCart() {
        mallLoadedAndLoggedIn();
        SerReqProd3rdLevelActivity variants = openDeepCleaning();
        RecyclerView list = (RecyclerView) variants.findViewById(R.id.recycler_view);
        tap(row(list, "2 BHK").findViewById(R.id.imgAddToCart));
        // The cart badge counting 1 shows that the server accepted the line.
        waitFor(() -> "1".equals(text(variants.findViewById(R.id.actionbar_cart_count)).trim()));
        assertEquals(1, server.cart.size());
        // The server line records the variant's job and the logged-in user who added it.
        assertEquals("122", server.cart.get(0).get("jobId"));
        assertEquals("545", server.cart.get(0).get("userId"));
        // The total is the price of one 2 BHK, 2199.0.
        assertEquals("2199.0\n", text(variants.findViewById(R.id.tvTotalCrtAmt)));
        // The local database keeps its own copy of the service cart.
        assertEquals(1, new OnGoDaoImpl(context).get_CartProductsService().size());

        // A second tap on the same icon removes the item: the server cart empties and the local
        // query then returns null rather than an empty list.
        tap(row(list, "2 BHK").findViewById(R.id.imgAddToCart));
        waitFor(() -> server.cart.isEmpty());
        waitFor(() -> new OnGoDaoImpl(context).get_CartProductsService() == null);
    }

    @Test
    public void j34_serverCartLineFromElsewhereKeepsItsPrice() {
        mallLoadedAndLoggedIn();
        // A cart line that already sits on the server before the screen opens. It is wrapped in a
        // HashMap because Map.of is immutable and the fake server may change its lines.
        server.cart.add(new HashMap<>(Map.of("id", "900", "userId", "545", "jobId", "121", "subJobId", "", "SubMRP", "1499", "quantity", "1")));
        openDeepCleaning();
        OnGoDaoImpl dao = new OnGoDaoImpl(context);
        waitFor(() -> dao.get_CartProductsService() != null);
        // The local copy keeps the server's 1499, looked up by the key "VARIANTS121".
        assertEquals("1499", dao.getProductFinalMRP("VARIANTS121"));
    }

    /** Variants screen with the "2 BHK" deep cleaning in the cart, as the cart icon puts it there. */
    private SerReqProd3rdLevelActivity twoBhkInCart() {
        mallLoadedAndLoggedIn();
        SerReqProd3rdLevelActivity variants = openDeepCleaning();
        tap(row((RecyclerView) variants.findViewById(R.id.recycler_view), "2 BHK").findViewById(R.id.imgAddToCart));
        // The total bar appears only once the cart holds a line.
        waitFor(() -> variants.findViewById(R.id.lvtotalamt).getVisibility() == View.VISIBLE);
        return variants;
    }

    @Test
    public void j35_cartShowsGstAndDeletesAnItem() {
        SerReqProd3rdLevelActivity variants = twoBhkInCart();
        // Tapping the total opens the cart screen.
        tap(variants.findViewById(R.id.lvtlamt));
        SerReqCartActivity cart = start(SerReqCartActivity.class, nextStarted(variants));
        assertEquals("₹2199.0", text(cart.findViewById(R.id.tvServiceCost)).trim());
        // The central and state tax lines are each 9% of 2199: 2199 × 0.09 = 197.91.
        assertEquals("₹197.91", text(cart.findViewById(R.id.tvCentralcost)).trim());
        assertEquals("₹197.91", text(cart.findViewById(R.id.tvStatecost)).trim());
        // 2199 + 197.91 + 197.91 = 2594.82; startsWith leaves room for how the final digit is
        // formatted.
        assertTrue(text(cart.findViewById(R.id.tvTotalCost)).startsWith("₹2594.8"));
        View item = row((RecyclerView) cart.findViewById(R.id.recView), "Deep Home Cleaning");
        assertTrue(text(item).contains("2 BHK"));

        tap(item.findViewById(R.id.imgDel));
        idle();
        // The delete confirmation is a support-library AlertDialog, hence the cast.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Deleted Cart Items Successfully");
        assertTrue(server.cart.isEmpty());
        // After the only item is deleted, the cart screen closes itself.
        assertTrue(cart.isFinishing());
    }

    /** Picks 5 Jan 2030 in the booking form's date picker. */
    private void pickDate(Dialog form) {
        tap(form.findViewById(R.id.tvSelectDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 0 is January.
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** "Proceed" -> the booking form filled in (a date and time slot chosen) -> the order summary. */
    private OrderSummaryActivity bookingSummary(SerReqProd3rdLevelActivity variants) {
        tap(variants.findViewById(R.id.lvProceed));
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.checkout_name)).setText("Demo User");
        ((TextView) form.findViewById(R.id.checkout_addone)).setText("12 Park Street");
        ((Spinner) form.findViewById(R.id.spTimings)).setSelection(2);
        pickDate(form);
        tap(form.findViewById(R.id.checkout_ok));
        return start(OrderSummaryActivity.class, nextStarted(variants));
    }

    @Test
    public void j36_bookTheCartWithDateAndTimeSlot() {
        SerReqProd3rdLevelActivity variants = twoBhkInCart();
        tap(row((RecyclerView) variants.findViewById(R.id.recycler_view), "1 BHK").findViewById(R.id.imgAddToCart));
        // 2199 for 2 BHK + 1499 for 1 BHK = 3698.0.
        waitFor(() -> text(variants.findViewById(R.id.tvTotalCrtAmt)).equals("3698.0\n"));
        OrderSummaryActivity summary = bookingSummary(variants);
        String shown = text(summary.getWindow().getDecorView());
        // The full screen text is the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(shown, shown.contains("Demo User | 9876543210") && shown.contains("12:00 PM - 03:00 PM"));

        ((CheckBox) summary.findViewById(R.id.checkBox1)).setChecked(true);
        tap(summary.findViewById(R.id.tvpaynow));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(HomeActivity.class.getName(), nextStarted(summary).getComponent().getClassName());
        assertEquals("Request Submitted", lastToast());
        // The booked request is the job appended last.
        Map<String, Object> request = server.jobs.get(server.jobs.size() - 1);
        assertEquals("Service Request", request.get("jobTypeName"));
        assertEquals("12:00 PM - 03:00 PM", request.get("Time"));
        // The 5 Jan 2030 picked in the date picker is sent in the form dd-MMM-yyyy.
        assertEquals("05-Jan-2030", request.get("Date"));
        assertEquals("demo@example.com", request.get("ConsumerEmail"));
        // Booking empties both the server cart and the local cart.
        assertTrue(server.cart.isEmpty());
        assertNull(new OnGoDaoImpl(context).get_CartProductsService());
    }

    @Test
    public void j37_termsLinkShowsTheMallsTerms() {
        OrderSummaryActivity summary = bookingSummary(twoBhkInCart());
        tap(summary.findViewById(R.id.tcView));
        TermsConditionsActivity terms = start(TermsConditionsActivity.class, nextStarted(summary));
        // The terms text comes from the mall's data on the fake server.
        waitFor(() -> text(terms.findViewById(R.id.tvDescripTC)).contains("Services are paid after completion."));
    }

    /** An order of the consumer as the server's placeOrder stores it, with one item. */
    private Map<String, Object> order(long id, String type, String consumerId, String email, String item, String status) {
        // The order's single sub-job, which is the line item the lists show.
        Map<String, Object> line = new HashMap<>();
        line.put("OrderItemName", item);
        line.put("OrderItemQuantity", "1");
        line.put("Current_Job_Status", status);
        Map<String, Object> order = new HashMap<>();
        // A flat array of key and value pairs read two at a time; it must have an even length or
        // the loop reads past its end.
        String[] kv = {"jobTypeName", type, "consumerId", consumerId, "consumerEmail", email, "OrderItemName", item,
                "Total", "1499", "Date", "17-Dec-2026", "Time", "10:00 AM", "Address", "12 Park Street",
                "PaymentMode", "Cash on delivery", "Current_Job_Status", status, "createdOn", "10:00 Dec 17, 2026"};
        for (int i = 0; i < kv.length; i += 2) order.put(kv[i], kv[i + 1]);
        order.put("id", id);
        // A mutable list, so that tests can add parts and extra-service lines.
        order.put("CreatedSubJobs", new ArrayList<>(Collections.singletonList(line)));
        server.jobs.add(order);
        // Returns the stored map itself, so a test can add fields and later read back what the
        // server wrote into it.
        return order;
    }

    @Test
    public void j38_myOrdersListsTheUsersOrdersAndServiceRequests() {
        mallLoadedAndLoggedIn();
        // Switches the logged-in identity to user 546, so the orders of 545 must not show.
        prefs().edit().putString("USER_ID", "546").putString("EMAIL_ID", "asha@example.com").commit();
        order(1101, "PlaceOrder", "545", "demo@example.com", "Neem Cake", "Requested");
        order(1102, "PlaceOrder", "546", "asha@example.com", "Vermicompost", "Requested");
        order(1103, "Service Request", "546", "asha@example.com", "2 BHK", "Approve");
        HomeActivity home = fromDrawer("My Orders");
        // Opens the product orders list first.
        tap(shown(home).findViewById(R.id.lvbyprodplord));
        idle();
        View item = row((RecyclerView) shown(home).findViewById(R.id.order_history_recycler), "Vermicompost");
        assertTrue(text(item).contains("Cash on delivery"));

        // Back to the My Orders menu before opening the service-request list.
        home.getSupportFragmentManager().popBackStackImmediate();
        tap(shown(home).findViewById(R.id.lvSerReqplord));
        idle();
        // The shown fragment's root is itself the ListView.
        ListView orders = (ListView) shown(home);
        waitFor(() -> text(orders).contains("1103") && text(orders).contains("1102"));
        assertTrue(text(orders).contains("Approve"));
        // The list is expected to hold exactly user 546's two jobs, including the PlaceOrder 1102,
        // and not 1101.
        assertEquals(2, orders.getCount());
    }

    /** The position in the orders list of the order with that id, or -1. */
    private static int position(ListView orders, long id) {
        // List items are JSON strings, so an order is found by the text "id": followed by its
        // number.
        for (int i = 0; i < orders.getCount(); i++) if (((String) orders.getItemAtPosition(i)).contains("\"id\":" + id)) return i;
        return -1;
    }

    @Test
    public void j38_reusedOrderRowShowsItsOwnOrder() {
        mallLoadedAndLoggedIn();
        Map<String, Object> closed = order(1105, "Service Request", "545", "demo@example.com", "Split AC", "Closed");
        closed.put("Rating", "4");
        closed.put("PassCode", "4711");
        order(1104, "Service Request", "545", "demo@example.com", "2 BHK", "Resolved");
        order(1103, "Service Request", "545", "demo@example.com", "2 BHK", "Approve");
        HomeActivity home = fromDrawer("My Orders");
        tap(shown(home).findViewById(R.id.lvSerReqplord));
        idle();
        ListView orders = (ListView) shown(home);
        // All three orders have to be in the list before the row is reused.
        waitFor(() -> position(orders, 1103) >= 0 && position(orders, 1104) >= 0 && position(orders, 1105) >= 0);
        // One row scrolled from the closed order to the resolved one, then to the approved one.
        View row = orders.getAdapter().getView(position(orders, 1105), null, orders);
        // Rebinding the closed order's row to the resolved one must clear its passcode and its
        // rating of 4.
        orders.getAdapter().getView(position(orders, 1104), row, orders);
        assertEquals(View.GONE, row.findViewById(R.id.lvPasscode).getVisibility());
        assertEquals(0, ((RatingBar) row.findViewById(R.id.ratingBar1)).getRating(), 0);
        orders.getAdapter().getView(position(orders, 1103), row, orders);
        // An approved order shows "Invoice" rather than "PayNow".
        assertEquals("Invoice", text(row.findViewById(R.id.tvinvoice)).trim());
        row.findViewById(R.id.lvreview).performClick();
        idle();
        // Tapping review on an order that is not closed starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** My Orders -> "Service Request Orders": the row of the order with the given id. */
    private View serviceRequestRow(HomeActivity home, String orderId) {
        tap(shown(home).findViewById(R.id.lvSerReqplord));
        idle();
        ListView orders = (ListView) shown(home);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < orders.getChildCount(); i++) {
                // The order id followed by a newline has to start the row text, so 1104 cannot
                // match a row for 11040.
                if (text(orders.getChildAt(i)).startsWith(orderId + "\n")) found[0] = orders.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The payment page opened; the user follows its "Back to the shop" link. */
    private WebViewActivityNew backFromGateway(Intent pay, String pid) {
        WebViewActivityNew gateway = start(WebViewActivityNew.class, pay);
        WebView page = (WebView) gateway.findViewById(R.id.web_view);
        // Builds the return address by replacing the "/pay/<pid>" path of the payment URL with
        // "/paymentOrderResponse?payment_id=<pid>".
        String back = pay.getStringExtra("payment_url").replace("/pay/" + pid, "/paymentOrderResponse?payment_id=" + pid);
        // Reports that address as a finished page load, as if the user had followed the link.
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        return gateway;
    }

    @Test
    public void j39_payTheInvoiceOfAResolvedService() {
        mallLoadedAndLoggedIn();
        Map<String, Object> resolved = order(1104, "Service Request", "545", "demo@example.com", "2 BHK", "Resolved");
        Map<String, Object> part = new HashMap<>();
        part.put("Parts", "Filter");
        part.put("Cost", "200");
        ((List<Object>) resolved.get("CreatedSubJobs")).add(part);
        Map<String, Object> extra = new HashMap<>();
        extra.put("Extra Service", "Gas top-up");
        extra.put("Extra Service Cost", "₹99.50");
        ((List<Object>) resolved.get("CreatedSubJobs")).add(extra);
        Map<String, Object> close = new HashMap<>();
        close.put("Status_Id", "9");
        close.put("Status_Name", "Closed");
        // Gives the order a "Closed" next status, which a completed payment moves it to.
        resolved.put("Next_Job_Statuses", Collections.singletonList(close));
        HomeActivity home = fromDrawer("My Orders");
        View invoice = serviceRequestRow(home, "1104").findViewById(R.id.tvinvoice);
        // A resolved order offers "PayNow" instead of "Invoice".
        assertEquals("PayNow", text(invoice).trim());
        tap(invoice);
        OrderDetailsActivity details = start(OrderDetailsActivity.class, nextStarted(home));
        assertEquals("₹200", text(details.findViewById(R.id.sparepartamount)).trim());
        assertTrue(text(details.findViewById(R.id.extraserviceamount)).contains("99.50"));
        assertTrue(text(details.findViewById(R.id.invoiceamount)).contains("1798.5"));

        tap(details.findViewById(R.id.paybtn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.onlineBtn));
        Intent pay = nextStarted(details);
        // Exactly one payment exists at this point, so its id is the first key.
        String pid = server.payments.keySet().iterator().next();
        assertEquals("1798.5", server.payments.get(pid).get("amount"));
        // Marks the payment completed, as the gateway would.
        server.payments.get(pid).put("status", "Completed");
        WebViewActivityNew gateway = backFromGateway(pay, pid);
        waitFor(gateway::isFinishing);
        // Passes the gateway's result code and intent back to the details screen, as the system
        // does when an activity started for a result finishes.
        shadowOf(details).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertEquals(HomeActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // The shared order map now holds the status written by the server.
        assertEquals("Closed", resolved.get("Current_Job_Status"));
    }

    @Test
    public void j40_rateAClosedServiceRequest() {
        mallLoadedAndLoggedIn();
        Map<String, Object> closed = order(1105, "Service Request", "545", "demo@example.com", "Split AC", "Closed");
        HomeActivity home = fromDrawer("My Orders");
        tap(serviceRequestRow(home, "1105").findViewById(R.id.lvreview));
        RatingSerReqActivity rating = start(RatingSerReqActivity.class, nextStarted(home));
        assertEquals("Closed", text(rating.findViewById(R.id.OrderStatus)).trim());
        ((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
        type(rating, R.id.edRating, "A+");
        tap(rating.findViewById(R.id.ratingsubmit));
        waitForToast("Review submitted Successfully");
        assertTrue(rating.isFinishing());
        // The rating bar's float 4 is stored as "4.0".
        assertEquals("4.0", closed.get("Rating"));
        assertEquals("A+", closed.get("Comment"));
        Map<String, Object> review = server.comments.get(0);
        // The review is tied to the order 1105 and to the logged-in user 545.
        assertEquals("1105", review.get("Job_Id"));
        assertEquals("545", review.get("postedBy_Id"));
        assertEquals("A+", review.get("comment"));
    }

    // ---------------------------------------------------------------- rules and error paths

    private void says(View button, String message) {
        // Taps the button and checks the toast it produced.
        tap(button);
        assertEquals(message, lastToast());
    }

    /** Lets the app's background work run for a while, for checks that nothing happened. */
    private void settle() {
        // The condition first becomes true on its 20th evaluation, so waitFor runs that many
        // rounds with nothing to wait for.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] == 20);
    }

    @Test
    public void j36_rules_bookingFormChecksEachFieldAndTheTerms() {
        SerReqProd3rdLevelActivity variants = twoBhkInCart();
        tap(variants.findViewById(R.id.lvtlamt));
        SerReqCartActivity cart = start(SerReqCartActivity.class, nextStarted(variants));
        // This time the booking form is opened from the cart screen's Proceed.
        tap(cart.findViewById(R.id.tvProceed));
        Dialog form = ShadowDialog.getLatestDialog();
        View ok = form.findViewById(R.id.checkout_ok);
        // The fields are checked one at a time in this order, so each message appears only once
        // every earlier field is valid.
        says(ok, "Time is required");
        ((Spinner) form.findViewById(R.id.spTimings)).setSelection(1);
        says(ok, "Name is required");
        ((TextView) form.findViewById(R.id.checkout_name)).setText("Demo User");
        ((TextView) form.findViewById(R.id.checkout_email)).setText("");
        says(ok, "Email is required");
        ((TextView) form.findViewById(R.id.checkout_email)).setText("demo@");
        says(ok, "Enter valid email");
        ((TextView) form.findViewById(R.id.checkout_email)).setText("demo@example.com");
        // The first address line is still empty; filling only the second line is enough to pass
        // the address check.
        says(ok, "Address is required");
        ((TextView) form.findViewById(R.id.checkout_addtwo)).setText("Chennai");
        ((TextView) form.findViewById(R.id.checkout_phone)).setText("");
        says(ok, "Phone Number is required");
        ((TextView) form.findViewById(R.id.checkout_phone)).setText("98765");
        // A five-digit number is refused.
        says(ok, "Enter valid phone number");
        ((TextView) form.findViewById(R.id.checkout_phone)).setText("9876543210");
        pickDate(form);
        tap(ok);
        OrderSummaryActivity summary = start(OrderSummaryActivity.class, nextStarted(cart));
        // The summary starts with the picked date, followed by the time slot.
        assertTrue(text(summary.findViewById(R.id.tvDateTime)).startsWith("05-Jan-2030 | "));
        says(summary.findViewById(R.id.tvpaynow), "Please Check to accept the Terms and Conditions");
        // Without accepted terms nothing is booked and the cart line stays on the server.
        assertEquals(1, server.cart.size());
    }

    @Test
    public void j39_rules_unpaidOrCashPaymentLeavesTheServiceResolved() {
        mallLoadedAndLoggedIn();
        Map<String, Object> resolved = order(1104, "Service Request", "545", "demo@example.com", "2 BHK", "Resolved");
        HomeActivity home = fromDrawer("My Orders");
        tap(serviceRequestRow(home, "1104").findViewById(R.id.tvinvoice));
        OrderDetailsActivity details = start(OrderDetailsActivity.class, nextStarted(home));
        tap(details.findViewById(R.id.paybtn));
        Dialog pay = ShadowDialog.getLatestDialog();
        // Choosing cash only shows a message; the status does not change.
        says(pay.findViewById(R.id.cashBtn), "Pay to Our Service Engineer");
        tap(pay.findViewById(R.id.onlineBtn));
        Intent online = nextStarted(details);
        String pid = server.payments.keySet().iterator().next();
        WebViewActivityNew gateway = backFromGateway(online, pid);
        // Returning from the gateway while the payment is still Pending leaves the gateway open,
        // the payment pending and the order resolved.
        settle();
        assertFalse(gateway.isFinishing());
        assertEquals("Pending", server.payments.get(pid).get("status"));
        assertEquals("Resolved", resolved.get("Current_Job_Status"));
    }

    @Test
    public void j34_rules_loggedOutUserCannotFillTheCartNorPostARating() {
        // Only the launch screen runs, so no user is logged in.
        nextStarted(start(SplashScreenActivity.class));
        ProductsShownActivity shown = openHomeCleaning();
        tap(row((RecyclerView) shown.findViewById(R.id.recycler_view), "Deep Home Cleaning"));
        SerReqProd3rdLevelActivity variants = start(SerReqProd3rdLevelActivity.class, nextStarted(shown));
        tap(row((RecyclerView) variants.findViewById(R.id.recycler_view), "1 BHK").findViewById(R.id.imgAddToCart));
        // A logged-out tap adds nothing to the server cart.
        waitForToast("Prod Not Added to cart");
        assertTrue(server.cart.isEmpty());

        Map<String, Object> closed = order(1105, "Service Request", "545", "demo@example.com", "Split AC", "Closed");
        // The rating screen takes the order as JSON in its "rating" extra.
        RatingSerReqActivity rating = start(RatingSerReqActivity.class,
                new Intent(context, RatingSerReqActivity.class).putExtra("rating", new com.google.gson.Gson().toJson(closed)));
        ((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(3);
        tap(rating.findViewById(R.id.ratingsubmit));
        waitForToast("Please login to rate and review.");
        // A logged-out rating posts no comment.
        assertTrue(server.comments.isEmpty());
    }

    @Test
    public void j33_rules_emptyAnswersShowNoData() {
        mallLoadedAndLoggedIn();
        // Removes every job typed "ServiceRequest", so the Home Cleaning list gets an empty answer
        // and must show its no-data text.
        server.jobs.removeIf(j -> "ServiceRequest".equals(j.get("jobTypeName")));
        ProductsShownActivity shown = openHomeCleaning();
        waitFor(() -> shown.findViewById(R.id.ps_no_data_tv).getVisibility() == View.VISIBLE);

        // With Name removed from the terms jobs, the terms screen must fall back to its no-data
        // text.
        for (Map<String, Object> j : server.jobs) if ("Terms And Conditions".equals(j.get("jobTypeName"))) j.remove("Name");
        TermsConditionsActivity terms = start(TermsConditionsActivity.class);
        waitFor(() -> terms.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
    }
}
