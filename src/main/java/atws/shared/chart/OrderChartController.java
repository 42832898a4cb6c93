package atws.shared.chart;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.shared.activity.orders.OrderAttachment;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderInfo;
import atws.shared.orders.OrderStatus;
import atws.shared.sectype.SecurityType;

import control.PriceFormatter;
import control.Record;
import g.OrderItem;
import orders.OrderDetail;
import orders.OrderRulesResponse;
import orders.OrderSubscription;
import orders.OrderTypeToken;

import utils.Logger2;

/**
 * What the charts offer for a contract, and the controller of one chart's updates: a suspended chart
 * (its screen is paused) gets no new pictures until it is resumed.
 */
public class OrderChartController {
    private final ChartView.Mode m_mode;
    private final boolean m_interactive;
    private volatile boolean m_suspended;

    public OrderChartController(ChartView.Mode mode, boolean interactive) {
        m_mode = mode;
        m_interactive = interactive;
    }

    /** Whether the chart traces what it does (the trader lines' orders): with debug logging. */
    public static boolean isLogEnabled() {
        return Logger2.isDebugEnabled();
    }

    /** The chart's screen is shown again: it takes new pictures. */
    public void resume() {
        m_suspended = false;
    }

    public void setSuspended(boolean suspended) {
        m_suspended = suspended;
    }

    public boolean isSuspended() {
        return m_suspended;
    }

    /**
     * Whether the chart shows the contract's orders: only a contract that can be ordered (an index
     * cannot) and whose security type is known.
     */
    public static boolean canShowOrders(Record record) {
        SecurityType secType = SecurityType.fromCode(record.secType());
        return !SecurityType.isUnknownType(secType) && secType != SecurityType.INDEX;
    }

    /**
     * Whether the contract trades a volume the chart can show: forex and indices have none.
     */
    public static boolean supportsVolume(Record record) {
        String secType = record.secType();
        return !SecurityType.FOREX.getCode().equals(secType) && !SecurityType.INDEX.getCode().equals(secType);
    }

    public ChartView.Mode mode() {
        return m_mode;
    }

    // ---- ChartTrader: the order's price lines on the price-select chart

    /** Told when the user touched (moved) a ChartTrader line. */
    public interface ChartTraderLineListener {
        void onLineTouched(ChartTraderLine chartTraderLine, MotionEvent motionEvent);
    }

    private final List<ChartTraderLine> m_lines = new CopyOnWriteArrayList<>();
    private final List<ChartTraderLineListener> m_lineListeners = new CopyOnWriteArrayList<>();
    private volatile OrderRulesResponse m_activeRule;
    private volatile ChartTraderLinePriceType m_priceType;

    /** The price types that an order type has lines for: limit and stop prices, in that order. */
    public static List<ChartTraderLinePriceType> getPriceTypes(OrderTypeToken orderType) {
        List<ChartTraderLinePriceType> types = new ArrayList<>();
        if (orderType != null && orderType.hasLimitPrice()) {
            types.add(ChartTraderLinePriceType.LIMIT);
        }
        if (orderType != null && orderType.hasAuxPrice()) {
            types.add(ChartTraderLinePriceType.STOP);
        }
        return types;
    }

    /** ChartTrader works for order types with a price to drag. */
    public static boolean isOrderTypeSupported(OrderTypeToken orderType) {
        return !getPriceTypes(orderType).isEmpty();
    }

    /** The order type flag that an order entry must support for ChartTrader: the type's code. */
    public static String getOrderTypeFlag(OrderTypeToken orderType) {
        return orderType != null ? orderType.code() : null;
    }

    public List<ChartTraderLine> getLines() {
        return m_lines;
    }

    /** The order rules of the order the lines were built for; null before the first order. */
    public OrderRulesResponse getActiveRule() {
        return m_activeRule;
    }

    /** The price rounded to the active rules' price digits. */
    public double snapPrice(double price) {
        Double snapped = OrderRulesResponse.adjustPrice(price, m_activeRule);
        return snapped != null ? snapped : price;
    }

    /** The price type whose line the user works with. */
    public void setPriceType(ChartTraderLinePriceType priceType) {
        m_priceType = priceType;
    }

