/*
 * Parses the server's description of what custom screeners can be built from into immutable
 * holders: asset classes, each with its filters, and screeners. fromJson reads the whole reply,
 * and ScreenerInfo.listFromJson is also what ScreenerService uses to read predefined screeners.
 */
package screeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What custom screeners can be built from: the asset classes (each with its filters) and the
 * screeners, as the server describes them.
 */
public class CustomScreenersMetadata {
    private final List<AssetClassInfo> m_assetClasses;
    private final List<ScreenerInfo> m_screeners;

    public CustomScreenersMetadata(List<AssetClassInfo> assetClasses, List<ScreenerInfo> screeners) {
        m_assetClasses = assetClasses;
        m_screeners = screeners;
    }

    /**
     * From the server's JSON: {"assetClasses":[{"code","name","filters":[{"key","name"}]}],
     * "screeners":[{"id","name"}]}; a missing list is empty.
     */
    public static CustomScreenersMetadata fromJson(JSONObject json) {
        List<AssetClassInfo> assetClasses = new ArrayList<>();
        JSONArray classes = json.optJSONArray("assetClasses");
        for (int i = 0; classes != null && i < classes.length(); i++) {
            // optJSONObject gives null for an entry that is not an object.
            JSONObject c = classes.optJSONObject(i);
            List<FilterInfo> filters = new ArrayList<>();
            JSONArray fs = c.optJSONArray("filters");
            for (int j = 0; fs != null && j < fs.length(); j++) {
                JSONObject f = fs.optJSONObject(j);
                // A missing key or name is stored as null, not as an empty string.
                filters.add(new FilterInfo(f.optString("key", null), f.optString("name", null)));
            }
            // Asset classes keep the server's order, and so do their filters.
            assetClasses.add(new AssetClassInfo(c.optString("code", null), c.optString("name", null), filters));
        }
        // Screeners are read by the same listFromJson used for predefined metadata.
        return new CustomScreenersMetadata(assetClasses, ScreenerInfo.listFromJson(json.optJSONArray("screeners")));
    }

    public List<AssetClassInfo> getAssetClasses() {
        return m_assetClasses;
    }

    public List<ScreenerInfo> getScreeners() {
        return m_screeners;
    }

    public static class AssetClassInfo {
        private final String m_code;
        private final String m_name;
        private final List<FilterInfo> m_filters;

        public AssetClassInfo(String code, String name, List<FilterInfo> filters) {
            m_code = code;
            m_name = name;
            // A null filter list becomes an empty immutable list, so getFilters never returns
            // null.
            m_filters = filters == null ? Collections.emptyList() : filters;
        }

        public String getCode() {
            return m_code;
        }

        public String getName() {
            return m_name;
        }

        public List<FilterInfo> getFilters() {
            return m_filters;
        }
    }

    public static class ScreenerInfo {
        private final String m_id;
        private final String m_name;

        public ScreenerInfo(String id, String name) {
            m_id = id;
            m_name = name;
        }

        /**
         * A null array gives an empty list; order is kept and a missing id or name is null.
         */
        public static List<ScreenerInfo> listFromJson(JSONArray array) {
            List<ScreenerInfo> screeners = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject s = array.optJSONObject(i);
                screeners.add(new ScreenerInfo(s.optString("id", null), s.optString("name", null)));
            }
            return screeners;
        }

        public String getId() {
            return m_id;
        }

        public String getName() {
            return m_name;
        }
    }

    public static class FilterInfo {
        private final String m_key;
        private final String m_name;

        public FilterInfo(String key, String name) {
            m_key = key;
            m_name = name;
        }

        public String getKey() {
            return m_key;
        }

        public String getName() {
            return m_name;
        }
    }
}
