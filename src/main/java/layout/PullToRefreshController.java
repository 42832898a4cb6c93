package layout;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.app.R;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;

/**
 * Pull to refresh of a table list: the user pulls the list down, onRefresh asks for the data again;
 * a banner (the view refresh_banner beside the list) shows the status text while it is visible.
 */
public abstract class PullToRefreshController implements SwipeRefreshLayout.OnRefreshListener {
    private final SwipeRefreshLayout m_layout;
    private boolean m_bannerVisible;

    public PullToRefreshController(OneWayScrollPaceableRecyclerView recyclerView, SwipeRefreshLayout pullToRefreshLayout) {
        m_layout = pullToRefreshLayout;
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    /** The text the banner shows. */
    public abstract String getStatusText();

    /** New data came for the list. */
    public void onDataRefreshed() {
    }

    public void setBannerVisible(boolean visible) {
        m_bannerVisible = visible;
        refreshBanner();
    }

    /** The banner shows the status text again (or hides). */
    public void refreshBanner() {
        View parent = (View) m_layout.getParent();
        TextView banner = parent == null ? null : parent.findViewById(R.id.refresh_banner);
        if (banner != null) {
            banner.setText(getStatusText());
            banner.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void stopRefreshing() {
        m_layout.setRefreshing(false);
    }

    /** The refresh finished: the spinner stops. */
    public void reset() {
        stopRefreshing();
    }
}
