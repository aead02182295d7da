/*
 * Robolectric tests that drive product shopping end to end: the product grid and details page,
 * favourites, store links, quote requests, the cart with undo, cash and online checkout,
 * campaigns, featured products and offers. Before each test a fresh OnGoDaoImpl is opened on the
 * test context, and the assertions read the cart, favourites and offers back through it. Most
 * tests first run the splash screen through mall() so the mall's products are stored, then fill
 * the cart either through the UI or by writing the cart columns with inCart. Activities the app
 * asks to open are started by hand from the recorded intent, and their results are passed back
 * with receiveResult. Server-side effects are checked in the server's job list and payment map.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.adapters.prod_viewpagerAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.gcm.OngoDemoActivity;
import com.cx.ongo.utils.EnhancedListView;
import com.ongo.ravi_infotech.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J31: product shopping, from the product grid to the cart, the order and the payment. */
public class CartJobsTest extends AppTestBase {

    /**
     * Database access shared by the helpers and assertions; it is replaced before every test, so
     * no test sees another test's handle.
     */
    private OnGoDaoImpl dao;

    @Before
    public void openDatabase() {
        dao = new OnGoDaoImpl(context);
    }

    /**
     * Clicks a view and then calls idle(), so the work the click sets off has settled before the
     * next assertion reads the screen or the database.
     */
    private void tap(View view) {
        view.performClick();
        idle();
    }

    /** First launch stores the mall (its Cart widget shows the cart), then the seed user is logged in. */
    private HomeActivity home() {
        // The order matters: the mall data must be stored before login and before HomeActivity
        // starts, otherwise the home tiles and the Cart widget have nothing to show.
        mall();
        loggedIn();
        return start(HomeActivity.class);
    }

    private void mall() {
        // Runs the splash screen and waits until it has finished and shared products have been
        // stored for "103", which shows the mall's catalogue has been written to the database.
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        waitFor(() -> splash.isFinishing() && dao.getSharedProducts("103") != null);
        while (shadowOf(splash).getNextStartedActivity() != null) ;
    }

    /** Puts a stored product in the cart as the grid's ADD button does. */
    private void inCart(String itemCode) {
        // Each call sets one column of the TABLE_PRODUCTS row whose ItemCode matches. Setting
        // quantity to 1 keeps the cart totals in the tests equal to the sum of single prices, for
        // example 739 + 1339 = 2,078.
        dao.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", itemCode);
        dao.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", itemCode);
        dao.updateTable("TABLE_PRODUCTS", "PRODUCT_TYPE", "Product", "ItemCode", itemCode);
    }

    /** "Check out now", the buyer's details, OK: the dialog offering cash or online payment. */
    private Dialog payDialog(CartActivity cart) {
        // Expects the checkout form to arrive with the logged-in user's e-mail already filled in.
        // Only the name and address are typed; the phone field is left as the form provides it.
        tap(cart.findViewById(R.id.cartcheckout));
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("demo@example.com", text(details.findViewById(R.id.checkout_email)).trim());
        ((TextView) details.findViewById(R.id.checkout_name)).setText("Demo Buyer");
        ((TextView) details.findViewById(R.id.checkout_addone)).setText("1 Mall Road");
        tap(details.findViewById(R.id.checkout_ok));
        return ShadowDialog.getLatestDialog();
    }

    private List<Map<String, Object>> orders() {
        // Only jobs typed PlaceOrder count as orders, so enquiries and catalogue jobs in the same
        // list are ignored.
        return server.jobs.stream().filter(j -> "PlaceOrder".equals(j.get("jobTypeName"))).collect(Collectors.toList());
    }

    /** Home's "Organic Manure" tile, then "Compost" in ThirdLevelListActivity: home shows that product grid. */
    private View compostGrid(HomeActivity home) {
        // The tile's click only records an intent. ThirdLevelListActivity is therefore started by
        // hand with that same intent, and the intent is kept so its result can be matched to the
        // request afterwards.
        row(home.findViewById(R.id.rvbuyprod), "Organic Manure").performClick();
        Intent pick = nextStarted(home);
        ThirdLevelListActivity third = start(ThirdLevelListActivity.class, pick);
        row(third.findViewById(R.id.recyclerView), "Compost").performClick();
        waitFor(third::isFinishing);
        // Hands the picker's result back to home as if the picked activity had returned, which
        // makes home load the Compost grid into home_container.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(third).getResultIntent());
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        return shown.getView().findViewById(R.id.staggeredGridView1);
    }

