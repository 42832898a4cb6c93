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
}
