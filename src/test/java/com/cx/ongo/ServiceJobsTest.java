package com.cx.ongo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cx.ongo.db.OnGoDaoImpl;
import com.ongo.ravi_infotech.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32-J40: service requests, from the home screen's service grid to rating a closed request. */
public class ServiceJobsTest extends AppTestBase {

    /** Runs the launch screen until the mall's data is stored, then logs the seed user in. */
    private void mallLoadedAndLoggedIn() {
        start(SplashScreenActivity.class);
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
        assertEquals("Home Cleaning", ((android.widget.TextView) shown.findViewById(R.id.tvPrdName)).getText().toString());
    }
}
