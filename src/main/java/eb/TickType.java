package eb;

import mktdata.RequestConstants;

/**
 * The market-data fields a column asks for, by what the cell shows.
 */
public final class TickType {
    public static final int SYMBOL = RequestConstants.SYMBOL;
    public static final int SEC_TYPE = RequestConstants.SEC_TYPE;
    /** The position text of the symbol cell's position holder. */
    public static final int EXTERNAL_POSITION_HOLDER = RequestConstants.POSITION;
    public static final int ASK = RequestConstants.ASK;
    public static final int LAST = RequestConstants.LAST;
    public static final int PREV_CLOSE = RequestConstants.CLOSE;
    public static final int HALT = RequestConstants.HALTED;

    private TickType() {
    }
}
