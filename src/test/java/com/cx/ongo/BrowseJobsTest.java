/*
 * Covers the profile hub and profile editing, mall notifications, the home page, category
 * navigation, and the product grid with its paging, sorting, search and price filter, plus product
 * details and the error paths of these screens. Most tests first run SplashScreenActivity until it
 * starts its next screen, so the mall data are stored, and then write the seed user's login state.
 * compostProducts then opens HomeActivity on the Compost category by handing it the result
 * ThirdLevelListActivity would return. Screens are read as flattened text through
 * AppTestBase.text. Waits go through waitFor, because rows and replies come from background
 * requests. Two tests hold the server's monitor while leaving a screen, so replies are handled
 * only after it is destroyed.
 */
package com.cx.ongo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.cx.ongo.db.OnGoDaoImpl;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J21: the profile hub, the home page and product browsing. */
public class BrowseJobsTest extends AppTestBase {
    /**
     * Set by compostProducts and by the empty-list test, so tests can pause, resume or destroy
     * that same HomeActivity later.
     */
    private ActivityController<HomeActivity> homeController;

    /** Runs the launch screen until it moves on (mall data stored), then logs the seed user in. */
    private void mallLoadedAndLoggedIn() {
        // nextStarted polls until the splash screen starts another activity, which happens only
        // after it has finished loading.
        nextStarted(start(SplashScreenActivity.class));
        loggedIn();
    }

    /** The row of a list with a line of text equal to the given one, once the list shows it. */
    private View row(ViewGroup list, String line) {
        // A one-element array lets the polling lambda hand its result out.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Padding with newlines matches whole lines only. For example, "\nLeaf Compost\n"
                // does not contain "\nCompost\n". If several rows match, the last one found is
                // kept.
                if (("\n" + text(list.getChildAt(i))).contains("\n" + line + "\n")) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A "By Products" product of the server catalogue in Organic Manure / Compost. */
    private static Map<String, Object> compost(long id, String name, String mrp) {
        Map<String, Object> variant = new HashMap<>();
        // Variant ids are the product id times 10, so 2000 gives 20000, clear of the product ids.
        variant.put("id", id * 10);
        variant.put("MRP", mrp);
        Map<String, Object> job = new HashMap<>();
        job.put("id", id);
        job.put("Name", name);
        job.put("jobTypeName", "By Products");
        // The "name(id)" labels carry the ids 31 and 42 that compostProducts passes as subCateId
        // and thirdCateId.
        job.put("CategoryType", "By Products(21)");
        job.put("SubCategoryType", "Organic Manure(31)");
        job.put("P3rdCategory", "Compost(42)");
        job.put("MRP", mrp);
        job.put("overallRating", "4.0");
        job.put("ItemCode", "BYPRODUCTS" + id);
        // The list is mutable, so the server can change the variants.
        job.put("CreatedSubJobs", new ArrayList<>(List.of(variant)));
        return job;
    }

    /** Home screen showing the Compost products, as after picking the tile in ThirdLevelListActivity (J17). */
    private HomeActivity compostProducts() {
        // The controller is kept so tests can drive this HomeActivity's lifecycle later.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        idle();
        // The extras 31 and 42 select Organic Manure / Compost, the category compost() products
        // are filed under. Request code 1 is the one for the third-level pick.
        Intent picked = new Intent().putExtra("subCateId", "31").putExtra("thirdCateId", "42").putExtra("name", "Compost");
        shadowOf(home).callOnActivityResult(1, Activity.RESULT_OK, picked);
        idle();
        return home;
    }

    private static GridView grid(Activity home) {
        return (GridView) home.findViewById(R.id.staggeredGridView1);
    }

    @Test
    public void j13_profileHubShowsMyDetailsAndTabs() {
        mallLoadedAndLoggedIn();
        ProfileActivity profile = start(ProfileActivity.class);
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.profileTabhost);
        assertEquals(4, tabs.getTabCount());
        // The third of the four tabs is the loyalty tab.
        assertEquals("LOYALTY POINTS", tabs.getTabAt(2).getText().toString());
        String shown = text(profile.findViewById(R.id.profileViewpager));
        // The expected values are the seed user's, written by loggedIn. The shown text is passed
        // as the failure message.
        assertTrue(shown, shown.contains("Demo") && shown.contains("demo@example.com") && shown.contains("9876543210"));
    }

