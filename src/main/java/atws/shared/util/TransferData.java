package atws.shared.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data handed to the direct debit (transfer) screen.
 */
public final class TransferData {

    private TransferData() {
    }

    /** The values of a transfer by name (amount, currency, account ...). */
    public static class TransferDataHolder implements Serializable {
        private final HashMap<String, String> m_values = new HashMap<>();

        public TransferDataHolder put(String name, String value) {
            m_values.put(name, value);
            return this;
        }

        public String get(String name) {
            return m_values.get(name);
        }

        public Map<String, String> values() {
            return new HashMap<>(m_values);
        }
    }
}
