package atws.shared.recurringinvestment;

/**
 * Hears that the recurring investment state (pending plans, a setup in progress) changed.
 */
public interface RecurringInvestmentListener {
    void onUpdate();
}
