/*
 * Drives a price-select chart for one contract record and, when OrderChartController.canShowOrders
 * allows, a list of that contract's orders drawn on it. The constructor binds the record to the
 * chart helper and builds the order list model from a copy of the shared static list. If orders
 * can't be shown the model stays null, and every model step below skips it. createHelper builds
 * the chart helper and can copy chart state from a contract details subscription that the key's
 * index points to. Attaching an activity or fragment resets the model, subscribe applies the
 * account first, and unsubscribe unsubscribes an attached model.
 */
package atws.activity.orders;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.OrdersListBase;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;

import account.Account;

import app.bridge.ActiveSubscription;

import l8.StringUtils;

import control.AppController;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import orderrows.OrdersTableModel;

public class ChartPriceSelectSubscription extends BaseActivityHost {

    /**
     * Shared by all instances; each new model gets its own copy (new ArrayList), so later changes
     * to this list don't reach models already built.
     */
    public static final List jaltaVio = new ArrayList();
    /**
     * Null when the contract can't show orders; pauseModel, resumeModel and updateModelAccount all
     * check for that.
     */
    public final OrdersListBase jaltaVioModel;
    /**
     * Starts null; updateModelAccount fills it with the app's selected account the first time it
     * is needed.
     */
    public Account account;
    public boolean preselected;

    public ChartPriceSelectSubscription(Record cr, BaseSubscription.SubscriptionKey a_key) {
        super(a_key);
        final ActivityBase activityBase = getChartBase();
        // The record is set on the chart helper before the order list controller is attached to
        // it.
        activityBase.setRecord(cr.conidExchange(), cr);
        if (OrderChartController.canShowOrders(cr)) {
            jaltaVioModel = new OrdersListBase(Long.valueOf(cr.conid()), new ArrayList(jaltaVio)) {

                @Override
                public String tableModelName() {
                    return "ChartPriceSelectSubscription.ContractJaltaVioTableModel";
                }

                @Override
                public String sourceTag() {
                    return "ps";
                }

                @Override
                public int tableOptions() {
                    // Keeps the base option bits and ORs extra bits on top, so nothing the base
                    // table enables is lost.
                    return super.tableOptions() | 0x1800000;
                }
            };
            ((OrdersTableModel) jaltaVioModel.getPresenter()).setActive(false);
            activityBase.setOrderListController(jaltaVioModel);
        } else {
            jaltaVioModel = null;
        }
    }

    @Override
    public ActivityHelper createDefaultHelper() {
        // No default helper; the helper comes only from createHelper, which needs a
        // ChartPriceSelectKey.
        return null;
    }

    @Override
    public ActivityHelper createHelper(SubscriptionKey a_key) {
        // Any other key type makes this cast throw ClassCastException.
        final ChartPriceSelectKey sk = (ChartPriceSelectKey) a_key;
        final int index = ChartPriceSelectKey.getIndex(sk);
        Bundle icicle = null;
        // An index of -1 means there is no source screen; otherwise the contract details
        // subscription with that index is looked up, and its chart state is copied if it hosts a
        // chart.
        if (index != -1) {
            final BaseSubscription cd = ActiveSubscription.findSubscription(new SubscriptionKey(ContractDetailsActivity2.class.getName(), index));
            final ActivityBase bc = cd instanceof BaseActivityHost ? ((BaseActivityHost) cd).getChartActivity() : null;
            if (bc != null) {
                icicle = bc.chartStateBundle();
            }
        }
        final ActivityBase activityBase = new ActivityBase(this, true, ChartView.Mode.priceSelect, false);
        if (icicle != null) {
            // putAll copies the source chart state into the new helper's bundle, and keys present
            // in both take the source value, so the price-select chart opens with the same chart
            // settings.
            activityBase.chartStateBundle().putAll(icicle);
        }
        return activityBase;
    }

    @Override
    public void setActivity(Activity a_activity) {
        attachActivity((BaseActivity) a_activity);
    }

    public void attachActivity(BaseActivity a_activity) {
        super.setActivity(a_activity);
        // The model is reset after the activity is attached.
        pauseModel();
    }

    @Override
    public void setFragment(BaseFragment2 a_fragment) {
        super.setFragment(a_fragment);
        pauseModel();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        resumeModel();
    }

    @Override
    public void subscribe() {
        // The account goes to the model before super.subscribe, so the model already has it when
        // the subscription starts.
        updateModelAccount();
        super.subscribe();
    }

    private void pauseModel() {
        if (jaltaVioModel != null) {
            jaltaVioModel.reset();
        }
    }

    private void resumeModel() {
        if (jaltaVioModel != null && jaltaVioModel.isAttached()) {
            jaltaVioModel.unsubscribe();
        }
    }

    private void updateModelAccount() {
        // The account is only pushed into a model that is not attached.
        if (jaltaVioModel != null && !jaltaVioModel.isAttached()) {
            if (account == null) {
                account = AppController.getInstance().getSelectedAccount();
            }
            jaltaVioModel.setAccount(account);
        }
    }

    public boolean isPreselected() {
        return preselected;
    }

    public void setPreselected(boolean a_preselected) {
        preselected = a_preselected;
    }

    public ActivityBase getChartBase() {
        return (ActivityBase) getHelper();
    }

    public void setAccount(Account a_account) {
        // Setting an equal account does nothing; otherwise an attached model is unsubscribed
        // first, so the new account can be applied while it is detached.
        if (!StringUtils.areEqual(account, a_account)) {
            resumeModel();
            account = a_account;
            updateModelAccount();
        }
    }

    public static final class ChartPriceSelectKey extends SubscriptionKey {
        public final int index;

        /**
         * Index of the contract details subscription to copy chart state from, or -1 for none.
         */
        public static int getIndex(ChartPriceSelectKey a_key) {
            return a_key.index;
        }

        public ChartPriceSelectKey(final SubscriptionKey a_key, int a_index) {
            super(a_key);
            index = a_index;
        }
    }
}
