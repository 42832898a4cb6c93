package res;

import atws.app.R;

/**
 * Colour resource ids, and the theme attribute that names the progress dialog's style.
 */
public class ColorIds {

    public static final int impact_login_button = R.color.impact_login_button;
    public static final int login_button = R.color.login_button;
    public static final int progressDialogTheme = R.attr.progressDialogTheme;
}
