package com.cx.ongo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.ongo.ravi_infotech.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J42-J56: engagement and content screens, reached from HomeActivity's drawer. */
public class EngageJobsTest extends AppTestBase {

    /** Runs the launch screen until the mall's data is stored. */
    private void mallLoaded() {
        start(SplashScreenActivity.class);
        waitFor(() -> new OnGoDaoImpl(context).getStores("3") != null);
    }

    /** Opens the drawer row with the given title on a new home screen; returns the shown fragment. */
    private Fragment openFromDrawer(HomeActivity home, String title) {
        ListView list = (ListView) home.findViewById(R.id.home_drawer_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                idle();
                return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    @Test
    public void j42_showsLoyaltyPointsFromTheServer() {
        mallLoaded();
        loggedIn();
        server.loyalty.put("demo@example.com", new java.util.ArrayList<>());
        HomeActivity home = start(HomeActivity.class);
        Fragment loyalty = openFromDrawer(home, "Loyalty Points");
        waitFor(() -> text(loyalty.getView()).contains("0.0"));
        System.out.println(text(loyalty.getView()));
    }
}
