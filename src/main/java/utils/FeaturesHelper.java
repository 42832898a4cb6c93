package utils;

import control.AppController;

import features.FeaturesListener;
import features.FeaturesMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The features that the server enabled for the session. They are requested after the login;
 * until the reply arrives isEnabled() is false and waiting tasks are queued. Feature names may
 * carry a value after '=' (e.g. "subscription_level=2", "ab_test=B").
 */
public final class FeaturesHelper {
    public static final String COMBO_QUICK_SEARCH = "combo_quick_search";
    public static final String FULL_FEATURES = "full_features";
    public static final String SUBSCRIPTION_LEVEL = "subscription_level";
    public static final String AB_TEST = "ab_test";
    public static final String UPGRADE_TEXT = "upgrade_text";

    private static final FeaturesHelper INSTANCE = new FeaturesHelper();

    private final Set<String> m_features = new LinkedHashSet<>();
    private final List<Runnable> m_pending = new ArrayList<>();
    private boolean m_loaded;
    private boolean m_requested;

    private FeaturesHelper() {
    }

    public static FeaturesHelper instance() {
        return INSTANCE;
    }

    /** Whether the session has FYI notifications ("fyi"). */
    public boolean isFyiEnabled() {
        return has("fyi");
    }

    /**
     * Clears what was loaded and asks the server for the session's features; when not logged in
     * yet, the request goes out with the first runWhenLoaded after the login.
     */
    public static void initFeatures() {
        INSTANCE.clearCache();
        INSTANCE.requestIfLoggedIn();
    }

    private void requestIfLoggedIn() {
        AppController controller = AppController.getInstance();
        synchronized (this) {
            if (m_requested || controller == null || !controller.isLoggedIn()) {
                return;
            }
            m_requested = true;
        }
        controller.requestFeatures(new FeaturesListener() {
            @Override
            public void onFeatures(FeaturesMessage reply) {
                onLoaded(reply.features());
            }

            @Override
            public void onFail(String reason) {
                Logger2.warning("FeaturesHelper: features request failed: " + reason);
                onLoaded(Collections.<String>emptyList());
            }
        });
    }

    public synchronized void clearCache() {
        m_features.clear();
        m_loaded = false;
        m_requested = false;
    }

    void onLoaded(List<String> features) {
        List<Runnable> toRun;
        synchronized (this) {
            m_features.clear();
            m_features.addAll(features);
            m_loaded = true;
            toRun = new ArrayList<>(m_pending);
            m_pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    /**
     * Whether the features have been loaded for this session.
     */
    public synchronized boolean isEnabled() {
        return m_loaded;
    }

    /**
     * Runs the task now if the features are loaded, otherwise once they are (requesting them if
     * that has not happened yet).
     */
    public void runWhenLoaded(Runnable task) {
        boolean loaded;
        synchronized (this) {
            loaded = m_loaded;
            if (!loaded) {
                m_pending.add(task);
            }
        }
        if (loaded) {
            task.run();
        } else {
            requestIfLoggedIn();
        }
    }

    public void whenReady(final ReadyListener listener) {
        runWhenLoaded(listener::onReady);
    }

    /** The session's A/B test features (the AB_TEST value, a comma list) as sent to the web services; "" when none. */
    public String getAbFeatures() {
        String value = value(AB_TEST);
        return value == null ? "" : value;
    }

    public synchronized boolean has(String feature) {
        return m_features.contains(feature);
    }

    /**
     * The value of a "name=value" feature, or null.
     */
    public synchronized String value(String feature) {
        String prefix = feature + "=";
        for (String f : m_features) {
            if (f.startsWith(prefix)) {
                return f.substring(prefix.length());
            }
        }
        return null;
    }

    public boolean comboQuickSearch() {
        return has(COMBO_QUICK_SEARCH);
    }

    public boolean fullFeatureEnabled() {
        return has(FULL_FEATURES);
    }

    /**
     * The market data subscription level, or null when the server sent none.
     */
    public Integer getSubscriptionLevel() {
        String v = value(SUBSCRIPTION_LEVEL);
        if (v == null) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Told once the features are loaded.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * The A/B test group of the user.
     */
    public static final class AbTest {
        private AbTest() {
        }

        /**
         * The group label, "A" when the server gave none.
         */
        public static String label() {
            String v = INSTANCE.value(AB_TEST);
            return v != null ? v : "A";
        }
    }

    /**
     * The text offered for upgrading the market data subscription.
     */
    public static final class UpgradeInfo {
        private UpgradeInfo() {
        }

        public static String text() {
            String v = INSTANCE.value(UPGRADE_TEXT);
            return v != null ? v : "";
        }
    }

    /** Whether the session may offer trade push in its promo sheet ("trade_push_adv"). */
    public boolean isTradePushAdvEnabled() {
        return has("trade_push_adv");
    }
}
