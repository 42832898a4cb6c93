package atws.activity.contractdetails;

/**
 * The trading buttons of a contract details screen, as the screen drives them: shown again for
 * the record's current state on each of its updates.
 */
public interface ContractDetailsButtonsPanel {

    void refresh();
}
