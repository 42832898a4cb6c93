package screeners;

import atws.activity.base.FilterValues;
import atws.activity.base.SortParams;

/**
 * Asks for the instruments of an asset class that pass the filter values, in the sort order.
 */
public class FactorSnapshotRequest {
    private final String m_assetClass;
    private final String m_assetClassName;
    private final FilterValues m_filters;
    private final SortParams m_sort;

    public FactorSnapshotRequest(String assetClass, String assetClassName, FilterValues filters, SortParams sort) {
        m_assetClass = assetClass;
        m_assetClassName = assetClassName;
        m_filters = filters;
        m_sort = sort;
    }

    public String assetClass() {
        return m_assetClass;
    }

    public String assetClassName() {
        return m_assetClassName;
    }

    public FilterValues filters() {
        return m_filters;
    }

    public SortParams sort() {
        return m_sort;
    }
}
