package res;

import atws.app.R;

/**
 * Integer resource ids.
 */
public class IntegerIds {

    public static final int rp_position_width = R.integer.rp_position_width;
    public static final int rp_price_width = R.integer.rp_price_width;
}
