package atws.activity.portfolio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.activity.base.BaseFragment;
import atws.activity.base.BoundFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;

import m.TableRow;

import portfolio.Position;

/**
 * A portfolio page: the portfolio table (a PortfolioTableAdapter in a list with pull to refresh
 * and a header row) on its subscription (BasePortfolioFragmentSubscription), which binds the
 * table while the page shows. The adapter makes the table's model and, the first time, the
 * subscription that holds it.
 */
public abstract class BasePortfolioFragment extends BaseFragment<BasePortfolioFragmentSubscription> implements BoundFragment, ConfigMenuSupport {
    private PortfolioTableAdapter m_adapter;
    private BasePortfolioFragmentSubscription m_subscription;
    private OneWayScrollPaceableRecyclerView m_list;
    /** The page as the table's host sees it. */
    public final PortfolioView portfolioView = new PageView();

    /** The page's table adapter, on the model (null: the adapter makes one). */
    public abstract PortfolioTableAdapter createAdapter(PortfolioTableModel model);

    @Override
    public BasePortfolioFragmentSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        m_adapter = createAdapter(null);
        return (BasePortfolioFragmentSubscription) m_adapter.getSubscriptionHost();
    }

    public PortfolioTableAdapter adapter() {
        return m_adapter;
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_positions, container, false);
        m_subscription = getSubscription();
        if (m_adapter == null) {
            m_adapter = createAdapter((PortfolioTableModel) m_subscription.getPortfolioModel());
        }
        m_list = view.findViewById(R.id.portfolio_rows);
        m_list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        SwipeRefreshLayout swipe = view.findViewById(R.id.portfolio_swipe);
        m_adapter.setRefreshController(new PortfolioPullToRefreshController(m_list, swipe) {
            @Override
            public Activity getActivity() {
                return BasePortfolioFragment.this.getActivity();
            }

            @Override
            public void onRefresh() {
                m_adapter.reloadPortfolio();
            }

            @Override
            public void reset() {
                onRefreshComplete();
            }
        });
        ViewGroup header = view.findViewById(R.id.portfolio_header);
        header.addView(m_adapter.createHeaderView(header));
        view.findViewById(R.id.portfolio_refresh).setOnClickListener(v -> m_adapter.reloadPortfolio());
        return view;
    }

    /** The subscription binds the page: the list shows the table. */
    public void bindTable() {
        if (m_list != null) {
            m_adapter.attach(m_list);
        }
    }

    public void unbindTable() {
        if (m_adapter != null) {
            m_adapter.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_adapter != null && isRemoving()) {
            m_adapter.destroy();
        }
    }

    /**
     * The page menu: the buttons of the portfolio's money actions (deposit, withdraw, close all
     * positions, convert currency), set up by PortfolioConfigMenuHandler.
     */
    @Override
    public List<PageConfigContext> configItemsList() {
        PortfolioConfigMenuHandler handler = new PortfolioConfigMenuHandler(this);
        List<PageConfigContext> items = new ArrayList<>();
        items.add(new PageConfigContext(PageConfigContext.PageConfigType.CUSTOM) {
            @Override
            public int getCustomLayoutResId() {
                return R.layout.portfolio_config_buttons;
            }

            @Override
            public CustomViewBinder getCustomViewBinder() {
                return handler::setupButtons;
            }
        });
        return items;
    }

    /** Shows what the table's model holds besides its rows (e.g. the account values); nothing by default. */
    public void onTableShown(boolean success) {
    }

    /** The page as the portfolio table's host. */
    private class PageView implements PortfolioView {
        @Override
        public View findViewById(int id) {
            View root = getView();
            return root == null ? null : root.findViewById(id);
        }

        @Override
        public Activity activity() {
            return getActivity();
        }

        @Override
        public boolean runOnUiThread(Runnable runnable) {
            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }
            activity.runOnUiThread(runnable);
            return true;
        }

        @Override
        public int getViewportRowsCount() {
            return m_list == null || m_list.getChildCount() == 0 ? 10 : m_list.getChildCount();
        }

        @Override
        public void viewportSynch(boolean success) {
            onTableShown(success);
        }

        @Override
        public void onPositionClickAction(Position pos) {
            m_subscription.openContractDetails(pos, null);
        }

        @Override
        public void onPositionItemClick(int itemType, TableRow tableRow, Position pos) {
            // the cash row (type 14) is the account's cash, no contract's position: it opens no details
            if (itemType != 14) {
                onPositionClickAction(pos);
            }
        }

        @Override
        public BaseSubscription.SubscriptionKey createSubscriptionKey() {
            return BasePortfolioFragment.this.createSubscriptionKey();
        }

        @Override
        public PortfolioSubscriptionHost getBasePortfolioSubscription() {
            return m_subscription;
        }
    }
}