    @Test
    public void j14_editProfileWithANewPhoto() throws Exception {
        mallLoadedAndLoggedIn();
        // The seed user's id is also stored under PREF_MACIDJOBID for the edit screen.
        prefs().edit().putString("PREF_MACIDJOBID", "545").commit();
        ProfileActivity profile = start(ProfileActivity.class);
        click(profile, R.id.profile_edit);
        // The edit screen is started from the very intent the profile's edit button produced.
        UserProfileActivity edit = start(UserProfileActivity.class, nextStarted(profile));
        click(edit, R.id.tv_addphoto);
        // The first tap on add-photo asks for storage permission rather than opening the chooser.
        ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Denied once (not for good): asked again, the app's reason comes first and its OK asks once more.
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        // The denial is delivered by hand, since no real permission dialog runs.
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        click(edit, R.id.tv_addphoto);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(rationale.getWindow().getDecorView()).contains("This app needs permission to storage"));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This both checks that the rationale's OK issued a new request and moves request on to it
        // for the grant below.
        assertFalse(request == (request = shadowOf(edit).getLastRequestedPermission()));
        shadowOf(edit.getApplication()).grantPermissions(request.requestedPermissions);
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // With permission granted, the photo chooser dialog is up and its gallery option starts a
        // pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // No settings screen after the denial or the grant: what is left is the permission request itself.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // The picked URI resolves to a cursor whose only row gives the temp file's path for any
        // column, so the screen can read the image from disk.
        shadowOf(edit.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return photo.getPath(); }
            public void close() { }
        });
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The screen sets mCapturedImageURL once it has handled the picked photo, and saving waits
        // for that.
        waitFor(() -> ReflectionHelpers.getField(edit, "mCapturedImageURL") != null);
        type(edit, R.id.signup_firstname_name, "Deepa");
        type(edit, R.id.signup_last_name, "Kumar");
        type(edit, R.id.signup_Address, "2 Lake View, Chennai");
        click(edit, R.id.savebtn);
        waitForToast("Profile Updated Successfully");
        Map<String, Object> user = server.users.get(0);
        assertEquals("Deepa", user.get("firstName"));
        assertEquals("2 Lake View, Chennai", user.get("address"));
        // The stored image name ends in "_profilePic.jpg". Both the server and the preferences
        // must hold that same name.
        assertTrue(((String) user.get("Image")).endsWith("_profilePic.jpg"));
        assertEquals(user.get("Image"), prefs().getString("PROFILE_IMAGE", null));
        assertEquals("Deepa", prefs().getString("FIRST_NAME", null));
        assertEquals(HomeActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
    }

    /** Gallery picks that give no file path (no cursor, no row, no DATA column, a null one); each cursor is closed. */
    static void pickWithoutAFilePath(Activity screen, Consumer<Intent> result) {
        result.accept(new Intent().setData(Uri.parse("content://cloud.test/images/0")));
        MatrixCursor noRow = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        MatrixCursor noColumn = new MatrixCursor(new String[] {"_id"});
        noColumn.addRow(new Object[] {1});
        MatrixCursor nullPath = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        nullPath.addRow(new Object[] {null});
        MatrixCursor[] cursors = {noRow, noColumn, nullPath};
        // Each case gets its own URI, images/1 to images/3, and a BaseCursor wrapper that passes
        // calls to the MatrixCursor. The close passed on this way is what lets the test check it.
        for (int i = 0; i < cursors.length; i++) {
            MatrixCursor rows = cursors[i];
            Uri picked = Uri.parse("content://cloud.test/images/" + (i + 1));
            shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
                public boolean moveToFirst() { return rows.moveToFirst(); }
                public int getColumnIndex(String column) { return rows.getColumnIndex(column); }
                public String getString(int column) { return rows.getString(column); }
                public void close() { rows.close(); }
            });
            result.accept(new Intent().setData(picked));
            // The screen must close every cursor it opens, even when no path comes out of it.
            assertTrue(rows.isClosed());
        }
    }

    @Test
    public void j14_photoWithoutAFilePathKeepsTheProfileScreen() {
        // No splash run is needed: the edit screen only needs the login state here.
        loggedIn();
        UserProfileActivity edit = start(UserProfileActivity.class);
        pickWithoutAFilePath(edit, picked -> edit.onActivityResult(1, Activity.RESULT_OK, picked));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void j15_notificationsShowTheMallsKeys() {
        Map<String, Object> key = new HashMap<>();
        key.put("id", 96L);
        key.put("Name", "Parking");
        key.put("Description", "Free parking for three hours.");
        key.put("jobTypeName", "Keys");
        // The "Keys" entry is added before the splash run, so it is part of the stored mall data
        // the notifications list reads.
        server.jobs.add(key);
        mallLoadedAndLoggedIn();
        HomeActivity home = start(HomeActivity.class);
        EngageJobsTest.drawer(home, "Notifications");
        idle();
        View frame = home.findViewById(R.id.home_container);
        // The description arrives asynchronously, so the test polls for it before checking the
        // name.
        waitFor(() -> text(frame).contains("Free parking for three hours."));
        assertTrue(text(frame).contains("Parking"));
    }

    /** The running threads of java.util.Timer (the banner's page timer). */
    private static List<Thread> timers() {
        List<Thread> found = new ArrayList<>();
        // java.util.Timer names its threads "Timer-" followed by a number, so they are picked out
        // by that prefix.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) found.add(t);
        return found;
    }

    @Test
    public void j16_homePageShowsBannersByProductsAndServices() throws InterruptedException {
        mallLoadedAndLoggedIn();
        // Timer threads already running are recorded first, so only the ones this home screen
        // starts are counted.
        List<Thread> before = timers();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        row((RecyclerView) home.findViewById(R.id.rvbuyprod), "Organic Manure");
        row((RecyclerView) home.findViewById(R.id.rvservicereq), "Appliance Repair");
        // The banner view pager is added to llAddViewPager once its data arrive, giving exactly
        // one child.
        waitFor(() -> ((LinearLayout) home.findViewById(R.id.llAddViewPager)).getChildCount() == 1);
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
        // Closing the screen stops the banner's page timer.
        List<Thread> banners = timers();
        banners.removeAll(before);
        assertFalse(banners.isEmpty());
        controller.pause().stop().destroy();
        // Each banner thread gets up to 2 seconds to end after destroy.
        for (Thread t : banners) t.join(2000);
        assertTrue(banners.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void j16_leavingHomeBeforeItsRowsArrive() {
        mallLoadedAndLoggedIn();
        RecyclerView services;
        // The home screen is left while the server still holds back its rows.
        synchronized (server) {
            ActivityController<HomeActivity> leaving = Robolectric.buildActivity(HomeActivity.class).setup();
            services = (RecyclerView) leaving.get().findViewById(R.id.rvservicereq);
            leaving.pause().stop().destroy();
        }
        // The late reply must still reach the destroyed screen's list and give it an adapter,
        // instead of failing.
        waitFor(() -> services.getAdapter() != null);
    }

    @Test
    public void j17_byProductsTileLeadsToTheProductList() {
        mallLoadedAndLoggedIn();
        HomeActivity home = start(HomeActivity.class);
        // The Organic Manure tile starts ThirdLevelListActivity, which is then run from that same
        // intent.
        row((RecyclerView) home.findViewById(R.id.rvbuyprod), "Organic Manure").performClick();
        Intent third = nextStarted(home);
        ThirdLevelListActivity list = start(ThirdLevelListActivity.class, third);
        row((RecyclerView) list.findViewById(R.id.recyclerView), "Compost").performClick();
        waitFor(list::isFinishing);
        // The list's result is delivered to the home screen as the answer to the intent it
        // started.
        shadowOf(home).receiveResult(third, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        waitFor(() -> text(grid(home)).contains("Vermicompost"));
        // Neem Cake is a product outside Compost, so the grid must leave it out.
        assertFalse(text(grid(home)).contains("Neem Cake"));
        assertEquals("Compost", home.getSupportActionBar().getTitle().toString());
    }

    /** Picks a row of the menu level MenuActivity shows now. */
    private void pick(MenuActivity menu, String name) {
        View[] found = new View[1];
        waitFor(() -> {
            // The fragment is looked up again on each poll, because each pick replaces the level
            // shown in frameLayout.
            Fragment level = menu.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            ListView list = level == null || level.getView() == null ? null : (ListView) level.getView().findViewById(R.id.topMenu);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // The trimmed row text must equal the name exactly, so a row whose name merely
                // contains it is not picked.
                if (text(list.getChildAt(i)).trim().equals(name)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    @Test
    public void j18_categoryMenuPicksTheProductsToList() {
        mallLoadedAndLoggedIn();
        HomeActivity home = compostProducts();
        // The menu button starts MenuActivity, which then runs from that intent.
        click(home, R.id.fabMenu);
        MenuActivity menu = start(MenuActivity.class, nextStarted(home));
        pick(menu, "Products");
        pick(menu, "Clothing");
        pick(menu, "Shirts");
        waitFor(menu::isFinishing);
        // A pause and resume makes the home screen reload its list from the menu's choice.
        homeController.pause().resume();
        waitFor(() -> text(grid(home)).contains("Cotton Shirt"));
        // Denim Trousers sits under Clothing but not Shirts, so it shows that the grid narrowed to
        // the third level.
        assertFalse(text(grid(home)).contains("Denim Trousers"));
        assertEquals("Shirts", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void j18_mainScreenDrawerListsTheCategories() {
        mallLoadedAndLoggedIn();
        MainActivity main = start(MainActivity.class);
        // The action bar's home item opens the navigation drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        ListView list = (ListView) main.findViewById(R.id.flNavDrawer).findViewById(R.id.topMenu);
        row(list, "ServiceRequest");
        row(list, "Products").performClick();
        waitFor(() -> text(main.findViewById(R.id.frameLayout)).contains("Clothing"));
        // The drawer stays open: picking "Products" again lists its sub-categories once.
        Fragment first = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        String subCategories = text(first.getView());
        row(list, "Products").performClick();
        // Picking "Products" again installs a new fragment. The poll waits until the fragment in
        // frameLayout is no longer the first one.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != first);
        idle();
        // Equal text shows that the second pick lists each sub-category once instead of adding
        // them again.
        assertEquals(subCategories, text(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView()));
    }

    @Test
    public void j19_productGridLoadsTheNextPageAtTheEnd() {
        List<Map<String, Object>> more = new ArrayList<>();
        for (int i = 0; i < 30; i++) more.add(compost(2000 + i, "Leaf Compost " + i, String.valueOf(300 + i)));
        // The 30 extra Compost products go to the front of the catalogue, so they are loaded along
        // with the seed products.
        server.jobs.addAll(0, more);
        mallLoadedAndLoggedIn();
        GridView grid = grid(compostProducts());
        // The first page holds 20 products.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        // Position 19 is the last cell of the first page.
        grid.setSelection(19);
        idle();
        // The listener is read from AbsListView's private mOnScrollListener field and called
        // directly with the idle state, which makes the screen fetch the next page.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(grid, "mOnScrollListener");
        scrolling.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the second page the grid holds 32 products. The local table's count of By Products
        // records must agree.
        waitFor(() -> grid.getAdapter().getCount() == 32);
        assertEquals(32, new OnGoDaoImpl(context).getRecordsCount("TABLE_PRODUCTS", "type", "By Products", false));
        // The category menu button hides while scrolled down and comes back at the top.
        View menuButton = ((Activity) grid.getContext()).findViewById(R.id.fabMenu);
        // The grid is still scrolled to the end, and there the menu button is hidden.
        assertEquals(View.GONE, menuButton.getVisibility());
        grid.setSelection(0);
        idle();
        scrolling.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, menuButton.getVisibility());
    }

    @Test
    public void j20_priceFilterKeepsTheProductsInTheRange() {
        // A price of 1200 lies outside the range that the first filter option keeps, while
        // Vermicompost at 250 lies inside it.
        server.jobs.add(compost(2100, "Compost Deluxe", "1200"));
        mallLoadedAndLoggedIn();
        HomeActivity home = compostProducts();
        waitFor(() -> text(grid(home)).contains("Compost Deluxe"));
        click(home, R.id.filter);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        MyntraFilter filter = start(MyntraFilter.class, request.intent);
        click(filter, R.id.first);
        click(filter, R.id.apply_button);
        // 123 is the result code the home screen takes as a filter result.
        shadowOf(home).receiveResult(request.intent, 123, shadowOf(filter).getResultIntent());
        idle();
        assertTrue(text(grid(home)).contains("Vermicompost"));
        assertFalse(text(grid(home)).contains("Compost Deluxe"));
    }

    @Test
    public void j20_twoChosenSubCategoriesShowEachProductOnce() {
        mallLoadedAndLoggedIn();
        HomeActivity home = compostProducts();
        waitFor(() -> text(grid(home)).contains("Vermicompost"));
        // As HomeActivity's sub-category choice stores the ticked sub-categories; the list reloads when the screen resumes.
        prefs().edit().putString("selected_items", "[\"Organic Manure(31)\",\"Bio Fertiliser(34)\"]").commit();
        homeController.pause().resume();
        idle();
        // Exactly one "Vermicompost;" proves that no product is listed twice when two
        // sub-categories are chosen.
        assertEquals("Vermicompost;", names(grid(home)));
    }

    @Test
    public void j20_discountChoiceGoesBackWithTheFilterResult() {
        MyntraFilter filter = start(MyntraFilter.class);
        // Item 1 switches the filter to its discount options.
        filter.onItemClicked(1);
        idle();
        RecyclerView discounts = (RecyclerView) filter.findViewById(R.id.recycler_view);
        // The second discount row is the "20% and above" choice that the result carries back.
        discounts.getChildAt(1).findViewById(R.id.checkbox).performClick();
        click(filter, R.id.apply_button);
        assertEquals("[20% and above]", String.valueOf(shadowOf(filter).getResultIntent().getStringArrayListExtra("discount")));
    }

    @Test
    public void j21_productCellOpensItsDetails() {
        mallLoadedAndLoggedIn();
        HomeActivity home = compostProducts();
        row(grid(home), "Vermicompost").performClick();
        Intent details = nextStarted(home);
        // PRODUCTTYPE tells the details screen which kind of product it shows.
        assertEquals("By Products", details.getStringExtra("PRODUCTTYPE"));
        DescriptionTabsPage page = start(DescriptionTabsPage.class, details);
        assertEquals("Vermicompost", text(page.findViewById(R.id.desc_name)).trim());
        assertTrue(text(page.findViewById(R.id.desc_price)).contains("250"));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.desc_tabs);
        // Counted from the end, REVIEWS is the second-to-last tab.
        assertEquals("REVIEWS", tabs.getTabAt(tabs.getTabCount() - 2).getText().toString());
    }

    @Test
    public void j21_productDetailsOfferEachSizePricedForTheUser() {
        // The 1 kg size has only a BulkPrice and no MRP, and the 5 kg size has an MRP. The spinner
        // must offer only the 5 kg size.
        String product = "{\"Name\":\"Vermicompost\",\"Image_URL\":\"\",\"Description\":\"Rich compost.\",\"CreatedSubJobs\":["
                + "{\"Weight\":\"1 kg\",\"BulkPrice\":\"40\"},{\"Weight\":\"5 kg\",\"MRP\":\"250\"}]}";
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent(context, ProductDetailsActivity.class).putExtra("jobs", product));
        Spinner sizes = (Spinner) details.findViewById(R.id.bags_spinner);
        assertEquals(1, sizes.getCount());
        assertEquals("5 kg", sizes.getItemAtPosition(0));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void productGridLeftBeforeItsRepliesArrive() throws InterruptedException {
        mallLoadedAndLoggedIn();
        GridView grid;
        // The products and the category menu are asked for, and the screen is left, while the
        // server still holds back its replies.
        synchronized (server) {
            // While the server is held, the product request and the menu request are both issued,
            // and then the screen is destroyed.
            grid = grid(compostProducts());
            click(homeController.get(), R.id.fabMenu);
            homeController.pause().stop().destroy();
        }
        // The product reply still reaches the destroyed screen's grid.
        waitFor(() -> grid.getAdapter() != null);
        // AsyncTask's serial executor runs tasks in order. A countdown queued behind the menu
        // request therefore fires only after that request has finished.
        CountDownLatch menuAsked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(menuAsked::countDown);
        menuAsked.await(60, TimeUnit.SECONDS);
        idle();
        // Its late reply must not start MenuActivity from the destroyed screen.
        assertNull(shadowOf(homeController.get()).getNextStartedActivity());
    }

    /** Names in the order the product grid shows them. */
    private static String names(GridView grid) {
        StringBuilder out = new StringBuilder();
        // Each position gets a fresh cell, and its first text line is the product name. For
        // example, two products give "Coco Peat;Vermicompost;".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.append(text(grid.getAdapter().getView(i, null, grid)).split("\n")[0]).append(';');
        return out.toString();
    }

    @Test
    public void j19_reusedCellShowsThePriceImageAndCartIconOfItsProduct() {
        // Coco Peat has an empty MRP, so its cell shows no price.
        server.jobs.add(compost(2102, "Coco Peat", ""));
        mallLoadedAndLoggedIn();
        GridView grid = grid(compostProducts());
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The order of the two products isn't fixed, so Coco Peat's position is worked out from
        // the names.
        int peat = names(grid).startsWith("Coco Peat;") ? 0 : 1;
        View cell = grid.getAdapter().getView(peat, null, grid);
        assertFalse(text(cell).contains("250"));
        // The Coco Peat cell is passed back as the reused view for Vermicompost. It must then show
        // that product's prices, cart icon and image instead of keeping what Coco Peat left.
        grid.getAdapter().getView(1 - peat, cell, grid); // the cell scrolled to Vermicompost
        assertTrue(text(cell).contains("225") && text(cell).contains("250"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgCart).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.stagg_grid_img).getVisibility());
    }

    @Test
    public void productGridSearchesAndSortsByPrice() {
        server.jobs.add(compost(2100, "Compost Deluxe", "1200"));
        // "300.50" checks that decimal prices are compared as numbers, not as text.
        server.jobs.add(compost(2101, "Leaf Compost", "300.50"));
        mallLoadedAndLoggedIn();
        HomeActivity home = compostProducts();
        GridView grid = grid(home);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        Spinner sort = (Spinner) home.findViewById(R.id.spSort);
        // Position 3 sorts by price from high to low: 1200, 300.50, 250. Position 2 sorts from low
        // to high.
        sort.setSelection(3);
        idle();
        assertEquals("Compost Deluxe;Leaf Compost;Vermicompost;", names(grid(home)));
        sort.setSelection(2);
        idle();
        assertEquals("Vermicompost;Leaf Compost;Compost Deluxe;", names(grid(home)));
        click(home, R.id.searchBarTV);
        // Uppercase "LEAF" still finds Leaf Compost, so the search ignores case.
        type(home, R.id.etSearch, "LEAF");
        assertEquals("Leaf Compost;", names(grid(home)));
        // The first close only clears the search text. The second restores all 3 products and
        // hides the search bar.
        click(home, R.id.imgClose);
        assertEquals("", text(home.findViewById(R.id.etSearch)).trim());
        click(home, R.id.imgClose);
        assertEquals(3, grid(home).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.llSearchLayout).getVisibility());
    }

    @Test
    public void emptyCategoriesSayThereAreNoProducts() {
        Map<String, Object> peat = new HashMap<>();
        peat.put("id", 44L);
        peat.put("Name", "Peat");
        peat.put("MasterCategory", "By Products(21)");
        peat.put("SubCategory", "Organic Manure(31)");
        peat.put("Image_URL", "{H}/images/peat.png");
        peat.put("jobTypeName", "P3rdLevelCategories");
        // Peat is a third-level category under Organic Manure with no products in it.
        server.jobs.add(peat);
        mallLoadedAndLoggedIn();
        HomeActivity home = start(HomeActivity.class);
        row((RecyclerView) home.findViewById(R.id.rvbuyprod), "Organic Manure").performClick();
        ThirdLevelListActivity list = start(ThirdLevelListActivity.class, nextStarted(home));
        row((RecyclerView) list.findViewById(R.id.recyclerView), "Peat").performClick();
        waitForToast("No Products to show");
        // After the empty result the list stays open instead of returning to home.
        assertFalse(list.isFinishing());
        // This rebuilds the home screen on Compost and replaces homeController, so the menu below
        // opens from the new screen.
        compostProducts();
        click(homeController.get(), R.id.fabMenu);
        MenuActivity menu = start(MenuActivity.class, nextStarted(homeController.get()));
        pick(menu, "By Products");
        pick(menu, "Organic Manure");
        pick(menu, "Peat");
        waitForToast("Items in this Category are Out of Stock \nPlease Select Another Category ");
        // The same empty category reached through the menu gives a different toast and likewise
        // keeps the menu open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void emptyProductListAndFilterResultAreReported() {
        mallLoadedAndLoggedIn();
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        // Third-level id 44 has no products, so the screen reports an empty list and shows its
        // no_albums view.
        Intent picked = new Intent().putExtra("subCateId", "31").putExtra("thirdCateId", "44").putExtra("name", "Peat");
        shadowOf(home).callOnActivityResult(1, Activity.RESULT_OK, picked);
        waitForToast("Products not found in By Products");
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_albums).getVisibility());
        // home now points to the new screen that compostProducts builds.
        home = compostProducts();
        waitFor(() -> text(grid(homeController.get())).contains("Vermicompost"));
        click(home, R.id.filter);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        MyntraFilter filter = start(MyntraFilter.class, request.intent);
        // No product falls in the range of the fourth filter option, so the filtered list comes
        // back empty.
        click(filter, R.id.fourth);
        click(filter, R.id.apply_button);
        shadowOf(home).receiveResult(request.intent, 123, shadowOf(filter).getResultIntent());
        waitForToast("Filtered Amount Products Not Availabale");
    }

    @Test
    public void profileEditChecksEachFieldAndTheNetwork() {
        mallLoadedAndLoggedIn();
        UserProfileActivity edit = start(UserProfileActivity.class);
        // Each row fixes the field the previous row broke, breaks the next one and names the
        // expected toast. For example, row 1 sets the confirmation to "other", and row 2 clears it
        // and empties the last name.
        Object[][] cases = {
                {R.id.signup_firstname_name, "Demo", R.id.confirm_password, "other", "Passwords do not match"},
                {R.id.confirm_password, "", R.id.signup_last_name, "", "Please Enter LastName"},
                {R.id.signup_last_name, "Us", R.id.signup_Address, "", "Your Last name should be at least 3 characters"},
                {R.id.signup_last_name, "User", R.id.signup_emailAddress, "demo@example", "Your Email format is invalid"},
                {R.id.signup_emailAddress, "demo@example.com", R.id.signup_mobileAddress, "98765", "Your mobilenumber is invalid"},
                {R.id.signup_mobileAddress, "9876543210", R.id.signup_Address, "", "Please enter your location"}};
        for (Object[] c : cases) {
            type(edit, (Integer) c[0], (String) c[1]);
            type(edit, (Integer) c[2], (String) c[3]);
            click(edit, R.id.savebtn);
            assertEquals(c[4], lastToast());
        }
        type(edit, R.id.signup_Address, "12 Park Street");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(edit, R.id.savebtn);
        // With no network the save stops before any request, so the server's first name stays
        // "Demo".
        assertEquals("Network not available", lastToast());
        assertEquals("Demo", server.users.get(0).get("firstName"));
    }
}
