package portfolio;

import java.util.Collections;
import java.util.Map;

/**
 * The portfolio totals of one account: the account summary's values by their tags (e.g. 9403 net liquidation).
 */
public class Partition {
    private final String m_account;
    private final Map<Integer, String> m_values;

    public Partition(String account, Map<Integer, String> values) {
        m_account = account;
        m_values = Collections.unmodifiableMap(values);
    }

    public String account() {
        return m_account;
    }

    /** The value of the tag, or null when the summary had none. */
    public String value(int tag) {
        return m_values.get(tag);
    }

    @Override
    public String toString() {
        return "Partition[" + m_account + " " + m_values + "]";
    }
}
