/*
 * Keeps named string-to-string maps both in memory and in a PrefsStore, one JSON object per map
 * under PREFIX plus the map's name. load rebuilds the memory copy from every prefixed key, and
 * putMap updates memory and storage together, so reads after load never touch storage. Values are
 * turned into text on the way in, so numbers or booleans come back as strings.
 */
package atws.shared.persistent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named maps of settings (e.g. custom settings of a screen by key), each kept in the user's
 * PrefsStore as a JSON text under "SETTINGS_MAP_" + name.
 */
public class SettingsMapStore {
    public static final String PREFIX = "SETTINGS_MAP_";
    public static final String DEFAULT_MAP = "default";

    /**
     * Insertion-ordered, so names keep the order they were loaded or first put in, and putting a
     * name again keeps its place.
     */
    private final Map<String, Map<String, String>> m_maps = new LinkedHashMap<>();

    /** Reads all stored maps. */
    public synchronized void load(PrefsStore prefs) {
        // The cache is cleared first, so maps whose keys were removed from storage do not linger.
        m_maps.clear();
        for (String key : prefs.getKeys()) {
            if (key.startsWith(PREFIX)) {
                // For example, the key "SETTINGS_MAP_default" becomes the map named "default".
                m_maps.put(key.substring(PREFIX.length()), parse(prefs.getString(key)));
            }
        }
    }

    public synchronized void putMap(PrefsStore prefs, String name, Map settings) {
        Map<String, String> map = toStringMap(settings);
        m_maps.put(name, map);
        prefs.putString(PREFIX + name, new JSONObject(map).toString());
    }

    /** Stores the map as the default one. */
    public void saveMap(PrefsStore prefs, Map settings) {
        putMap(prefs, DEFAULT_MAP, settings);
    }

    /** Stores each entry (name -> map) of the given maps. */
    public void saveAll(PrefsStore prefs, Map maps) {
        // A null argument is ignored, and entries whose value is not a Map are skipped without
        // notice.
        if (maps == null) {
            return;
        }
        for (Object e : maps.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (entry.getValue() instanceof Map) {
                // Non-string keys are named by String.valueOf, so key 3 stores the map "3".
                putMap(prefs, String.valueOf(entry.getKey()), (Map) entry.getValue());
            }
        }
    }

    /** The map of the name; empty when there is none. */
    public synchronized Map getMapFor(String name) {
        Map<String, String> map = m_maps.get(name);
        // A copy is returned, so a caller's edits reach neither the cache nor storage until it
        // calls putMap.
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public synchronized Map getAllMaps() {
        // Only the outer map is copied; the inner maps are the cached instances.
        return new LinkedHashMap<>(m_maps);
    }

    public synchronized Map getDefaultMaps() {
        return getMapFor(DEFAULT_MAP);
    }

    private static Map<String, String> toStringMap(Map settings) {
        Map<String, String> map = new LinkedHashMap<>();
        if (settings != null) {
            for (Object e : settings.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                // A null value stays null, and other values use toString, so Integer 5 is kept as
                // "5".
                map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return map;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        // When nothing is stored under the key, the result is an empty map.
        if (text == null) {
            return map;
        }
        try {
            JSONObject jo = new JSONObject(text);
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String k = it.next();
                // A JSON null becomes a Java null, and optString turns numbers or booleans into
                // their text.
                map.put(k, jo.isNull(k) ? null : jo.optString(k));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object yields an empty map, never a partly filled one.
            map.clear();
        }
        return map;
    }
}
