package app.bridge;

import app.contract.select.ContractSelectorListener;
import app.quotes.page.QuotesPageHost;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.combo.ComboSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import orders.OrderPreset;

import quotes.QuotesCache;
import quotes.QuotesModel;

/**
 * The process-wide registry of screen subscriptions. Screens register their subscription under its
 * key, so a re-created screen finds it again; the last one registered (or set active) is the
 * active subscription. The platform holds one instance, whose start/stop/destroy follow the
 * screen and the app's foreground state.
 */
public class ActiveSubscription {
    /**
     * Told when the active subscription is refreshed; dropped while the screen is off.
     */
    public interface Callback {
        void onRefresh(BaseSubscription active);
    }

    /** The key of the trade details screen's subscription. */
    public static final BaseSubscription.SubscriptionKey TRADE_DETAILS = new BaseSubscription.SubscriptionKey("TRADE_DETAILS");

    /** The key of the exit strategy screen's subscription. */
    public static final BaseSubscription.SubscriptionKey EXIT_STRATEGY = new BaseSubscription.SubscriptionKey("EXIT_STRATEGY");

    private static final Object LOCK = new Object();
    private static final Map<BaseSubscription.SubscriptionKey, BaseSubscription> s_subscriptions = new LinkedHashMap<>();
    /**
     * Key of the active subscription, or null when none is active.
     */
    public static volatile BaseSubscription.SubscriptionKey subscriptionKey;
    private static volatile boolean s_screenActive = true;
    private static volatile Callback s_callback;

    /**
     * Keeps the subscription under its key (when it asks to be registered) and makes it the
     * active one.
     */
    private static final ActiveSubscription INSTANCE = new ActiveSubscription();

    public static ActiveSubscription getInstance() {
        return INSTANCE;
    }

    /**
     * The key of the active (cloud-synced) subscription of a screen within the activity of the
     * given key; a screen outside an activity with a key gets this class's own key.
     */
    public BaseSubscription.SubscriptionKey forKey(BaseSubscription.SubscriptionKey activityKey) {
        return activityKey == null ? new BaseSubscription.SubscriptionKey(ActiveSubscription.class.getName()) : new BaseSubscription.SubscriptionKey(activityKey);
    }

    public static void register(BaseSubscription subscription) {
        if (subscription == null) {
            return;
        }
        synchronized (LOCK) {
            if (subscription.isRegistered()) {
                s_subscriptions.put(subscription.key(), subscription);
            }
            subscriptionKey = subscription.key();
        }
    }

    public static void removeSubscription(BaseSubscription.SubscriptionKey key) {
        BaseSubscription removed;
        synchronized (LOCK) {
            removed = s_subscriptions.remove(key);
            if (key != null && key.equals(subscriptionKey)) {
                subscriptionKey = null;
            }
        }
        if (removed != null) {
            removed.unsubscribe();
        }
    }

    /**
     * Unsubscribes the subscription and drops it from the registry.
     */
    public static void unsubscribe(BaseSubscription subscription) {
        if (subscription != null) {
            if (findSubscription(subscription.key()) != subscription) {
                subscription.unsubscribe();
            }
            removeSubscription(subscription.key());
        }
    }

    public static BaseSubscription findSubscription(BaseSubscription.SubscriptionKey key) {
        synchronized (LOCK) {
            return key == null ? null : s_subscriptions.get(key);
        }
    }

    public static void clearSubscriptions() {
        List<BaseSubscription> all;
        synchronized (LOCK) {
            all = new ArrayList<>(s_subscriptions.values());
            s_subscriptions.clear();
            subscriptionKey = null;
        }
        for (BaseSubscription s : all) {
            s.unsubscribe();
        }
    }

    /**
     * The active subscription, or null when none is registered under the active key.
     */
    public static BaseSubscription getActive() {
        return findSubscription(subscriptionKey);
    }

    /**
     * Screen on (true) or off (false). While off, refresh does nothing.
     */
    public static void setActive(boolean active) {
        s_screenActive = active;
    }

    public static void setCallback(Callback callback) {
        s_callback = callback;
    }

    /**
     * Subscribes the active subscription again (when the screen is on) and tells the callback.
     */
    public static void refresh() {
        if (!s_screenActive) {
            return;
        }
        BaseSubscription active = getActive();
        if (active != null) {
            active.subscribe();
        }
        Callback callback = s_callback;
        if (callback != null) {
            callback.onRefresh(active);
        }
    }

    public static QuotesModel getQuotesModel() {
        return find(QuotesModel.class, null);
    }

    public static QuotesCache getQuotesCache() {
        return find(QuotesCache.class, null);
    }

    public static OrderPreset getOrderPreset() {
        return find(OrderPreset.class, null);
    }

    public static ComboSection getComboSection() {
        return find(ComboSection.class, null);
    }

    public static QuotesPageHost getQuotesSubscription() {
        return find(QuotesPageHost.class, null);
    }

    /**
     * The contract-selector subscription registered for the given contract id.
     */
    public static ContractSelectorListener getRowHolder(int conid) {
        return find(ContractSelectorListener.class, conid);
    }

    /**
     * The active subscription if it is of the type, otherwise the most recently registered one of
     * the type (and, when given, with that key id).
     */
    private static <T> T find(Class<T> type, Integer keyId) {
        synchronized (LOCK) {
            BaseSubscription active = subscriptionKey == null ? null : s_subscriptions.get(subscriptionKey);
            if (type.isInstance(active) && (keyId == null || active.key().id() == keyId)) {
                return type.cast(active);
            }
            T found = null;
            for (BaseSubscription s : s_subscriptions.values()) {
                if (type.isInstance(s) && (keyId == null || s.key().id() == keyId)) {
                    found = type.cast(s);
                }
            }
            return found;
        }
    }

    /**
     * App back in the foreground: the active subscription is subscribed again.
     */
    public void start() {
        BaseSubscription active = getActive();
        if (active != null) {
            active.subscribe();
        }
    }

    /**
     * Stops the active subscription; the registry keeps it.
     */
    public void stop() {
        BaseSubscription active = getActive();
        if (active != null) {
            active.unsubscribe();
        }
    }

    /**
     * App in the background: every subscription is stopped, and those that live only with their
     * screen are dropped.
     */
    public void destroy() {
        List<BaseSubscription> all;
        synchronized (LOCK) {
            all = new ArrayList<>(s_subscriptions.values());
        }
        for (BaseSubscription s : all) {
            if (s.getSurvivalLevel() == BaseSubscription.SurvivalLevel.DESTROY_WITH_SCREEN) {
                removeSubscription(s.key());
            } else {
                s.unsubscribe();
            }
        }
    }

    /** Registers the subscription and makes it the active one. */
    public static void setActive(BaseSubscription subscription) {
        register(subscription);
        subscriptionKey = subscription.key();
    }
}