    public ChartTraderLinePriceType getPriceType() {
        return m_priceType;
    }

    /**
     * Builds the order's price lines: one per price type of its order type, at the order's price, or
     * at the contract's last price as a guess while the order has none. The selected price type's
     * line is the selectable one (the first type's when none was chosen).
     */
    public void onOrderChanged(OrderEntryDataHolder holder, Long parentOrderId, OrderRulesResponse rules) {
        m_activeRule = rules;
        List<ChartTraderLinePriceType> types = getPriceTypes(holder.getOrderType());
        if (m_priceType == null || !types.contains(m_priceType)) {
            m_priceType = types.isEmpty() ? null : types.get(0);
        }
        List<ChartTraderLine> lines = new ArrayList<>();
        for (ChartTraderLinePriceType type : types) {
            Double price = type == ChartTraderLinePriceType.LIMIT ? holder.limitPrice() : holder.getAuxPrice();
            boolean guess = price == null || PriceFormatter.isInvalid(price);
            double at = guess ? lastPrice(holder) : price;
            lines.add(new ChartTraderLine(ChartTraderLineType.price, type, at, guess, type == m_priceType));
        }
        m_lines.removeIf(line -> line.getOrder() == null);
        m_lines.addAll(lines);
    }

    /**
     * The contract's orders came (the rows of the chart's order list): each working order with a
     * price gets a line at its price that carries it, in place of the previous orders' lines.
     */
    public void setOrders(List<?> rows) {
        List<ChartTraderLine> lines = new ArrayList<>();
        for (Object row : rows) {
            OrderDetail order = row instanceof OrderItem ? ((OrderItem) row).getOrder() : null;
            Number price = order != null ? order.getPrice() : null;
            if (price != null && !OrderStatus.orderDone(order.status())) {
                lines.add(new ChartTraderLine(ChartTraderLineType.price, ChartTraderLinePriceType.LIMIT, price.doubleValue(), false, true, order));
            }
        }
        m_lines.removeIf(line -> line.getOrder() != null);
        m_lines.addAll(lines);
    }

    // ---- Exit strategy: the order (or position) and the lines of its profit taker and stop loss

    /** How long after a price probability request its reply is still taken (ms). */
    public static final long PROBABILITY_REQUEST_TIMEOUT = 10000;
    private final List<OrderAttachment> m_attachments = new CopyOnWriteArrayList<>();
    private volatile OrderSubscription m_order;

    /** The existing order the exit orders are attached to; null for a position. */
    public void setOrder(OrderSubscription order) {
        m_order = order;
    }

    public void setOrderRules(OrderRulesResponse rules) {
        m_activeRule = rules;
    }

    /**
     * One line per attachment that has a price, at that price: the profit taker's a limit line, the
     * stop loss's a stop line.
     */
    public void setAttachments(List<OrderAttachment> attachments, OrderInfo parent) {
        m_attachments.clear();
        m_attachments.addAll(attachments);
        List<ChartTraderLine> lines = new ArrayList<>();
        for (OrderAttachment attachment : attachments) {
            Double price = m_activeRule == null ? null : m_activeRule.priceFormatter().parseDouble(attachment.price());
            if (price != null && !PriceFormatter.isInvalid(price)) {
                ChartTraderLinePriceType type = attachment.isProfitTaker() ? ChartTraderLinePriceType.LIMIT : ChartTraderLinePriceType.STOP;
                lines.add(new ChartTraderLine(ChartTraderLineType.price, type, price, false, false));
            }
        }
        m_lines.clear();
        m_lines.addAll(lines);
    }

    /** Whether an attachment on the chart has its price probability. */
    public boolean hasPriceProbability() {
        for (OrderAttachment attachment : m_attachments) {
            if (attachment.getAttachCallback() != null) {
                return true;
            }
        }
        return false;
    }

    public void addListener(ChartTraderLineListener listener) {
        m_lineListeners.add(listener);
    }

    public void removeListener(ChartTraderLineListener listener) {
        m_lineListeners.remove(listener);
    }

    private static double lastPrice(OrderEntryDataHolder holder) {
        try {
            Record record = holder.record();
            return record != null && record.last() != null ? Double.parseDouble(record.last()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
