/*
 * Builds the live orders table model of one contract: the constructor hands the contract id and
 * the merged options to the base orders model and keeps the screen's contract data for
 * contractDetailsData to hand back.
 */
package atws.activity.contractdetails;

import java.util.List;

import atws.shared.sectype.ContractId;

import g.OrdersListener;

import orders.LiveOrderStatusFilterFlagType;

import orderrows.OrdersTableModel;

/**
 * The live orders of the contract a contract details screen shows (only that contract's), streamed while subscribed.
 */
public class ContractDetailsOrdersTableModel extends OrdersTableModel {
    private final ContractDetailsData m_cdData;

    public ContractDetailsOrdersTableModel(Object owner, OrdersListener listener, ContractId contractId, int options, List fields,
            int subscriptionTypeMask, int tableType, String sourceTag, ContractDetailsData cdData) {
        // The subscription mask is OR-ed into the options, so a bit set in either reaches the base
        // model; e.g. options 1 with mask 4 give 5.
        super(owner, listener, contractId, options | subscriptionTypeMask, fields, tableType, null, null, false, LiveOrderStatusFilterFlagType.ALL, true, sourceTag);
        m_cdData = cdData;
    }

    public ContractDetailsData contractDetailsData() {
        return m_cdData;
    }
}
