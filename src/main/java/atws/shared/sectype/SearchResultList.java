package atws.shared.sectype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a computation reply, in order.
 */
public class SearchResultList {
    private final List<SearchResultItem> m_items = new ArrayList<>();

    public SearchResultList(List<SearchResultItem> items) {
        if (items != null) {
            m_items.addAll(items);
        }
    }

    public List<SearchResultItem> getItems() {
        return Collections.unmodifiableList(m_items);
    }

    /**
     * One row: a name, its value and how the row is styled.
     */
    public static class SearchResultItem {
        private final String m_name;
        private final String m_value;
        private final boolean m_bold;
        private final boolean m_list;
        private final boolean m_warn;

        public SearchResultItem(String name, String value, boolean bold, boolean list, boolean warn) {
            m_name = name;
            m_value = value;
            m_bold = bold;
            m_list = list;
            m_warn = warn;
        }

        public String getName() {
            return m_name;
        }

        public String getValue() {
            return m_value;
        }

        public boolean isBold() {
            return m_bold;
        }

        public boolean isList() {
            return m_list;
        }

        public boolean isWarn() {
            return m_warn;
        }

        /**
         * A plain row: neither bold, a list nor a warning.
         */
        public boolean isUnstyled() {
            return !m_bold && !m_list && !m_warn;
        }
    }
}
