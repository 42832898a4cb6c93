package ocastaging;

import app.contract.select.ContractSelectedParcelable;

import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.OrderDataParcelable;

import orders.OrderRequest;
import orders.OrderStatus2;

/**
 * An order staged (prepared on the order screen, not yet transmitted) for a one-cancels-another
 * group: the screen's local id of the order, the contract it is for, what the user entered and
 * the request it will be sent as.
 */
public final class StagedOrder {
    private final String m_localOrderId;
    private final ContractSelectedParcelable m_contract;
    private final ContractSelectedParcelable m_selection;
    private final OrderDataParcelable m_orderData;
    private final OrderRequest m_orderRequest;

    private StagedOrder(String localOrderId, ContractSelectedParcelable contract, ContractSelectedParcelable selection,
                        OrderDataParcelable orderData, OrderRequest orderRequest) {
        m_localOrderId = localOrderId;
        m_contract = contract;
        m_selection = selection;
        m_orderData = orderData;
        m_orderRequest = orderRequest;
    }

    public static StagedOrder create(String localOrderId, ContractSelectedParcelable contract, OrderDataParcelable orderData,
                                     OrderRequest orderRequest) {
        return new StagedOrder(localOrderId, contract, null, orderData, orderRequest);
    }

    /**
     * A staged order that also keeps the contract the user selected for it (selection), which may
     * differ from the screen's record snapshot.
     */
    public static StagedOrder createWithSelection(String localOrderId, ContractSelectedParcelable contract,
                                                  ContractSelectedParcelable selection, OrderDataParcelable orderData,
                                                  OrderRequest orderRequest) {
        return new StagedOrder(localOrderId, contract, selection, orderData, orderRequest);
    }

    public String localOrderId() {
        return m_localOrderId;
    }

    /**
     * The contract the order is for: the selected one when there is one, else the record snapshot.
     */
    public ContractSelectedParcelable contract() {
        return m_selection != null ? m_selection : m_contract;
    }

    public OrderDataParcelable orderData() {
        return m_orderData;
    }

    public OrderRequest orderRequest() {
        return m_orderRequest;
    }

    /**
     * The quantity the user entered, as entered; "" when none.
     */
    public String quantityDescription() {
        String quantity = m_orderData == null ? null : m_orderData.getField(BaseOrderEntryDataHolder.QUANTITY.toString());
        return quantity == null ? "" : quantity;
    }

    /**
     * The limit price the user entered, as entered; "" for an order without one.
     */
    public String limitPriceText() {
        String price = m_orderData == null ? null : m_orderData.getField(BaseOrderEntryDataHolder.LIMIT_PRICE);
        return price == null ? "" : price;
    }

    /**
     * The order as a status snapshot: the fields its request would send, under their tags.
     */
    public OrderStatus2 getOrderSnapshot() {
        OrderStatus2 snapshot = new OrderStatus2();
        if (m_orderRequest != null) {
            m_orderRequest.fillPreview(snapshot);
        }
        return snapshot;
    }

    @Override
    public String toString() {
        return "StagedOrder[" + m_localOrderId + "]";
    }

    /** The price of the attached profit taker as entered (order data "profitTakerPrice"); null for none. */
    public String profitTakerPrice() {
        return attachedPrice(m_orderRequest == null ? null : m_orderRequest.profitTakerOrder(), "profitTakerPrice");
    }

    /** The price of the attached stop loss as entered (order data "stopLossPrice"); null for none. */
    public String stopLossPrice() {
        return attachedPrice(m_orderRequest == null ? null : m_orderRequest.stopLossOrder(), "stopLossPrice");
    }

    /** The time in force and quantity of the attached profit taker (those of the group's order); null for none. */
    public String profitTakerDetails() {
        return attachedDetails(m_orderRequest == null ? null : m_orderRequest.profitTakerOrder());
    }

    /** The time in force and quantity of the attached stop loss; null for none. */
    public String stopLossDetails() {
        return attachedDetails(m_orderRequest == null ? null : m_orderRequest.stopLossOrder());
    }

    private String attachedPrice(OrderRequest attached, String field) {
        return attached == null || m_orderData == null ? null : m_orderData.getField(field);
    }

    private String attachedDetails(OrderRequest attached) {
        return attached == null || m_orderData == null ? null : m_orderData.tif() + " " + quantityDescription();
    }
}
