/*
 * Keeps a live orders list subscribed for one screen and owns a table controller whose model adds
 * placeholder and clarification rows to the orders. Subscribing first runs the parent
 * subscription, which adds the account listener, then subscribes the table and sets the selected
 * account. Binding or unbinding a fragment also binds or unbinds the table on the OrdersFragment.
 * Cancel results go through two processors that show error messages, and one of them refreshes on
 * an empty message.
 */
package app.orders.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment2;
import atws.activity.jaltavio.OrdersFragment;
import atws.activity.orders.OrderEntryContainer;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.PersistentSettings2;

import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;

import control.AppController;

import crypto.ContractClarificationOrigin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.PlaceholderRow;
import jaltavio.rows.RunnableListController;
import jaltavio.rows.SectionRow;

import ordermodel.OrderFilter;
import orderrows.OrdersTableModel;
import ordermodel.TableTypes;

import orders.CancelOrderListener;
import orders.CancelOrderResult;
import orders.LiveOrderStatusFilterFlagType;
import orders.OrderDetail;

import ea.Preferences;

import mktdata.RequestConstants;

import l8.StringUtils;

import m.TableRow;

import s6.SectionInfo;

import utils.CollectionUtils;
import utils.Logger2;

public class JaltaVioSubscription extends AbstractOrdersSubscription {
    public final CancelOrderListener cancelFallbackProcessor;
    public final CancelOrderListener cancelProcessor;
    public final ActivityHolder.ErrorHandler errorHandler;
    public Intent pendingIntent;
    public final ActivityHolder.RefreshHandler refreshHandler;
    public final RunnableListController table;
    /**
     * Arrays.asList gives a fixed-size list, so buildColumnIds copies it before adding optional
     * fields.
     */
    public static final List ORDER_COLUMN_IDS = Arrays.asList(RequestConstants.ORDER_ID, RequestConstants.SIDE, RequestConstants.SIZE, RequestConstants.FILLED, RequestConstants.STATUS, RequestConstants.LIMIT_PRICE, RequestConstants.STOP_PRICE, RequestConstants.SYMBOL, RequestConstants.CONTRACT_DESCRIPTION, RequestConstants.REMAINING, RequestConstants.TIME_IN_FORCE, RequestConstants.PARENT_ID, RequestConstants.CHILD_LEVEL, RequestConstants.ORDER_DESCRIPTION, RequestConstants.SEC_TYPE);

    /**
     * Returns the 15 base ids, plus ACCOUNT and then OUTSIDE_RTH when their settings are on, so
     * with both on the list has 17 ids.
     */
    public static List buildColumnIds() {
        ArrayList columnIds = new ArrayList(ORDER_COLUMN_IDS);
        if (PersistentSettings2.PersistentSettingsRegistry.showAccountColumn()) {
            columnIds.add(RequestConstants.ACCOUNT);
        }
        if (PersistentSettings2.PersistentSettingsRegistry.showOutsideRthColumn()) {
            columnIds.add(RequestConstants.OUTSIDE_RTH);
        }
        return columnIds;
    }

    /**
     * Static accessors that the inner classes use to reach this instance's handlers.
     */
    public static ActivityHolder.RefreshHandler getRefreshHandler(JaltaVioSubscription jaltaVioSubscription) {
        return jaltaVioSubscription.refreshHandler;
    }

    public static ActivityHolder.ErrorHandler getErrorHandler(JaltaVioSubscription jaltaVioSubscription) {
        return jaltaVioSubscription.errorHandler;
    }

    public JaltaVioSubscription(ContractId contractId, BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        this.errorHandler = new ActivityHolder.ErrorHandler();
        this.cancelProcessor = new CancelOrderProcessor();
        this.cancelFallbackProcessor = new CancelOrderProcessor(true);
        this.refreshHandler = new ActivityHolder.RefreshHandler();
        this.pendingIntent = null;
        // The table is built last, and its field list is fixed at this moment from the current
        // settings.
        this.table = new JaltaVioTableModel(contractId, buildColumnIds(), TableTypes.LIVE_ORDERS);
    }

    public class JaltaVioTableModel extends RunnableListController {
        public JaltaVioTableModel(ContractId contractId, List fields, int tableType) {
            super(contractId, fields, tableType);
        }

