package preview;

import cb.BaseMessage;
import cb.ResponseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order preview request, type "op": the order fields are filled in by the order. The reply is
 * read as an OrderPreview.
 */
public class PreviewMessage extends BaseMessage {
    public static final String TYPE = "op";
    public static final int WARNINGS_TAG = 6401;
    public static final int TIMEOUT_TAG = 6402;
    public static final int JSON_TAG = 6403;
    public static final int DETAILS_TAG = 6404;
    public static final int EU_COST_REPORT_TAG = 6405;

    public PreviewMessage() {
        super(TYPE);
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }

    /**
     * Warning lines of a reply field: one warning per line.
     */
    static List<String> lines(String text) {
        if (text == null || text.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String s : text.split("\n")) {
            if (!s.trim().isEmpty()) {
                result.add(s.trim());
            }
        }
        return result;
    }

    /**
     * The preview the server computed for an order: warnings and their details, an error, the cost
     * report JSON, the EU cost report (JSON: lang, template, xmlData; for the PDF of the EU costs
     * and charges) and how long a cost report may take. An empty preview (no reply) is not valid.
     */
    public static class OrderPreview {
        private final List<String> m_warnings;
        private final List<String> m_details;
        private final JSONObject m_euCostReport;
        private final String m_error;
        private final Integer m_timeoutSec;
        private JSONObject m_json;

        public OrderPreview() {
            m_warnings = Collections.emptyList();
            m_details = Collections.emptyList();
            m_euCostReport = null;
            m_error = null;
            m_timeoutSec = null;
        }

        public OrderPreview(ResponseMessage reply) {
            m_warnings = lines(reply.getString(WARNINGS_TAG));
            m_details = lines(reply.getString(DETAILS_TAG));
            m_euCostReport = json(reply.getString(EU_COST_REPORT_TAG));
            m_error = reply.error();
            Integer timeout = null;
            String t = reply.getString(TIMEOUT_TAG);
            if (t != null) {
                try {
                    timeout = Integer.valueOf(t.trim());
                } catch (NumberFormatException e) {
                    timeout = null;
                }
            }
            m_timeoutSec = timeout;
            m_json = json(reply.getString(JSON_TAG));
        }

        private static JSONObject json(String text) {
            if (text == null) {
                return null;
            }
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }

        public List getWarnings() {
            return m_warnings;
        }

        /**
         * The detail lines that go with the warnings.
         */
        public List<String> details() {
            return m_details;
        }

        public boolean hasEuCostReport() {
            return m_euCostReport != null;
        }

        public JSONObject euCostReport() {
            return m_euCostReport;
        }

        public String getError() {
            return m_error;
        }

        public Integer timeoutSec() {
            return m_timeoutSec;
        }

        public JSONObject getJson() {
            return m_json;
        }

        public void setJson(JSONObject json) {
            m_json = json;
        }

        /**
         * A preview with a cost report and no error.
         */
        public boolean isValid() {
            return m_json != null && m_error == null;
        }

        @Override
        public String toString() {
            return "OrderPreview[warnings=" + m_warnings + ", error=" + m_error + ", json=" + m_json + "]";
        }
    }
}
