/*
 * View ids to look up with findViewById in the layouts that contain them.
 */
package res;

import atws.app.R;

/**
 * View ids of the order entry screen.
 */
public class ViewIds {

    /**
     * Only views present in the inflated layout can be found by these ids.
     */
    public static final int bottom_stub = R.id.bottom_stub;
    public static final int overnight_banner_stub = R.id.overnight_banner_stub;
    public static final int trading_ineligibility_container = R.id.trading_ineligibility_container;
    public static final int trading_ineligibility_text = R.id.trading_ineligibility_text;
    public static final int detailsTitle = R.id.detailsTitle;
    public static final int eventWorkingDays = R.id.eventWorkingDays;
}
