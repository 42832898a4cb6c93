package features;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The features turned on for the logged-in user. Reset on logout; onLogin marks the session's
 * features as loaded.
 */
public final class FeatureManager {
    public static final FeatureManager INSTANCE = new FeatureManager();

    private final Set<String> m_features = ConcurrentHashMap.newKeySet();
    private volatile boolean m_loggedIn;

    private FeatureManager() {
    }

    public void reset() {
        m_features.clear();
        m_loggedIn = false;
    }

    public void onLogin(Activity activity) {
        m_loggedIn = true;
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    public boolean isEnabled(String feature) {
        return m_features.contains(feature);
    }
}
