package control;

import mktdata.BondFlagsList;

/**
 * A source of market data fields a record is requested with (Record.addFlagsSource).
 */
public interface MktDataFlagsProvider {
    BondFlagsList mktFlags();
}