        @Override
        public String getModelName() {
            return "JaltaVioTableModel";
        }

        @Override
        public long getFlags() {
            // Adds fixed flag bits to the base flags; createModel passes the combined value to the
            // model.
            return super.getFlags() | 0x803908L;
        }

        @Override
        public void onError(String message) {
            getErrorHandler(JaltaVioSubscription.this).showError(message);
        }

        @Override
        public OrdersTableModel createModel(ContractId contractId, List fields, int tableType) {
            // The last-but-one argument is true only when a contract id is given; sort columns and
            // order come from this controller.
            return new OrdersTableModel(this, this, contractId, getFlags(), fields, tableType, getSortColumns(), getSortOrder(), false, LiveOrderStatusFilterFlagType.getBySharedPref(), contractId != null, null) {
                public SectionRow sectionRow;
                // One placeholder row is kept and reused, so removeRows can take the same object
                // out again.
                public final PlaceholderRow placeholderRow = new PlaceholderRow();
                public final List groupedRows = new ArrayList();

                // Group headers never count as having a conid; other rows count when their order's
                // conid is non-empty. The cast expects a live order row, which is why the
                // placeholder is filtered out first.
                public static boolean hasConid(TableRow tableRow) {
                    LiveOrderRow liveOrderRow = (LiveOrderRow) tableRow;
                    if (liveOrderRow.isGroupHeader()) {
                        return false;
                    }
                    return StringUtils.isNotEmpty(liveOrderRow.getOrder().getConId());
                }

                // Looks up the current section row among the controller's rows and expands or
                // collapses it; if it is absent (index -1), nothing happens.
                public final void setSectionRowVisible(boolean visible) {
                    int indexOf = JaltaVioTableModel.this.getRows().indexOf(this.sectionRow);
                    if (indexOf != -1) {
                        if (visible) {
                            JaltaVioTableModel.this.expandRow(indexOf);
                        } else {
                            JaltaVioTableModel.this.collapseRow(indexOf);
                        }
                    }
                }

                @Override
                public void addRows(List list, boolean replace) {
                    // Group rows are made only when grouping is on, which this class never turns
                    // on, and only when none exist yet or when replace is true.
                    if (JaltaVioSubscription.this.isGroupingEnabled() && (this.groupedRows.isEmpty() || replace)) {
                        this.groupedRows.addAll(OrderEntryContainer.createGroupRows(list));
                        list.addAll(this.groupedRows);
                    }
                    // The placeholder is appended only when the footer is on and the list has
                    // rows, so an empty list stays empty.
                    if (AppController.getInstance().getAuthStateInstance().isFooterEnabled() && !list.isEmpty()) {
                        list.add(this.placeholderRow);
                    }
                    // A clarification section row is added for the contract of the first order that has a conid
                    List conidRows = CollectionUtils.filter(list, row -> row != this.placeholderRow && hasConid((TableRow) row));
                    if (Logger2.isNotEmpty(conidRows)) {
                        // Only the first matching row's conid is used, so orders on several
                        // contracts still get just one clarification row.
                        String conid = ((LiveOrderRow) conidRows.get(0)).getOrder().getConId();
                        if (Preferences.instance().shouldShowNotification(conid, ContractClarificationOrigin.POSITION_LIST)) {
                            // The assignment keeps the new row so removeRows and
                            // setSectionRowVisible can find it; when the preference says no, the
                            // field keeps its previous row.
                            list.add(this.sectionRow = new SectionRow(conid, SectionInfo.Type.CLARIFICATION));
                        }
                    }
                    // The extra rows join the same list before the super call, so they reach the
                    // model together with the orders.
                    super.addRows(list, replace);
                }

                @Override
                public void removeRows(List list) {
                    // Removes the rows this model added before passing the list on, then forgets
                    // the group rows so a later addRows can build them again.
                    SectionRow sectionRow = this.sectionRow;
                    if (sectionRow != null) {
                        list.remove(sectionRow);
                    }
                    list.remove(this.placeholderRow);
                    list.removeAll(this.groupedRows);
                    this.groupedRows.clear();
                    super.removeRows(list);
                }

                @Override
                public boolean supportsSorting() {
                    return false;
                }
            };
        }
    }

