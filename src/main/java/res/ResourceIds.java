/*
 * Other resource ids: integers, strings and one dimension, collected under plain names.
 */
package res;

import atws.app.R;

/**
 * Other resource ids (watchlist column proportions).
 */
public class ResourceIds {

    public static final int watchlistColNowthinvaluesProportion = R.integer.watchlist_col_nowthinvalues_proportion;
    /**
     * String ids, read through StringResources.getString.
     */
    public static final int crash_log_description = R.string.crash_log_description;
    public static final int order_time_primary_label = R.string.order_time_primary_label;
    public static final int order_time_secondary_label = R.string.order_time_secondary_label;
    /**
     * An integer resource id, read with getInteger.
     */
    public static final int R1 = R.integer.web_font_size;
    public static final int CHART_WIDTH = R.integer.chart_width;
    /**
     * A dimension id, read with getDimension or getDimensionPixelSize.
     */
    public static final int order_child_gap_width = R.dimen.order_child_gap_width;
}
