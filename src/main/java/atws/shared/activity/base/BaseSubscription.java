package atws.shared.activity.base;

import android.app.Activity;

import java.util.Objects;

import utils.Logger;

/**
 * A screen's data subscription. It outlives its activity or fragment (the screen finds it again by
 * its key after a re-creation) and is subscribed while a screen shows its data.
 */
public class BaseSubscription {

    /**
     * The subscription of screens that need none: subscribing it does nothing.
     */
    public static final BaseSubscription EMPTY = new BaseSubscription(SubscriptionKey.NONE, false);

    private final SubscriptionKey m_key;
    private final boolean m_register;
    private boolean m_subscribed;
    private volatile boolean m_keepAlive;
    private Logger m_logger;

    public BaseSubscription(SubscriptionKey key) {
        this(key, true);
    }

    /**
     * @param register whether the subscription is kept in the navigator's subscription list, so a
     *                 re-created screen finds it by its key
     */
    public BaseSubscription(SubscriptionKey key, boolean register) {
        m_key = key;
        m_register = register;
    }

    public SubscriptionKey key() {
        return m_key;
    }

    public boolean isRegistered() {
        return m_register;
    }

    public boolean subscribed() {
        return m_subscribed;
    }

    public void subscribe() {
        if (!m_subscribed) {
            m_subscribed = true;
            onSubscribe();
        }
    }

    public void unsubscribe() {
        if (m_subscribed) {
            m_subscribed = false;
            onUnsubscribe();
        }
    }

    /**
     * Hook: runs when the subscription starts; nothing by default.
     */
    public void onSubscribe() {
    }

    /**
     * Loads what the subscription shows again (force: also what it has); nothing by default.
     */
    public void reload(boolean force) {
    }

    /**
     * Hook: runs when the subscription stops; nothing by default.
     */
    public void onUnsubscribe() {
    }

    /**
     * Whether the subscription is kept (not dropped) while no screen shows it.
     */
    public boolean keepAlive() {
        return m_keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        m_keepAlive = keepAlive;
    }

    public SurvivalLevel getSurvivalLevel() {
        return SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT;
    }

    /** The screen this subscription serves; none at this level (screen-held subscriptions answer their activity). */
    public Activity activity() {
        return null;
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public Logger logger() {
        if (m_logger == null) {
            m_logger = new Logger(loggerName() + ": ");
        }
        return m_logger;
    }

    @Override
    public String toString() {
        return loggerName() + "[key=" + m_key + ", subscribed=" + m_subscribed + "]";
    }

    /**
     * How long a subscription lives when its screens go away or the connection drops.
     */
    public enum SurvivalLevel {
        /** Dropped with its screen. */
        DESTROY_WITH_SCREEN,
        /** Kept, but unsubscribed while disconnected and subscribed again on reconnect. */
        UNSUBSCRIBE_ON_DISCONNECT,
        /** Kept for the life of the process. */
        KEEP_FOREVER
    }

    /**
     * Names a subscription: the screen's name plus an optional number (e.g. one per task) and an
     * optional parent key for subscriptions that belong to another one.
     */
    public static class SubscriptionKey {
        public static final SubscriptionKey NONE = new SubscriptionKey("NONE");
        public static final SubscriptionKey LOGIN = new SubscriptionKey("LOGIN");
        /** The key of the web-app sections of a screen (each section's subscription). */
        public static final SubscriptionKey WEB_APP_SECTION = new SubscriptionKey("WEB_APP_SECTION");

        private final String m_name;
        private final int m_id;
        private final SubscriptionKey m_parent;

        public SubscriptionKey(String name) {
            this(name, -1);
        }

        public SubscriptionKey(String name, int id) {
            m_name = name;
            m_id = id;
            m_parent = null;
        }

        /**
         * A key that belongs to parentKey; subclasses add their own identifying fields.
         */
        public SubscriptionKey(SubscriptionKey parentKey) {
            m_name = parentKey != null ? parentKey.name() : null;
            m_id = parentKey != null ? parentKey.id() : -1;
            m_parent = parentKey;
        }

        /** A key of the given name and id that belongs to parentKey. */
        public SubscriptionKey(String name, SubscriptionKey parentKey, int id) {
            m_name = name;
            m_id = id;
            m_parent = parentKey;
        }

        public String name() {
            return m_name;
        }

        public int id() {
            return m_id;
        }

        public SubscriptionKey parent() {
            return m_parent;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || o.getClass() != getClass()) {
                return false;
            }
            SubscriptionKey other = (SubscriptionKey) o;
            return m_id == other.m_id && Objects.equals(m_name, other.m_name) && Objects.equals(m_parent, other.m_parent);
        }

        @Override
        public int hashCode() {
            return Objects.hash(m_name, m_id, m_parent);
        }

        @Override
        public String toString() {
            return m_id == -1 ? m_name : m_name + "#" + m_id;
        }

        /** A key of the given name, with no id, that belongs to parentKey. */
        public SubscriptionKey(String name, SubscriptionKey parentKey) {
            this(name, parentKey, -1);
        }
    }
}
