/*
 * Wraps one private SharedPreferences file, opened through the application context, with typed
 * reads that fall back to a given default and writes that each apply one change. A null text is
 * stored as a removal, so a later getString returns the default rather than a stored null. The key
 * and value views are copies taken at call time.
 */
package atws.shared.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One named store of settings (shared preferences): typed values by key.
 */
public class PrefsStore {
    private final String m_name;
    private final SharedPreferences m_prefs;

    public PrefsStore(String name, Context context) {
        m_name = name;
        // MODE_PRIVATE limits the file to this app, and stores opened under the same name share
        // one file and its values.
        m_prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String name() {
        return m_name;
    }

    public boolean contains(String key) {
        return m_prefs.contains(key);
    }

    public Set<String> getKeys() {
        // The keys are copied before wrapping, so later writes do not change the returned set and
        // callers cannot remove keys through it.
        return Collections.unmodifiableSet(new HashSet<>(m_prefs.getAll().keySet()));
    }

    /** All values by key (of their stored types). */
    public Map<String, ?> getAll() {
        return new HashMap<>(m_prefs.getAll());
    }

    /** The text at the key; null when there is none. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return m_prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // Null becomes a removal, so putString(k, null) followed by getString(k, "x") yields "x".
        if (value == null) {
            remove(key);
        } else {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after already sees the new value.
            m_prefs.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        return m_prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        m_prefs.edit().putBoolean(key, value).apply();
    }

    /** The number at the key; 0 when there is none. */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // A key holding a value of another type makes SharedPreferences throw ClassCastException
        // instead of returning the default.
        return m_prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        m_prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return m_prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        m_prefs.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return m_prefs.getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        m_prefs.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        m_prefs.edit().remove(key).apply();
    }

    /** Drops all values. */
    public void clear() {
        // Only this named store is emptied; other stores keep their values.
        m_prefs.edit().clear().apply();
    }
}
