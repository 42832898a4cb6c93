package portfolio;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The position partitions (section codes) a screen asks the server to split a contract's position data by, in the
 * order first added.
 */
public class PartitionFlags {
    private final Set<String> m_codes = new LinkedHashSet<>();

    public PartitionFlags(String... codes) {
        for (String code : codes) {
            if (code != null && !code.isEmpty()) {
                m_codes.add(code);
            }
        }
    }

    public PartitionFlags add(PartitionFlags other) {
        if (other != null) {
            m_codes.addAll(other.m_codes);
        }
        return this;
    }

    public void clear() {
        m_codes.clear();
    }

    /**
     * The partitions as the request's filter (codes joined by ","); null when none is asked for.
     */
    public String filter() {
        return m_codes.isEmpty() ? null : String.join(",", m_codes);
    }

    @Override
    public String toString() {
        return "PartitionFlags[" + filter() + "]";
    }
}
