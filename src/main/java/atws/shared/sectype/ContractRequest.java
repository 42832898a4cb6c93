package atws.shared.sectype;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request about a contract as tagged fields (tag -> value); ContractRequestMessage sends the
 * fields as they are.
 */
public class ContractRequest {
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();

    public ContractRequest() {
    }

    public ContractRequest(Map<Integer, String> fields) {
        if (fields != null) {
            m_fields.putAll(fields);
        }
    }

    /** Sets one field; a null value removes it. */
    public ContractRequest put(int tag, String value) {
        if (value == null) {
            m_fields.remove(tag);
        } else {
            m_fields.put(tag, value);
        }
        return this;
    }

    public Map<Integer, String> fields() {
        return Collections.unmodifiableMap(m_fields);
    }

    @Override
    public String toString() {
        return "ContractRequest" + m_fields;
    }
}
