package orders;

import java.io.Serializable;

/**
 * An order type as the rules name it (its code, e.g. "LMT") with its display name.
 * DOMINANT_PRICE and NO_DOMINANT_PRICE stand for whatever type the order entry picks with or
 * without a price to start from; isAny is true for them.
 */
public final class OrderTypeToken implements Serializable {
    public static final OrderTypeToken LIMIT = new OrderTypeToken("LMT", "Limit");
    public static final OrderTypeToken MARKET = new OrderTypeToken("MKT", "Market");
    public static final OrderTypeToken STOP = new OrderTypeToken("STP", "Stop");
    public static final OrderTypeToken MARKET_ON_CLOSE = new OrderTypeToken("MOC", "Market on Close");
    public static final OrderTypeToken MIDPRICE = new OrderTypeToken("MIDPRICE", "Midprice");
    public static final OrderTypeToken BRACKET = new OrderTypeToken("BRACKET", "Bracket");
    public static final OrderTypeToken DOMINANT_PRICE = new OrderTypeToken("DOMINANT_PRICE", "");
    public static final OrderTypeToken NO_DOMINANT_PRICE = new OrderTypeToken("NO_DOMINANT_PRICE", "");

    private final String m_code;
    private final String m_displayName;

    public OrderTypeToken(String code, String displayName) {
        m_code = code;
        m_displayName = displayName;
    }

    public static boolean isAny(OrderTypeToken token) {
        return token == null || token.equals(DOMINANT_PRICE) || token.equals(NO_DOMINANT_PRICE);
    }

    /** The known order type with the code (LMT, MKT, STP, MOC, MIDPRICE), or null for another or no code. */
    public static OrderTypeToken fromString(String code) {
        for (OrderTypeToken token : new OrderTypeToken[]{LIMIT, MARKET, STOP, MARKET_ON_CLOSE, MIDPRICE}) {
            if (token.m_code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return token;
            }
        }
        return null;
    }

    /** Whether fromString knew no order type for the code. */
    public static boolean isUnknown(OrderTypeToken token) {
        return token == null;
    }

    public String code() {
        return m_code;
    }

    public String displayName() {
        return m_displayName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderTypeToken && m_code.equals(((OrderTypeToken) o).m_code);
    }

    @Override
    public int hashCode() {
        return m_code.hashCode();
    }

    @Override
    public String toString() {
        return m_code;
    }

    /** The known order type with the code, else a token that shows the code itself. */
    public static OrderTypeToken byCode(String code) {
        OrderTypeToken known = fromString(code);
        String c = code == null ? "" : code.trim();
        return known != null ? known : new OrderTypeToken(c, c);
    }

    /** Swaps a position into another contract (a fund into a fund). */
    public static final OrderTypeToken SWAP = new OrderTypeToken("SWAP", "Swap");

    /** Whether an order of this type takes a limit price (LMT, STP LMT, ...). */
    public boolean hasLimitPrice() {
        return m_code.contains("LMT");
    }

    /** Whether an order of this type takes an auxiliary (stop or trailing) price. */
    public boolean hasAuxPrice() {
        return m_code.contains("STP") || m_code.contains("TRAIL");
    }
}
