/*
 * Integer resource ids for the widths of two columns and for the columns of a table. Almost every
 * column id has a counterpart with a "prev" prefix, and each counterpart has its own resource.
 * Read these with StringResources.getInteger, not as dimensions.
 */
package res;

import atws.app.R;

/**
 * Integer resource ids.
 */
public class IntegerIds {

    /**
     * The two widths are integer resources, not dimensions. getDimension would not read them.
     */
    public static final int rp_position_width = R.integer.rp_position_width;
    public static final int rp_price_width = R.integer.rp_price_width;
    public static final int greekColumn = R.integer.greekColumn;
    public static final int dividendDateColumn = R.integer.dividendDateColumn;
    public static final int prevDividendDateColumn = R.integer.prevDividendDateColumn;
    public static final int dividendYieldColumn = R.integer.dividendYieldColumn;
    public static final int prevDividendYieldColumn = R.integer.prevDividendYieldColumn;
    public static final int highColumn = R.integer.highColumn;
    public static final int prevHighColumn = R.integer.prevHighColumn;
    public static final int lowColumn = R.integer.lowColumn;
    public static final int prevLowColumn = R.integer.prevLowColumn;
    public static final int openColumn = R.integer.openColumn;
    public static final int prevOpenColumn = R.integer.prevOpenColumn;
    /**
     * Each id of a pair can hold its own value, so changing one does not change its "prev"
     * partner.
     */
    public static final int lastNbboColumn = R.integer.lastNbboColumn;
    public static final int prevLastNbboColumn = R.integer.prevLastNbboColumn;
    public static final int optionColumn = R.integer.optionColumn;
    public static final int prevOptionColumn = R.integer.prevOptionColumn;
    public static final int optimalActionColumn = R.integer.optimalActionColumn;
    public static final int prevOptimalActionColumn = R.integer.prevOptimalActionColumn;
}
