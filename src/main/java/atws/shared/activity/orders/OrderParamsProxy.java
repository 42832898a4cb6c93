package atws.shared.activity.orders;

import java.util.List;

import orders.AccountOrderItem;
import orders.OrderParam;

/**
 * The order data that the list fields of an order dialog choose from.
 */
public interface OrderParamsProxy {
    /** The order parameters that a position field offers. */
    List<OrderParam> positionParams();

    /** The accounts, each with its order types, that an account field offers. */
    List<AccountOrderItem> accountItems();
}
