package portfolio;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The portfolio fields (tags such as "mv" market value) a subscriber asks of a position.
 */
public class PortfolioFieldSet {
    public static final PortfolioFieldSet EMPTY = new PortfolioFieldSet();

    private final Set<String> m_fields = new LinkedHashSet<>();

    public PortfolioFieldSet(String... fields) {
        Collections.addAll(m_fields, fields);
    }

    public void addField(String field) {
        m_fields.add(field);
    }

    @Override
    public String toString() {
        return String.join(",", m_fields);
    }
}
