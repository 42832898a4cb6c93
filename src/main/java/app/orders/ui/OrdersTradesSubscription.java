/*
 * Keeps a flag that a local broadcast sets when the pages are invalidated while no fragment is
 * attached. The receiver is registered in the constructor and unregistered when a fragment
 * detaches, and subscribe and unsubscribe do nothing.
 */
package app.orders.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.base.BaseFragment2;
import atws.app.TwsApp;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import java.util.concurrent.atomic.AtomicBoolean;

public class OrdersTradesSubscription extends ActivityHolder {
    public final BroadcastReceiver invalidateReceiver;
    /**
     * Starts false; in this code only the receiver sets it, and only ever to true.
     */
    public final AtomicBoolean invalidated;

    public OrdersTradesSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        this.invalidated = new AtomicBoolean(false);
        BroadcastReceiver local = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only marked as invalidated while no fragment is attached
                if (OrdersTradesSubscription.this.fragment() == null) {
                    OrdersTradesSubscription.this.invalidated.set(true);
                }
            }
        };
        this.invalidateReceiver = local;
        // It is registered through the application context, so it stays registered until
        // onFragmentDetached unregisters it.
        LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext()).registerReceiver(local, new IntentFilter("INVALIDATE_LORVAVIA_PAGES"));
    }

    public static AtomicBoolean invalidatedOf(OrdersTradesSubscription subscription) {
        return subscription.invalidated;
    }

    public AtomicBoolean getInvalidated() {
        return this.invalidated;
    }

    /**
     * Empty because this holder has no data subscription; its only work is done by the broadcast
     * receiver.
     */
    @Override
    public void unsubscribe() {
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void onFragmentDetached(BaseFragment2 baseFragment2) {
        // After the first detach, broadcasts no longer reach the receiver, so the flag stops
        // changing.
        LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext()).unregisterReceiver(this.invalidateReceiver);
        super.onFragmentDetached(baseFragment2);
    }

    @Override
    public String loggerName() {
        return "OrdersTradesSubscription";
    }
}
