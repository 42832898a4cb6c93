package recordlisteners;

import chart.ChartEventListener;

import mktdata.BondFlagsList;

import portfolio.PortfolioFieldList;

/**
 * A screen part that listens to a contract's record: the market data fields and the position
 * (portfolio) fields it asks for, and the record's updates (ChartEventListener).
 */
public interface RecordListenable extends ChartEventListener {

    BondFlagsList getFlags();

    PortfolioFieldList getPortfolioFields();
}
