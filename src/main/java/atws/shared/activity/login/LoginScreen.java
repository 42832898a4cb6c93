package atws.shared.activity.login;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import atws.shared.ui.tooltip.Tooltip;

/**
 * A screen where the user logs in (hosts a BaseLoginLogic).
 */
public interface LoginScreen {

    <T extends View> T findViewById(int id);

    Activity getActivity();

    FragmentActivity getFragmentActivity();

    /**
     * Whether this is the full-access (trading) login rather than the main one.
     */
    boolean isFullAccessLogin();

    /**
     * Whether the login was started on the login activity itself (not on a screen on top of it).
     */
    boolean fromLoginActivity();

    /**
     * The server accepted the credentials.
     */
    void onAuthenticationOk();

    void showTooltip(Tooltip tooltip, View anchor);

    /**
     * Switches the screen between live and paper login.
     */
    void setLiveMode(boolean liveMode);
}
