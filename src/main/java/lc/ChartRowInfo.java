package lc;

import f8.ChartSpec;

/**
 * What a table row tells for the chart of its expanded view: the row's flag (its type code; the
 * chart is asked for only when it has one), the periods offered, the market data type assumed
 * until the record tells its own, and an alternate exchange of the contract.
 */
public interface ChartRowInfo {
    String getFlag();

    ChartSpec getChartSpec();

    String getFallbackMarketDataType();

    String getAltExchange();
}
