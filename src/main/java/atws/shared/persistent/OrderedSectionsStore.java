/*
 * Keeps the user's order of contract details sections in three parts: an insertion-ordered map
 * from section id to settings text, the ordered set of used indexes, and the ordered set of pinned
 * indexes. Callers fill it with putItems, setIndexes and setPinnedIndexes, or from stored text
 * with load. serialize writes it back as one JSON object with keys items, used and pinned. Every
 * public method is synchronized on the instance, and the getters hand out copies, so callers never
 * hold the live collections.
 */
package atws.shared.persistent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The user's order of the contract details sections: the sections (id -> settings text), the
 * indexes in use in their order, and the pinned ones. Stored as one JSON text.
 */
public class OrderedSectionsStore {
    /**
     * A section keeps the place where it was first put; putting the same id again replaces only
     * its text.
     */
    private final Map<String, String> m_items = new LinkedHashMap<>();
    private LinkedHashSet<Object> m_usedIndexes = new LinkedHashSet<>();
    private LinkedHashSet<Object> m_pinnedIndexes = new LinkedHashSet<>();

    public synchronized void putItems(Map items) {
        if (items == null) {
            return;
        }
        // Adds to the existing items rather than replacing them. Keys become strings through
        // String.valueOf, so a key of 3 is stored as "3".
        for (Object e : items.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            m_items.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    public synchronized Map getItems() {
        return new LinkedHashMap<>(m_items);
    }

    public synchronized void setIndexes(LinkedHashSet indexes) {
        // Copies the given set, so later changes by the caller do not reach the store; null gives
        // an empty set.
        m_usedIndexes = indexes == null ? new LinkedHashSet<>() : new LinkedHashSet<Object>(indexes);
    }

    public synchronized LinkedHashSet getUsedIndexes() {
        return new LinkedHashSet<>(m_usedIndexes);
    }

    public synchronized void setPinnedIndexes(LinkedHashSet indexes) {
        m_pinnedIndexes = indexes == null ? new LinkedHashSet<>() : new LinkedHashSet<Object>(indexes);
    }

    public synchronized LinkedHashSet getPinnedIndexes() {
        return new LinkedHashSet<>(m_pinnedIndexes);
    }

    public synchronized String serialize() {
        try {
            JSONObject jo = new JSONObject();
            JSONObject items = new JSONObject();
            for (Map.Entry<String, String> e : m_items.entrySet()) {
                items.put(e.getKey(), e.getValue());
            }
            jo.put("items", items);
            jo.put("used", new JSONArray(m_usedIndexes));
            jo.put("pinned", new JSONArray(m_pinnedIndexes));
            return jo.toString();
        } catch (JSONException e) {
            // Callers get an empty text instead of an exception.
            return "";
        }
    }

    /** Reads a text that serialize wrote; a text that does not parse leaves the store empty. */
    public synchronized void load(String text) {
        // All three parts are reset first, so nothing from the earlier content survives a failed
        // or partial read.
        m_items.clear();
        m_usedIndexes = new LinkedHashSet<>();
        m_pinnedIndexes = new LinkedHashSet<>();
        try {
            JSONObject jo = new JSONObject(text);
            JSONObject items = jo.optJSONObject("items");
            if (items != null) {
                for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                    String k = it.next();
                    m_items.put(k, items.isNull(k) ? null : items.optString(k));
                }
            }
            m_usedIndexes = toSet(jo.optJSONArray("used"));
            m_pinnedIndexes = toSet(jo.optJSONArray("pinned"));
        } catch (JSONException e) {
            m_items.clear();
        }
    }

    private static LinkedHashSet<Object> toSet(JSONArray array) {
        LinkedHashSet<Object> set = new LinkedHashSet<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // opt keeps each element's parsed JSON type, so an index may come back as a number
                // or a string, depending on the text.
                set.add(array.opt(i));
            }
        }
        return set;
    }
}
