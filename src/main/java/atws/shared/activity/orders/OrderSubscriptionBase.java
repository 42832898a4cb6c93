package atws.shared.activity.orders;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.sectype.ContractId;

import control.AppController;
import control.Record;

import mktdata.BondFlagsList;

import orders.Order;
import orders.OrderRulesResponse;

/**
 * The subscription of a screen about one contract's order (the post trade experience): the contract's record
 * (from the screen's extras: its conidEx, else the selected contract), an optional child chart, the screen's
 * fragment while it is bound, and the orders the screen shows.
 */
public abstract class OrderSubscriptionBase extends BaseActivityHost {
    protected final long mainConid;
    private final Record m_record;
    private final OrderHolder m_orderHolder = new OrderHolder();
    private ActivityBase m_child;

    protected OrderSubscriptionBase(SubscriptionKey key, Bundle extras) {
        super(key);
        String conidEx = extras.getString("atws.activity.conidExchange");
        if (conidEx == null) {
            ContractSelectedParcelable cp = extras.getParcelable("atws.contractdetails.data");
            conidEx = cp != null ? cp.getContractId().key : null;
        }
        m_record = conidEx != null ? AppController.getInstance().getRecord(conidEx) : null;
        long conid;
        try {
            conid = m_record != null && m_record.conid() != null ? Long.parseLong(m_record.conid()) : 0L;
        } catch (NumberFormatException e) {
            conid = 0L;
        }
        mainConid = conid;
        m_child = createInitialChild();
    }

    /** The order the screen is about. */
    public abstract Order getOrderModel();

    /** The market data fields of the main record the screen shows. */
    public abstract BondFlagsList getFields();

    /** The chart (or other child) the screen starts with; null: none. */
    public abstract ActivityBase createInitialChild();

    /** The rules of the screen's order arrived. */
    public abstract void onOrderRulesReceived(OrderRulesResponse orderRules);

    public abstract void onError(String error);

    public Record getRecord() {
        return m_record;
    }

    /** The contract the screen's rows (orders, chart) are about. */
    public ContractId getRowContext() {
        return m_record != null ? m_record.getContractId() : ContractId.NONE;
    }

    public SubscriptionKey getSubscriptionId() {
        return key();
    }

    public OrderHolder getOrderHolder() {
        return m_orderHolder;
    }

    public ActivityBase getChild() {
        return m_child;
    }

    public void attachChild(ActivityBase child) {
        m_child = child;
    }

    public BaseFragment2 getCurrentFragment() {
        return fragment();
    }

    public void runOnUiThread(Runnable task) {
        BaseTwsPlatform.runOnUiThread(task);
    }

    /** Drops what the screen showed of the last state (its loading or message state). */
    public void resetState() {
        setLoadingState(null);
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        super.onBindFragment(fragment);
        onActivityAttached(fragment);
    }

    @Override
    public void onUnbindFragment(BaseFragment2 fragment) {
        onActivityDetached(fragment);
        super.onUnbindFragment(fragment);
    }

    /** The screen's fragment shows this subscription. */
    public void onActivityAttached(BaseFragment2 fragment) {
    }

    /** The screen's fragment no longer shows this subscription. */
    public void onActivityDetached(BaseFragment2 fragment) {
        m_orderHolder.setActivity(null);
    }

    /**
     * The orders of the screen, by subscription, and the screen told when their data arrives.
     */
    public static class OrderHolder {
        private final Map<SubscriptionKey, Order> m_orders = new HashMap<>();
        private OrderActivity m_activity;

        public Order findOrder(SubscriptionKey key) {
            return m_orders.get(key);
        }

        public void setActivity(OrderActivity activity) {
            m_activity = activity;
        }
    }
}
