/*
 * Parses the server's FYI settings JSON into two forms. The first is a list of CheckScanParser
 * configs, one per setting, built from its type and property bounds. The second is a map from
 * setting code to SettingInfo, which holds the state the user can edit. Edits go through the
 * SettingInfo and PropertyRange setters, and notifyChanged marks the data as changed. toJson
 * writes back only each setting's code, on flag and its properties' active ranges.
 */
package atws.shared.fyi;

import feature.fyi.lib.model.DeviceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ka.CheckScanParser;
import ka.PropertyBounds;
import ka.PropertyType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's FYI settings as the server holds them: one configuration per notification type, and
 * its state (on, can be disabled, sign-in URL, property ranges) that the settings screen edits.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** The range of one property: bounds, step and digits, and the chosen active range. */
    public static class PropertyRange {
        private final float m_min;
        private final float m_max;
        private final float m_step;
        private final int m_fractionDigits;
        private float m_activeMin;
        private float m_activeMax;

        PropertyRange(JSONObject json) {
            // optDouble gives NaN for a missing or non-numeric key, so an absent min or max is
            // NaN. A missing step defaults to 0, and missing digits give 0.
            m_min = (float) json.optDouble("min");
            m_max = (float) json.optDouble("max");
            m_step = (float) json.optDouble("step", 0);
            m_fractionDigits = json.optInt("digits");
            // Without activeMin or activeMax the active range starts as the full range; for
            // example, min 0 and max 100 give an active range of 0 to 100.
            m_activeMin = (float) json.optDouble("activeMin", m_min);
            m_activeMax = (float) json.optDouble("activeMax", m_max);
        }

        public float getMin() {
            return m_min;
        }

        public float getMax() {
            return m_max;
        }

        public float getStep() {
            return m_step;
        }

        public int getFractionDigits() {
            return m_fractionDigits;
        }

        public float getActiveMin() {
            return m_activeMin;
        }

        public float getActiveMax() {
            return m_activeMax;
        }

        public void setActiveMin(float value) {
            m_activeMin = value;
        }

        public void setActiveMax(float value) {
            m_activeMax = value;
        }
    }

    /** The state of one notification type's setting. */
    public static class SettingInfo {
        private final String m_url;
        private final boolean m_canDisable;
        private final boolean m_hasDescription;
        /**
         * Filled only by the SettingsData parser and keyed by property code; a repeated property
         * code keeps only its last range.
         */
        private final Map<String, PropertyRange> m_ranges = new HashMap<>();
        private boolean m_on;

        SettingInfo(JSONObject json) {
            // Missing keys fall back: url to the empty string, canDisable and on to true,
            // hasDescription to false.
            m_url = json.optString("url", "");
            m_canDisable = json.optBoolean("canDisable", true);
            m_hasDescription = json.optBoolean("hasDescription");
            m_on = json.optBoolean("on", true);
        }

        public String getUrl() {
            return m_url;
        }

        public boolean canDisable() {
            return m_canDisable;
        }

        public boolean hasDescription() {
            return m_hasDescription;
        }

        public boolean isOn() {
            return m_on;
        }

        public void setOn(boolean on) {
            m_on = on;
        }

        /**
         * Null when the setting has no property with that code.
         */
        public PropertyRange getPropertyRange(String code) {
            return m_ranges.get(code);
        }
    }

    /** All settings of the user; changed once the user edits any of them. */
    public static class SettingsData {
        private final List<CheckScanParser> m_configs = new ArrayList<>();
        private final Map<String, SettingInfo> m_infos = new LinkedHashMap<>();
        private boolean m_changed;

        /** Reads {"settings":[{"code","name","description","enabled","on","canDisable","url","properties":[...]}]}. */
        public SettingsData(JSONObject json) {
            JSONArray settings = json.optJSONArray("settings");
            // A missing settings array leaves both collections empty, and entries that are not
            // objects are skipped.
            for (int i = 0; settings != null && i < settings.length(); i++) {
                JSONObject setting = settings.optJSONObject(i);
                if (setting == null) {
                    continue;
                }
                // When two settings share a code, both stay in m_configs, but m_infos keeps only
                // the later SettingInfo at the position of the first.
                String code = setting.optString("code");
                SettingInfo info = new SettingInfo(setting);
                Map<PropertyType, PropertyBounds> properties = new LinkedHashMap<>();
                JSONArray props = setting.optJSONArray("properties");
                for (int j = 0; props != null && j < props.length(); j++) {
                    JSONObject prop = props.optJSONObject(j);
                    if (prop != null) {
                        String propCode = prop.optString("code");
                        // The bounds text joins min, max, step and digits with colons; for
                        // example, min 1, max 10, step 0.5 and digits 1 give "1:10:0.5:1". A
                        // missing min, max or step leaves its slot between the colons empty.
                        properties.put(new PropertyType(propCode, prop.optString("name")), new PropertyBounds(
                                prop.optString("min") + ":" + prop.optString("max") + ":" + prop.optString("step") + ":" + prop.optInt("digits")));
                        info.m_ranges.put(propCode, new PropertyRange(prop));
                    }
                }
                DeviceListAdapter type = new DeviceListAdapter(code, setting.optString("name"), setting.optString("description"));
                // The config takes the on flag as read here; later setOn calls change only the
                // SettingInfo, which is what toJson writes.
                m_configs.add(new CheckScanParser(type, setting.optBoolean("on", true), properties));
                m_infos.put(code, info);
            }
        }

        public List<CheckScanParser> getConfigs() {
            return m_configs;
        }

        public SettingInfo getSettingInfo(String code) {
            return m_infos.get(code);
        }

        public void notifyChanged() {
            // Nothing in this class ever clears the flag again.
            m_changed = true;
        }

        /** The push switch is kept on the device; the settings count as changed all the same. */
        public void onMasterSwitchChanged() {
            notifyChanged();
        }

        public boolean isChanged() {
            return m_changed;
        }

        /** The settings as the server takes them back: [{"code","on","properties":[{"code","activeMin","activeMax"}]}]. */
        public JSONArray toJson() throws JSONException {
            JSONArray settings = new JSONArray();
            // Settings come out in the order their codes were first read, because m_infos is a
            // LinkedHashMap. Properties come out in HashMap order, which is not fixed.
            for (Map.Entry<String, SettingInfo> entry : m_infos.entrySet()) {
                JSONArray ranges = new JSONArray();
                for (Map.Entry<String, PropertyRange> range : entry.getValue().m_ranges.entrySet()) {
                    // JSONObject.put rejects NaN or infinite numbers with a JSONException, which
                    // toJson passes on. A NaN bound arises when min or max was absent and no
                    // active value was given.
                    ranges.put(new JSONObject().put("code", range.getKey())
                            .put("activeMin", range.getValue().m_activeMin).put("activeMax", range.getValue().m_activeMax));
                }
                settings.put(new JSONObject().put("code", entry.getKey()).put("on", entry.getValue().m_on).put("properties", ranges));
            }
            return settings;
        }
    }
}
