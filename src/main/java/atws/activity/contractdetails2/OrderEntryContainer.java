package atws.activity.contractdetails2;

/**
 * What listens to the events of the contract details sections (ContractDetailsCallbacks.eventListener).
 */
public interface OrderEntryContainer {
}
