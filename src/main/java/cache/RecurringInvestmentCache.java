package cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import entries.CachedEntry;

/**
 * The recurring-investment (recent trade launchpad) contracts kept on the device: their conidEx keys, most recent
 * first, in the app's shared preferences. Opened per load; close() lets go of the preferences.
 */
public class RecurringInvestmentCache {
    public static final String PREFS_NAME = "recurring_investment_cache";
    public static final String KEYS = "keys";

    private final Context m_context;
    private SharedPreferences m_prefs;

    public RecurringInvestmentCache(Context context) {
        m_context = context;
    }

    /**
     * The cached entries in their stored order (the cache opens again after close()).
     */
    public List<CachedEntry> getEntries() {
        if (m_prefs == null) {
            m_prefs = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        List<CachedEntry> entries = new ArrayList<>();
        String keys = m_prefs.getString(KEYS, "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                entries.add(new CachedEntry(key.trim()));
            }
        }
        return entries;
    }

    /**
     * Writes what is pending to the device.
     */
    public void flush() {
        if (m_prefs != null) {
            m_prefs.edit().commit();
        }
    }

    public void close() {
        m_prefs = null;
    }
}
