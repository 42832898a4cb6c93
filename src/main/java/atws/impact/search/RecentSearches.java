/*
 * Keeps the user's recently searched contracts as a JSON array string in a private preferences
 * file, newest first and capped at MAX_ENTRIES. Every operation reads the whole array, changes it
 * in memory and writes it back, so no state is cached between calls. get() returns an Entries list
 * filtered by source. Clearing that list rewrites the store without that source's entries, or
 * empties the store entirely when no source was given.
 */
package atws.impact.search;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The contracts the user searched for last (title, conidEx, where the search came from), kept in
 * the app's preferences, newest first, at most MAX_ENTRIES.
 */
public final class RecentSearches {
    /**
     * Single shared instance; the class itself holds no state.
     */
    public static final RecentSearches INSTANCE = new RecentSearches();
    public static final int MAX_ENTRIES = 20;
    private static final String PREFS = "atws.recent_searches";
    private static final String KEY = "entries";

    private RecentSearches() {
    }

    /**
     * A searched contract.
     */
    public static final class Entry {
        public final String title;
        public final String conidEx;
        public final String source;

        public Entry(String title, String conidEx, String source) {
            this.title = title;
            this.conidEx = conidEx;
            this.source = source;
        }
    }

    /**
     * The stored searches, optionally only those of one source (null: all). Clearing the list
     * clears the stored searches.
     */
    public Entries get(Context context, String source) {
        Entries entries = new Entries(context);
        entries.m_source = source;
        // The stored order is kept, so the result stays newest first.
        for (Entry e : read(context)) {
            if (source == null || source.equals(e.source)) {
                entries.add(e);
            }
        }
        return entries;
    }

    /**
     * Puts the contract first (once).
     */
    public void add(Context context, String title, Object conidEx, String source) {
        // conidEx is kept in its string form, so the Integer 123 and the string "123" count as the
        // same contract.
        String key = conidEx != null ? String.valueOf(conidEx) : null;
        ArrayList<Entry> list = read(context);
        // The loop walks backwards so that a removal does not shift indexes still to be visited.
        // Every entry with the same key goes, whatever its source, and entries with a null conidEx
        // are never removed here.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).conidEx != null && list.get(i).conidEx.equals(key)) {
                list.remove(i);
            }
        }
        list.add(0, new Entry(title, key, source));
        // Oldest entries are dropped from the end; e.g. 20 stored entries plus a contract not yet
        // listed make 21, and the last one is removed.
        while (list.size() > MAX_ENTRIES) {
            list.remove(list.size() - 1);
        }
        write(context, list);
    }

    /**
     * The list of get(): its clear() also clears the stored searches.
     */
    public final class Entries extends ArrayList<Entry> {
        private final Context m_context;
        /**
         * The source filter used by get(); null means the list holds entries of every source.
         */
        private String m_source;

        Entries(Context context) {
            m_context = context;
        }

        @Override
        public void clear() {
            super.clear();
            ArrayList<Entry> kept = new ArrayList<>();
            // Without a source filter nothing is kept, so the whole store is emptied.
            if (m_source != null) {
                for (Entry e : read(m_context)) {
                    if (!m_source.equals(e.source)) {
                        kept.add(e);
                    }
                }
            }
            write(m_context, kept);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<Entry> read(Context context) {
        ArrayList<Entry> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields come back as null through optString's fallback.
                list.add(new Entry(o.optString("t", null), o.optString("c", null), o.optString("s", null)));
            }
        } catch (JSONException e) {
            // A damaged store reads as empty; the next write replaces it.
        }
        return list;
    }

    private static void write(Context context, ArrayList<Entry> list) {
        JSONArray array = new JSONArray();
        try {
            for (Entry e : list) {
                array.put(new JSONObject().put("t", e.title).put("c", e.conidEx).put("s", e.source));
            }
        } catch (JSONException e) {
            // If building the array fails, nothing is written and the stored list stays as it was.
            return;
        }
        // apply() writes to disk in the background, but later reads through the same preferences
        // already see the new value.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }
}
