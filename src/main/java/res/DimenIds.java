/*
 * Dimension resource ids for table column widths, the chart height and the chart popup size.
 */
package res;

import atws.app.R;

/**
 * Dimension resource ids.
 */
public class DimenIds {

    public static final int dividend_amount_width = R.dimen.dividend_amount_width;
    public static final int last_column_width = R.dimen.last_column_width;
    public static final int rp_last_column_width = R.dimen.rp_last_column_width;
    public static final int time_value_pct_width = R.dimen.time_value_pct_width;
    /**
     * The field name is upper case, but the resource is chart_height.
     */
    public static final int CHART_HEIGHT = R.dimen.chart_height;

    /**
     * Read these with getDimensionPixelSize or getDimension to get pixels.
     */
    public static final int chart_popup_min_peek_height = R.dimen.chart_popup_min_peek_height;
    public static final int chart_popup_max_width = R.dimen.chart_popup_max_width;
}
