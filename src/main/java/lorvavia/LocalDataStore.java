package lorvavia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local data (the version of the resource files it holds, the push registration ids),
 * in private preferences.
 */
public class LocalDataStore {
    private static final String PREFS = "local_data";
    private static final String RESOURCE_VERSION = "resource_version";

    private final SharedPreferences m_prefs;

    public LocalDataStore(Context context) {
        m_prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The version of the resource files (ResourceVersion) that the stored copies were made from; 0 when none were. */
    public int getResourceVersion() {
        return m_prefs.getInt(RESOURCE_VERSION, 0);
    }

    public void setResourceVersion(int version) {
        m_prefs.edit().putInt(RESOURCE_VERSION, version).apply();
    }

    /**
     * The text stored under the key (e.g. the push registration id "GcmRegistrationId"); null when
     * none is.
     */
    public String getString(String key) {
        return m_prefs.getString(key, null);
    }

    /**
     * Stores the text under the key; null removes it.
     */
    public void putString(String key, String value) {
        if (value == null) {
            m_prefs.edit().remove(key).apply();
        } else {
            m_prefs.edit().putString(key, value).apply();
        }
    }
}
