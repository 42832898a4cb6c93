package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An order request (type "O") and its reply. The request names the contract, the insider accounts, whether it modifies an order and whether the contract may be created. The reply carries the order and linked ids, a status text, warnings (WARNINGS_TAG, "id:text" pairs separated by ";"; DISCLOSURES_TAG, "id,serviceId,extraData" for the warnings with a disclosure, separated by ";") and entries (ENTRIES_TAG, entries separated by ";", each "localOrderId,orderId,linkedId,statusText").
 */
public class OrderMessage extends BaseMessage {
    public static final String TYPE = "O";

    public OrderMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public OrderMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int CONID_TAG = 8220;
    public static final int ACCOUNTS_TAG = 8221;
    public static final int MODIFY_TAG = 8222;
    public static final int CREATE_CONTRACT_TAG = 8223;
    public static final int ORDER_ID_TAG = 8224;
    public static final int LINKED_ID_TAG = 8225;
    public static final int STATUS_TEXT_TAG = 8226;
    public static final int WARNING_TEXT_TAG = 8227;
    public static final int WARNINGS_TAG = 8228;
    public static final int ENTRIES_TAG = 8229;
    public static final int ALGO_CONFIGS_TAG = 8230;
    public static final int DISCLOSURES_TAG = 8231;

    public OrderMessage(Object conidEx, List insiderAccounts, boolean isModify, boolean createContractIfNeeded) {
        this();
        addField(CONID_TAG, conidEx == null ? null : conidEx.toString());
        StringBuilder sb = new StringBuilder();
        if (insiderAccounts != null) {
            for (Object a : insiderAccounts) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(a);
            }
        }
        addField(ACCOUNTS_TAG, sb.toString());
        addField(MODIFY_TAG, isModify ? "1" : "0");
        addField(CREATE_CONTRACT_TAG, createContractIfNeeded ? "1" : "0");
    }

    public Long getOrderId() {
        return parseId(getText(ORDER_ID_TAG));
    }

    public Long getLinkedId() {
        return parseId(getText(LINKED_ID_TAG));
    }

    public String getStatusText() {
        return getText(STATUS_TEXT_TAG);
    }

    public String getWarningText() {
        return getText(WARNING_TEXT_TAG);
    }

    /**
     * The warnings by id, in the order sent; null when the reply carries none.
     */
    public Map<String, Warning> getWarnings() {
        String text = getText(WARNINGS_TAG);
        if (text == null || text.isEmpty()) {
            return null;
        }
        Map<String, String[]> disclosures = new LinkedHashMap<>();
        String disclosureText = getText(DISCLOSURES_TAG);
        if (disclosureText != null && !disclosureText.isEmpty()) {
            for (String item : disclosureText.split(";")) {
                String[] parts = item.split(",", 3);
                if (parts.length >= 2 && !parts[1].isEmpty()) {
                    disclosures.put(parts[0], new String[]{parts[1], parts.length > 2 ? parts[2] : null});
                }
            }
        }
        Map<String, Warning> result = new LinkedHashMap<>();
        for (String item : text.split(";")) {
            int colon = item.indexOf(':');
            String id = colon < 0 ? item : item.substring(0, colon);
            String warningText = colon < 0 ? "" : item.substring(colon + 1);
            String[] disclosure = disclosures.get(id);
            result.put(id, disclosure == null
                    ? new Warning(id, warningText, null, null)
                    : new Warning(id, warningText, disclosure[0], disclosure[1]));
        }
        return result;
    }

    public Collection<Entry> getEntries() {
        List<Entry> result = new ArrayList<>();
        String text = getText(ENTRIES_TAG);
        if (text != null && !text.isEmpty()) {
            for (String item : text.split(";")) {
                String[] parts = item.split(",", 4);
                result.add(new Entry(part(parts, 0), parseId(part(parts, 1)), parseId(part(parts, 2)), part(parts, 3)));
            }
        }
        return result;
    }

    /**
     * The algo configurations of a reply to an algo parameters request, as JSON text.
     */
    public String algoConfigs() {
        return getText(ALGO_CONFIGS_TAG);
    }

    private static String part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? parts[i] : null;
    }

    static Long parseId(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * One order of the reply.
     */
    public static class Entry {
        private final String m_localOrderId;
        private final Long m_orderId;
        private final Long m_linkedId;
        private final String m_statusText;

        public Entry(String localOrderId, Long orderId, Long linkedId, String statusText) {
            m_localOrderId = localOrderId;
            m_orderId = orderId;
            m_linkedId = linkedId;
            m_statusText = statusText;
        }

        public String getLocalOrderId() {
            return m_localOrderId;
        }

        public Long getOrderId() {
            return m_orderId;
        }

        public Long getLinkedId() {
            return m_linkedId;
        }

        public String getStatusText() {
            return m_statusText;
        }
    }

    /**
     * One warning of the reply. A warning with a disclosure names the CQE service (serviceId) that
     * gives the disclosure document and the extra data of that request.
     */
    public static class Warning {
        private final String m_id;
        private final String m_text;
        private final String m_serviceId;
        private final String m_extraData;

        public Warning(String id, String text, String serviceId, String extraData) {
            m_id = id;
            m_text = text;
            m_serviceId = serviceId;
            m_extraData = extraData;
        }

        public String id() {
            return m_id;
        }

        public String text() {
            return m_text;
        }

        public boolean hasDisclosure() {
            return m_serviceId != null && !m_serviceId.isEmpty();
        }

        public String serviceId() {
            return m_serviceId;
        }

        public String extraData() {
            return m_extraData;
        }

        @Override
        public String toString() {
            return m_id + ":" + m_text;
        }
    }
}
