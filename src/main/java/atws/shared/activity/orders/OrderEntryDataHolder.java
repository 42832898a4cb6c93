package atws.shared.activity.orders;

import account.Account;

import android.view.View;
import android.view.ViewGroup;

import atws.impact.orders.ImpactOrderDataHolder;

import contracts.ConidEx;

import control.PriceFormatter;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import messages.InvalidDataException;

import orders.OrderParam;
import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import res.ResourceIds2;

/**
 * The order entered on the regular order screen: the common entry values (BaseOrderEntryDataHolder)
 * as the screen's fields set them (order type, quantity, limit price), and the order request
 * built from them.
 */
public class OrderEntryDataHolder extends BaseOrderEntryDataHolder {

    private String m_orderReference;
    private AccountParamItem m_accountItem;
    private QuantityOrderParamItem m_quantityItem;

    /** An order request's time in force as a char; 0 when it has none. */
    public static char toTifChar(Character tif) {
        return tif == null ? 0 : tif;
    }

    public OrderEntryDataHolder(BaseOrderEditFragment host) {
        setHost(host);
        View row = host != null ? host.findViewById(ResourceIds2.account_param_row) : null;
        if (row instanceof ViewGroup) {
            // The ticket's account row lists the user's accounts and allocations; it starts at the order's account.
            m_accountItem = AccountParamItem.create(host.getActivity(), new ArrayList<>(AppController.getInstance().getAllocationHolder().accounts()), (ViewGroup) row);
            m_accountItem.selectAccount(getAccount());
        }
        if (host != null && host.findViewById(ResourceIds2.quantity_container) != null) {
            // The ticket's quantity row: stepped, typed or picked, its value is the order's quantity.
            m_quantityItem = new QuantityOrderParamItem(host, (field, value) -> {
                quantity(value instanceof Double && CostReportService.isFiniteValue((Double) value) ? (Double) value : null);
                host.checkButtons();
            }, this);
        }
    }

    /**
     * The quantity row is enabled as the order data now allows; quantities are written with the rules' fractional
     * digits (none: whole numbers) and stepped by their size increment (none: 1).
     */
    @Override
    public void notifyUpdated() {
        super.notifyUpdated();
        QuantityOrderParamItem item = m_quantityItem;
        OrderRulesResponse rules = m_rules;
        if (item != null && m_host != null) {
            m_host.runOnUiThread(() -> {
                if (rules != null) {
                    item.setFormatter(new PriceFormatter(rules.fractionalDigits() != null ? rules.fractionalDigits() : 0));
                    item.setQuantityStep(rules.sizeIncrement() != null ? rules.sizeIncrement().doubleValue() : 1.0);
                }
                item.refreshView();
            });
        }
    }

    /** The ticket's quantity row; null when the screen has none. */
    public QuantityOrderParamItem quantityItem() {
        return m_quantityItem;
    }

    /** Whether the quantity may be entered: the rules have arrived and the order is not sent yet. */
    public boolean quantityEnabled() {
        return m_initialized && !m_submitted;
    }

    /** Whether the quantity is fixed: the ticket closes a position, whose size it takes. */
    public boolean isQuantityLocked() {
        return m_host != null && m_host.isClosePosition();
    }

    /**
     * The account of the order: the one picked in the ticket's account row, else the one chosen for it, else the
     * user's selected account.
     */
    @Override
    public Account getAccount() {
        if (m_accountItem != null && m_accountItem.getValue() instanceof Account) {
            return (Account) m_accountItem.getValue();
        }
        return m_account != null ? m_account : AppController.getInstance().getSelectedAccount();
    }

    /**
     * The account chosen for the order (the account row shows it).
     */
    public void account(Account account) {
        m_account = account;
        if (m_accountItem != null && account != null) {
            m_accountItem.selectAccount(account);
        }
    }

    /**
     * The user's own reference of the order (null: none given).
     */
    public String orderReference() {
        return m_orderReference;
    }

    public void orderReference(String reference) {
        m_orderReference = reference;
    }

    /**
     * The order types the rules allow (empty until the rules arrive).
     */
    public List<OrderParam> orderTypes() {
        return m_rules != null && m_rules.orderTypes() != null ? m_rules.orderTypes() : Collections.<OrderParam>emptyList();
    }

    public OrderParam orderParam() {
        return m_orderParam;
    }

    public void orderParam(OrderParam param) {
        m_orderParam = param;
        m_changed = true;
    }

    public boolean isLimitOrder() {
        return m_orderParam != null && OrderTypeToken.LIMIT.equals(m_orderParam.orderType());
    }

    public Double quantity() {
        return m_quantity;
    }

    public void quantity(Double quantity) {
        m_quantity = quantity;
        m_changed = true;
    }

    public Double limitPrice() {
        return m_limitPrice;
    }

    public void limitPrice(Double price) {
        m_limitPrice = price;
        m_changed = true;
    }

    /** The order's second price (the stop price of a stop limit order). */
    public Double getAuxPrice() {
        return m_stopPrice;
    }

    /**
     * Whether the limit price offset is set by the server rather than entered; this ticket has the user enter it.
     */
    public boolean isLimitPriceOffsetAuto() {
        return false;
    }

    /**
     * The user changed the entered values since the order was last sent.
     */
    public boolean hasChanges() {
        return m_changed;
    }

    /**
     * An existing order can be modified while it is not done; a new one always.
     */
    public boolean canModify() {
        return !m_done;
    }

    /**
     * The order request of the entered values for the contract: with the order's id it modifies
     * that order, else it is a new order under the local id.
     */
    public OrderRequest createOrderRequest(String conidExchange, Long orderId, String localOrderId, Boolean closePosition,
            String partitionId) throws InvalidDataException {
        String problem = getVerificationMessage(VerificationType.Regular);
        if (problem != null) {
            throw new InvalidDataException(problem);
        }
        ConidEx conidEx = conidExchange != null ? new ConidEx(conidExchange) : null;
        if (conidEx == null || conidEx.conid() == null) {
            throw new InvalidDataException("No contract.");
        }
        Long conid;
        try {
            conid = Long.valueOf(conidEx.conid());
        } catch (NumberFormatException e) {
            throw new InvalidDataException("Bad contract id " + conidEx);
        }
        Account account = getAccount();
        return new ImpactOrderDataHolder.EnteredOrderRequest(conid, conidEx.key(), m_side, m_orderParam.orderType(), m_quantity,
                true, isLimitOrder() ? m_limitPrice : null, isLimitOrder() ? null : getAuxPrice(), m_tif, account != null ? account.accountCode() : null, orderId,
                localOrderId, closePosition, partitionId, true);
    }

    /** The chosen order type; null before one is chosen. */
    public OrderTypeToken getOrderType() {
        return m_orderParam != null ? m_orderParam.orderType() : null;
    }

    /** A bracket order (parent with attached profit taker and stop loss): this ticket makes none. */
    public boolean isBracket() {
        return false;
    }

    /** The order's prices can still be changed. */
    public boolean isEditable() {
        return canModify();
    }

    /** Whether the rules offer the order type of the code. */
    public boolean supportsType(String orderTypeCode) {
        for (OrderParam param : orderTypes()) {
            if (param.orderType() != null && param.orderType().code().equals(orderTypeCode)) {
                return true;
            }
        }
        return false;
    }
}
