package atws.shared.recurringinvestment;

/**
 * Hears that the recurring investment state (pending plans, a setup in progress) changed, and that
 * the number of the account's plans came.
 */
public interface RecurringInvestmentListener {
    void onUpdate();

    default void onCounterCount() {
    }
}
