package d7;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import utils.Logger2;

/**
 * The "new" feature intros already shown to the user, stored as a JSON array of their names.
 */
public class NewIntroStorage {
    private final List<String> m_entries = new ArrayList<>();

    /**
     * Replaces the entries with those of the stored text; a malformed text leaves none.
     */
    public synchronized void load(String content) {
        m_entries.clear();
        try {
            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++) {
                m_entries.add(arr.getString(i));
            }
        } catch (JSONException e) {
            Logger2.error("NewIntroStorage: can't parse " + content, e);
        }
    }

    /**
     * Replaces the entries (their texts are stored).
     */
    public synchronized void replaceEntries(List entries) {
        m_entries.clear();
        if (entries != null) {
            for (Object o : entries) {
                m_entries.add(String.valueOf(o));
            }
        }
    }

    public void setEntries(List entries) {
        replaceEntries(entries);
    }

    public synchronized List<String> getEntries() {
        return new ArrayList<>(m_entries);
    }

    public synchronized String serialize() {
        return new JSONArray(m_entries).toString();
    }
}
