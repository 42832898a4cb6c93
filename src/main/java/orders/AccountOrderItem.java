package orders;

import account.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order types an account allows for one kind of order parameters (OrderSideType). An empty
 * list allows every type.
 */
public class AccountOrderItem implements Serializable {
    private final OrderSideType m_sideType;
    private final List<OrderTypeToken> m_orderTypes;

    private final transient Account m_account;

    public AccountOrderItem(OrderSideType sideType, List<OrderTypeToken> orderTypes) {
        this(null, sideType, orderTypes);
    }

    /**
     * The order types that the account allows.
     */
    public AccountOrderItem(Account account, OrderSideType sideType, List<OrderTypeToken> orderTypes) {
        m_account = account;
        m_sideType = sideType;
        m_orderTypes = orderTypes == null ? new ArrayList<>() : new ArrayList<>(orderTypes);
    }

    /**
     * An item with no side type and no order types.
     */
    public static AccountOrderItem empty() {
        return new AccountOrderItem(null, null);
    }

    public OrderSideType sideType() {
        return m_sideType;
    }

    public List<OrderTypeToken> orderTypes() {
        return Collections.unmodifiableList(m_orderTypes);
    }

    @Override
    public String toString() {
        return "AccountOrderItem[" + m_sideType + " " + m_orderTypes + "]";
    }

    /** The account whose order types these are; null for the defaults. */
    public Account getAccount() {
        return m_account;
    }
}
