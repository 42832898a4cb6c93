package atws.shared.util;

import android.app.Activity;

/**
 * Request codes of startActivityForResult, one per kind of screen started for a result, so that
 * onActivityResult can tell which screen returned.
 */
public final class ActivityResults {
    /** A cancelled result of this request is not handled as a cancel of the calling screen. */
    public static final int CANCEL_IGNORED_REQUEST = 1000;
    public static final int SELECT_CONTRACT_REQUEST = 1001;
    public static final int CONTRACT_DETAILS = 1002;
    /** A web app screen opened from a web app section ("show more"). */
    public static final int WEB_APP_REQUEST = 1090;
    public static final int WEB_APP_COMBO_REQUEST = 1003;
    public static final int REFRESH_HOME_REQUEST = 1004;
    public static final int RELOAD_HOME_REQUEST = 1005;
    public static final int SCANNER_LIST_EDIT_REQUEST_CODE = 1006;
    public static final int SELECT_INSTRUMENT_FLOW_REQUEST_CODE = 1007;
    public static final int SELECT_SCANNER_TYPE_FLOW_REQUEST_CODE = 1008;
    public static final int SEARCH_REQUEST = 1009;
    /** The metrics column chooser (WebAppColumnsChooserActivity) of the market data grid. */
    public static final int MKT_DATA_COLUMNS_REQUEST = 1501;
    /** Result code (not a request code): the screen returns the filters the user chose. */
    public static final int RESULT_FILTERS = Activity.RESULT_FIRST_USER;
    /** Result code: the OCA group editor closed (its "wasModified" extra tells whether the group changed). */
    public static final int OCA_RESULT = Activity.RESULT_FIRST_USER + 1;

    private ActivityResults() {
    }
}
