package res;

import atws.app.R;

/**
 * View ids of the login screen and the SSL problem dialog.
 */
public class ResourceIds2 {

    public static final int certificate_button = R.id.certificate_button;
    public static final int left_button = R.id.left_button;
    public static final int login_button = R.id.login_button;
    public static final int login_root = R.id.login_root;
    public static final int password = R.id.password;
    public static final int reset_password = R.id.reset_password;
    public static final int right_button = R.id.right_button;
    public static final int tooltip_anchor = R.id.tooltip_anchor;
    public static final int username = R.id.username;
}
