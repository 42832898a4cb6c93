package messages;

import cb.ResponseMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The summary values of an account (net liquidation, buying power ...) by field tag, as received.
 */
public class AccountSummary {
    private final Map<Integer, String> m_values = new LinkedHashMap<>();

    public static AccountSummary from(ResponseMessage message) {
        AccountSummary s = new AccountSummary();
        s.addAll(message.getPacket().fields());
        return s;
    }

    public void addAll(Map<Integer, String> values) {
        m_values.putAll(values);
    }

    public String value(int tag) {
        return m_values.get(tag);
    }

    public Map<Integer, String> values() {
        return Collections.unmodifiableMap(m_values);
    }
}