    /** The shown row of a list or grid whose text contains the given text. */
    private View row(View list, String content) {
        // A one-element array lets the lambda record the match, since a lambda may only capture
        // effectively final locals. Because later matches overwrite earlier ones, the last
        // matching child wins.
        View[] found = new View[1];
        waitFor(() -> {
            ViewGroup rows = (ViewGroup) list;
            // Only the children currently attached are scanned, so a row that is scrolled out of
            // view is never found and the wait keeps going.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (text(rows.getChildAt(i)).contains(content)) found[0] = rows.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private int cartSize() {
        ArrayList<String> cart = dao.get_CartProducts();
        // A null result from the DAO is treated as an empty cart.
        return cart == null ? 0 : cart.size();
    }

    @Test
    public void j22_addAndRemoveAProductInTheGrid() {
        View cell = row(compostGrid(home()), "Vermicompost");
        // A priced product's cell offers ADD. The first tap adds it with quantity 1, and the
        // second tap on the same button takes it out of the cart again.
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
        // One tap on plus before adding is why the expected cart quantity is 2 rather than 1.
        tap(details.findViewById(R.id.imgPlus));
        tap(details.findViewById(R.id.tvAddToCart));
        assertEquals("Vermicompost", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals("2", dao.getProdCartQuantity("BYPRODUCTS110"));
        // Tapping add-to-cart again on a product that is already in the cart removes it, matching
        // the grid's toggle.
        tap(details.findViewById(R.id.tvAddToCart));
        assertEquals(0, cartSize());

        HashMap<String, String> shirt = new HashMap<>();
        shirt.put("ItemCode", "PRODUCTS100");
        shirt.put("Name", "Cotton Shirt");
        shirt.put("MRP", "799");
        shirt.put("DiscountAmount", "100");
        // The flipper page is built directly from a hand-made product map, so no screen is needed.
        // The expected 699 equals the MRP 799 less the 100 discount.
        ViewPager flipper = new ViewPager(home);
        flipper.setAdapter(new prod_viewpagerAdapter(home, new ArrayList<>(Collections.singletonList(shirt))));
        View page = (View) flipper.getAdapter().instantiateItem(flipper, 0);
        assertTrue(text(page).contains("Cotton Shirt@ JUST 699"));
        tap(page.findViewById(R.id.orderNow));
        assertEquals("Cotton Shirt", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals(CartActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void j23_favouriteAProductAndMoveItFromMyFavouritesToTheCart() {
        // A product without a price is added next to the priced one, so the favourites list holds
        // one row of each kind.
        unpricedCompost(901, "Bulk Compost", "");
        View grid = compostGrid(home());
        tap(row(grid, "Vermicompost").findViewById(R.id.favIcon));
        assertEquals("Vermicompost", dao.getName("Name", dao.get_Favourites().get(0)));
        // Favouriting also reports a loyalty action to the server for this user's e-mail, carrying
        // the product's item code.
        waitFor(() -> server.loyalty.getOrDefault("demo@example.com", new ArrayList<>()).stream()
                .anyMatch(a -> "Products Favorite".equals(a.get("name")) && "BYPRODUCTS110".equals(a.get("itemCode"))));
        tap(row(grid, "Bulk Compost").findViewById(R.id.favIcon));

        ProfileActivity profile = start(ProfileActivity.class);
        ViewPager tabs = profile.findViewById(R.id.profileViewpager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1); // FAVOURITES, the last tab
        idle();
        EnhancedListView favourites = find(profile.getWindow().getDecorView(), EnhancedListView.class);
        View favourite = row(favourites, "Name : Vermicompost");
        // A row that showed the quote product, scrolled to the priced one, offers the cart again.
        int quote = "Bulk Compost".equals(dao.getName("Name", (String) favourites.getAdapter().getItem(0))) ? 0 : 1;
        View reused = favourites.getAdapter().getView(quote, null, favourites);
        assertEquals("ASK QUOTE", text(reused.findViewById(R.id.add_to_cart)).trim());
        favourites.getAdapter().getView(1 - quote, reused, favourites);
        assertEquals("ADD TO CART", text(reused.findViewById(R.id.add_to_cart)).trim());
        favourites.getAdapter().getView(quote, reused, favourites); // and back: no weights of Vermicompost
        // After rebinding back to the unpriced product, the weight spinner must have no adapter,
        // meaning nothing from Vermicompost carried over.
        assertNull(((Spinner) reused.findViewById(R.id.variant_spinner)).getAdapter());
        tap(favourite.findViewById(R.id.add_to_cart));
        assertEquals("Vermicompost", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals("Product added to cart", lastToast());
        // One favourite remains after the priced product goes to the cart.
        assertEquals(1, favourites.getAdapter().getCount());
    }

    /** Adds to the server a Compost product without a price, with or without an online store link. */
    private void unpricedCompost(long id, String name, String link) {
        // The map mimics a catalogue job. The empty MRP marks the product as unpriced, and the
        // link decides between the online store button and the quote button.
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("id", id);
        job.put("Name", name);
        job.put("jobTypeName", "By Products");
        job.put("createdById", server.mallId);
        job.put("ItemCode", "BYPRODUCTS" + id);
        job.put("CategoryType", "By Products(21)");
        job.put("SubCategoryType", "Organic Manure(31)");
        job.put("P3rdCategory", "Compost(42)");
        job.put("MRP", "");
        job.put("BuyOnlineLink", link);
        job.put("overallRating", "3.0");
        server.jobs.add(job);
    }

    @Test
    public void j24_productWithAStoreLinkOpensTheOnlineStore() {
        unpricedCompost(900, "Coco Peat", "https://shop.example.com/coco-peat");
        HomeActivity home = home();
        View cell = row(compostGrid(home), "Coco Peat");
        // With a link and no price, the cell offers the online store. Its button opens the link in
        // a web view titled with the product name and leaves the cart empty.
        assertTrue(text(cell).contains("Proceed to Online Store"));
        tap(cell.findViewById(R.id.llAddCartButton));
        WebViewActivityNowFloats store = start(WebViewActivityNowFloats.class, nextStarted(home));
        assertEquals("https://shop.example.com/coco-peat",
                shadowOf((WebView) store.findViewById(R.id.socialweb)).getLastLoadedUrl());
        assertEquals("Coco Peat", store.getSupportActionBar().getTitle());
        assertEquals(0, cartSize());
    }

    @Test
    public void j25_askForAQuoteSendsAnEnquiry() {
        unpricedCompost(901, "Bulk Compost", "");
        HomeActivity home = home();
        View cell = row(compostGrid(home), "Bulk Compost");
        assertTrue(text(cell).contains("ASK QUOTE"));
        tap(cell.findViewById(R.id.llAddCartButton));
        DialogInfoActivity quote = start(DialogInfoActivity.class, nextStarted(home));
        assertTrue(text(quote.findViewById(R.id.description_et)).contains("Bulk Compost and need pricing"));
        // Appends text to the prefilled enquiry, so the test can check that the whole typed
        // message, not just the template, reaches the server.
        String message = ((TextView) quote.findViewById(R.id.description_et)).getText() + " As on https://shop.example.com/p?id=901&size=50kg";
        type(quote, R.id.description_et, message);
        type(quote, R.id.mobile_et, "9876543210");
        prefs().edit().remove("EMAIL_ID").commit(); // no e-mail stored: the typed one is the contact
        type(quote, R.id.email_et, "demo@example.com");
        tap(quote.findViewById(R.id.send_tv));
        waitFor(quote::isFinishing);
        assertEquals("Request sent", lastToast());
        // The enquiry is taken as the newest job on the server.
        Map<String, Object> enquiry = server.jobs.get(server.jobs.size() - 1);
        assertEquals("Enquiry", enquiry.get("jobTypeName"));
        assertEquals("9876543210", enquiry.get("Phone Number"));
        assertEquals(message, enquiry.get("Message"));
        assertEquals("demo@example.com", enquiry.get("consumerEmail"));
    }

    @Test
    public void j25_quoteNeedsLoginValidDetailsAndNetwork() {
        unpricedCompost(901, "Bulk Compost", "");
        HomeActivity home = home();
        View quoteButton = row(compostGrid(home), "Bulk Compost").findViewById(R.id.llAddCartButton);
        // With the login flag cleared, the quote button only shows a toast and starts no activity.
        prefs().edit().putBoolean("LOGGED_IN", false).commit();
        tap(quoteButton);
        assertEquals("Please login", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        int jobs = server.jobs.size();
        // The quote screen is started directly with the two extras the button would send, so that
        // validation can be stepped through field by field.
        DialogInfoActivity quote = start(DialogInfoActivity.class, new Intent(context, DialogInfoActivity.class)
                .putExtra("SERVICE_TYPE", "GET_QUOTE").putExtra("PRODUCT_NAME", "Bulk Compost"));
        type(quote, R.id.description_et, "Price please");
        tap(quote.findViewById(R.id.send_tv));
        // Checks run in a fixed order: description of at least 50 characters, then mobile number,
        // then e-mail. Each value is fixed before the next one is tried.
        assertEquals("Enter your query of minimum 50 characters length", ((TextView) quote.findViewById(R.id.description_et)).getError());
        type(quote, R.id.description_et, "I would like a price for fifty bags of bulk compost, please.");
        type(quote, R.id.mobile_et, "98765");
        tap(quote.findViewById(R.id.send_tv));
        assertEquals("Enter Valid Mobile Number", ((TextView) quote.findViewById(R.id.mobile_et)).getError());
        type(quote, R.id.mobile_et, "9876543210");
        type(quote, R.id.email_et, "demo@");
        tap(quote.findViewById(R.id.send_tv));
        assertEquals("Enter Valid Email", ((TextView) quote.findViewById(R.id.email_et)).getError());
        type(quote, R.id.email_et, "demo@example.com");
        server.stop(); // the mall's server does not answer
        tap(quote.findViewById(R.id.send_tv));
        // When the server cannot be reached the screen stays open so the user can retry. Without a
        // network, sending stops before any request is made. Either way, no job is added.
        waitForToast("Request not sent");
        assertFalse(quote.isFinishing());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(quote.findViewById(R.id.send_tv));
        assertEquals("Internet Not Available", lastToast());
        assertEquals(jobs, server.jobs.size());
    }

    @Test
    public void j26_reviewTheCartRemoveAProductAndUndo() {
        mall();
        inCart("PRODUCTS100");
        inCart("PRODUCTS103");
        // Two items of quantity 1 give the totals checked below. Deleting the shirt leaves only
        // the trousers' 1,339, and undo brings back 2,078.
        CartActivity cart = start(CartActivity.class);
        EnhancedListView list = cart.findViewById(R.id.list);
        View shirt = row(list, "Cotton Shirt");
        assertTrue(text(shirt).contains("739"));
        assertEquals("2 Products", text(cart.findViewById(R.id.tvNoOfProds)).trim());
        assertEquals("2,078", text(cart.findViewById(R.id.cartTotalPrice)).trim());

        tap(shirt.findViewById(R.id.delete));
        assertEquals("Denim Trousers", dao.getName("Name", dao.get_CartProducts().get(0)));
        assertEquals(1, cartSize());
        assertEquals("1 Product", text(cart.findViewById(R.id.tvNoOfProds)).trim());
        assertEquals("1,339", text(cart.findViewById(R.id.cartTotalPrice)).trim());
        tap(undoButton());
        assertEquals(2, cartSize());
        assertEquals("2,078", text(cart.findViewById(R.id.cartTotalPrice)).trim());

        tap(row(list, "Cotton Shirt").findViewById(R.id.delete));
        tap(row(list, "Denim Trousers").findViewById(R.id.delete));
        assertEquals(0, cartSize());
        // Once the cart is emptied, the empty notice shows and checkout is disabled.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.not_available).getVisibility());
        assertFalse(cart.findViewById(R.id.cartcheckout).isEnabled());
    }

    /** The Undo button of the list's undo popup. */
    private View undoButton() {
        // The undo popup lives in its own window rather than in the activity's view tree, so every
        // window registered with the window manager is searched for a button labelled Undo.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            for (Button button : all(window, Button.class)) if ("Undo".contentEquals(button.getText())) return button;
        }
        throw new AssertionError("no undo popup");
    }

    @Test
    public void j27_placeACashOnDeliveryOrder() {
        mall();
        loggedIn();
        inCart("PRODUCTS100");
        inCart("PRODUCTS103");
        CartActivity cart = start(CartActivity.class);
        Dialog pay = payDialog(cart);
        assertEquals("Your Total amount to be Paid is 2,078/-", text(pay.findViewById(R.id.tvServiceCostdetails)).trim());
        tap(pay.findViewById(R.id.cashBtn));
        // Choosing cash closes the payment dialog and leads to a confirmation dialog with an OK
        // button. The test waits for that dialog before reading the order.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvpaidok) != null);
        assertFalse(pay.isShowing());
        Map<String, Object> order = orders().get(0);
        assertEquals(Arrays.asList("Cotton Shirt", "Denim Trousers"), order.get("OrderItemName"));
        // Item prices are sent as plain strings, while Total keeps the grouped form shown on
        // screen.
        assertEquals(Arrays.asList("739", "1339"), order.get("OrderItemMRP"));
        assertEquals("2,078", order.get("Total"));
        assertEquals("Demo Buyer", order.get("Name"));
        assertEquals("demo@example.com", order.get("consumerEmail"));
        assertEquals(0, cartSize());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvpaidok));
        assertTrue(cart.isFinishing());
        // The order is then tracked under My Orders.
        HomeActivity home = start(HomeActivity.class);
        home.openScreen(HomeActivity.BY_PRODUCT_ORDERS, "My Orders", false, false);
        waitFor(() -> text(home.getSupportFragmentManager().findFragmentById(R.id.home_container).getView()).contains("Denim Trousers"));
    }

    @Test
    public void j27_checkoutNeedsCompleteDetailsAndNetwork() {
        mall();
        inCart("PRODUCTS100");
        CartActivity cart = start(CartActivity.class);
        tap(cart.findViewById(R.id.cartcheckout));
        Dialog details = ShadowDialog.getLatestDialog();
        // Each row fills name, e-mail, address and phone in that order, with the expected toast in
        // the fifth column. Every row fixes the previous error and exposes the next one, which
        // pins down the order of the checks.
        String[][] steps = {{"", "", "", "", "Name is required"}, {"Demo Buyer", "", "", "", "Email is required"},
                {"Demo Buyer", "demo@", "", "", "Enter valid email"}, {"Demo Buyer", "demo@example.com", "", "", "Address is required"},
                {"Demo Buyer", "demo@example.com", "1 Mall Road", "", "Phone Number is required"},
                {"Demo Buyer", "demo@example.com", "1 Mall Road", "98765", "Enter valid phone number"}};
        int[] fields = {R.id.checkout_name, R.id.checkout_email, R.id.checkout_addone, R.id.checkout_phone};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) ((TextView) details.findViewById(fields[i])).setText(step[i]);
            tap(details.findViewById(R.id.checkout_ok));
            assertEquals(step[4], lastToast());
        }
        assertTrue(details.isShowing());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the network gone, tapping checkout only toasts, so no order job ever appears.
        tap(cart.findViewById(R.id.cartcheckout));
        assertEquals("Internet not available", lastToast());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void j28_payOnlinePlacesTheOrderOnlyOncePaid() {
        mall();
        loggedIn();
        inCart("PRODUCTS100");
        CartActivity cart = start(CartActivity.class);
        tap(payDialog(cart).findViewById(R.id.onlineBtn));
        Intent payment = nextStarted(cart);
        assertEquals(com.cx.ongo.payment_package.WebViewActivityNew.class.getName(), payment.getComponent().getClassName());
        // A payment record is created on the server before the gateway page opens. With the shirt
        // alone, its amount is 739.
        String pid = server.payments.keySet().iterator().next();
        assertEquals("739", server.payments.get(pid).get("amount"));
        assertEquals("Demo Buyer", server.payments.get(pid).get("name"));
        com.cx.ongo.payment_package.WebViewActivityNew web = start(com.cx.ongo.payment_package.WebViewActivityNew.class, payment);
        WebView page = web.findViewById(R.id.web_view);
        assertEquals(payment.getStringExtra("payment_url"), shadowOf(page).getLastLoadedUrl());

        // The gateway page redirects, then sends the buyer back to paymentOrderResponse; the stand-in answers unpaid.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payment.getStringExtra("payment_url"));
        String back = server.url() + "/TestPaymentGateway/paymentOrderResponse?payment_id=" + pid;
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        // Waits for the app to log under the tag "response is", the sign that its status check has
        // been answered, before asserting on the unpaid outcome.
        waitFor(() -> !ShadowLog.getLogsForTag("response is").isEmpty());
        idle();
        assertFalse(web.isFinishing());
        assertEquals("Payment Failed", text(web.findViewById(R.id.payment_status_text)).trim());
        // An unpaid answer keeps the page open, shows the failure, leaves no progress dialog up,
        // places no order and keeps the cart.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(orders().isEmpty());
        assertEquals(1, cartSize());

        // Marking the same payment completed and repeating the page-finished callback makes the
        // page finish. Its result is then forwarded to the cart, which places the order and
        // empties the cart.
        server.payments.get(pid).put("status", "Completed");
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        waitFor(web::isFinishing);
        shadowOf(cart).receiveResult(payment, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitForToast("Order placed");
        assertEquals("Cotton Shirt", orders().get(0).get("OrderItemName"));
        assertEquals(0, cartSize());
    }

    /** Opens a screen from the home screen's drawer. */
    private View drawer(HomeActivity home, String item) {
        AbsListView drawer = home.findViewById(R.id.home_drawer_list);
        View entry = row(drawer, item);
        // performItemClick is given the row's adapter position, so the drawer's item listener runs
        // as it would on a real tap.
        drawer.performItemClick(entry, drawer.getPositionForView(entry), 0);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container).getView();
    }

    @Test
    public void j29_openTheSharedProductsOfACampaign() {
        HomeActivity home = home();
        // Before the campaign is opened, the database holds no shared products for "110".
        assertNull(dao.getSharedProducts("110"));
        tap(row(drawer(home, "Campaigns"), "Top Picks"));
        View shared = home.getSupportFragmentManager().findFragmentById(R.id.home_container).getView();
        View grid = shared.findViewById(R.id.staggeredGridView1);
        row(grid, "Cotton Shirt");
        tap(row(grid, "Vermicompost"));
        Intent details = nextStarted(home);
        // The details intent carries the tapped product's id and its category type.
        assertEquals("110.0", details.getStringExtra("PRODUCTID"));
        assertEquals("By Products", details.getStringExtra("PRODUCTTYPE"));
    }

    @Test
    public void j30_featuredProductsShowOnTheHomeScreen() {
        mall();
        // Waits for the featured-items flag before HomeActivity starts, so the featured section
        // has data to show.
        waitFor(() -> prefs().getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false));
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        ViewGroup featured = home.findViewById(R.id.layout_fetureProducts);
        waitFor(() -> text(featured).contains("Top Picks"));
        View products = featured.findViewById(R.id.recyclerview_feture_products);
        row(products, "Cotton Shirt");
        row(products, "Vermicompost");
    }

    @Test
    public void j31_browseOffersAndFavouriteOne() {
        HomeActivity home = home();
        View offers = drawer(home, "Offers");
        row(offers, "Free Delivery");
        View sale = row(offers, "Festive Sale");
        assertTrue(text(sale).contains("Valid till 31 Dec 2027"));
        tap(sale.findViewById(R.id.offers_fav));
        // The offer's favourite flag is kept in TableNotifications under its id, and the offer is
        // also returned by the offer-favourites query.
        assertTrue(dao.isFavourite("200", "TableNotifications"));
        assertEquals("Festive Sale", dao.getName("Name", dao.get_Offer_Favourite(null).get(0)));
        tap(sale);
        Intent open = nextStarted(home);
        // Tapping the offer opens OngoDemoActivity with the offer's name as the heading.
        assertEquals(OngoDemoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Festive Sale", open.getStringExtra("Heading"));
    }

    /** The first view of the type under the root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Returns null when nothing matches. Otherwise it returns the first match in the
        // depth-first order produced by all().
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, so the results come out in depth-first
        // pre-order, and nested matches are collected through recursion.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
