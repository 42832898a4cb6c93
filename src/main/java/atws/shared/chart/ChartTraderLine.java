package atws.shared.chart;

import orders.OrderDetail;

/**
 * A line on a chart that the user can touch (an order price, a position's average price): an
 * order price line has its price type; a guessed price (the order has none yet, the line stands at
 * the market) is not written back to the order. A working order's line carries that order.
 */
public class ChartTraderLine {
    private final ChartTraderLineType m_type;
    private final ChartTraderLinePriceType m_priceType;
    private final boolean m_guessPrice;
    private final boolean m_selectable;
    private volatile double m_price;
    private final OrderDetail m_order;

    public ChartTraderLine() {
        this(ChartTraderLineType.position, null, 0, false, false);
    }

    public ChartTraderLine(ChartTraderLineType type, ChartTraderLinePriceType priceType, double price, boolean guessPrice, boolean selectable) {
        this(type, priceType, price, guessPrice, selectable, null);
    }

    public ChartTraderLine(ChartTraderLineType type, ChartTraderLinePriceType priceType, double price, boolean guessPrice, boolean selectable, OrderDetail order) {
        m_order = order;
        m_type = type;
        m_priceType = priceType;
        m_price = price;
        m_guessPrice = guessPrice;
        m_selectable = selectable;
    }

    public ChartTraderLineType getType() {
        return m_type;
    }

    public ChartTraderLinePriceType getPriceType() {
        return m_priceType;
    }

    public double getPrice() {
        return m_price;
    }

    /** The line was dragged to the price. */
    public void setPrice(double price) {
        m_price = price;
    }

    public boolean isGuessPrice() {
        return m_guessPrice;
    }

    public boolean isSelectable() {
        return m_selectable;
    }

    /** The working order the line stands for; null for the line of an order being entered or a position. */
    public OrderDetail getOrder() {
        return m_order;
    }

    @Override
    public String toString() {
        return m_type + (m_priceType != null ? " " + m_priceType : "") + " " + m_price + (m_guessPrice ? " (guess)" : "");
    }
}
