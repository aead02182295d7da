/*
 * Robolectric tests of the refusal and edge paths of the engage screens. Each test loads the mall
 * through the shared EngageJobsTest helpers, drives a screen with clicks and typed text, then
 * checks the last toast, the started intent or what the fake server recorded. The @Before method
 * has to run before any helper call so that the helper object talks to this test's server and
 * context. Being offline is simulated by clearing the active network, and several tests then check
 * that no comment or job reached the server.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.db.Constants;
import com.cx.ongo.dto.Widgets;
import com.ongo.ravi_infotech.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules, branches and error paths of J42-J55. */
public class EngageRulesTest extends AppTestBase {
    /** The screen helpers of the job tests, on this test's server. */
    final EngageJobsTest app = new EngageJobsTest();

    /**
     * Hands this test's fake server and context to the helper object, so its screens and this
     * test's assertions on server.comments and server.jobs see the same data.
     */
    @Before
    public void share() {
        app.server = server;
        app.context = context;
    }

    void offline() {
        // With no active network info the app finds no connection, which is what every "Internet
        // not available" branch here depends on.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The write-review screen as the reviews screen opens it. */
    WriteReview writeReview() {
        // Opens the reviews screen and starts WriteReview from the intent that screen launched, so
        // the review screen gets the same extras it would in the app.
        Fragment reviews = app.screen("Reviews");
        reviews.getView().findViewById(R.id.write_review).performClick();
        return start(WriteReview.class, shadowOf(reviews.getActivity()).getNextStartedActivity());
    }

    @Test
    public void j42_loyaltyNeedsSignInAndNetwork() {
        app.mallLoaded();
        Fragment loyalty = app.screen("Loyalty Points");
        // Only the mall is loaded and nobody is signed in, so the sign-in prompt must show.
        assertEquals(View.VISIBLE, loyalty.getView().findViewById(R.id.ask_sign_in).getVisibility());
        loyalty.getView().findViewById(R.id.ask_sign_in_btn).performClick();
        Intent login = shadowOf(loyalty.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromLoyality", false));

        // Signs in, then goes offline and clears old toasts, so the last toast can only come from
        // opening the loyalty screen without a network.
        loggedIn();
        offline();
        HomeActivity home = start(HomeActivity.class);
        ShadowToast.reset();
        EngageJobsTest.drawer(home, "Loyalty Points");
        idle();
        assertEquals("Internet not available", lastToast());
    }

    @Test
    public void j44_reviewNeedsTextNetworkAndAUser() {
        app.mallLoaded();
        WriteReview review = writeReview();
        // An empty review is refused first, before any sign-in or network check.
        click(review, R.id.submitreviewBtn);
        assertEquals("Write Review", lastToast());

        type(review, R.id.writeReviewEdit, "Nice");
        click(review, R.id.submitreviewBtn);
        // With text but no signed-in user, the login screen opens and the static ScreenFromReviews
        // flag is set.
        assertEquals(LoginActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constants.ScreenFromReviews);

        offline();
        click(review, R.id.submitreviewBtn);
        assertEquals("Internet Not Available", lastToast());
        // The comment list stays empty across all three taps, so none of the refused submits
        // posted anything.
        assertTrue(server.comments.isEmpty());
    }

    @Test
    public void j44_signedOutUserReviewsUnderTheMallsGuestId() {
        app.mallLoaded();
        loggedIn();
        prefs().edit().putBoolean("LOGGED_IN", false).commit(); // logout keeps USER_ID
        WriteReview review = writeReview();
        type(review, R.id.writeReviewEdit, "Clean toilets");
        click(review, R.id.submitreviewBtn);
        waitForToast("Review submitted. Your review will be visible after approval");
        // The comment goes out under id "2" and not under the stored USER_ID, so the LOGGED_IN
        // flag, not the stored id, decides who posts.
        assertEquals("2", server.comments.get(0).get("postedBy_Id"));
        assertEquals("Clean toilets", server.comments.get(0).get("comment"));
    }

    @Test
    public void j46_signedOutPollAsksToSignIn() {
        app.mallLoaded();
        Fragment polls = app.screen("Polls & Quizzes");
        ListView list = (ListView) polls.getView().findViewById(R.id.poll_listview);
        // The adapter is set only once the polls have loaded.
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.take_poll_quiz_bt).performClick();
        idle();
        assertEquals("Please sign in into account", lastToast());
        assertEquals(Login_Activity.class.getName(), shadowOf(polls.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j48_pastEventsAndEmptyMonths() {
        // An event whose start and end come from EngageJobsTest.today, so its times follow the day
        // of the run; tapping it is expected to report it as completed.
        server.jobs.add(EngageJobsTest.job("id", 902L, "Name", "Breakfast Club", "Description", "Done.", "startDate", EngageJobsTest.today(0, 0),
                "endDate", EngageJobsTest.today(0, 30), "jobId", "Main Store(10)", "jobTypeName", "Events", "createdById", 3L));
        app.mallLoaded();
        Fragment events = app.screen("Events");
        ListView list = (ListView) events.getView().findViewById(R.id.list_calender_events);
        waitFor(() -> EngageJobsTest.rows(list).contains("Breakfast Club"));
        // Starts at 1 because row 0 is the header that holds the filter button used below.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("Breakfast Club")) list.performItemClick(null, i, i);
        }
        idle();
        assertEquals("Event completed", lastToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.filterButton).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2020, 0, 1);
        picker.findViewById(R.id.buttondatetime).performClick();
        assertEquals("No events for January, 2020", ((TextView) events.getView().findViewById(R.id.noeventstext)).getText().toString());
    }

    @Test
    public void j53_widgetWithoutContentIsNotAvailable() {
        app.mallLoaded();
        Widgets widget = new Widgets();
        widget.Name = "Parking";
        widget.Display_Name = "Parking";
        widget.Widget_Type = "Web Page";
        // The widget has a name and a type but no content, so the page must show its not-available
        // text.
        WebViewActivity page = start(WebViewActivity.class, new Intent(context, WebViewActivity.class).putExtra("Widget", widget));
        assertEquals("Parking not available", text(page.findViewById(R.id.nowebView)).trim());
    }

    @Test
    public void j55_customTabEntryNeedsLoginTitleAndDescription() {
        app.mallLoaded();
        // Built through a controller so that the return from the login screen can be played back
        // with pause and resume.
        ActivityController<CreateCustomTabActvity> screen = Robolectric.buildActivity(CreateCustomTabActvity.class, app.opened("Suggestions")).setup();
        CreateCustomTabActvity create = screen.get();
        click(create, R.id.customtab_save);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the sign-in question must lead to the login screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        screen.pause().resume(); // back from the login screen
        click(create, R.id.customtab_save);
        assertEquals("Enter Title", lastToast());
        type(create, R.id.customtab_title_edit, "Wifi");
        click(create, R.id.customtab_save);
        assertEquals("Enter Description", lastToast());
        // The job count is taken before the offline save, so an unchanged count proves that the
        // refused save created nothing.
        int jobs = server.jobs.size();
        offline();
        type(create, R.id.customtab_desc_edit, "Free wifi please");
        click(create, R.id.customtab_save);
        assertEquals("Internet not available", lastToast());
        assertEquals(jobs, server.jobs.size());
    }
}
