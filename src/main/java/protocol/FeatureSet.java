/*
 * Keeps an ordered, read-only list of integer ids built by of() from a raw list and prints it
 * comma-joined; ids() returns the unmodifiable wrapper.
 */
package protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The login feature ids a client sends, in order.
 */
public class FeatureSet {
    private final List<Integer> m_ids;

    private FeatureSet(List<Integer> ids) {
        m_ids = Collections.unmodifiableList(ids);
    }

    public static FeatureSet of(List ids) {
        List<Integer> copy = new ArrayList<>();
        if (ids != null) {
            for (Object o : ids) {
                // Elements that are not Integer, nulls included, are dropped, so [1, "2", null, 3]
                // keeps 1 and 3 and prints "1,3"; a null list gives an empty set printing "".
                if (o instanceof Integer) {
                    copy.add((Integer) o);
                }
            }
        }
        return new FeatureSet(copy);
    }

    public List<Integer> ids() {
        return m_ids;
    }

    public boolean contains(Integer id) {
        return m_ids.contains(id);
    }

    /**
     * The ids joined by ",", as sent.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Integer id : m_ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
