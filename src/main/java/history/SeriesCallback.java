package history;

import atws.shared.sectype.ContractId;

import f8.ChartRequest;

/**
 * Receives the time series the manager requested, or why it failed.
 */
public interface SeriesCallback {
    void onChartData(ChartRequest req, TimeSeriesData series);

    /**
     * The request failed; newReq is the request sent instead of it, if any.
     */
    void onChartFail(ChartRequest req, ChartRequest newReq, String error);

    /**
     * True when the callback no longer wants data for the contract: its reply is dropped.
     */
    boolean isStale(ContractId conidEx);
}
