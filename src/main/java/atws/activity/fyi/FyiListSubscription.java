/*
 * Subscription for one FYI list screen; it owns the table model that a bound TableListFragment
 * displays. subscribe() clears the table, marks it as loading and then requests the list from the
 * FYI manager. When the list arrives, the table model is subscribed only if this subscription is
 * still subscribed and no logout is in progress. Binding a fragment attaches its table, and
 * unbinding detaches it; unsubscribe stops the table model.
 */
package atws.activity.fyi;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.app.BaseClient;
import atws.shared.fyi.FyiActionListener;
import atws.shared.fyi.FyiListTableModel;
import atws.ui.table.TableListFragment;

import app.bridge.ActiveSubscription;

import callbacks.FyiListCallback;

import fyi.FyiManager;

import java.util.List;

public abstract class FyiListSubscription extends FyiActionListener {
    /**
     * Created together with the subscription and kept for its whole life, so each newly bound
     * fragment shows the same model.
     */
    public final FyiListTableModel tableModel = new FyiListTableModel();

    public FyiListSubscription(BaseSubscription.SubscriptionKey subscription) {
        super(subscription);
        ActiveSubscription.register(this);
    }

    public static FyiListTableModel tableModelOf(FyiListSubscription subscription) {
        return subscription.tableModel;
    }

    @Override
    public FyiListTableModel getTableModel() {
        return tableModel;
    }

    @Override
    public boolean isSubscriptionActive() {
        return super.isSubscriptionActive() && BaseClient.getInstance().isMobileOnly();
    }

    @Override
    public void unbindFragment(BaseFragment2 fragment) {
        super.unbindFragment(fragment);
        if (fragment instanceof TableListFragment) {
            ((TableListFragment) fragment).unbindTable();
        }
    }

    @Override
    public void bindFragment(BaseFragment2 fragment) {
        super.bindFragment(fragment);
        if (fragment instanceof TableListFragment) {
            ((TableListFragment) fragment).bindTable();
        }
        // Set after every bind, even while a list request is still pending; subscribe() switches
        // the status back to LOADING.
        tableModel.setEmptyStatus(FyiListTableModel.EmptyStatus.NO_NOTIFICATIONS);
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // Registered again on every subscribe, not only in the constructor.
        ActiveSubscription.register(this);
        // Status and rows are reset before the request, so earlier rows are not shown while
        // loading.
        tableModel.setEmptyStatus(FyiListTableModel.EmptyStatus.LOADING);
        tableModel.clear();
        FyiManager fyiHandler = BaseClient.getInstance().getFyiHandlerField();
        // Without an FYI manager no request is made, and the table stays empty in the loading
        // status.
        if (fyiHandler != null) {
            fyiHandler.requestFyiList(new FyiListCallback() {
                @Override
                public void onError(String error) {
                    // Errors are only logged; the table keeps its current status.
                    FyiListSubscription.this.logger().err(error);
                }

                @Override
                public void onFyiList(int fyiListSize, List fyiList) {
                    // The response can arrive after unsubscribe or during logout, and the table
                    // model is then left unsubscribed. The list size and items passed in are not
                    // read here.
                    if (FyiListSubscription.this.subscribed() && !AutoLogoutMgr.isLogoutInProgress()) {
                        FyiListSubscription.tableModelOf(FyiListSubscription.this).subscribe();
                        FyiListSubscription.this.logger().log("FyiSubscription subscribed", true);
                    } else {
                        FyiListSubscription.this.logger().log("FyiSubscription subscribe cancelled", true);
                    }
                }

                @Override
                public void onStatus(int arg0) {}
            });
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        tableModel.unsubscribe();
        logger().log("FyiSubscription unsubscribed", true);
    }
}
