package app.auth;

import accessor.PlatformAccessor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import AlvoVik.IPlatformAccessor;

/**
 * The key's values kept on the device (activation record, reporting results). load() reads them
 * from the application's private preferences; put/remove change both this copy and the stored
 * one. Before load() (or without an application) the values live only in this copy.
 */
public class KeyStorage {
    private static final String FILE = "lorvavia_key_storage";

    private final Map<String, String> m_values = new HashMap<>();
    private SharedPreferences m_prefs;

    public void load(IPlatformAccessor platformAccessor) {
        if (platformAccessor instanceof PlatformAccessor) {
            m_prefs = ((PlatformAccessor) platformAccessor).application().getSharedPreferences(FILE, Context.MODE_PRIVATE);
            m_values.clear();
            for (Map.Entry<String, ?> e : m_prefs.getAll().entrySet()) {
                m_values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public String get(String key) {
        return m_values.get(key);
    }

    /**
     * Stores the value; a null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        m_values.put(key, value);
        if (m_prefs != null) {
            m_prefs.edit().putString(key, value).commit();
        }
    }

    public void remove(String key) {
        m_values.remove(key);
        if (m_prefs != null) {
            m_prefs.edit().remove(key).commit();
        }
    }
}
