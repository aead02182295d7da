/*
 * Drives the app's engagement and content screens end to end under Robolectric, checking both what
 * each screen shows and what it sends to the server object. Each test first runs the launch screen
 * so the mall's data is stored, and may sign in. It then taps a drawer row on a new home screen
 * and either inspects the fragment placed in the home container or starts the activity the row
 * launched. Tests fill the server's jobs, comments and loyalty lists before or during a run, then
 * read them back to check what the app posted, and read the local database through OnGoDaoImpl.
 * Helpers turn adapters into text, fire a refresh listener directly and walk to a product page's
 * tab.
 */
package com.cx.ongo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cx.ongo.db.OnGoDaoImpl;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ongo.ravi_infotech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42-J55: engagement and content screens, reached from HomeActivity's drawer. */
public class EngageJobsTest extends AppTestBase {

    /** Runs the launch screen until it has stored the mall's data and moved on. */
    void mallLoaded() {
        // Only the launch screen is started here; the intent it starts next is fetched and
        // dropped, so the screen it points to is never started by this helper.
        nextStarted(start(SplashScreenActivity.class));
    }

    /** Taps the drawer row with this title on the home screen. */
    static void drawer(HomeActivity home, String title) {
        // A row matches when the adapter item itself equals the title, so this relies on the
        // drawer's items being the plain title strings.
        ListView list = (ListView) home.findViewById(R.id.home_drawer_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                // Only the first matching row is tapped, with a null view and the position
                // doubling as the row id; later duplicates are ignored.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing title fails the test here instead of leaving the caller on the wrong screen.
        throw new AssertionError("no drawer row " + title);
    }

    /** A new home screen after the launch, with the drawer screen of this title shown. */
    Fragment screen(String title) {
        // Each call builds a new home screen, so no fragment from an earlier call is reused.
        HomeActivity home = start(HomeActivity.class);
        drawer(home, title);
        // Idling lets work posted by the tap, such as the fragment change, run before the
        // container is looked up.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** The activity a drawer row of a new home screen opens. */
    Intent opened(String title) {
        HomeActivity home = start(HomeActivity.class);
        drawer(home, title);
        // Unlike screen, nothing is idled: the row starts an activity, and its intent is returned
        // for the caller to start.
        return nextStarted(home);
    }

    /** The first product of Store Info opened on its page, on the tab this far from the end. */
    DescriptionTabsPage productPage(int tabFromEnd) {
        Fragment info = screen("Store Info");
        GridView products = (GridView) info.getView().findViewById(R.id.info_products);
        // The first cell is built straight from the adapter and clicked, so the grid needs no
        // layout pass.
        products.getAdapter().getView(0, null, products).performClick();
        // The product page is started from the intent the home screen recorded after that click.
        DescriptionTabsPage page = start(DescriptionTabsPage.class, nextStarted(info.getActivity()));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.desc_tabs);
        // Tabs are counted from the end, so with four tabs, 2 selects index 2 and 3 selects index
        // 1, without the test knowing the total.
        tabs.getTabAt(tabs.getTabCount() - tabFromEnd).select();
        idle();
        return page;
    }

    /** The text of every row the adapter makes. */
    static String rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A null adapter yields an empty string instead of failing, so waitFor conditions can call
        // this before the list is filled; each row is built fresh with no recycled view.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.append(text(adapter.getView(i, null, list)));
        return out.toString();
    }

    /** What a pull on the refresh layout does. */
    static void pull(View layout) throws Exception {
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, running the callback a swipe would; an absent field throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Builds a map from alternating keys and values, the shape the server keeps for jobs, comments
     * and loyalty entries; a repeated key keeps its last value, and an odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> job(Object... kv) {
        Map<String, Object> job = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) job.put((String) kv[i], kv[i + 1]);
        return job;
    }

