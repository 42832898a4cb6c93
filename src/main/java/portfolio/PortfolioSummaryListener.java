package portfolio;

import cb.ResponseMessage;

/**
 * Receives the reply to a portfolio summary request.
 */
public interface PortfolioSummaryListener {

    void onPortfolioSummary(ResponseMessage reply);

    void onFail(String reason);
}
