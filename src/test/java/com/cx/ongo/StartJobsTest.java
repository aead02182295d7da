/*
 * Starts SplashScreenActivity through the test base's helpers and checks which activity it opens
 * next and what it leaves in the local database and preferences. The cases are a first launch, a
 * launch over a database marked as an older schema, a launch after logging in, and a launch that
 * names the mall in its intent extras.
 */
package com.cx.ongo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cx.ongo.db.OnGoDBHandler;
import com.cx.ongo.db.OnGoDaoImpl;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J01, J02: the launch screen. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void j01_firstLaunchLoadsTheMallAndOpensLogin() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        OnGoDaoImpl dao = new OnGoDaoImpl(context);
        assertNotNull(dao.getStores("3"));
        assertEquals(6, dao.getWidgets("3").size());
        assertEquals("10", prefs().getString("STOREID", null));
    }

    @Test
    public void j01_launchAfterAnUpdateFromAnOlderInstallLoadsTheMall() {
        // Builds the current database, then drops the widgets table and marks the file as schema
        // version 7, so the launch meets a database shaped like an older install's.
        SQLiteDatabase old = new OnGoDBHandler(context).getWritableDatabase();
        old.execSQL("DROP TABLE " + OnGoDBHandler.TABLE_WIDGETS);
        old.setVersion(7);
        old.close();
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(6, new OnGoDaoImpl(context).getWidgets("3").size());
    }

    @Test
    public void j01_loggedInUserWithCachedMallGoesHome() {
        // The first launch stores the mall data before the user is marked as logged in, so the
        // second launch finds it cached.
        nextStarted(start(SplashScreenActivity.class));
        loggedIn();
        SplashScreenActivity again = start(SplashScreenActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void j02_mallIdExtraSelectsTheMallAndOpensLogin() throws InterruptedException {
        Intent intent = new Intent(context, SplashScreenActivity.class).putExtra("MALL_ID", "3").putExtra("MALL_NAME", "Example Mall");
        SplashScreenActivity splash = start(SplashScreenActivity.class, intent);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("3", prefs().getString("selected_mall_id", null));
        assertEquals("Example Mall", prefs().getString("selected_mall_name", null));
        // The mall's data still loads, and login opens once only; so too when it is already stored.
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so once this countDown has
        // run, every AsyncTask queued before it has finished its background part; the idle that
        // follows delivers their results on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await(60, TimeUnit.SECONDS);
        idle();
        assertNotNull(new OnGoDaoImpl(context).getStores("3"));
        // Null here shows that finishing the load did not open a second screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        SplashScreenActivity again = start(SplashScreenActivity.class, intent);
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        Thread.sleep(5500); // the launch screen's own wait
        idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