    /** Today at that time (hour -1: some minutes from now), as the server sends event dates. */
    static String today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // A negative hour means relative time: today(-1, 5) is five minutes from now, while
        // today(0, 10) is 00:10 today with the seconds left as they are now.
        if (hour < 0) {
            c.add(Calendar.MINUTE, minute);
        } else {
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
        }
        // The English locale fixes the three-letter weekday and month names whatever the device
        // locale is.
        return new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH).format(c.getTime());
    }

    /**
     * Seeds n activities worth 5 points each, so 3 give the 15.0 total j42 waits for and 16 give
     * 80.0 in j43; activity i falls on day i, so the highest number is the newest.
     */
    void earned(int n) {
        List<Map<String, Object>> acts = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            acts.add(job("name", "Visit " + i, "value", "5", "itemCode", "", "time", String.format("Jan %02d, 2026 10:00:00 AM", i)));
        }
        // The put replaces any list stored earlier for the signed-in account.
        server.loyalty.put("demo@example.com", acts);
    }

    @Test
    public void j42_showsTheUsersLoyaltyPointsAndQrCard() {
        mallLoaded();
        loggedIn();
        earned(3);
        Fragment loyalty = screen("Loyalty Points");
        // Waiting on the total makes sure the loyalty data has loaded before the card is opened.
        waitFor(() -> text(loyalty.getView()).contains("15.0"));
        loyalty.getView().findViewById(R.id.qr_code_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.barcode_image);
        String[] code = new String[1];
        // The barcode image arrives later, so decoding is retried; any exception, such as a null
        // or non-bitmap drawable or an unreadable code, just means not yet.
        waitFor(() -> {
            try {
                Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
                // The pixels are copied out as ARGB ints so RGBLuminanceSource and HybridBinarizer
                // can turn them into the binary image QRCodeReader decodes.
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                // The one-element array carries the result out of the lambda, whose captured
                // locals must be effectively final.
                code[0] = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
                return true;
            } catch (Exception notYet) {
                return false;
            }
        });
        assertEquals("a1b2c3d4e5f6", code[0]);
    }

    @Test
    public void j43_summaryListsPointsNewestFirst() {
        mallLoaded();
        loggedIn();
        earned(16);
        Fragment loyalty = screen("Loyalty Points");
        waitFor(() -> text(loyalty.getView()).contains("80.0"));
        loyalty.getView().findViewById(R.id.loyalty_summary).performClick();
        Intent next = shadowOf(loyalty.getActivity()).getNextStartedActivity();
        LoyaltySummaryActivity summary = start(LoyaltySummaryActivity.class, next);
        ListView list = (ListView) summary.findViewById(R.id.summaryListView);
        // Newest first puts Visit 16, the highest-numbered, at the top.
        assertTrue(rows(list).startsWith("You got points 5 for Visit 16 on Jan 16, 2026"));
        assertFalse(rows(list).contains("DELETE"));
        // The first page holds 15 of the 16 activities.
        assertEquals("Displaying 15 of 16", text(summary.findViewById(R.id.listdisplayingtext)).trim());
        list.setSelection(14); // scrolled to the end: the next page loads
        idle();
        // The count is polled because the next page arrives asynchronously.
        waitFor(() -> text(summary.findViewById(R.id.listdisplayingtext)).trim().equals("Displaying 16 of 16"));
    }

    @Test
    public void j44_writeThenEditAReview() {
        mallLoaded();
        loggedIn();
        Fragment reviews = screen("Reviews");
        reviews.getView().findViewById(R.id.write_review).performClick();
        Intent write = shadowOf(reviews.getActivity()).getNextStartedActivity();
        WriteReview review = start(WriteReview.class, write);
        type(review, R.id.writeReviewEdit, "Friendly staff");
        ((com.cx.ongo.utils.CircleBar) review.findViewById(R.id.circleBar)).setRating(8);
        click(review, R.id.submitreviewBtn);
        waitForToast("Review submitted. Your review will be visible after approval");
        assertEquals("Friendly staff", server.comments.get(0).get("comment"));
        assertEquals("4.0", server.comments.get(0).get("rating"));
        assertEquals("10", server.comments.get(0).get("Job_Id"));

        // Starting the write screen again with the same intent loads the saved text, so this
        // submit edits the review: the server still holds one comment.
        WriteReview edit = start(WriteReview.class, write);
        assertEquals("Friendly staff", text(edit.findViewById(R.id.writeReviewEdit)).trim());
        type(edit, R.id.writeReviewEdit, "Friendly and quick, we'll be back");
        click(edit, R.id.submitreviewBtn);
        waitFor(edit::isFinishing);
        assertEquals(1, server.comments.size());
        assertEquals("Friendly and quick, we'll be back", server.comments.get(0).get("comment"));
        // The edit is written to the local database as well, under the same store and poster ids.
        assertEquals("Friendly and quick, we'll be back", new OnGoDaoImpl(context).getParticularRating("10", "545").comment);
        assertEquals("545", new OnGoDaoImpl(context).getParticularRating("10", "545").postedBy_Id);

        // A product's review, from its page's Reviews tab, earns "Products Comment" for its item code.
        DescriptionTabsPage page = productPage(2);
        page.findViewById(R.id.write_review).performClick();
        WriteReview product = start(WriteReview.class, nextStarted(page));
        type(product, R.id.writeReviewEdit, "A+");
        click(product, R.id.submitreviewBtn);
        // Waits until both the loyalty entry and the second comment have reached the server before
        // either is checked.
        waitFor(() -> !server.loyalty.getOrDefault("demo@example.com", List.of()).isEmpty() && server.comments.size() == 2);
        assertEquals("A+", server.comments.get(1).get("comment"));
        assertEquals("Products Comment", server.loyalty.get("demo@example.com").get(0).get("name"));
        assertEquals("PRODUCTS100", server.loyalty.get("demo@example.com").get(0).get("itemCode"));
    }

    @Test
    public void j45_readsTheStoresReviewsNewestFirst() {
        // Four reviews are seeded, one with empty text and one with no rating but a photo, to
        // check which rows the list keeps.
        server.comments.add(job("commentId", "1", "Job_Id", "10", "comment", "Good parking", "rating", "4", "time", "01/05/2026 10:00:00 AM",
                "postedBy_Name", "asha rao", "postedBy_Id", "7", "logo", "", "disabled", "false"));
        server.comments.add(job("commentId", "2", "Job_Id", "10", "comment", "Too crowded", "rating", "2", "time", "01/05/2026 03:00:00 PM",
                "postedBy_Name", "ravi kumar", "postedBy_Id", "8", "logo", "", "disabled", "false"));
        server.comments.add(job("commentId", "3", "Job_Id", "10", "comment", "", "rating", "5", "time", "01/06/2026 09:00:00 AM",
                "postedBy_Name", "no text", "postedBy_Id", "9", "logo", "", "disabled", "false"));
        server.comments.add(job("commentId", "4", "Job_Id", "10", "comment", "Nice lights", "rating", "", "time", "01/04/2026 10:00:00 AM",
                "postedBy_Name", "meena", "postedBy_Id", "10", "logo", server.url() + "/images/meena.png", "disabled", "false"));
        mallLoaded();
        Fragment reviews = screen("Reviews");
        ListView list = (ListView) reviews.getView().findViewById(R.id.review_list);
        // Only three rows appear: the review with empty text is left out, while the one without a
        // rating stays.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Rows run newest first by time, names are shown with each word capitalised, and the
        // review with no rating shows no rating line.
        assertEquals("Ravi Kumar\n2\nToo crowded\nAsha Rao\n4\nGood parking\nMeena\nNice lights\n", rows(list));
        // Index 0 in the database holds the review with postedBy_Id 7, not the top row of the
        // list, so the database order differs from what is shown.
        assertEquals("7", new OnGoDaoImpl(context).getRatingValues("10").get(0).postedBy_Id);
        // Meena's row (no rating, a photo) scrolled to Ravi's shows his rating and the default picture.
        View row = list.getAdapter().getView(2, null, list);
        // Passing the third row as convertView makes the adapter reuse it for the first review,
        // which checks that every field is reset.
        list.getAdapter().getView(0, row, list);
        assertEquals("Ravi Kumar\n2\nToo crowded\n", text(row));
        assertEquals(R.drawable.ic_profile_image,
                shadowOf(((ImageView) row.findViewById(R.id.review_user_image)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the Polls & Quizzes screen as a signed-in user, with the poll or quiz list shown. */
    ListView polls(boolean quiz) {
        mallLoaded();
        loggedIn();
        Fragment polls = screen("Polls & Quizzes");
        // Polls and quizzes sit in separate lists on the same screen.
        ListView list = (ListView) polls.getView().findViewById(quiz ? R.id.quiz_listview : R.id.poll_listview);
        waitFor(() -> list.getAdapter() != null);
        // The quiz list is revealed by its button, while the poll list is visible without one, as
        // the check below confirms.
        if (quiz) polls.getView().findViewById(R.id.quiz_survey_bt).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    /** Takes the poll or quiz of that row of the list. */
    QuizActivity take(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.take_poll_quiz_bt).performClick();
        // The cast holds because the list was inflated with the home screen as its context; the
        // tap's intent is read from there.
        return start(QuizActivity.class, nextStarted((HomeActivity) list.getContext()));
    }

    void shows(QuizActivity quiz, String question) {
        // Waits until the question text matches, since each question appears only after the
        // previous answer is handled.
        waitFor(() -> text(quiz.findViewById(R.id.quiz_question)).trim().equals(question));
    }

    void answer(QuizActivity quiz, int choice) {
        ((RadioButton) quiz.findViewById(choice)).setChecked(true);
        click(quiz, R.id.quiz_next);
    }

    @Test
    public void j46_voteInAPoll() {
        ListView list = polls(false);
        QuizActivity poll = take(list, 0);
        shows(poll, "Which store do you visit most?");
        answer(poll, R.id.quiz_choice2);
        shows(poll, "How often do you visit?");
        answer(poll, R.id.quiz_choice1);
        shows(poll, "Thank you for voting");
        OnGoDaoImpl dao = new OnGoDaoImpl(context);
        // Each vote is stored locally under the question's text, with ANSWERTAG naming the chosen
        // choice.
        assertEquals("Choice2", dao.getQuizSeqNo("Which store do you visit most?", "ANSWERTAG"));
        assertEquals("Choice1", dao.getQuizSeqNo("How often do you visit?", "ANSWERTAG"));

        // The second poll is taken from the same list after the first has finished.
        QuizActivity second = take(list, 1);
        shows(second, "When should the mall open?");
        answer(second, R.id.quiz_choice2);
        shows(second, "Thank you for voting");
        assertEquals("Choice2", dao.getQuizSeqNo("When should the mall open?", "ANSWERTAG"));
    }

    @Test
    public void j47_takeAQuizAndSeeTheScore() {
        ListView list = polls(true);
        QuizActivity quiz = take(list, 0);
        shows(quiz, "How many stores does the mall have?");
        answer(quiz, R.id.quiz_choice2);
        // The second answer is given without waiting for the second question.
        answer(quiz, R.id.quiz_choice1);
        // One of the two answers was right, giving a score of 1 out of 2.
        shows(quiz, "You scored 1 out of 2");
        // A question of the quiz is flagged as answered in the local database.
        assertEquals("true", new OnGoDaoImpl(context).getQuizSeqNo("Which store sells vermicompost?", "ISANSWERED"));

        QuizActivity second = take(list, 1);
        shows(second, "What's the mall's default store?");
        answer(second, R.id.quiz_choice1);
        shows(second, "You scored 1 out of 1");
    }

    @Test
    public void j48_eventsOfTheMonthRefreshAndGoToThePhoneCalendar() throws Exception {
        // An event dated today is seeded before the first load.
        server.jobs.add(job("id", 900L, "Name", "Night Market", "Description", "Food stalls.", "startDate", today(0, 10),
                "endDate", today(0, 20), "jobId", "Main Store(10)", "jobTypeName", "Events", "createdById", 3L));
        mallLoaded();
        Fragment events = screen("Events");
        ListView list = (ListView) events.getView().findViewById(R.id.list_calender_events);
        waitFor(() -> rows(list).contains("Night Market"));
        // This event starts five minutes from now and ends fifty minutes from now, and is added
        // after the first load so only the refresh can bring it in.
        server.jobs.add(job("id", 901L, "Name", "Late Show", "Description", "A film.", "startDate", today(-1, 5),
                "endDate", today(-1, 50), "jobId", "Main Store(10)", "jobTypeName", "Events", "createdById", 3L));
        pull(events.getView().findViewById(R.id.calendarPtrLayout));
        waitFor(() -> rows(list).contains("Late Show"));
        // Row 0 is skipped; rows match on their item's toString, and every match is clicked.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("Late Show")) list.performItemClick(null, i, i);
        }
        // Tapping the event hands it to the phone calendar as an ACTION_EDIT intent with
        // CalendarContract extras.
        Intent add = shadowOf(events.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Late Show", add.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("A film.", add.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void j49_galleryImageOpensFullScreen() {
        mallLoaded();
        loggedIn();
        Fragment gallery = screen("Gallery");
        GridView grid = (GridView) gallery.getView().findViewById(R.id.gvData);
        // The gallery holds two images.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent full = shadowOf(gallery.getActivity()).getNextStartedActivity();
        FullImageActivity viewer = start(FullImageActivity.class, full);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.full_image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens on the tapped image, position 1, while paging over all of them.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(full.getStringArrayListExtra("image_list").get(1).endsWith("/images/store-inside.png"));
        // Opening the gallery also posts a loyalty activity named Gallery for the signed-in
        // account.
        waitFor(() -> !server.loyalty.getOrDefault("demo@example.com", List.of()).isEmpty()
                && "Gallery".equals(server.loyalty.get("demo@example.com").get(0).get("name")));
    }

    @Test
    public void j49_photosOfTheStoreOpenFullScreen() {
        mallLoaded();
        Fragment photos = screen("Photos");
        GridView grid = (GridView) photos.getView().findViewById(R.id.gvData);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent full = shadowOf(photos.getActivity()).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        // The tapped position travels as the position extra; -1 would mean it was missing.
        assertEquals(1, full.getIntExtra("position", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j50_watchTheStoresVideo() {
        // The store job with id 10 gets an attachment with mmType 3 and a watch URL before the
        // mall data is loaded.
        for (Map<String, Object> j : server.jobs) {
            if ("Stores".equals(j.get("jobTypeName")) && "10".equals(String.valueOf(j.get("id")))) {
                ((List<Object>) j.get("Attachments")).add(job("Image_Name", "tour", "URL", "https://www.youtube.com/watch?v=abcdefghijk",
                        "mmType", "3", "albumName", "Store", "isCoverImage", "false", "isBannerImage", "false"));
            }
        }
        mallLoaded();
        VideoActivity video = start(VideoActivity.class, opened("Video"));
        // The id after v= in the URL is what reaches the player.
        assertEquals("abcdefghijk", ((YouTubePlayerView.Player) video.youtubePlayer).videoId);
    }

    @Test
    public void j51_insightsCountersOnFirstOpen() throws Exception {
        server.comments.add(job("commentId", "1", "Job_Id", "10", "comment", "Nice", "rating", "4", "time", "01/05/2026 10:00:00 AM",
                "postedBy_Name", "asha", "postedBy_Id", "7", "logo", "", "disabled", "false"));
        mallLoaded();
        Fragment insights = screen("Insights");
        ListView list = (ListView) insights.getView().findViewById(R.id.insights_list);
        waitFor(() -> list.getAdapter() != null);
        String shown = rows(list);
        // One review of rating 4 gives a count of 1 and a 4.0 average, and no Favourites row is
        // shown.
        assertTrue(shown, shown.contains("1\nReviews") && shown.contains("4.0\nRating") && !shown.contains("Favourites"));
        // With data present, the not-available marker stays hidden.
        assertEquals(View.GONE, insights.getView().findViewById(R.id.not_available_x).getVisibility());
        // The review is taken down: after a pull its counter is gone, not left at 1.
        server.comments.clear();
        pull(insights.getView().findViewById(R.id.ptr_layout));
        // After the review is removed, the rating falls to 0.0 and the Reviews row is dropped
        // instead of showing 0.
        waitFor(() -> rows(list).contains("0.0\nRating"));
        assertFalse(rows(list), rows(list).contains("Reviews"));

        // A product's own reviews, on its page's INSIGHTS tab, and a new one after a pull.
        server.comments.add(job("commentId", "2", "Job_Id", "100", "comment", "Fits", "rating", "5", "time", "01/05/2026 10:00:00 AM",
                "postedBy_Name", "asha", "postedBy_Id", "7", "logo", "", "disabled", "false"));
        server.comments.add(job("commentId", "3", "Job_Id", "100", "comment", "Fits", "rating", "3", "time", "01/05/2026 10:00:00 AM",
                "postedBy_Name", "asha", "postedBy_Id", "8", "logo", "", "disabled", "false"));
        // The INSIGHTS tab is third from the end.
        DescriptionTabsPage page = productPage(3);
        ListView product = (ListView) page.findViewById(R.id.insights_list);
        waitFor(() -> rows(product).contains("2\nReviews"));
        assertTrue(rows(product), rows(product).contains("4.0\nRating"));
        server.comments.add(job("commentId", "4", "Job_Id", "100", "comment", "Fits", "rating", "1", "time", "01/05/2026 10:00:00 AM",
                "postedBy_Name", "asha", "postedBy_Id", "9", "logo", "", "disabled", "false"));
        pull(page.findViewById(R.id.ptr_layout));
        waitFor(() -> rows(product).contains("3\nReviews") && rows(product).contains("3.0\nRating"));
    }

    @Test
    public void j52_directionsScreenMarksTheStore() {
        mallLoaded();
        loggedIn();
        // The controller is built by hand instead of through start, so it is kept for pausing and
        // stopping at the end.
        ActivityController<MapViewActivity> screen = Robolectric.buildActivity(MapViewActivity.class, opened("Directions")).setup();
        MapViewActivity map = screen.get();
        waitFor(() -> !server.loyalty.getOrDefault("demo@example.com", List.of()).isEmpty());
        // Opening directions posts a loyalty activity named Map.
        assertEquals("Map", server.loyalty.get("demo@example.com").get(0).get("name"));
        // The store's latitude is taken from the mall data.
        assertEquals(13.0827, map.storeEnd_LatLng.latitude, 1e-6);
        screen.pause().stop(); // left while the location client still connects (no Play services here)
    }

    @Test
    public void j53_storeWidgetPageShowsTheStoresHtml() {
        mallLoaded();
        WebViewActivity page = start(WebViewActivity.class, opened("About Us"));
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The store's HTML is loaded through loadDataWithBaseURL, not by URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Open every day from 10 am to 9 pm."));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void j53_storeInfoShowsTheDefaultStore() {
        mallLoaded();
        Fragment info = screen("Store Info");
        String shown = text(info.getView());
        // With no store chosen, the default store's name and description are shown.
        assertTrue(shown, shown.contains("Main Store") && shown.contains("Fashion and home services."));
    }

    @Test
    public void j54_socialPageOpensTheMobileSite() {
        mallLoaded();
        // The web links come with the next launch.
        nextStarted(start(SplashScreenActivity.class));
        // Waits until the database returns web links for key 3, which only the second launch
        // stores.
        waitFor(() -> new OnGoDaoImpl(context).getWebLinks("3") != null);
        SocialMobileActivity social = start(SocialMobileActivity.class, opened("Facebook"));
        // The page loads the mobile site URL in its own web view.
        assertEquals("https://m.facebook.com/examplemall", shadowOf((WebView) social.findViewById(R.id.socialweb)).getLastLoadedUrl());
    }

    @Test
    public void j55_createASuggestionInTheCustomTab() {
        mallLoaded();
        loggedIn();
        CreateCustomTabActvity create = start(CreateCustomTabActvity.class, opened("Suggestions"));
        type(create, R.id.customtab_title_edit, "More benches");
        type(create, R.id.customtab_desc_edit, "Near the food court #2");
        click(create, R.id.customtab_save);
        waitFor(create::isFinishing);
        // The saved suggestion is the last job on the server, since new jobs are appended.
        Map<String, Object> saved = server.jobs.get(server.jobs.size() - 1);
        assertEquals("Suggestions", saved.get("jobTypeName"));
        assertEquals("More benches", saved.get("Name"));
        assertEquals("Near the food court #2", saved.get("Description"));
        assertEquals("demo@example.com", saved.get("consumerEmail"));
        // The local tab holds both the new suggestion and one already present in the mall data.
        String tab = String.valueOf(new OnGoDaoImpl(context).getCustomTab("Suggestions"));
        assertTrue(tab, tab.contains("More benches") && tab.contains("Longer opening hours"));
    }
}
