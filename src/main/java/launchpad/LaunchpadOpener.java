package launchpad;

import android.content.Context;

import helper.PlatformHelper;

/**
 * Opens the trade launchpad.
 */
public interface LaunchpadOpener extends PlatformHelper {

    void open(Context context);
}
