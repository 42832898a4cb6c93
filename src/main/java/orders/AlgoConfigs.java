package orders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import cb.ResponseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The algo strategies offered for a contract, parsed from the reply's JSON: an array of objects
 * with "name" and optional "details".
 */
public class AlgoConfigs {
    private final List<AlgoConfig> m_configs;

    public AlgoConfigs(List<AlgoConfig> configs) {
        m_configs = configs == null ? new ArrayList<>() : new ArrayList<>(configs);
    }

    /**
     * An empty or missing text gives no configs.
     */
    public static AlgoConfigs parse(String json) throws JSONException {
        List<AlgoConfig> configs = new ArrayList<>();
        if (json != null && !json.trim().isEmpty()) {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                configs.add(new AlgoConfig(o.optString("name", null), o.optString("details", null)));
            }
        }
        return new AlgoConfigs(configs);
    }

    /**
     * The configs of an algo parameters reply (JSON under OrderMessage.ALGO_CONFIGS_TAG); a reply
     * without them, or with text that does not parse, gives no configs.
     */
    public static AlgoConfigs fromResponse(ResponseMessage response) {
        try {
            return parse(response != null ? response.getString(OrderMessage.ALGO_CONFIGS_TAG) : null);
        } catch (JSONException e) {
            return new AlgoConfigs(null);
        }
    }

    public Collection<AlgoConfig> getConfigs() {
        return Collections.unmodifiableList(m_configs);
    }

    /**
     * The config with the given name, or null.
     */
    public AlgoConfig getConfig(String name) {
        for (AlgoConfig c : m_configs) {
            if (name == null ? c.algoName() == null : name.equals(c.algoName())) {
                return c;
            }
        }
        return null;
    }

    /**
     * One algo strategy: its name and, once requested, its details.
     */
    public static class AlgoConfig {
        private final String m_name;
        private volatile String m_details;

        public AlgoConfig(String name, String details) {
            m_name = name;
            m_details = details;
        }

        public String algoName() {
            return m_name;
        }

        public String details() {
            return m_details;
        }

        public void setDetails(String details) {
            m_details = details;
        }

        @Override
        public String toString() {
            return "AlgoConfig[" + m_name + (m_details != null ? ", " + m_details : "") + "]";
        }
    }
}
