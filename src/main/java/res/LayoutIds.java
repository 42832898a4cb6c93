package res;

import atws.app.R;

/**
 * Layout resource ids.
 */
public class LayoutIds {

    public static final int WARNING_LAYOUT = R.layout.warning_layout;
    public static final int ssl_problem_dialog = R.layout.ssl_problem_dialog;
}
