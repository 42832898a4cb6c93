package recurring;

/**
 * The whole row of a recurring investment in the Impact app; shows what RecurringInvestmentRow shows.
 */
public class ImpactRecurringInvestmentRow extends RecurringInvestmentRow {
}
