package atws.activity.melneno.restapiwebapp.common;

import android.view.View;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.app.R;

/**
 * A web app fragment with the account selector above its web view (layout
 * web_driven_layout_with_acc_chooser).
 */
public abstract class BaseContainerForWebAppWithAccountSelector<T extends RestWebAppSubscription> extends RestWebAppFragment<T> {

    @Override
    public int getWebDrivenLayout() {
        return R.layout.web_driven_layout_with_acc_chooser;
    }

    /**
     * Whether the screen's privacy toggle is enabled while the web app shows; off by default.
     */
    public boolean isPrivacyModeToggleEnabled() {
        return false;
    }

    /**
     * The screen's layout changed; hook for subclasses.
     */
    public void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
}
