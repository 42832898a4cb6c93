package atws.shared.activity.orders;

import orders.OrderSideType;

/**
 * The values of an order as an order request is built from them.
 */
public interface OrderInfo {
    Long orderId();

    String getSecType();

    String getAccount();

    /**
     * 'B' buy or 'S' sell.
     */
    Character side();

    String getOrderType();

    /**
     * The price that getPriceText gives while the order has neither a limit nor a stop price.
     */
    void setPrice(String price);

    String getPriceText();

    String getTif();

    Number getQuantity();

    /**
     * Whether the quantity is an amount of cash rather than a number of units.
     */
    boolean isCashQuantity();

    /**
     * The order's contract (conidEx).
     */
    String getSecurity();

    /**
     * The order's reference as the server gave it.
     */
    String getOrderRef();

    /**
     * The order's side type code (orders.OrderSideType).
     */
    default String orderSideType() {
        return OrderSideType.DEFAULT.code();
    }
}
