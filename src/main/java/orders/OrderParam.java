package orders;

/**
 * The rules for one order type: whether it allows a cash quantity, fractional sizes and hours outside the regular session.
 */
public class OrderParam {
    private final OrderTypeToken m_orderType;
    private final boolean m_allowsCashQuantity;
    private final boolean m_supportsFractions;
    private final boolean m_outsideRthAllowed;

    public OrderParam(OrderTypeToken orderType, boolean allowsCashQuantity, boolean supportsFractions, boolean outsideRthAllowed) {
        m_orderType = orderType;
        m_allowsCashQuantity = allowsCashQuantity;
        m_supportsFractions = supportsFractions;
        m_outsideRthAllowed = outsideRthAllowed;
    }

    /**
     * True for null or a param without an order type.
     */
    public static boolean isEmpty(OrderParam param) {
        return param == null || param.m_orderType == null;
    }

    public OrderTypeToken orderType() {
        return m_orderType;
    }

    public boolean allowsCashQuantity() {
        return m_allowsCashQuantity;
    }

    public boolean supportsFractions() {
        return m_supportsFractions;
    }

    /**
     * Whether an order of this type may also work outside regular trading hours.
     */
    public boolean isOutsideRthAllowed() {
        return m_outsideRthAllowed;
    }

    @Override
    public String toString() {
        return "OrderParam[" + m_orderType + "]";
    }
}
