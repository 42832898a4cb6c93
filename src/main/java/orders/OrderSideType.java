package orders;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The kind of order parameters an account offers (its code and label): the default ones, or those
 * for overnight buy or sell orders. DEFAULTS are the order type parameters used when an account
 * gives none.
 */
public final class OrderSideType implements Serializable {
    public static final OrderSideType DEFAULT = new OrderSideType("DEFAULT", "Default");
    public static final OrderSideType OVERNIGHT_BUY = new OrderSideType("OVERNIGHT_BUY", "Overnight buy");
    public static final OrderSideType OVERNIGHT_SELL = new OrderSideType("OVERNIGHT_SELL", "Overnight sell");
    public static final List<AccountOrderItem> DEFAULTS =
            Collections.singletonList(new AccountOrderItem(DEFAULT, Collections.<OrderTypeToken>emptyList()));

    private final String m_code;
    private final String m_label;

    public OrderSideType(String code, String label) {
        m_code = code;
        m_label = label;
    }

    public String code() {
        return m_code;
    }

    public String label() {
        return m_label;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderSideType && m_code.equals(((OrderSideType) o).m_code);
    }

    @Override
    public int hashCode() {
        return m_code.hashCode();
    }

    @Override
    public String toString() {
        return m_code;
    }
}
