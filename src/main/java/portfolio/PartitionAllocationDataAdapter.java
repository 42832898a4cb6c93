package portfolio;

/**
 * The account summary tags that make a portfolio totals partition, per screen.
 */
public final class PartitionAllocationDataAdapter {
    public static final int NET_LIQUIDATION = 9403;
    public static final int CASH = 9402;
    public static final int DAILY_PNL = 7181;

    /** The totals that the trade launchpad shows: net liquidation, cash and today's P&L. */
    public static final int[] ATWS_PORTFOLIO_TOTALS_TRADE_FLAGS = {NET_LIQUIDATION, CASH, DAILY_PNL};

    private PartitionAllocationDataAdapter() {
    }
}
