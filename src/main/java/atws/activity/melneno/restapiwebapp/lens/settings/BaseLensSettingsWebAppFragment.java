package atws.activity.melneno.restapiwebapp.lens.settings;

import android.app.Activity;

import app.lens.LensWebAppSubscription;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;

/**
 * A lens settings page: the title the web app reports is the screen's title.
 */
public abstract class BaseLensSettingsWebAppFragment<T extends LensWebAppSubscription> extends RestWebAppFragment<T> {

    public void setupTitle(String title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }
}
