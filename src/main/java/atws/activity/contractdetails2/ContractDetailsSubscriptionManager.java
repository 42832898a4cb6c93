package atws.activity.contractdetails2;

/**
 * The table part of the contract details' related positions layout (layout/TableLayouts,
 * RELATED_POSITIONS): it stands for the subscriptions of the rows that the layout shows. The layout
 * only creates it; nothing else of it is used yet.
 */
public class ContractDetailsSubscriptionManager {

    public ContractDetailsSubscriptionManager() {
    }
}
