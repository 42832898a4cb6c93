package orders;

/**
 * The rules for one order type: whether it allows a cash quantity and fractional sizes.
 */
public class OrderParam {
    private final OrderTypeToken m_orderType;
    private final boolean m_allowsCashQuantity;
    private final boolean m_supportsFractions;

    public OrderParam(OrderTypeToken orderType, boolean allowsCashQuantity, boolean supportsFractions) {
        m_orderType = orderType;
        m_allowsCashQuantity = allowsCashQuantity;
        m_supportsFractions = supportsFractions;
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

    @Override
    public String toString() {
        return "OrderParam[" + m_orderType + "]";
    }
}
