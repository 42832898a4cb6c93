package app.portfolio.rows;

import uportfolio.PortfolioControlType;

/**
 * A model of portfolio rows: decides which portfolio updates it takes.
 */
public interface PortfolioRowsModel {
    /**
     * Whether the model takes an update of the portfolio of the control type: a snapshot or a
     * streamed one, the first update or a later one, and whether it needs the minimal API.
     */
    boolean shouldProcess(PortfolioControlType controlType, boolean isSnapshot, boolean isFirstUpdate, boolean isMinApiRequired);
}
