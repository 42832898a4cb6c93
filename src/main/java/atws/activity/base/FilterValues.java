package atws.activity.base;

import java.util.Collections;
import java.util.Map;

import screeners.CustomScreenersMetadata;

/**
 * Filter values of a screener request: filter key to the value it must reach.
 */
public class FilterValues {
    private final Map<String, String> m_values;

    public FilterValues(Map<String, String> values) {
        m_values = values;
    }

    public static FilterValues of(CustomScreenersMetadata.FilterInfo filter, String value) {
        return new FilterValues(Collections.singletonMap(filter.getKey(), value));
    }

    public Map<String, String> values() {
        return m_values;
    }
}
