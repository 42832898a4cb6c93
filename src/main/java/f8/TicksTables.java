package f8;

import utils.StringList;

/**
 * The chart tables of a contract's record: the periods its chart offers (from the record's chart spec), the price
 * source of its bars (null: the server's default) and whether a back-off price is shown.
 */
public class TicksTables {
    private final ChartSpec m_spec;
    private final String m_priceSource;
    private final boolean m_backOffPrice;

    public TicksTables(ChartSpec spec, String priceSource, boolean backOffPrice) {
        m_spec = spec;
        m_priceSource = priceSource;
        m_backOffPrice = backOffPrice;
    }

    public StringList getPeriods(String contractKey) {
        StringList periods = new StringList();
        if (m_spec != null) {
            periods.addAll(m_spec.getPeriods(null));
        }
        return periods;
    }

    public String getPriceSource(String contractKey) {
        return m_priceSource;
    }

    public boolean hasBackOffPrice() {
        return m_backOffPrice;
    }
}
