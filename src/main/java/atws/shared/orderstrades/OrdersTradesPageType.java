package atws.shared.orderstrades;

/**
 * The tab the orders/trades screen opens on; its code name is what intents carry.
 */
public enum OrdersTradesPageType {
    ORDERS("orders"),
    TRADES("trades");

    private final String m_codeName;

    OrdersTradesPageType(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }

    /** The page type with the code name; null when there is none. */
    public static OrdersTradesPageType byCodeName(String codeName) {
        for (OrdersTradesPageType type : values()) {
            if (type.m_codeName.equals(codeName)) {
                return type;
            }
        }
        return null;
    }
}
