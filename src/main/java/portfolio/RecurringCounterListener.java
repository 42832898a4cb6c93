package portfolio;

/**
 * Hears the recurring investment counters of the account (PortfolioRegistry), or why they failed.
 */
public interface RecurringCounterListener {
    void onCounterValues(RecurringCounterInfo.CounterValues counterValues);

    void onError(String error);
}