    /**
     * A public, non-final hook; the group row branch in addRows depends on it.
     */
    public boolean isGroupingEnabled() {
        return false;
    }

    /**
     * The table filter is set to the new contract first, so the refresh that follows asks for that
     * contract's orders.
     */
    public void onConidChanged(ContractId contractId) {
        logger().log(".changeConidEx new ConidEx = " + contractId);
        this.table.setFilter2(contractId);
        requestRefresh();
    }

    public Intent getIntent() {
        return this.pendingIntent;
    }

    public void setIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    public RunnableListController getTable() {
        return this.table;
    }

    /**
     * Opens contract details only while the activity exists and is not finishing; otherwise the
     * call does nothing.
     */
    public void showOrderDetails(OrderDetail orderDetail) {
        FragmentActivity activity = (FragmentActivity) activity();
        if (activity != null && !activity.isFinishing()) {
            new ContractDetailsNavigator().openContractSimple(new ActivityHolder.DefaultLoadingState(), activity, orderDetail.conid(), orderDetail.getSecType());
        }
    }

    public CancelOrderListener getCancelFallbackProcessor() {
        return this.cancelFallbackProcessor;
    }

    public CancelOrderListener getCancelProcessor() {
        return this.cancelProcessor;
    }

    @Override
    public void release(BaseFragment2 baseFragment2) {
        this.table.reset();
        super.release(baseFragment2);
    }

    /**
     * Handles cancel replies: a non-empty message is always shown as an error, and an empty one
     * triggers a refresh only in the fallback instance.
     */
    public final class CancelOrderProcessor implements CancelOrderListener {
        public final boolean fallbackOnEmpty;

        public CancelOrderProcessor() {
            this(false);
        }

        public CancelOrderProcessor(boolean refreshOnEmpty) {
            this.fallbackOnEmpty = refreshOnEmpty;
        }

        @Override
        public void onCancelResult(CancelOrderResult result) {
            String message = result.message();
            // The debug line is built only when extended logging is on.
            if (JaltaVioSubscription.this.logger().extLogEnabled()) {
                JaltaVioSubscription.this.logger().debug("CancelOrderProcessor.requestCancelOrder OK: " + message + ", failureList=" + result.failureList());
            }
            if (StringUtils.isNotEmpty(message)) {
                JaltaVioSubscription.getErrorHandler(JaltaVioSubscription.this).showError(message);
            } else if (this.fallbackOnEmpty) {
                JaltaVioSubscription.getRefreshHandler(JaltaVioSubscription.this).refresh();
            }
        }

        @Override
        public void onCancelFailed(String error) {
            // A failed cancel is logged as an error and also shown through the error handler.
            JaltaVioSubscription.this.logger().err("CancelOrderProcessor.fail Order cancel failed: " + error);
            JaltaVioSubscription.getErrorHandler(JaltaVioSubscription.this).showError(error);
        }
    }

    @Override
    public void unbindFragment(BaseFragment2 baseFragment2) {
        // The cast expects an OrdersFragment; its table is unbound after the parent has unbound
        // the fragment.
        super.unbindFragment(baseFragment2);
        ((OrdersFragment) baseFragment2).unbindTable();
    }

    @Override
    public void bindFragment(BaseFragment2 baseFragment2) {
        super.bindFragment(baseFragment2);
        ((OrdersFragment) baseFragment2).bindTable();
    }

    @Override
    public void subscribe() {
        super.subscribe();
        this.table.subscribe();
        this.table.setAccount(AppController.getInstance().getSelectedAccount());
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        this.table.unsubscribe();
    }

    @Override
    public boolean setFilter(OrderFilter orderFilter, boolean resubscribe) {
        logger().log("setFilter " + orderFilter);
        // The resubscribe argument is not read; a filter equal by StringUtils.areEqual returns
        // false and leaves the stored filter as it is.
        if (!StringUtils.areEqual(getFilter(), orderFilter)) {
            applyFilter(orderFilter);
            return true;
        }
        return false;
    }

    /** The model that holds the list's orders. */
    public RunnableListController getOrdersHolder() {
        return this.table;
    }
}
