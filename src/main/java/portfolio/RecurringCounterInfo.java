package portfolio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recurring investment counters the server gives ("RIC"): the account's active (A) and paused
 * (B) plans, and the pending ones (C) where the server counts them (its source, "pending").
 */
public final class RecurringCounterInfo {
    public static final String TYPE = "RIC";

    private RecurringCounterInfo() {
    }

    public static final class CounterValues {
        private final String m_counterA;
        private final String m_counterB;
        private final String m_counterC;
        private final String m_counterCSource;
        private final int m_count;

        public CounterValues(String counterA, String counterB, String counterC, String counterCSource, int count) {
            m_counterA = counterA;
            m_counterB = counterB;
            m_counterC = counterC;
            m_counterCSource = counterCSource;
            m_count = count;
        }

        /** The counters of the server's JSON: {"active":n,"paused":n,"pending":n,"total":n}, pending optional. */
        public static CounterValues parse(String json) throws JSONException {
            JSONObject o = new JSONObject(json);
            String pending = o.has("pending") ? o.getString("pending") : null;
            return new CounterValues(o.optString("active", null), o.optString("paused", null), pending,
                    pending != null ? "pending" : null, o.optInt("total"));
        }

        public String counterA() {
            return m_counterA;
        }

        public String counterB() {
            return m_counterB;
        }

        public String counterC() {
            return m_counterC;
        }

        public String counterCSource() {
            return m_counterCSource;
        }

        /** All plans of the account. */
        public int count() {
            return m_count;
        }
    }
}
