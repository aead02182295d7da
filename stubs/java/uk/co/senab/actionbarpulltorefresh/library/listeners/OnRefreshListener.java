// Stand-in for ActionBar-PullToRefresh by Chris Banes (not served by any registry): the refresh listener interface.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
