/*
 * Holds the orders table for one contract on the contract details screen and keeps it live while
 * subscribed. The constructor builds a RunnableListController over the record's contract id and
 * the order fields, then gives its OrdersTableModel presenter a specific status filter before the
 * holder registers itself. onSubscribe subscribes the controller and adds a recurring-investment
 * listener, whose updates post a refresh that copies the controller's rows into the presenter.
 * Bound and unbound orders fragments have their table bound or unbound when they have an adapter,
 * and cleanup destroys the controller.
 */
package atws.impact.contractdetails3.sections;

import androidx.fragment.app.Fragment;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ContractDetailsOrdersTableModel;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.recurringinvestment.RecurringInvestmentListener;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import app.bridge.ActiveSubscription;

import atws.shared.sectype.ContractId;

import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaltavio.rows.RunnableListController;

import mktdata.RequestConstants;

import orderlist.OrdersSource;

import orders.OrdersStatusFilter;

import resources.StringResources;

import orderrows.OrdersTableModel;

public class ContractDetailsOrderSubscription extends ActivityHolder implements OrdersSource {

    /**
     * Shared field list; the constructor hands the controller a new ArrayList built from it, so
     * the controller never holds this fixed-size static list itself.
     */
    public static final List ORDER_FIELDS = Arrays.asList(
            RequestConstants.SYMBOL,
            RequestConstants.CONTRACT_DESCRIPTION,
            RequestConstants.POSITION,
            RequestConstants.MARKET_VALUE,
            RequestConstants.DAILY_PNL,
            RequestConstants.REALIZED_PNL,
            RequestConstants.AVG_PRICE,
            RequestConstants.CONID_EXCHANGE
    );

    public final RunnableListController ordersModel;
    /**
     * Lives exactly as long as the subscription: added in onSubscribe and removed in
     * onUnsubscribe.
     */
    public final RecurringInvestmentListener ordersListener = new RecurringInvestmentListener() {
        @Override
        public void onUpdate() {
            // Defers the refresh by posting it through the orders controller instead of touching
            // the presenter inside the callback.
            modelOf(ContractDetailsOrderSubscription.this).post(this::updateOrders);
        }

        public final void updateOrders() {
            // The cast holds because createModel always returns an OrdersTableModel; rows are
            // pushed before notifyChanged so listeners see the new set.
            OrdersTableModel m = (OrdersTableModel) modelOf(ContractDetailsOrderSubscription.this).getPresenter();
            m.setRows(modelOf(ContractDetailsOrderSubscription.this).rows());
            modelOf(ContractDetailsOrderSubscription.this).notifyChanged();
        }
    };

    public ContractDetailsOrderSubscription(BaseSubscription.SubscriptionKey key, Record record, ContractDetailsData cdData) {
        super(key);
        // Must precede the presenter lookup below, because the presenter only exists once
        // createModel has run inside the controller.
        ordersModel = createOrdersModel(record, new ArrayList<>(ORDER_FIELDS), cdData);

        final OrdersTableModel ordersTableModel = (OrdersTableModel) this.ordersModel.getPresenter();
        ordersTableModel.setStatusFilter(OrdersStatusFilter.buildSpecificFilter());

        // Registration comes last, after the model and its status filter are in place.
        ActiveSubscription.register(this);
    }

    /**
     * Static accessor used by the listener; returns the same controller as getOrdersModel and
     * ordersController.
     */
    public static RunnableListController modelOf(ContractDetailsOrderSubscription s) {
        return s.ordersModel;
    }

    /**
     * The anonymous controller overrides tag, empty-list text, model name and table options, and
     * createModel captures cdData so the built table model receives the contract details data.
     */
    public RunnableListController createOrdersModel(Record record, List orderFields, ContractDetailsData cdData) {
        return new RunnableListController(record.getContractId(), orderFields) {

            @Override
            public int tableOptions() {
                // Adds extra bits to the base flags. createModel reads them through
                // tableOptions().
                return super.tableOptions() | 0x1800000;
            }

            @Override
            public String sourceTag() {
                return "cd";
            }

            @Override
            public String emptyListMessage() {
                return StringResources.getString(R.string.NO_ORDERS);
            }

            @Override
            public String tableModelName() {
                return "ContractDetailsOrderSubscription.ContractJaltaVioTableModel";
            }

            @Override
            public OrdersTableModel createModel(ContractId contractId, List fields, int subscriptionTypeMask) {
                // The controller is passed as both of the first two arguments, and the overridden
                // tableOptions and sourceTag values flow into the model from here.
                return new ContractDetailsOrdersTableModel(this, this, contractId, tableOptions(), fields, subscriptionTypeMask, tableType(), sourceTag(), cdData);
            }
        };
    }

    public RunnableListController getOrdersModel() {
        return this.ordersModel;
    }

    @Override
    public RunnableListController ordersController() {
        return this.ordersModel;
    }

    @Override
    public void cleanup(IBaseFragment fragment) {
        // ordersModel is final, so a destroyed controller is never replaced by this holder.
        ordersModel.destroy();
        super.cleanup(fragment);
    }

    @Override
    public void onFragmentUnbound(IBaseFragment fragment) {
        Fragment f = fragment.getFragment();
        if (f instanceof BaseContractDetailsOrdersFragment) {
            BaseContractDetailsOrdersFragment o = (BaseContractDetailsOrdersFragment) f;
            // A fragment without an adapter has no table to unbind; the table is unbound before
            // the base handling runs.
            if (o.adapter() != null) {
                o.unbindTable();
            }
        }
        super.onFragmentUnbound(fragment);
    }

    @Override
    public void onFragmentBound(IBaseFragment fragment) {
        // Base handling runs first here, the reverse order of onFragmentUnbound.
        super.onFragmentBound(fragment);
        Fragment f = fragment.getFragment();
        if (f instanceof BaseContractDetailsOrdersFragment) {
            BaseContractDetailsOrdersFragment o = (BaseContractDetailsOrdersFragment) f;
            if (o.adapter() != null) {
                o.bindTable();
            }
        }
    }

    @Override
    public void onSubscribe() {
        // The isSubscribed checks keep repeated subscribe and unsubscribe calls from reaching the
        // controller twice.
        if (!ordersModel.isSubscribed()) {
            ordersModel.subscribe();
        }
        RecurringInvestmentManager.getInstance().addListener(ordersListener);
    }

    @Override
    public void onUnsubscribe() {
        if (ordersModel.isSubscribed()) {
            ordersModel.unsubscribe();
        }
        RecurringInvestmentManager.getInstance().removeListener(ordersListener);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsOrderSubscription";
    }
}
