/*
 * Pull-to-refresh controller that shows a sort status banner. onDataRefreshed marks that data
 * arrived. onRefreshComplete then checks for a pending sort: if data also arrived, it shows
 * SORT_REFRESHED and schedules hiding after 2000 ms. Hiding runs on the UI thread, clears the
 * persisted sort-pending flag and restores the default text.
 */
package atws.activity.portfolio;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.app.R;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;

import layout.PullToRefreshController;

import resources.StringResources;

import utils.TimerUtil;

public abstract class PortfolioPullToRefreshController extends PullToRefreshController {
    public String statusText = StringResources.getString(R.string.PULL_DOWN_TO_REFRESH_SORT);
    /**
     * dataRefreshed is set by onDataRefreshed and reset at the end of every onRefreshComplete.
     * refreshRequested becomes true on the first completion and is never reset here, so
     * isSortPending is false until one refresh has completed.
     */
    public boolean dataRefreshed, refreshRequested;

    public PortfolioPullToRefreshController(OneWayScrollPaceableRecyclerView recyclerView, SwipeRefreshLayout pullToRefreshLayout) {
        super(recyclerView, pullToRefreshLayout);
    }

    public String getStatusText() {
        return statusText;
    }

    public abstract Activity getActivity();

    public final void resetStatusText() {
        // Nothing changes while no activity is attached, so the persisted flag stays set.
        if (getActivity() != null) {
            clearSortFlag();
            statusText = StringResources.getString(R.string.PULL_DOWN_TO_REFRESH_SORT);
        }
    }

    public final void hideStatusOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::resetStatusText);
        }
    }

    public void clearSortFlag() {
        PersistentSettings2.registry.setSortPending(false);
        refreshBanner();
    }

    @Override
    public void onDataRefreshed() {
        dataRefreshed = true;
    }

    public void onRefreshComplete() {
        refreshRequested = true;
        setBannerVisible(true);
        if (isSortPending() && dataRefreshed) {
            statusText = StringResources.getString(R.string.SORT_REFRESHED);
            refreshBanner();
            // Example: data arrives, the refresh completes and a sort is pending. The text
            // switches immediately, and about 2 seconds later hideStatusOnUi resets it.
            TimerUtil.schedule("hide banner", 2000L, this::hideStatusOnUi);
        }
        // Refreshing stops and dataRefreshed is cleared whether or not the sort banner was shown.
        stopRefreshing();
        dataRefreshed = false;
    }

    public boolean isSortPending() {
        return refreshRequested && PersistentSettings2.registry.isSortPending();
    }
}
