package atws.shared.persistent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A store of settings (the shared preferences of the given name), as whole: read, and copied from
 * another store (e.g. live settings to paper).
 */
public class ConfigStorage {
    private final SharedPreferences m_prefs;

    public ConfigStorage(String storageKey, Application app) {
        m_prefs = app.getSharedPreferences(storageKey, Context.MODE_PRIVATE);
    }

    /** Copies every entry of the other store but the reserved keys (may be null), replacing entries of the same key. */
    public void copyFrom(ConfigStorage other, Collection reservedKeys) {
        SharedPreferences.Editor editor = m_prefs.edit();
        for (Map.Entry<String, ?> e : other.m_prefs.getAll().entrySet()) {
            if (reservedKeys != null && reservedKeys.contains(e.getKey())) {
                continue;
            }
            Object v = e.getValue();
            if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Set) {
                editor.putStringSet(e.getKey(), (Set<String>) v);
            }
        }
        editor.commit();
    }

    public boolean contains(String key) {
        return m_prefs.contains(key);
    }

    public boolean getBoolean(String key) {
        return m_prefs.getBoolean(key, false);
    }

    public long getLong(String key, long def) {
        return m_prefs.getLong(key, def);
    }

    public boolean isEmpty() {
        return m_prefs.getAll().isEmpty();
    }
}
